/*
 * Routing DataSource that picks its target on each call from the current thread's DatabaseType.
 * The constructor loads the loader's data sources plus the admin one into resolvedDataSources. On
 * a lookup miss it reloads from the loader once and retries before throwing.
 */
package com.gartazo.framework.multiple.datasource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.util.Assert;

/**
 * 数据源 key是根据 app 和  org 组装成的  key !
 */
public class SuperDynamicDataSource extends AbstractRoutingDataSource {
    /**
     * Static, so building a second instance replaces the loader used by every instance.
     */
    private static InterfaceConfigDataSourceLoader configDataSourceLoader;
    /**
     * Volatile, and always swapped for a new map rather than changed in place, so a map rebuilt by
     * one thread reaches the others whole.
     */
    private volatile Map<Object, DataSource> resolvedDataSources;

    public SuperDynamicDataSource(InterfaceConfigDataSourceLoader configDataSourceLoader) {
        SuperDynamicDataSource.configDataSourceLoader = configDataSourceLoader;
        initDataSource();
    }


    /**
     * Left empty, which skips the superclass's resolution of targetDataSources. This class never
     * sets them and builds its map in initDataSource instead.
     */
    @Override
    public void afterPropertiesSet() {
    }

    private void initDataSource() {

        Map<DatabaseType, DataSource> lis_dataSources = configDataSourceLoader.getLisDataSources();
        Map<Object, Object> targetDataSources = new HashMap<>();
        for (DatabaseType databaseType : lis_dataSources.keySet()) {
            targetDataSources.put(databaseType, lis_dataSources.get(databaseType));
        }
        DataSource dictCenterDataSource = configDataSourceLoader.getAdminDataSource();
        // Added after the loader's entries, so it replaces any loader entry equal to ("ADMIN",
        // "ADMIN").
        targetDataSources.put(DatabaseType.ADMIN, dictCenterDataSource);
        Map<Object, DataSource> dataSources = new HashMap<>(targetDataSources.size());
        Iterator iterator = targetDataSources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object lookupKey = this.resolveSpecifiedLookupKey(entry.getKey());
            DataSource dataSource = this.resolveSpecifiedDataSource(entry.getValue());
            dataSources.put(lookupKey, dataSource);
        }
        resolvedDataSources = dataSources;
    }


    @Override
    protected DataSource determineTargetDataSource() {
        Assert.notNull(this.resolvedDataSources, "数据源未初始化");
        DatabaseType lookupKey = (DatabaseType) this.determineCurrentLookupKey();
        DataSource dataSource = this.resolvedDataSources.get(lookupKey);
        // 找不到时重新加载一次数据源配置
        if (dataSource == null) {
            initDataSource();
        }
        // Reads again after the possible reload. When the first read hit, this simply repeats it.
        dataSource = this.resolvedDataSources.get(lookupKey);
        if (dataSource == null) {
            throw new IllegalStateException("没有配置数据源,key:{appId," + lookupKey.getAppId() + ",orgId:" + lookupKey.getOrgId() + "}");
        } else {
            return dataSource;
        }
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return DatabaseContextHolder.getDatabaseType();
    }

}
