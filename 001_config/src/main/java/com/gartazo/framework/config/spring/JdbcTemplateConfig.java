/*
 * Declares two beans from the same loader: a JdbcTemplate fixed on the admin data source, and the
 * routing data source used as the application's DataSource.
 */
package com.gartazo.framework.config.spring;

import com.gartazo.framework.config.datasource.InterfaceConfigDataSourceLoader;
import com.gartazo.framework.config.datasource.SuperDynamicDataSource;

import javax.sql.DataSource;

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

    // 按机构路由的应用数据源
    @Bean
    public DataSource dataSource() {
        // Building it runs the first load of all data sources from the loader, so the loader must
        // be ready when this bean is created.
        return new SuperDynamicDataSource(configDataSourceLoader);
    }
}
