/*
 * Resource object whose constructor sets its type to "shoe"; the constants name the "vendor" and
 * "image" relationship keys used with the RelationshipResource base.
 */
package com.dradatro.android.equipment.data.communication.data.equipment;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class EquipmentResource extends RelationshipResource<EquipmentAttributes> {

    public static final String RELATIONSHIP_VENDOR = "vendor";
    public static final String RELATIONSHIP_IMAGE  = "image";
    public static final String TYPE_SHOE           = "shoe";

    public EquipmentResource() {
        super();
        setType(TYPE_SHOE);
    }
}
