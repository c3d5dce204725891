package com.dradatro.android.friends.model;

import com.dradatro.android.friends.model.data.Friend;

import java.util.List;

/**
 * Loads users and friendships from the friends web service and sends friend requests.
 */
public interface FriendsSyncSource {

    /**
     * Searches users by name; answers with onFriendsPage.
     */
    void loadFriends(String query, int page, int pageSize);

    /**
     * Loads the given users; answers with onFriendsPage.
     */
    void loadPage(List<String> userIds, int page, int pageSize);

    /**
     * Loads the given users; answers with onFilteredPage.
     */
    void loadFilteredPage(List<String> userIds, int page, int pageSize);

    void addFriendRequest(Friend friend);

    /**
     * Results of a FriendsSyncSource. The callers implement different parts of it, so every method
     * has a default: a page goes on to the matching onFriendsReceived form, an error to
     * onSyncFailed.
     */
    interface FriendsSyncCallback {

        default void onFriendsPage(String query, List<Friend> friends, boolean hasMore, int page, int pageSize) {
            onFriendsReceived(query, friends, hasMore, page, pageSize);
        }

        default void onFilteredPage(List<String> userIds, List<Friend> friends, boolean hasMore, int page, int pageSize) {
            onFriendsReceivedForTypes(userIds, friends, hasMore, page, pageSize);
        }

        default void onFriendsReceived(String requestType, List<Friend> friends, boolean forceShowSpinner, int page, int pageCount) {
        }

        default void onFriendsReceivedForTypes(List<String> requestTypes, List<Friend> friends, boolean forceShowSpinner, int page, int pageCount) {
        }

        default void onFriendAdded(int errorCode, Friend friend) {
        }

        default void onFriendUpdated(int errorCode, Friend friend) {
        }

        default void onFriendRemoved(int errorCode, Friend friend) {
        }

        default void onError(int errorCode) {
            onSyncFailed(false, null);
        }

        default void onSyncStarted() {
        }

        default void onSyncFinished() {
        }

        default void onSyncFailed(boolean flag, Exception exception) {
        }

        default void onRequestError(String errorMessage) {
        }

        default void onRequestFailed(boolean isFacebookResponse, Exception exception) {
        }
    }
}
