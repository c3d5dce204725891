/*
 * Holds one user together with the state of a group invitation for them: whether a request was
 * sent, and whether the user is already invited or already a member. The flags are set at
 * construction and can be changed later through the setters, so the same object can follow the
 * invite as it proceeds.
 */
package com.dradatro.android.groups.data.data;

import com.dradatro.android.friends.model.data.User;

public class UserForInvite {
    /**
     * Status strings for users who cannot be invited because they are already members or already
     * invited.
     */
    public static final String INVITE_STATUS_ALREADY_MEMBER = "already_member";
    public static final String INVITE_STATUS_ALREADY_INVITED = "already_invited";

    private User user;
    private boolean requestSent;
    private boolean isInvited;
    private boolean isMember;

    public UserForInvite(final User user, final boolean requestSent, final boolean isInvited, final boolean isMember) {
        this.user = user;
        this.requestSent = requestSent;
        this.isInvited = isInvited;
        this.isMember = isMember;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public boolean isRequestSent() {
        return requestSent;
    }

    public void setRequestSent(final boolean requestSent) {
        this.requestSent = requestSent;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(final boolean invited) {
        isInvited = invited;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(final boolean member) {
        isMember = member;
    }
}
