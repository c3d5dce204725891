/*
 * Group resource type with its members and current-member relationship keys;
 * Group.createFromServerResource reads both from the relationship map to derive membership state.
 */
package com.dradatro.android.groups.data.communication.data.group;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

@SuppressWarnings("unused")
public class GroupResource extends RelationshipResource<GroupAttributes> {

    public static final String RESOURCE_TYPE = "group";

    // group members relationship
    public static final String RELATIONSHIP_MEMBERS = "group_members";

    // current user inside group
    public static final String RELATIONSHIP_CURRENT_GROUP_MEMBER = "current_group_member";

    /**
     * Sets the type so each new instance carries it.
     */
    public GroupResource() {
        setType(RESOURCE_TYPE);
    }
}
