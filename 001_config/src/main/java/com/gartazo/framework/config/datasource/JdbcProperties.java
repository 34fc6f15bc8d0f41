/*
 * Binds the jdbc.* properties for the central admin database: URL, user name and password. Spring
 * Boot relaxed binding accepts names such as jdbc.config-url. The test loader builds the admin
 * DataSource from these three values.
 */
package com.gartazo.framework.config.datasource;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 中心管理库连接配置
 */
@ConfigurationProperties(prefix = "jdbc")
public class JdbcProperties {
    private String configUrl;
    private String configUsername;
    private String configPassword;

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getConfigUsername() {
        return configUsername;
    }

    public void setConfigUsername(String configUsername) {
        this.configUsername = configUsername;
    }

    public String getConfigPassword() {
        return configPassword;
    }

    public void setConfigPassword(String configPassword) {
        this.configPassword = configPassword;
    }
}
