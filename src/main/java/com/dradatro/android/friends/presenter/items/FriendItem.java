package com.dradatro.android.friends.presenter.items;

import com.dradatro.android.friends.model.data.Friend;

/**
 * The row of one friend, friend request or suggested user. Rows of the same friend are equal,
 * so a list can find the row of a friend whose status changed.
 */
public class FriendItem extends HighlightableItem {

    public final Friend friend;

    public FriendItem(Friend friend) {
        this.friend = friend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FriendItem)) {
            return false;
        }
        Friend other = ((FriendItem) o).friend;
        return friend != null ? friend.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return friend != null ? friend.hashCode() : 0;
    }
}
