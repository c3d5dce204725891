/*
 * Fills FriendSuggestionsFragment2 with suggested friends and tracks the friend requests made from
 * it. The constructor starts loading at once through a FriendsPresenter, and the result replaces
 * the suggestions list and becomes rows, with the row of config.userIdToHighlight marked. Adding a
 * friend marks its friendship as pending and redraws its row before FriendsService sends the
 * request; onFriendAdded then redraws the row with the answer. After onDestroy the view is null
 * and every view call is skipped.
 */
package com.dradatro.android.friends.presenter;

import android.content.pm.PackageManager;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsService;
import com.dradatro.android.friends.model.FriendsSyncSource;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.view.FriendSuggestionsFragment2;
import com.dradatro.android.friends.view.FriendsPresenter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the suggested users for FriendSuggestionsFragment2 and sends its friend requests.
 */
public class FriendSuggestionsPresenter implements FriendsSyncSource.FriendsSyncCallback {

    private FriendSuggestionsFragment2 view;
    private final FriendsConfiguration config;
    private final FriendsService friendsService;
    /**
     * Holds the last loaded list; its order is the order of the rows shown.
     */
    private final List<Friend> suggestions = new ArrayList<>();

    public FriendSuggestionsPresenter(FriendSuggestionsFragment2 view, FriendsConfiguration config,
                                      boolean autoConnectFacebook) {
        this.view = view;
        this.config = config;
        // The presenter itself receives FriendsService's answers through onFriendAdded and
        // onError.
        this.friendsService = new FriendsService(view.getActivity(), config, this);
        load();
    }

    private void load() {
        if (view == null) {
            return;
        }
        view.showProgress();
        new FriendsPresenter(view.getActivity(), config).load(new FriendsPresenter.FriendsListener() {
            @Override
            public void onFriendsLoaded(ArrayList<Friend> result) {
                // Clearing first makes a reload, for example after a permission grant, replace the
                // list instead of appending to it.
                suggestions.clear();
                suggestions.addAll(result);
                showList();
            }
        });
    }

    private void showList() {
        if (view == null) {
            return;
        }
        List<FriendItem2> items = new ArrayList<>();
        for (Friend friend : suggestions) {
            FriendItem item = new FriendItem(friend);
            if (friend.user != null && friend.user.id != null && friend.user.id.equals(config.userIdToHighlight)) {
                item.setHighlighted(true);
                // Clearing the id makes the highlight happen only once, so a later reload shows
                // the row plain.
                config.userIdToHighlight = null;
            }
            items.add(item);
        }
        view.showFriends(items);
        view.hideProgress();
    }

    public void findFriends() {
        if (view != null) {
            view.openSearch();
        }
    }

    /**
     * Sends a request to every suggested user not asked yet.
     */
    public void addAllFriends() {
        // Iterates over a copy so the loop is not affected if suggestions is replaced while
        // requests are being sent.
        for (Friend friend : new ArrayList<>(suggestions)) {
            if (friend.friendship.status != Friendship.STATUS_PENDING) {
                addFriend(friend);
            }
        }
    }

    public void addFriend(Friend friend) {
        // This is set before the request so the row shows as pending at once; addAllFriends relies
        // on this status to skip users already asked.
        friend.friendship.status = Friendship.STATUS_PENDING;
        friend.friendship.initiator = true;
        if (view != null) {
            view.updateFriend(new FriendItem(friend));
        }
        friendsService.addFriendRequest(friend);
    }

    @Override
    public void onFriendAdded(int errorCode, Friend friend) {
        if (view == null) {
            return;
        }
        // Any answer other than 201 Created counts as failed, and the row is redrawn either way
        // with the state the friend now carries.
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            view.showNoConnectionError();
        }
        view.updateFriend(new FriendItem(friend));
    }

    @Override
    public void onError(int errorCode) {
        if (view != null) {
            view.hideProgress();
            view.showNoConnectionError();
        }
    }

    /**
     * A granted permission (contacts) may bring new suggestions, so they are loaded again.
     */
    public void onPermissionResult(int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }


    /**
     * Callbacks that arrive after this do nothing, because each of them checks for a null view.
     */
    public void onDestroy() {
        view = null;
    }
}
