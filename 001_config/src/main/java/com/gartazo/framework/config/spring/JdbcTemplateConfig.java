package com.gartazo.framework.config.spring;

import com.gartazo.framework.config.datasource.InterfaceConfigDataSourceLoader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class JdbcTemplateConfig {
    @Autowired
    private InterfaceConfigDataSourceLoader configDataSourceLoader;

    // 配置JdbcTemplate
    @Bean("adminJdbcTemplate")
    public JdbcTemplate jdbcTemplate() {
        JdbcTemplate jdbcTemplate = new JdbcTemplate();
        jdbcTemplate.setDataSource(configDataSourceLoader.getAdminDataSource());
        return jdbcTemplate;
    }
}
