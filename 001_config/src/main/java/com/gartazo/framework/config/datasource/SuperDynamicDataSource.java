/*
 * Routes each connection request to the data source named by the DatabaseType that the current
 * thread put in DatabaseContextHolder. At construction, the loader's tenant map and the admin
 * source under DatabaseType.ADMIN are copied into a resolved map. When a lookup finds nothing, the
 * map is rebuilt from the loader once, and the call fails if the key is still absent.
 */
package com.gartazo.framework.config.datasource;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.util.Assert;

public class SuperDynamicDataSource extends AbstractRoutingDataSource {
    private static InterfaceConfigDataSourceLoader configDataSourceLoader;
    private volatile Map<Object, DataSource> resolvedDataSources;

    public SuperDynamicDataSource(InterfaceConfigDataSourceLoader configDataSourceLoader) {
        SuperDynamicDataSource.configDataSourceLoader = configDataSourceLoader;
        initDataSource();
    }

    /**
     * Left empty because the constructor has already built the resolved map and no target data
     * sources are set on the base class.
     */
    @Override
    public void afterPropertiesSet() {
        //不需要设置
    }

    private void initDataSource() {
        Map<DatabaseType, DataSource> lis_dataSources = configDataSourceLoader.getLisDataSources();
        Map<Object, Object> targetDataSources = new HashMap<>();
        for (DatabaseType databaseType : lis_dataSources.keySet()) {
            targetDataSources.put(databaseType, lis_dataSources.get(databaseType));
        }
        DataSource dictCenterDataSource = configDataSourceLoader.getAdminDataSource();
        // Put after the tenant entries, so the admin source replaces any tenant entry with an
        // equal key.
        targetDataSources.put(DatabaseType.ADMIN, dictCenterDataSource);
        Map<Object, DataSource> dataSources = new HashMap<>(targetDataSources.size());
        for (Map.Entry entry : targetDataSources.entrySet()) {
            Object lookupKey = resolveSpecifiedLookupKey(entry.getKey());
            DataSource dataSource = resolveSpecifiedDataSource(entry.getValue());
            dataSources.put(lookupKey, dataSource);
        }
        resolvedDataSources = dataSources;
    }

    /**
     * 根据Key获取数据源的信息
     */
    @Override
    protected DataSource determineTargetDataSource() {
        Assert.notNull(resolvedDataSources, "数据源未初始化");
        DatabaseType lookupKey = (DatabaseType) determineCurrentLookupKey();
        DataSource dataSource = this.resolvedDataSources.get(lookupKey);
        if (dataSource == null) {
            // A miss may mean the loader now knows a new tenant, so the whole map is rebuilt and
            // swapped in through the volatile field.
            initDataSource();
        }

        dataSource = this.resolvedDataSources.get(lookupKey);
        if (dataSource == null) {
            throw new IllegalStateException("没有配置数据源,key:{appId," + lookupKey.getAppId() + ",orgId:" + lookupKey.getOrgId() + "}");
        }
        return dataSource;
    }

    /**
     * 根据DatabaseContextHolder中的DatabaseType是哪个数据源。
     */
    @Override
    protected Object determineCurrentLookupKey() {
        return DatabaseContextHolder.getDatabaseType();
    }
}
