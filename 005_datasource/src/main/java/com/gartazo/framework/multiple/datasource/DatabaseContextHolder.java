/*
 * Holds, per thread, the DatabaseType key that SuperDynamicDataSource reads to choose a data
 * source. Set it on the same thread before using the routed data source. Each setter replaces the
 * thread's key. The Long and criteria overloads turn ids into strings, so (7L, 3L) and ("7", "3")
 * give equal keys.
 */
package com.gartazo.framework.multiple.datasource;

import com.gartazo.framework.component.definition.AbstractCriteria;

import org.springframework.util.Assert;

public class DatabaseContextHolder {

    /**
     * Each thread sees only its own value, which stays set until a setter on that thread
     * overwrites it.
     */
    private static final ThreadLocal<DatabaseType> contextHolder = new ThreadLocal<DatabaseType>();

    public static DatabaseType getDatabaseType() {
        return contextHolder.get();
    }

    public static void setDatabaseType(DatabaseType databaseType) {
        contextHolder.set(databaseType);
    }

    public static void setDatabaseType(Long appId, Long orgId) {
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId.toString(), orgId.toString()));
    }

    public static void setDatabaseType(AbstractCriteria criteria) {
        Long appId = criteria.getAppId();
        Long orgId = criteria.getOrgId();
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId.toString(), orgId.toString()));
    }

    public static void setDatabaseType(String appId, String orgId) {
        Assert.notNull(appId, "appId不能为空");
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(appId, orgId));
    }

    /**
     * Builds an org-only key, so setDatabaseType("3") selects the entry keyed ("@", "3").
     */
    public static void setDatabaseType(String orgId) {
        Assert.notNull(orgId, "orgId不能为空");
        contextHolder.set(new DatabaseType(orgId));
    }

    public static void setAdminDataBase(){
        contextHolder.set(DatabaseType.ADMIN);
    }

}
