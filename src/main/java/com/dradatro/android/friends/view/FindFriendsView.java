/*
 * Contract the search presenter uses to drive the search screen. The default methods map the
 * presenter's alternative method names onto the core methods, so implementers need only the
 * abstract ones.
 */
package com.dradatro.android.friends.view;

import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.presenter.items.FriendListItem;

import java.util.ArrayList;
import java.util.List;

public interface FindFriendsView {
    void showNoResults(String query);
    void showResults(String query, List<FriendItem2> friends);
    void setClearButtonVisible(boolean visible);
    void showNoConnection();
    void setSearchText(String query);
    void showLoading();
    void hideLoading();
    void openFriend(FriendItem2 friendItem);

    /**
     * SearchPresenter's names for the calls above.
     */
    default void setClearVisible(boolean visible) {
        setClearButtonVisible(visible);
    }

    default void addFriendItem(FriendItem2 item) {
        openFriend(item);
    }

    /**
     * Keeps only FriendItem2 entries: [other item, FriendItem2 a] becomes showResults with [a]. A
     * list without any FriendItem2 still calls showResults with an empty list, not showNoResults.
     */
    default void showSearchResults(String query, List<FriendListItem> items) {
        List<FriendItem2> rows = new ArrayList<>();
        for (FriendListItem item : items) {
            if (item instanceof FriendItem2) {
                rows.add((FriendItem2) item);
            }
        }
        showResults(query, rows);
    }
}
