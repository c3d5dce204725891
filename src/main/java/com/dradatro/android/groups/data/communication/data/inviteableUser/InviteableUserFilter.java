/*
 * Holds the type value used to filter the users who can be invited, under the query key "filter".
 */
package com.dradatro.android.groups.data.communication.data.inviteableUser;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

public class InviteableUserFilter extends QueryMap {

    /**
     * Known value for type; setType does not check its argument, so any string, or null, can be
     * set.
     */
    public static final String TYPE_FRIENDS = "friends";

    private String type;

    @Override
    protected String getKey() {
        return "filter";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
