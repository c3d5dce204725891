/*
 * Drives a leaderboard screen by asking the repository for pages of entries and turning its
 * callbacks into view calls. refresh clears the local list and asks for entries 1 to 100, and
 * loadMore asks for the range after the last loaded entry. onEntriesLoaded appends each accepted
 * page and passes the old list size and page size on, so the view can insert rows instead of
 * rebuilding. The entries list, totalCount, loadingMore and hasError are shared across these calls
 * and together decide whether loadMore may send a request. The constructor registers the presenter
 * as the repository listener, so every load result comes back through onEntriesLoaded or onError.
 */
package com.dradatro.android.leaderboard.presenter;

import android.view.View;

import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.leaderboard.model.LeaderboardDataSource;
import com.dradatro.android.leaderboard.model.LeaderboardEntry;
import com.dradatro.android.leaderboard.model.NetworkChecker;
import com.dradatro.android.leaderboard.model.Refreshable;
import com.dradatro.android.leaderboard.model.ValidId;
import com.dradatro.android.leaderboard.view.LeaderboardView;
import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardPresenter implements LeaderboardDataSource.RepositoryListener {
    private final LeaderboardDataSource repository;
    private final LeaderboardView view;
    private final NetworkChecker connectivityChecker;
    private final ValidId userSession;

    private Refreshable settingsController;
    private String userId;
    private LeaderboardPageType pageType;

    /**
     * Total entry count reported by the last accepted page; loadMore stops once the local list
     * reaches this size.
     */
    private int totalCount = 0;
    /**
     * Set by loadMore before it sends a request, and cleared when a matching page arrives or by
     * reset, so overlapping page requests are refused.
     */
    private boolean loadingMore = false;
    private boolean hasError = false;

    private List<LeaderboardEntry> entries = new ArrayList<>();
    /**
     * Zero-based index of the user's own entry, derived as entry number minus one; -1 means none
     * is known yet.
     */
    private int currentPosition = -1;

    public LeaderboardPresenter(LeaderboardView view, NetworkChecker connectivityChecker, LeaderboardDataSource repository, ValidId userSession, String userId, LeaderboardPageType pageType, Refreshable settingsController) {
        this.view = view;
        this.connectivityChecker = connectivityChecker;
        this.repository = repository;
        this.userId = userId;
        this.pageType = pageType;
        this.userSession = userSession;
        this.settingsController = settingsController;
        this.repository.setListener(this);
    }

    /**
     * Stores the type, forwards it to the repository and then reloads, so the next request already
     * uses the new type.
     */
    public void setPageType(LeaderboardPageType pageType) {
        this.pageType = pageType;
        this.repository.setPageType(pageType);
        refresh();
    }

    /**
     * Does nothing but hide the view when the session is invalid. When settingsController is not
     * refreshing, it shows the login button and loads nothing; otherwise it loads the first page
     * when online and takes the error path when offline.
     */
    private void refresh() {
        if(userSession.isValid()) {
            if(!settingsController.isRefreshing()) {
                view.showLoginButton();
                return;
            }
            view.hideLoginButton();
            if(connectivityChecker.isOnline()) {
                view.showFriendsButton();
                // Entries are cleared before the first page is requested so that positionStart in
                // onEntriesLoaded is 0 and the list is rebuilt, not appended to; an earlier error
                // no longer blocks loadMore.
                entries.clear();
                hasError = false;
                repository.loadEntries(1, 100);
                return;
            } else {
                // Going offline goes through the same path as a repository error, so hasError is
                // set and loadMore is blocked until the next load of the first page.
                onError(-2);
                return;
            }

        } else {
            view.setVisibility(View.GONE);
            view.showEmptyState(View.GONE);
        }
    }

    /**
     * Example: with 100 entries loaded and a totalCount of 250, this asks for start 101 and end
     * 201. It returns early when canLoadMore refuses or when every entry is already loaded.
     */
    public void loadMore() {
        if(!canLoadMore()) {
            return;
        }
        if(this.entries.size() ==  totalCount) {
            return;
        }
        // Entry numbers are 1-based, so the next page begins one past the current list size.
        int start = this.entries.size() + 1;
        int end = start + 100;
        loadingMore = true;
        view.showLoadingMore();
        repository.loadEntries(start, end);

    }

    /**
     * A null own entry opens the join intent and still shows the list. An own entry that is first
     * and also the only loaded entry sets both visibility values to 16 and shows no list.
     * Otherwise the view's rows are cleared before showEntries receives a copy of the full list.
     */
    private void showResult(int positionStart, int itemCount, LeaderboardEntry me, int totalCount) {
        if(me == null) {
            view.openIntent(this.pageType.getJoinMessage(), userId, this.pageType.getJoinIntent());
        } else if(me.getEntryNumber() == 1 && this.entries.size() == 1) {
            this.view.setVisibility(16);
            this.view.showEmptyState(16);
            return;
        } else {
            view.clearEntries();
        }

        view.showEntries(new ArrayList<>(this.entries), positionStart, itemCount, me, totalCount);
    }

    @Override
    public void onEntriesLoaded(int start, int end, List<LeaderboardEntry> entries, LeaderboardEntry me, int totalCount) {
        // A page that does not follow the loaded entries was asked for before a refresh cleared
        // them, such as a loadMore answered after the page type changed, so it is dropped and only
        // its progress is hidden.
        if(start != this.entries.size() + 1) {
            view.hideLoadingMore();
            return;
        }
        loadingMore = false;
        // An empty page or a missing own entry shows the no-data dialog; the title's request code
        // is 4 only when the page type has a join intent, else -1. totalCount and the list stay
        // unchanged.
        if(entries.isEmpty() || me == null) {
            view.hideFriendsButton();
            this.view.showErrorDialog(4, this.pageType.getNoDataTitle(), this.pageType.getNoDataLabel(), this.pageType.getNoDataIconResId());
            this.view.showTitle(this.pageType.getJoinIntent() == null ? -1 : 4, this.pageType.getNoDataActionLabel());
            return;
        }
        // The own entry is removed from the page when its rank lies outside the requested range,
        // so it is not appended out of order; it is still passed on as me. Example: start 1, end
        // 100 and own rank 250 means it is removed.
        if(me.getEntryNumber() < start || me.getEntryNumber() > end) {
            entries.remove(me);
        }
        this.totalCount = totalCount;
        this.currentPosition = me.getEntryNumber() - 1;

        // Example: with 100 rows loaded and a new page of 100, positionStart is 100 and itemCount
        // is 100. For the first page positionStart is 0.
        int positionStart = this.entries.size();
        int itemCount = entries.size();
        this.entries.addAll(entries);
        if(start == 1) {
            view.hideFriendsButton();
        } else {
            view.hideLoadingMore();
        }
        showResult(positionStart, itemCount, me, totalCount);
    }

    @Override
    public void onError(int errorCode) {
        // hasError stays true until the first page is asked for again, so loadMore does nothing
        // after any error.
        hasError = true;
        view.hideFriendsButton();
        view.hideLoadingMore();
        view.setVisibility(2);
        // -2 is reported when no network connection is available
        if(errorCode == -2) {
            view.showEmptyState(2);
        } else {
            view.showMessageIcon(2, LeaderboardResources.Strings.leaderboard_network_error_unknown, LeaderboardResources.Strings.leaderboard_network_error_unknown_details, LeaderboardResources.Drawables.ic_ghost_neutral_transparent_white);
        }
    }

    /**
     * Refuses while a page is in flight, after an error, and before any entries exist, so the
     * first page can only come from refresh.
     */
    private boolean canLoadMore() {
        if(loadingMore) {
            return false;
        }
        if(hasError) {
            return false;
        }
        if(entries.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Maps result codes to view actions: 16 shows the list, 8 hides progress, 2 resets and
     * reloads, and 4 hides the list; any other code is ignored.
     */
    public void onActionResult(int resultCode) {
        if(resultCode == 16) {
            showLoginPage();
        } else if(resultCode == 8) {
            showFriendsList();
        } else if(resultCode == 2) {
            reset();
        } else if(resultCode == 4) {
            view.hideList();
        }
    }

    /**
     * Calls settingsController.refresh() before refresh(), whose isRefreshing check then picks
     * between the login button and a load.
     */
    public void onRetry() {
        settingsController.refresh();
        refresh();
    }

    /**
     * Applies the same login-button rule as refresh without requesting any data.
     */
    public void updateLoginState() {
        if(!settingsController.isRefreshing()) {
            view.showLoginButton();
            return;
        }
        view.hideLoginButton();
    }

    private void showFriendsList() {
        view.hideProgress();
    }

    private void showLoginPage() {
        view.showList();
    }

    /**
     * Returns all paging state to its starting values before reloading, so loadMore is allowed
     * again once the first page arrives.
     */
    private void reset() {
        this.hasError = false;
        this.loadingMore = false;
        this.entries.clear();
        this.totalCount = 0;
        this.currentPosition = -1;
        this.view.showProgress();
        refresh();
    }


}
