/*
 * Lists the calls a friend-overview presenter makes on its screen: filling, replacing or updating
 * list items, scrolling to and highlighting a friend, toggling loading and offline indicators, and
 * opening other screens or the contacts prompt.
 */
package com.dradatro.android.friends.view;

import com.dradatro.android.friends.presenter.items.FriendItem2;

import java.util.List;

public interface FriendOverviewView {
    void updateFriend(FriendItem2 oldItem);

    void replaceFriend(FriendItem2 oldItem, List<FriendItem2> items);

    void showFriends(List<FriendItem2> items);

    void openFriendSuggestions(boolean autoConnectFacebook);

    void onSuggestionsDismissed();

    void scrollToFriend(List<FriendItem2> items);

    void highlightFriend(FriendItem2 offerItem);

    void showLoading();

    void hideLoading();

    void requestContactsPermission();

    void openFindFriends();

    void showNoConnection();

    void hideNoConnection();
}
