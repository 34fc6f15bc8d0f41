package com.gartazo.framework.config.datasource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.util.Assert;

/**
* @自定义动态数据源
 * 根据当前线程绑定的DatabaseType切换Datasource
 * 路由到指定的datasource上
        */
public class SuperDynamicDataSource extends AbstractRoutingDataSource {
    private static ConfigDataSourceLoader configDataSourceLoader;
    private Map<Object,DataSource> resolvedDataSources;

    public SuperDynamicDataSource(ConfigDataSourceLoader configDataSourceLoader) {
        SuperDynamicDataSource.configDataSourceLoader = configDataSourceLoader;
        initDataSource();
    }

    @Override
    public void afterPropertiesSet() {
        //数据源已在构造时初始化
    }

    /**
     * 初始化数据库连接
     */
    private void initDataSource(){
        Map<DatabaseType, DataSource> lis_dataSources  = configDataSourceLoader.getLisDataSources();
        Map<Object, Object> targetDataSources = new HashMap<>();
        //加入适用DatabaseType的数据源
        for (DatabaseType databaseType : lis_dataSources.keySet()) {
            targetDataSources.put(databaseType,lis_dataSources.get(databaseType));
        }
        //加入中心库数据源
        DataSource dictCenterDataSource = configDataSourceLoader.getAdminDataSource();
        targetDataSources.put(DatabaseType.ADMIN,dictCenterDataSource);
        //设置数据源属性
        resolvedDataSources = new HashMap<>(targetDataSources.size());
        Iterator iterator = targetDataSources.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            Object lookupKey = resolveSpecifiedLookupKey(entry.getKey());
            DataSource dataSource = resolveSpecifiedDataSource(entry.getValue());
            resolvedDataSources.put(lookupKey,dataSource);
        }
    }

    @Override
    protected DataSource determineTargetDataSource() {
        Assert.notNull(resolvedDataSources,"数据源未初始化");
        DatabaseType lookupKey = (DatabaseType) determineCurrentLookupKey();
        DataSource dataSource = resolvedDataSources.get(lookupKey);
        if (dataSource == null) {//再次尝试加载数据源
            initDataSource();
        }
        dataSource = resolvedDataSources.get(lookupKey);
        if(dataSource == null){
            throw new IllegalStateException("没有配置数据源,key:{appId,"+lookupKey.getAppId()+",orgId:"+lookupKey.getOrgId()+"}");
        }
        return dataSource;
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return DatabaseContextHolder.getDatabaseType();
    }
}
