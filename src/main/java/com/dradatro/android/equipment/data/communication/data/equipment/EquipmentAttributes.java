package com.dradatro.android.equipment.data.communication.data.equipment;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of an equipment (shoe model) resource; a fallback entry stands for a model not in the catalogue.
 */
public class EquipmentAttributes extends Attributes {

    private String name;
    private boolean fallback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }
}
