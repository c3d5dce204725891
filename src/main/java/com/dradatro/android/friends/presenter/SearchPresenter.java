/*
 * Presenter for a friend search screen that debounces typed queries, runs paged searches through a
 * FriendsPagerImpl and turns the results into list items for a FindFriendsView. onQueryChanged
 * trims the text and, for queries of at least three characters, restarts a 500 ms timer on a
 * Handler whose callback requests page 1 with 100 results per page. Results come back through
 * onSearchResults, which discards replies to outdated queries, replaces the list on page 1 and
 * appends on later pages, keeping a trailing LoadMoreItem while more pages exist. loadNextPage
 * uses isLoadingPage and hasMorePages to allow one page request at a time.
 */
package com.dradatro.android.friends.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradatro.android.friends.FriendsConfiguration;
import com.dradatro.android.friends.presenter.items.FriendItem;
import com.dradatro.android.friends.presenter.items.FriendListItem;
import com.dradatro.android.friends.presenter.items.LoadMoreItem;
import com.dradatro.android.friends.model.FriendsPager;
import com.dradatro.android.friends.model.FriendsPagerImpl;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.FindFriendsFragment;
import com.dradatro.android.friends.view.FindFriendsView;
import com.dradatro.android.common.util.tracking.TrackingProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter implements FriendsPager.SearchCallback {
    private final FriendsPager searchModel;
    private final FindFriendsView view;
    private final Handler debounceHandler;
    private String query;
    private boolean isLoadingPage;
    private int currentPage = 0;
    private boolean hasMorePages = true;
    private FriendsConfiguration configuration;
    private List<FriendListItem> searchResults = new ArrayList<>();

    public SearchPresenter(FindFriendsFragment view, FriendsConfiguration configuration) {
        this.view = view;
        this.configuration = configuration;

        // searchCallback is a field initializer, and those run before the constructor body, so it
        // is already set here; without a Looper argument the Handler uses the Looper of the
        // constructing thread.
        this.debounceHandler = new Handler(searchCallback);
        this.searchModel = new FriendsPagerImpl(view.getActivity(), configuration, this);
    }

    public void onQueryChanged(String newQuery) {
        // newQuery must not be null; after trimming, "  ab " counts as two characters.
        this.query = newQuery.trim();
        if (query.isEmpty()) {
            view.setClearVisible(false);
        } else {
            view.setClearVisible(true);

            // A one- or two-character query shows the clear button but starts nothing and leaves
            // any pending timer running; when that timer fires, the callback finds the query too
            // short and only hides the loading state.
            if (isQueryLongEnough()) {
                view.showLoading();

                //New query during debounce period? Restart timer!
                debounceHandler.removeCallbacksAndMessages(null);
                // The message content is only a token, because the callback reads the query field
                // when it fires, so the latest text typed within 500 ms is what gets searched.
                debounceHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    public void clearSearch() {
        view.setSearchText("");
    }

    public void acceptFriend(Friend friend) {
        FriendItem item = new FriendItem(friend);
        friend.friendship.status = 4;
        friend.friendship.initiator = true;
        view.addFriendItem(item);

        searchModel.sendFriendRequest(friend);
    }

    @Override
    public void onSearchResults(String query, List<Friend> results, boolean hasMorePages, int currentPage, int maxPages) {
        for (Friend friend : results) {
            //Remove own user id
            if (friend.user.getId().equalsIgnoreCase(configuration.userId)) {
                results.remove(friend);
                break;
            }
        }

        // The parameter holds the text the pager searched for, and comparing it with the field
        // detects a reply to an older query.
        if (!query.equals(this.query)) {
            //Query has changed in the meantime
            isLoadingPage = false;
            return;
        }

        // An empty first page shows the empty state and stops paging; an empty later page falls
        // through and only updates the LoadMoreItem.
        if (results.isEmpty() && currentPage == 1) {
            view.showNoResults(query);
            this.hasMorePages = false;
            return;
        }

        this.hasMorePages = hasMorePages;
        // This branch leaves currentPage and isLoadingPage as they are, because the debounce
        // callback already set currentPage to 1.
        if (currentPage == 1) {
            //First page
            searchResults.clear();
            for (Friend friend : results) {
                searchResults.add(new FriendItem(friend));
            }
        } else {
            //Other pages
            int size = searchResults.size();
            size--;
            // size now holds the last index, and the >= 0 check covers an empty list, e.g. size 0
            // becomes -1 and nothing is removed.
            if (size >= 0 && searchResults.get(size) instanceof LoadMoreItem) {
                searchResults.remove(size);
            }

            for (Friend friend : results) {
                searchResults.add(new FriendItem(friend));
            }
            this.currentPage = currentPage;
            isLoadingPage = false;
        }
        if (this.hasMorePages) {
            // Keeping the LoadMoreItem last is what lets the removal above find it when the next
            // page arrives.
            searchResults.add(new LoadMoreItem(0));
        }
        view.showSearchResults(query, searchResults);
    }

    @Override
    public void onFriendsPageLoaded(List<String> requestedStatus, List<Friend> friends, boolean hasMorePages, int currentPage, int maxPages) {
        //Ignored
    }

    @Override
    public void onFriendRequestSent(int statusCode, Friend friend) {
        view.addFriendItem(new FriendItem(friend));

        // view is typed as the interface, so the cast is needed to reach getContext, and tracking
        // is skipped for any other FindFriendsView.
        if (view instanceof FindFriendsFragment) {
            TrackingProvider.getInstance().getTracker().trackEvent(((FindFriendsFragment) view).getContext(), "friend_mgmt", "friend_request_sent", "friends_search", null);
        }
        if (statusCode != 201) {
            view.showNoConnection();
        }
    }

    @Override
    public void onFriendRequestAccepted(int statusCode, Friend friend) {
        //Ignored
    }

    @Override
    public void onFriendRequestRejected(int statusCode, Friend friend) {
        //Ignored
    }

    @Override
    public void onRequestFailed(int requestCode) {
        if (requestCode != 201) {
            view.showNoConnection();
        }
    }

    private boolean isQueryLongEnough() {
        // Three trimmed characters are the minimum, e.g. "ab" starts nothing while "abc" does.
        return !TextUtils.isEmpty(query) && query.length() >= 3;
    }

    public void loadNextPage() {
        if (isLoadingPage || !hasMorePages) {
            return;
        }
        isLoadingPage = true;
        // Asks for the page after the last one appended; isLoadingPage is cleared only in
        // onSearchResults, either for a later page or for an outdated query.
        searchModel.search(query, currentPage + 1, 100);
    }

    private final Handler.Callback searchCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isQueryLongEnough()) {
                //Abort search
                view.hideLoading();
            } else {
                // Setting currentPage to 1 makes loadNextPage continue from page 2 after this
                // search.
                currentPage = 1;
                searchModel.search(query, currentPage, 100);
            }

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called as well.
            return true;
        }
    };
}
