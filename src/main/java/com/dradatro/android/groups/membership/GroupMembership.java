/*
 * Pairs a group with admin and selected flags set once in the constructor; getters expose the
 * group and the selection state.
 */
package com.dradatro.android.groups.membership;

import com.dradatro.android.groups.data.data.Group;

public class GroupMembership {

    private Group group;

    private boolean admin;

    private boolean selected;

    public GroupMembership(Group group, boolean admin, boolean selected) {
        this.group = group;
        this.admin = admin;
        this.selected = selected;
    }

    public Group getGroup() {
        return group;
    }

    public boolean isSelected() {
        return selected;
    }
}
