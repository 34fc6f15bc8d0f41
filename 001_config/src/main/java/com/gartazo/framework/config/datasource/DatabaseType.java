/*
 * Value object that names one tenant data source by appId and orgId, used as the key in both the
 * routing map and the thread-local holder.
 */
package com.gartazo.framework.config.datasource;

public class DatabaseType {
    public static final DatabaseType ADMIN = new DatabaseType("ADMIN", "ADMIN");
    private String appId;
    private String orgId;

    public DatabaseType(String appId, String orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    /**
     * Org-only keys share the fixed appId "@", so two of them with the same orgId are equal.
     */
    public DatabaseType(String orgId) {
        appId = "@";
        this.orgId = orgId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String id) {
        this.appId = id;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DatabaseType) {
            DatabaseType databaseType = (DatabaseType) obj;
            if (orgId.equals(databaseType.getOrgId()) && appId.equals(databaseType.appId)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, consistent with equals; swapped pairs such as ("1", "2") and ("2",
        // "1") get the same hash.
        return appId.hashCode() ^ orgId.hashCode();
    }
}
