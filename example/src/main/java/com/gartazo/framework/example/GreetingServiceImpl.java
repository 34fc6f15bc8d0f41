/*
 * Exported by Dubbo through @Service and also registered as a Spring bean; it replies with "Hello,
 * " followed by the name.
 */
package com.gartazo.framework.example;

import com.alibaba.dubbo.config.annotation.Service;

import org.springframework.stereotype.Component;

@Service
@Component
public class GreetingServiceImpl implements GreetingService {

    @Override
    public String greet(String name) {
        return "Hello, " + name;
    }
}
