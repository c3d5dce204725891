package com.dradatro.android.friends.presenter.items;

/**
 * A row that can be highlighted, e.g. the friend a notification pointed to.
 */
public interface AnimatableItem extends FriendListItem {

    boolean isHighlighted();
}
