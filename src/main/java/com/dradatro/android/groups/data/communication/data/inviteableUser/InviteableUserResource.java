/*
 * Inviteable user resource type, typed by InviteableUserAttributes, with the key of its user
 * relationship; the constructor sets the type string on each new instance.
 */
package com.dradatro.android.groups.data.communication.data.inviteableUser;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

@SuppressWarnings("unused")
public class InviteableUserResource extends RelationshipResource<InviteableUserAttributes> {

    public static final String RESOURCE_TYPE = "inviteable_user";

    // user relationship
    public static final String RELATIONSHIP_USER = "user";

    public InviteableUserResource() {
        setType(RESOURCE_TYPE);
    }
}
