/*
 * Spring configuration that builds two beans from the injected loader. One is adminJdbcTemplate,
 * bound directly to the admin data source without routing. The other is a dataSource bean that
 * routes by the thread's DatabaseType.
 */
package com.gartazo.framework.multiple.datasource.jdbc;

import com.gartazo.framework.multiple.datasource.InterfaceConfigDataSourceLoader;
import com.gartazo.framework.multiple.datasource.SuperDynamicDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 该类是JdbcTemplate的自动装配
 */

@Configuration
public class JdbcTemplateConfig{

    @Autowired
    private InterfaceConfigDataSourceLoader configDataSourceLoader;

    /**
     * 框架库
     */
    @Bean("adminJdbcTemplate")
    public JdbcTemplate jdbcTemplate(){
        JdbcTemplate jdbcTemplate = new JdbcTemplate();
        jdbcTemplate.setDataSource(configDataSourceLoader.getAdminDataSource());
        return jdbcTemplate;
    }

    /**
     * 按app和org路由的应用数据源
     */
    @Bean
    public DataSource dataSource() {
        // The constructor loads every data source at once, so the loader must be able to return
        // them when this bean is created.
        return new SuperDynamicDataSource(configDataSourceLoader);
    }

}
