/*
 * Bundles a group with two flags, highlighted and pending, all set once by the constructor and
 * only readable afterwards.
 */
package com.dradatro.android.groups.state;

import com.dradatro.android.groups.data.data.Group;

public class GroupState {

    private Group group;
    private boolean highlighted;
    private boolean pending;

    /**
     * Stores the arguments as given, without checking group for null.
     */
    public GroupState(Group group, boolean highlighted, boolean pending) {
        this.group = group;
        this.highlighted = highlighted;
        this.pending = pending;
    }

    public Group getGroup() {
        return group;
    }

    public boolean isPending() {
        return pending;
    }

}
