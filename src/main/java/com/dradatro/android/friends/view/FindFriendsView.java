package com.dradatro.android.friends.view;

import com.dradatro.android.friends.presenter.items.FriendItem2;

import java.util.List;

/**
 * Screen the search presenter drives; query carries the search the results or message belong to.
 */
public interface FindFriendsView {
    void showNoResults(String query);
    void showResults(String query, List<FriendItem2> friends);
    void setClearButtonVisible(boolean visible);
    void showNoConnection();
    void setSearchText(String query);
    void showLoading();
    void hideLoading();
    /**
     * Refreshes the given item in the list.
     */
    void openFriend(FriendItem2 friendItem);
}
