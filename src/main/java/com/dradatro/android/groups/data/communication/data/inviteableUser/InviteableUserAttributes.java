package com.dradatro.android.groups.data.communication.data.inviteableUser;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

/**
 * Attributes of an inviteable user: the invitation status, e.g. "already_invited" or
 * "already_member".
 */
public class InviteableUserAttributes extends Attributes {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
