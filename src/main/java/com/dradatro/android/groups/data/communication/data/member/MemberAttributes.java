package com.dradatro.android.groups.data.communication.data.member;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a group member resource: the member's roles in the group (e.g. admin).
 */
public class MemberAttributes extends Attributes {

    private String[] roles;

    /**
     * Never null: a member without roles has an empty array.
     */
    public String[] getRoles() {
        return roles != null ? roles : new String[0];
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }
}
