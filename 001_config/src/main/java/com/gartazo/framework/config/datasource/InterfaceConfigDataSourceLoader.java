/*
 * Supplies the tenant data sources keyed by DatabaseType, the admin data source, and a shutdown
 * hook.
 */
package com.gartazo.framework.config.datasource;

import java.util.Map;

import javax.sql.DataSource;

public interface InterfaceConfigDataSourceLoader {
    public Map<DatabaseType, DataSource> getLisDataSources();

    public DataSource getAdminDataSource();

    void destroy();
}
