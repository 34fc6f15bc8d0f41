/*
 * Marks this package as a Spring Boot root for component scanning and auto-configuration, without
 * a main method.
 */
package com.gartazo.framework.dubbo;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DubboApplication {
}
