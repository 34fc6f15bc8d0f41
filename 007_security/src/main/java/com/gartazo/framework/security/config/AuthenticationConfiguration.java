/*
 * Registers AuthenticationInterceptor on every path except the patterns from the application's
 * InterfaceExcludePathPattern bean, such as /login in the example app. Requests to excluded paths
 * skip authentication.
 */
package com.gartazo.framework.security.config;

import com.gartazo.framework.security.AuthenticationInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册权限验证拦截器,跳过应用配置的路径
 */
@Configuration
public class AuthenticationConfiguration implements WebMvcConfigurer {

    /**
     * A required injection: an application without an InterfaceExcludePathPattern bean fails at
     * startup.
     */
    @Autowired
    private InterfaceExcludePathPattern interfaceExcludePathPattern;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // The interceptor is created with new here, not taken from the Spring container.
        registry.addInterceptor(new AuthenticationInterceptor())
                .addPathPatterns("/**")
                .excludePathPatterns(interfaceExcludePathPattern.getExcludePathPattern());
    }
}
