/*
 * Dubbo contract that GreetingServiceImpl exports and ExampleController calls through a remote
 * reference.
 */
package com.gartazo.framework.example;

/**
 * 示例Dubbo服务
 */
public interface GreetingService {

    String greet(String name);
}
