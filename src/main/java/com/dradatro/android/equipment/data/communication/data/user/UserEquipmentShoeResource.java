/*
 * Relationship resource for a user's shoe; the constructor sets the type "user_equipment_shoe",
 * and the constants name its "equipment" and "user" relationships.
 */
package com.dradatro.android.equipment.data.communication.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class UserEquipmentShoeResource  extends RelationshipResource<UserEquipmentShoeAttributes> {

    public static final String TYPE                   = "user_equipment_shoe";

    public static final String RELATIONSHIP_EQUIPMENT = "equipment";

    public static final String RELATIONSHIP_USER      = "user";

    public UserEquipmentShoeResource() {
        super();
        setType(TYPE);
    }
}
