package com.dradatro.android.friends.presenter.items;

/**
 * A divider line between sections.
 */
public class DividerItem extends FriendItem2 {
}
