/*
 * Holds the equipment search criteria, set one at a time before the query is built, under the key
 * that getKey returns.
 */
package com.dradatro.android.equipment.data.communication.data.equipment;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

/**
 * Filter of an equipment search as query parameters filter[...]; a value left null is not sent.
 */
public class EquipmentFilter extends QueryMap {

    private String type;
    private String name;
    private String gender;
    /**
     * Boxed so that null can mean unset, but the setters take a primitive, so once a flag is set
     * it can be changed but not cleared back to null.
     */
    private Boolean disabled;
    private Boolean fallback;

    @Override
    protected String getKey() {
        return "filter";
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }
}
