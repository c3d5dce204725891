/*
 * Presenter that builds the connections list for a ConnectionsView from a friends list passed in
 * and from pages delivered by a FriendsPagerImpl, which calls back into this class as its
 * SearchCallback. Search results and loaded pages are appended to the single friends list, and
 * updateView then rebuilds every item from it, filters out some statuses, highlights the
 * configured user and shows the items in random order. Each callback checks the view first, so
 * results that arrive after detachView are dropped.
 */
package com.dradatro.android.friends.presenter;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendListItem;
import com.dradatro.android.friends.model.FriendsPager;
import com.dradatro.android.friends.model.FriendsPagerImpl;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.ConnectionsView;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectionsPresenter implements FriendsPager.SearchCallback {
    private final FriendsPagerImpl friendsModel;
    private final FriendsConfiguration configuration;

    private ConnectionsView view;
    private List<Friend> friends;

    public ConnectionsPresenter(ConnectionsView view, FriendsConfiguration configuration, List<Friend> friends) {
        this.view = view;
        // The pager receives this presenter as its callback, so its results come back through the
        // overridden methods below.
        this.friendsModel = new FriendsPagerImpl(view.getActivity(), configuration, this);
        this.configuration = configuration;
        this.friends = friends;

        // Runs in the constructor so that a list handed in is displayed at once.
        updateView();
    }

    public void acceptFriend(Friend friend) {
        if (view != null) {
            FriendItem item = new FriendItem(friend);
            // The friend is changed in place to status 4 with this user as initiator before the
            // request goes out; if the same object is in friends, later rebuilds skip it because
            // updateView filters status 4.
            friend.friendship.status = 4;
            friend.friendship.initiator = true;
            view.addFriendItem(item);

            friendsModel.sendFriendRequest(friend);
        }
    }

    public void onStart() {

    }

    @Override
    public void onSearchResults(String query, List<Friend> results, boolean hasMorePages, int currentPage, int maxPages) {
        if (view != null) {
            if (friends == null) {
                // The first list received is kept as the friends list itself, and later results
                // are appended into that same list object.
                friends = results;
            } else {
                friends.addAll(results);
            }
            updateView();
        }
    }

    @Override
    public void onFriendsPageLoaded(List<String> requestedStatus, List<Friend> friends, boolean hasMorePages, int currentPage, int maxPages) {
        if (view != null) {
            //Filter out pending requests
            ArrayList<Friend> filteredFriends = new ArrayList<>();
            for (Friend friend : friends) {
                // Status 2 entries are dropped here as well as in updateView.
                if (friend.friendship.status != 2) {
                    filteredFriends.add(friend);
                }
            }

            if (this.friends == null) {
                this.friends = filteredFriends;
            } else {
                this.friends.addAll(filteredFriends);
            }
            updateView();
        }
    }

    @Override
    public void onFriendRequestSent(int statusCode, Friend friend) {
        if (view != null) {
            // A code other than 201 shows the no-connection message, but the event is still
            // tracked and the item is still added.
            if (statusCode != 201) {
                view.showNoConnection();
            }

            TrackingProvider.getInstance().getTracker().trackEvent(view.getContext(), "friend_mgmt", "friend_request_sent", configuration.source, null);
            view.addFriendItem(new FriendItem(friend));
        }
    }

    @Override
    public void onFriendRequestAccepted(int statusCode, Friend friend) {
        //Ignore
    }

    @Override
    public void onFriendRequestRejected(int statusCode, Friend friend) {
        //Ignore
    }

    @Override
    public void onRequestFailed(int requestCode) {
        if (view != null) {
            // Only codes other than 201 hide the refreshing indicator.
            if (requestCode != 201) {
                view.hideRefreshing();
                view.showNoConnection();
            }
        }
    }

    public void detachView() {
        // Only the view reference is cleared; the pager still holds this presenter as its
        // callback, and each callback returns early while view is null.
        view = null;
    }

    private void updateView() {
        ArrayList<FriendListItem> items = new ArrayList<>();
        // Before the first list the view is left unchanged and refreshing stays visible; an empty
        // list is shown as such.
        if (friends != null) {
            for (Friend friend : friends) {
                //Filter out pending friend requests
                if (friend.friendship.status != 4 &&
                        friend.friendship.status != 2) {

                    FriendItem itemViewModel = new FriendItem(friend);
                    // Only the first matching friend is highlighted, because the configured id is
                    // cleared once used, so later rebuilds highlight nobody.
                    if (friend.user.id != null && friend.user.id.equals(configuration.userIdToHighlight)) {
                        itemViewModel.setHighlighted(true);
                        configuration.userIdToHighlight = null;
                    }
                    items.add(itemViewModel);
                }
            }

            // The order changes on every rebuild, for example after each appended page, so
            // positions from an earlier list do not carry over.
            Collections.shuffle(items);
            view.showFriends(items);
            view.hideRefreshing();
        }
    }
}
