/*
 * Sets up the configuration module as a Spring Boot application with caching on and JdbcProperties
 * bound, and pulls in the utility and security configurations.
 */
package com.gartazo.framework.config;

import com.gartazo.framework.component.utils.UtilApplication;
import com.gartazo.framework.config.datasource.JdbcProperties;
import com.gartazo.framework.security.SecurityApplication;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@EnableCaching
@EnableAutoConfiguration
@EnableConfigurationProperties({JdbcProperties.class})
@Import({UtilApplication.class, SecurityApplication.class})
public class ConfigApplication {
}
