/*
 * Lets a caller search users page by page and send friend requests, with results returned through
 * SearchCallback.
 */
package com.dradatro.android.friends.model;

import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

/**
 * Pages through a user search and sends friend requests.
 */
public interface FriendsPager {

    void search(String query, int page, int pageSize);

    void sendFriendRequest(Friend friend);

    interface SearchCallback {

        /**
         * In FriendsPagerImpl, maxPages is currentPage plus one when more pages exist, and
         * currentPage otherwise.
         */
        void onSearchResults(String query, List<Friend> results, boolean hasMorePages, int currentPage, int maxPages);

        void onFriendsPageLoaded(List<String> requestedStatus, List<Friend> friends, boolean hasMorePages, int currentPage, int maxPages);

        void onFriendRequestSent(int statusCode, Friend friend);

        void onFriendRequestAccepted(int statusCode, Friend friend);

        void onFriendRequestRejected(int statusCode, Friend friend);

        void onRequestFailed(int requestCode);
    }
}
