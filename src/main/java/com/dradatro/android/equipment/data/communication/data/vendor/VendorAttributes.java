package com.dradatro.android.equipment.data.communication.data.vendor;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a vendor resource; a fallback entry stands for a vendor not in the catalogue.
 */
public class VendorAttributes extends Attributes {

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
