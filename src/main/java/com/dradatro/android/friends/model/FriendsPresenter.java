/*
 * Loads a page of friends for a listener, choosing between cached local data and a remote fetch.
 * setPageSize starts the flow: when both friends and requests are cached, the local source loads
 * them; otherwise the remote source loads friend ids, and its callback asks the sync service for a
 * filtered page. Pages from the service lose every friend with status 4 or 2 before going to the
 * listener. Error callbacks report onFailure.
 */
package com.dradatro.android.friends.model;

import android.app.Activity;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.data.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendsPresenter implements RemoteFriendsSource.RemoteFriendsCallback,
                                        LocalFriendsSource.LocalFriendsCallback,
                                        FriendsSyncSource.FriendsSyncCallback,
                                        FriendsStateListener {

    private FriendsStateListener.FriendsCallback listener;

    private RemoteFriendsSource idLoader;

    private LocalFriendsSource stateHelper;

    private FriendsSyncSource friendsLoader;

    private Activity activity;
    private int pageSize;

    public FriendsPresenter(Activity activity, FriendsConfiguration configuration,
                            FriendsStateListener.FriendsCallback listener) {
        this.listener = listener;
        this.activity = activity;

        this.idLoader = new RemoteFriendsSource(activity, this);
        this.stateHelper = new LocalFriendsSource(activity, this);
        this.friendsLoader = new FriendsService(activity, configuration, this);
    }

    @Override
    public boolean hasCachedFriends() {
        return stateHelper.hasCachedFriends();
    }

    @Override
    public boolean hasCachedRequests() {
        return stateHelper.hasCachedRequests();
    }


    /**
     * Must be called before pages arrive, since onFilteredPage and loadFriends read pageSize;
     * calling it also starts the load.
     */
    @Override
    public void setPageSize(int size) {
        pageSize = size;

        if (stateHelper.hasCachedFriends() && stateHelper.hasCachedRequests()) {
            stateHelper.loadCached();
        } else {
            idLoader.loadFriendIds();
        }
    }

    @Override
    public void onFriendIdsLoaded(int result, List<String> friendIds) {
        if (result == 0) {
            friendsLoader.loadFilteredPage(friendIds, 1, 20);
        } else {
            listener.onFailure();
        }
    }

    @Override
    public void onError(String error) {
        listener.onFailure();
    }

    @Override
    public void onFriendsPage(String type, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        ArrayList<Friend> filteredFriends = new ArrayList<>();

        for (Friend friend : friends) {
            if (friend.friendship.status != 4 &&
                    friend.friendship.status != 2) {
                filteredFriends.add(friend);
            }
        }

        listener.onFriendsLoaded(filteredFriends);
    }

    @Override
    public void onFilteredPage(List<String> userIds, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        ArrayList<Friend> filteredFriends = new ArrayList<>();

        for (Friend friend : friends) {
            if (friend.friendship.status != 4 &&
                    friend.friendship.status != 2) {
                filteredFriends.add(friend);
                if (filteredFriends.size() >= this.pageSize) {
                    break;
                }
            }
        }

        listener.onFriendsLoaded(filteredFriends);
    }

    @Override
    public void onError(int error) {
        listener.onFailure();
    }

    @Override
    public void loadFriends(List<String> ids) {
        friendsLoader.loadPage(ids, 1, pageSize);
    }

    /**
     * This and the progress callbacks below are accepted and ignored.
     */
    @Override
    public void onStarted() {

    }

    @Override
    public void onFriendAdded(int index, Friend friend) {

    }

    @Override
    public void onFriendRemoved(int index, Friend friend) {

    }

    @Override
    public void onFriendUpdated(int index, Friend friend) {

    }

    @Override
    public void onFinished(boolean successful, Exception error) {

    }

    @Override
    public void onUpdateFinished(boolean successful, Exception error) {

    }

    @Override
    public void onCancelled() {

    }
}
