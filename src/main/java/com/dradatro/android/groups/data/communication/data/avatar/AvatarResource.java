/*
 * Declares the avatar resource type, typed by AvatarAttributes; the constructor stamps each new
 * instance with its type string.
 */
package com.dradatro.android.groups.data.communication.data.avatar;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

@SuppressWarnings("unused")
public class AvatarResource extends RelationshipResource<AvatarAttributes> {

    public static final String RESOURCE_TYPE = "avatar";

    public AvatarResource() {
        setType(RESOURCE_TYPE);
    }
}
