/*
 * Exposes Dubbo's application, registry and protocol settings as beans. Each bean starts empty and
 * Spring Boot fills it from the matching dubbo.* prefix, so every value comes from configuration.
 */
package com.gartazo.framework.dubbo;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.RegistryConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Dubbo基础配置:应用、注册中心、协议
 */
@Configuration
public class DubboBasicConfiguration {

    @Bean
    @ConfigurationProperties(prefix = "dubbo.application")
    public ApplicationConfig applicationConfig() {
        return new ApplicationConfig();
    }

    /**
     * The registry address and related settings come from dubbo.registry.*.
     */
    @Bean
    @ConfigurationProperties(prefix = "dubbo.registry")
    public RegistryConfig registryConfig() {
        return new RegistryConfig();
    }

    @Bean
    @ConfigurationProperties(prefix = "dubbo.protocol")
    public ProtocolConfig protocolConfig() {
        return new ProtocolConfig();
    }
}
