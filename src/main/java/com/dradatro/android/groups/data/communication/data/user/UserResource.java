/*
 * User resource type with the key of its avatar relationship; the constructor sets the type string
 * on each new instance.
 */
package com.dradatro.android.groups.data.communication.data.user;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

@SuppressWarnings("unused")
public class UserResource extends RelationshipResource<UserAttributes> {

    public static final String RESOURCE_TYPE = "user";

    // avatar relationship
    public static final String RELATIONSHIP_AVATAR = "avatar";

    public UserResource() {
        setType(RESOURCE_TYPE);
    }
}
