/*
 * Shows suggested users in a FriendSuggestionsFragment and sends friend requests through a
 * FriendsService. The list passed in and any pages arriving through the sync callbacks accumulate
 * in friends, and each arrival rebuilds the whole visible list from it. Rebuilding drops users
 * with status 4 or 2 and shuffles the rest. Sending a request marks the friend locally and updates
 * its row before the service call, and the callback then reports failure or tracks the request.
 */
package com.dradatro.android.friends.presenter;

import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsService;
import com.dradatro.android.friends.model.FriendsSyncSource;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.view.FriendSuggestionsFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsRecommendationsPresenter implements FriendsSyncSource.FriendsSyncCallback {

    private final FriendsService friendsModel;
    private final FriendsConfiguration config;
    private FriendSuggestionsFragment view;
    private List<Friend> friends;

    /**
     * The list is built at once from the given friends. The service takes view.getActivity(), so
     * the fragment must already be attached.
     */
    public FriendsRecommendationsPresenter(FriendSuggestionsFragment view, FriendsConfiguration config, List<Friend> friends) {
        this.view = view;
        friendsModel = new FriendsService(view.getActivity(), config, this);
        this.config = config;
        this.friends = friends;
        rebuildList();
    }

    public void onResume() {
    }

    /**
     * A null or empty list returns before touching the view, so the progress indicator stays up.
     * Status 4 is what addFriendRequest sets, and 2 is the pending status, so requested users drop
     * out on the next rebuild.
     */
    private void rebuildList() {
        List<FriendItem2> items = new ArrayList<>();
        if (friends == null || friends.isEmpty()) {
            return;
        }
        for (Friend friend : friends) {
            if (friend.friendship.status == 4
                    || friend.friendship.status == 2) {
                continue;
            }
            FriendItem friendItem = new FriendItem(friend);
            if (friend.user.id != null && friend.user.id.equals(config.userIdToHighlight)) {
                friendItem.setHighlighted(true);
                // The highlight target is cleared once it has been matched, so only one friend
                // is highlighted.
                config.userIdToHighlight = null;
            }
            items.add(friendItem);
        }

        // Shuffling on every rebuild reorders all rows each time a page arrives.
        Collections.shuffle(items);
        view.showSuggestions(items);
        view.hideProgress();
    }

    public void addFriendRequest(Friend friend) {
        if (view == null) return;
        FriendItem item = new FriendItem(friend);

        // The status is changed after the item is created but before the service call, so the row
        // shows the request as sent right away.
        friend.friendship.status = 4;
        friend.friendship.initiator = true;

        view.addSuggestion(item);
        friendsModel.addFriendRequest(friend);
    }

    public void detachView() {
        view = null;
    }

    @Override
    public void onFriendsPage(String query, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        if (view == null) return;

        if (this.friends == null) {
            this.friends = friends;
        } else {
            this.friends.addAll(friends);
        }

        rebuildList();
    }

    @Override
    public void onFilteredPage(List<String> userIds, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        if (view == null) return;
        List<Friend> filtered = new ArrayList<>();
        for (Friend friend : friends) {
            if (friend.friendship.status != 2) {
                filtered.add(friend);
            }
        }
        if (this.friends == null) {
            this.friends = filtered;
        } else {
            this.friends.addAll(filtered);
        }

        rebuildList();
    }

    @Override
    public void onFriendAdded(int errorCode, Friend friend) {
        if (view == null) return;
        // Tracking and the view update run only when the request succeeded.
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            view.showNoConnectionMessage();
            return;
        }

        SinkRegistry.getInstance()
                .getSink()
                .trackEvent(view.getContext(),
                        "friend_mgmt",
                        "friend_request_sent",
                        config.source, null);

        view.addSuggestion(new FriendItem(friend));
    }

    @Override
    public void onFriendUpdated(int errorCode, Friend friend) {
    }

    @Override
    public void onFriendRemoved(int errorCode, Friend friend) {
    }

    @Override
    public void onError(int errorCode) {
        if (view == null) return;
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            view.hideProgress();
            view.showNoConnectionMessage();
        }
    }
}
