/*
 * Holds a group's name, short description and member count as plain get/set fields; both strings
 * stay null until they are set.
 */
package com.dradatro.android.groups.data.communication.data.group;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of a group resource.
 */
public class GroupAttributes extends Attributes {

    private String name;
    private String descriptionShort;
    /**
     * A primitive int, so a group whose count was never set reads as 0 rather than null.
     */
    private int memberCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptionShort() {
        return descriptionShort;
    }

    public void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
