/*
 * Holds the type, updatedAtGt and unscoped values for user equipment requests as a QueryMap. Each
 * value stays null until its setter is called.
 */
package com.dradatro.android.equipment.data.communication.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

/**
 * Filter object for Filters in user equipment requests.
 */
public class UserEquipmentFilter extends QueryMap {

    private String type;
    private Long updatedAtGt;
    private Boolean unscoped;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getUpdatedAtGt() {
        return updatedAtGt;
    }

    public void setUpdatedAtGt(Long updatedAtGt) {
        this.updatedAtGt = updatedAtGt;
    }

    public Boolean getUnscoped() {
        return unscoped;
    }

    public void setUnscoped(Boolean unscoped) {
        this.unscoped = unscoped;
    }

    /**
     * Gives the QueryMap base the key "filter", the same key VendorFilter returns.
     */
    @Override
    protected String getKey() {
        return "filter";
    }
}
