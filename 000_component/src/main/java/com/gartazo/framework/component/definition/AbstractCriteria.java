/*
 * Base for query criteria carrying the appId and orgId that select a data source;
 * DatabaseContextHolder.setDatabaseType can take such an object, and both values stay null until
 * set.
 */
package com.gartazo.framework.component.definition;

/**
 * 查询条件基类,带数据源的appId,orgId
 */
public abstract class AbstractCriteria {
    private Long appId;
    private Long orgId;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
