package com.dradatro.android.friends.model;

import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

/**
 * The signed-in user's friends and open friend requests, and the changes to them.
 */
public interface FriendsListModel {

    /**
     * Reads the stored lists again and reports with onError (the HTTP status of the last sync,
     * 200 when nothing was synced since).
     */
    void reload();

    void detach();

    boolean hasFriends();

    List<Friend> getFriends();

    boolean hasFriendRequests();

    List<Friend> getFriendRequests();

    void removeFriend(Friend friend);

    void acceptFriendRequest(Friend friend);

    void cancelFriendRequest(Friend friend);

    interface FriendsListCallback {

        void onError(int errorCode);

        void onFriendAdded(int errorCode, Friend friend);

        void onFriendUpdated(int errorCode, Friend friend);

        void onFriendRemoved(int errorCode, Friend friend);
    }
}
