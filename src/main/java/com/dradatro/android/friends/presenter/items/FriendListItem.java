package com.dradatro.android.friends.presenter.items;

/**
 * An entry of a friends list: a friend, a header, a service link or a placeholder row.
 */
public interface FriendListItem {
}
