package com.dradatro.android.friends.presenter.items;

/**
 * A progress row standing in for content still to come; rows with the same id are equal, so a
 * list can find and replace it.
 */
public class LoadingItem extends FriendItem2 {

    public final int id;

    public LoadingItem(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadingItem && ((LoadingItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
