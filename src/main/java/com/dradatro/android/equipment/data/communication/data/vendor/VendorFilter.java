/*
 * QueryMap holding one equipmentTypes value for vendor requests, null until set; getKey gives the
 * base class the key "filter", as UserEquipmentFilter does.
 */
package com.dradatro.android.equipment.data.communication.data.vendor;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

/**
 * Filter object for Filters in vendor requests.
 */
public class VendorFilter extends QueryMap {

    private String equipmentTypes;

    public String getEquipmentTypes() {
        return equipmentTypes;
    }

    public void setEquipmentTypes(String equipmentTypes) {
        this.equipmentTypes = equipmentTypes;
    }

    @Override
    protected String getKey() {
        return "filter";
    }
}
