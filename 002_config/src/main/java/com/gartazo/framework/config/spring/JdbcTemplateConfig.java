package com.gartazo.framework.config.spring;

import com.gartazo.framework.config.datasource.ConfigDataSourceLoader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class JdbcTemplateConfig {
    @Autowired
    private ConfigDataSourceLoader configDataSourceLoader;

    @Bean("adminJdbcTemplate")
    public JdbcTemplate jdbcTemplate(){
        JdbcTemplate jdbcTemplate = new JdbcTemplate();
        jdbcTemplate.setDataSource(configDataSourceLoader.getAdminDataSource());
        return  jdbcTemplate;
    }
}
