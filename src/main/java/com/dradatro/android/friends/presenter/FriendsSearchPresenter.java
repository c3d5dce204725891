/*
 * Runs a debounced user search for a FindFriendsView and pages through the results. onQueryChanged
 * stores the trimmed query and, for three or more characters, restarts a 500 ms handler delay
 * whose callback loads page 1. onFriendsPage drops pages for outdated queries and removes the
 * signed-in user. It then builds items with a trailing LoadingItem while more pages exist.
 * loadNextPage requests currentPage + 1, guarded by loadingMore and hasMore, and a friend request
 * opens the friend and later tracks or reports the result.
 */
package com.dradatro.android.friends.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.model.FriendsService;
import com.dradatro.android.friends.model.FriendsSyncSource;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendItem2;
import com.dradatro.android.friends.presenter.items.LoadingItem;
import com.dradatro.android.friends.view.FindFriendsFragment;
import com.dradatro.android.friends.view.FindFriendsView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class FriendsSearchPresenter implements FriendsSyncSource.FriendsSyncCallback {

    private final FriendsSyncSource friendsModel;
    private final FindFriendsView view;
    private FriendsConfiguration config;
    private final Handler handler;
    /**
     * Set to 1 when a new search starts and advanced only when a later page arrives.
     */
    private int currentPage = 0;
    private String query;
    private boolean hasMore = true;
    /**
     * True from loadNextPage's request until its page, or an outdated page, arrives; it blocks
     * duplicate page requests.
     */
    private boolean loadingMore;
    private List<FriendItem2> items = new ArrayList<>();

    public FriendsSearchPresenter(FindFriendsFragment view, FriendsConfiguration config) {
        this.view = view;
        this.config = config;
        // A Handler built without a Looper binds to the current thread's looper, so the presenter
        // must be created on such a thread.
        this.handler = new Handler(handlerCallback);
        friendsModel = new FriendsService(view.getActivity(), config, this);
    }

    /**
     * An empty or 1–2 character query does not cancel a pending message. When that message fires
     * it sees the short current query and only hides loading.
     */
    public void onQueryChanged(String newQuery) {
        query = newQuery.trim();
        if (query.isEmpty()) {
            view.setClearButtonVisible(false);
            return;
        }
        view.setClearButtonVisible(true);
        if (!isQueryLongEnough()) return;

        view.showLoading();
        // Removing pending messages restarts the 500 ms window, so typing "abcd" quickly sends one
        // search for "abcd".
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void clearQuery() {
        view.setSearchText("");
    }

    public void addFriendRequest(Friend friend) {
        FriendItem item = new FriendItem(friend);

        friend.friendship.status = 4;
        friend.friendship.initiator = true;

        view.openFriend(item);
        friendsModel.addFriendRequest(friend);
    }

    @Override
    public void onFriendsPage(String requestedQuery, List<Friend> friends, boolean hasMore, int page, int pageSize) {
        // Only the first entry whose id matches config.userId (ignoring case) is removed. Breaking
        // straight after remove stops the for-each before it iterates the modified list.
        for (Friend friend : friends) {
            if (friend.user.getId().equalsIgnoreCase(config.userId)) {
                friends.remove(friend);
                break;
            }
        }
        // A page for any query other than the current one is discarded, but loadingMore is reset
        // so paging cannot stay blocked.
        if (!requestedQuery.equals(query)) {
            loadingMore = false;
            return;
        }

        // An empty first page shows "no results" and stops paging; an empty later page falls
        // through and appends nothing.
        if (friends.isEmpty() && page == 1) {
            view.showNoResults(requestedQuery);
            this.hasMore = false;
            return;
        }
        this.hasMore = hasMore;

        // Page 1 replaces items. Later pages first drop the trailing loading row: items [a, b,
        // Loading] plus page 2 [c] with hasMore false becomes [a, b, c].
        if (page == 1) {
            items.clear();
            for (Friend friend : friends) {
                items.add(new FriendItem(friend));
            }
        } else {
            int lastItem = items.size() - 1;
            if (lastItem >= 0 && items.get(lastItem) instanceof LoadingItem) {
                items.remove(lastItem);
            }
            for (Friend friend : friends) {
                items.add(new FriendItem(friend));
            }
            currentPage = page;
            loadingMore = false;
        }

        // The trailing LoadingItem marks that another page can be requested.
        if (this.hasMore) {
            items.add(new LoadingItem(0));
        }
        view.showResults(requestedQuery, items);
    }

    @Override
    public void onFilteredPage(List<String> userIds, List<Friend> friends, boolean hasMore, int page, int pageSize) {
    }

    @Override
    public void onError(int errorCode) {
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            view.showNoConnection();
        }
    }

    @Override
    public void onFriendAdded(int errorCode, Friend friend) {
        // The friend is opened and the event tracked only when the request succeeded.
        if (errorCode != HttpURLConnection.HTTP_CREATED) {
            view.showNoConnection();
            return;
        }

        view.openFriend(new FriendItem(friend));

        // Tracking needs a Context, so it runs only when the view is a FindFriendsFragment, with
        // the fixed source "friends_search" rather than config.source.
        if (view instanceof FindFriendsFragment) {
            final Context context = ((FindFriendsFragment) view).getContext();

            SinkRegistry.getInstance()
                    .getSink()
                    .trackEvent(context,
                            "friend_mgmt",
                            "friend_request_sent",
                            "friends_search", null);
        }
    }

    @Override
    public void onFriendUpdated(int errorCode, Friend friend) {

    }

    @Override
    public void onFriendRemoved(int errorCode, Friend friend) {

    }

    /**
     * Needs at least 3 characters after trimming.
     */
    private boolean isQueryLongEnough() {
        return !TextUtils.isEmpty(query) && query.length() >= 3;
    }

    public void loadNextPage() {
        if (loadingMore) return;
        if (!hasMore) return;

        loadingMore = true;
        // Pages are requested 100 results at a time.
        friendsModel.loadFriends(query, currentPage + 1, 100);
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The callback runs after the delay and reads the query at that moment, not the one it
            // was scheduled for.
            if (!isQueryLongEnough()) {
                view.hideLoading();
                return true;
            }
            currentPage = 1;
            friendsModel.loadFriends(query, currentPage, 100);
            return true;
        }
    };
}
