package com.dradatro.android.friends.presenter.items;

/**
 * Base of the rows FriendSuggestionsAdapter shows; the adapter picks the row by the subclass.
 */
public abstract class FriendItem2 implements FriendListItem {
}
