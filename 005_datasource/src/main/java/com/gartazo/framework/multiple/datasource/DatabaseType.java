/*
 * Key that pairs appId with orgId to name one routed data source. Equality and hash use both
 * strings, so separate instances with the same pair find the same map entry.
 */
package com.gartazo.framework.multiple.datasource;

public class DatabaseType {

    /**
     * 字典中心库
     */
    public final static DatabaseType ADMIN = new DatabaseType("ADMIN", "ADMIN");

    private String appId;

    private String orgId;

    public DatabaseType(String appId, String orgId) {
        this.appId = appId;
        this.orgId = orgId;

    }

    public DatabaseType(String orgId) {
        this.appId = "@";
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DatabaseType) {
            DatabaseType databaseType = (DatabaseType) obj;
            // Both fields must be non-null here because they are dereferenced. A non-matching pair
            // falls back to identity comparison.
            if (orgId.equals(databaseType.getOrgId()) && appId.equals(databaseType.appId)) {
                return true;
            }

        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // XOR of both string hashes, so equal pairs give equal hashes, as the HashMap lookups in
        // the routing data source need.
        return appId.hashCode() ^ orgId.hashCode();
    }
}
