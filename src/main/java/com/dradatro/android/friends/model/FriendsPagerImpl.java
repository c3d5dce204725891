/*
 * Adapts a FriendsService's FriendsSyncCallback answers to SearchCallback. search and
 * sendFriendRequest go to the service, and each answer comes back to this object and is forwarded
 * under the matching SearchCallback name.
 */
package com.dradatro.android.friends.model;

import android.content.Context;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

/**
 * FriendsPager on FriendsService: its answers are handed on as SearchCallback calls.
 */
public class FriendsPagerImpl implements FriendsPager, FriendsSyncSource.FriendsSyncCallback {

    private final FriendsService service;
    private final SearchCallback callback;

    public FriendsPagerImpl(Context context, FriendsConfiguration configuration, SearchCallback callback) {
        this.callback = callback;
        // Passing this object makes the service report back here; each pager creates its own
        // service.
        this.service = new FriendsService(context, configuration, this);
    }

    @Override
    public void search(String query, int page, int pageSize) {
        service.loadFriends(query, page, pageSize);
    }

    @Override
    public void sendFriendRequest(Friend friend) {
        service.addFriendRequest(friend);
    }

    @Override
    public void onFriendsPage(String query, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        // pageSize is dropped and maxPages is derived: page 2 with more results gives 3, and page
        // 2 without more gives 2.
        callback.onSearchResults(query, friends, hasMore, page, hasMore ? page + 1 : page);
    }

    @Override
    public void onFilteredPage(List<String> userIds, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        callback.onFriendsPageLoaded(userIds, friends, hasMore, page, hasMore ? page + 1 : page);
    }

    @Override
    public void onFriendAdded(int errorCode, Friend friend) {
        callback.onFriendRequestSent(errorCode, friend);
    }

    @Override
    public void onFriendUpdated(int errorCode, Friend friend) {
        // Updated and removed answers are reported as an accepted or a rejected request.
        callback.onFriendRequestAccepted(errorCode, friend);
    }

    @Override
    public void onFriendRemoved(int errorCode, Friend friend) {
        callback.onFriendRequestRejected(errorCode, friend);
    }

    @Override
    public void onError(int errorCode) {
        // Overriding onError forwards the status, so the default onSyncFailed is not reached.
        callback.onRequestFailed(errorCode);
    }
}
