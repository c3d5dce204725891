/*
 * Gathers friends from two asynchronous sources and hands one combined list to a listener. load
 * starts the local friend ids and the remote suggestion ids. When either returns ids,
 * FriendsService fetches those users, and the fetched friends, minus those with friendship status
 * 4 or 2, are appended to one shared list. The friendsLoaded and suggestionsLoaded flags gate
 * notifyIfReady, and error callbacks also set them, so a failing side does not leave the listener
 * waiting.
 */
package com.dradatro.android.friends.view;

import android.content.Context;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsService;
import com.dradatro.android.friends.model.FriendsSyncSource;
import com.dradatro.android.friends.model.LocalFriendsSource;
import com.dradatro.android.friends.model.RemoteFriendsSource;
import com.dradatro.android.friends.model.data.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendsPresenter implements RemoteFriendsSource.RemoteFriendsCallback,
        LocalFriendsSource.LocalFriendsCallback, FriendsSyncSource.FriendsSyncCallback {

    private final RemoteFriendsSource remoteSuggestions;
    private final LocalFriendsSource localFriends;
    /**
     * Collects the results of every fetch and is not cleared here, so later fetches append to
     * earlier ones.
     */
    private final ArrayList<Friend> friends = new ArrayList<>();
    private final FriendsService friendsService;
    private FriendsListener listener;
    private boolean friendsLoaded;
    private boolean suggestionsLoaded;
    /**
     * Page size for each fetch; only page 1 is requested in this class.
     */
    private int pageSize = 100;

    public FriendsPresenter(Context context, FriendsConfiguration configuration) {
        localFriends = new LocalFriendsSource(context, this);
        remoteSuggestions = new RemoteFriendsSource(context, this);
        friendsService = new FriendsService(context, configuration, this);
    }

    /**
     * A second call replaces the listener. A source that cannot load, or has already loaded,
     * counts as done at once, so when both sides are done the listener is notified straight away.
     */
    public void load(FriendsListener listener) {
        this.listener = listener;

        if (localFriends.canLoad() && !friendsLoaded) {
            localFriends.load();
        } else {
            friendsLoaded = true;
            notifyIfReady();
        }

        if (remoteSuggestions.canLoad() && !suggestionsLoaded) {
            remoteSuggestions.load();
        } else {
            suggestionsLoaded = true;
            notifyIfReady();
        }
    }

    @Override
    public void onLocalFriendsLoaded(int errorCode, List<String> ids) {
        friendsLoaded = true;
        // With a non-zero error code or no ids, nothing needs fetching and readiness is checked
        // now; otherwise the check waits until the fetched users arrive.
        if (errorCode == 0 && ids != null && !ids.isEmpty()) {
            // The users fetched for these ids reach onFriendsReceived, which checks readiness
            // again.
            friendsService.fetchUsersByIds(ids, 1, pageSize);
        } else {
            notifyIfReady();
        }
    }

    /**
     * Per-item sync events are ignored; only fetch results and failures affect this presenter.
     */
    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onFriendAdded(int index, Friend item) {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onFriendUpdated(int index, Friend item) {

    }

    @Override
    public void onFriendRemoved(int index, Friend item) {

    }

    /**
     * The request failure callbacks mark friends as loaded and check readiness, so a waiting
     * listener is notified.
     */
    @Override
    public void onRequestError(String errorMessage) {
        friendsLoaded = true;
        notifyIfReady();
    }

    @Override
    public void onRequestFailed(boolean isFacebookResponse, Exception exception) {
        friendsLoaded = true;
        notifyIfReady();
    }

    /**
     * A failed fetch by ids or by reference ids reaches this through onError.
     */
    @Override
    public void onSyncFailed(boolean flag, Exception exception) {
        friendsLoaded = true;
        notifyIfReady();
    }

    @Override
    public void onFriendsReceived(String requestType, List<Friend> friends, boolean forceShowSpinner, final int page,
                  final int pageCount) {
        // leave out friends whose friendship status is 4 or 2
        final ArrayList<Friend> filteredFriends = new ArrayList<>();
        // Example: received friends with statuses 1, 2, 4 and 3 keep only those with 1 and 3.
        for (Friend friend : friends) {
            if (friend.friendship.status != 4 && friend.friendship.status != 2) {
                filteredFriends.add(friend);
            }
        }

        this.friends.addAll(filteredFriends);

        notifyIfReady();
    }

    @Override
    public void onFriendsReceivedForTypes(List<String> requestTypes, List<Friend> friends, boolean forceShowSpinner, int page, int pageCount) {
        final ArrayList<Friend> filteredFriends = new ArrayList<>();
        for (Friend friend : friends) {
            if (friend.friendship.status != 4 && friend.friendship.status != 2) {
                filteredFriends.add(friend);
            }
        }

        this.friends.addAll(filteredFriends);
        notifyIfReady();
    }

    /**
     * A suggestions error marks that side as done and checks readiness.
     */
    @Override
    public void onSuggestionsError(int errorCode) {
        suggestionsLoaded = true;
        notifyIfReady();
    }

    @Override
    public void onSuggestionsLoaded(List<String> referenceIds) {
        // The flag is set before the fetch completes, so if the local side is already done the
        // listener can be notified with local friends first and again when these users arrive.
        suggestionsLoaded = true;
        if (referenceIds != null && !referenceIds.isEmpty()) {
            friendsService.fetchUsersByReferenceIds(referenceIds, 1, pageSize);
        } else {
            notifyIfReady();
        }
    }

    private void notifyIfReady() {
        // Runs each time both flags are set and a listener exists, so it can fire several times as
        // results arrive; it passes the live list, not a copy.
        if (suggestionsLoaded && friendsLoaded && listener != null) {
            listener.onFriendsLoaded(friends);
        }
    }

    public interface FriendsListener {
        void onFriendsLoaded(ArrayList<Friend> result);
    }
}
