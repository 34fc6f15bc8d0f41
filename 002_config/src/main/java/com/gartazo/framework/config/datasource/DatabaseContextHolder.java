package com.gartazo.framework.config.datasource;

import com.gartazo.framework.component.definition.AbstractCriteria;

import org.springframework.util.Assert;

/**
* @DateBase线程绑定相关
 保存当前线程使用的数据源(appId,orgId)
        */
public class DatabaseContextHolder {
    private static final ThreadLocal<DatabaseType> contextHolder = new ThreadLocal<DatabaseType>();

    public static DatabaseType getDatabaseType() {
        return contextHolder.get();
    }

    public static void setDatabaseType(DatabaseType type) {
        contextHolder.set(type);
    }

    /*
    * @Long传递
    */
    public static void setDatabaseType(Long appId, Long orgId) {
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId.toString(), orgId.toString()));
    }
    /*
    * @ 设置数据库操作
    *  * 这里的查询条件会存在appid,orgId信息
     */
    public static void setDatabaseType(AbstractCriteria criteria) {
        Long appId = criteria.getAppId();
        Long orgId = criteria.getOrgId();
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId.toString(), orgId.toString()));
    }
    /*
    * @设置数据库操作
    */
    public static void setDatabaseType(String appId, String orgId) {
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId, orgId));
    }
    //中心管理库
    public static void setAdminDataBase() {
        contextHolder.set(DatabaseType.ADMIN);
    }
}
