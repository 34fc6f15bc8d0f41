/*
 * Boots the example app with the core, web and Dubbo modules imported. It also supplies the
 * exclude-path bean that the authentication configuration requires, leaving /login open so a
 * client can obtain a token.
 */
package com.gartazo.framework.example;

import com.gartazo.framework.core.CoreApplication;
import com.gartazo.framework.dubbo.DubboApplication;
import com.gartazo.framework.security.config.InterfaceExcludePathPattern;
import com.gartazo.framework.web.WebApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * 示例应用
 */
@SpringBootApplication
@Import({CoreApplication.class, WebApplication.class, DubboApplication.class})
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    // 登录接口不需要Token
    @Bean
    public InterfaceExcludePathPattern excludePathPattern() {
        // The lambda works because InterfaceExcludePathPattern is implemented here through its
        // single method, which returns the patterns.
        return () -> new String[] {"/login"};
    }
}
