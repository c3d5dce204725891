/*
 * Contract between a screen and its friends loader: the screen sets the page size and checks the
 * caches, and results come back through FriendsCallback.
 */
package com.dradatro.android.friends.model;

import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

public interface FriendsStateListener {
    void setPageSize(int size);
    boolean hasCachedFriends();
    boolean hasCachedRequests();

    interface FriendsCallback {
        void onFailure();
        void onFriendsLoaded(List<Friend> friends);
    }
}
