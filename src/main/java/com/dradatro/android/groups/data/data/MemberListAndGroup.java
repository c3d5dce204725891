/*
 * Pairs a group with a list of member users so both travel as one value; the constructor stores
 * the given references and no setters exist.
 */
package com.dradatro.android.groups.data.data;

import com.dradatro.android.friends.model.data.User;

import java.util.List;

public class MemberListAndGroup {
    private List<User> memberList;
    private Group group;

    public MemberListAndGroup(final List<User> memberList, final Group group) {
        this.memberList = memberList;
        this.group = group;
    }

    public List<User> getMemberList() {
        return memberList;
    }

    public Group getGroup() {
        return group;
    }
}
