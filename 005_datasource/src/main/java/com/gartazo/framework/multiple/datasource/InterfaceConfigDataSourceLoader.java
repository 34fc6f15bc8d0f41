/*
 * Supplies the routed data sources keyed by DatabaseType, the separate admin data source, and a
 * shutdown hook.
 */
package com.gartazo.framework.multiple.datasource;

import java.util.Map;

import javax.sql.DataSource;

/**
 * 加载所有的数据源配置
 */
public interface InterfaceConfigDataSourceLoader {

    Map<DatabaseType, DataSource> getLisDataSources();

    DataSource getAdminDataSource();

    public void destroy();
}
