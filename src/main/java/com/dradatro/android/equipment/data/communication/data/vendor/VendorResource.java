/*
 * Attribute resource for vendors; the constructor sets the type "vendor", the same text as
 * EquipmentResource's vendor relationship name.
 */
package com.dradatro.android.equipment.data.communication.data.vendor;

import at.dradatro.server.comm.resources.data.jsonapi.v1.AttributeResource;

public class VendorResource extends AttributeResource<VendorAttributes> {

    public static final String RESOURCE_TYPE = "vendor";

    public VendorResource() {
        super();
        setType(RESOURCE_TYPE);
    }
}
