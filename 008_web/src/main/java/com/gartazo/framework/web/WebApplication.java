package com.gartazo.framework.web;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 *
 * Spring Boot 应用的启动类
 *
 */
@SpringBootApplication
public class WebApplication {

}
