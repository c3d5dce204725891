/*
 * Group member resource type with keys for its user and group relationships;
 * Group.createFromServerResource casts the related current member to this class to read its roles.
 */
package com.dradatro.android.groups.data.communication.data.member;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class MemberResource extends RelationshipResource<MemberAttributes> {

    public static final String RESOURCE_TYPE = "group_member";

    // user relationship
    public static final String RELATIONSHIP_USER = "user";

    // group relationship
    public static final String RELATIONSHIP_GROUP = "group";

    public MemberResource() {
        setType(RESOURCE_TYPE);
    }
}
