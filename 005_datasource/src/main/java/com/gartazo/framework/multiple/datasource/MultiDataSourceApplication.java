/*
 * Spring Boot application class that also binds JdbcProperties as configuration properties. It
 * declares no beans of its own.
 */
package com.gartazo.framework.multiple.datasource;

import com.gartazo.framework.config.datasource.JdbcProperties;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

@SpringBootApplication
@EnableConfigurationProperties({JdbcProperties.class})
public class MultiDataSourceApplication {
}
