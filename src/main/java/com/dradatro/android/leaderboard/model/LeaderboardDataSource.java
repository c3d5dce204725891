package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.List;

/**
 * A source of leaderboard pages for LeaderboardPresenter. The presenter's calls (setListener,
 * loadEntries) go on to the source's own (setCallback, loadPage) unchanged.
 */
public interface LeaderboardDataSource {

    void setPageType(LeaderboardPageType pageType);

    void loadPage(int pageNum, int pageSize);

    void setCallback(RepositoryListener callback);

    default void setListener(RepositoryListener listener) {
        setCallback(listener);
    }

    default void loadEntries(int start, int end) {
        loadPage(start, end);
    }

    /**
     * Receives the pages. It is a LeaderboardSource.LeaderboardListener as well, so the sources of
     * that kind can report to it; all report forms end in onEntriesLoaded or onError.
     */
    interface RepositoryListener extends LeaderboardSource.LeaderboardListener {

        void onEntriesLoaded(int start, int end, List<LeaderboardEntry> entries, LeaderboardEntry me, int totalCount);

        void onError(int errorCode);

        default void onPageLoaded(int pageNum, int pageSize, List<LeaderboardEntry> entries, LeaderboardEntry me, int totalCount) {
            onEntriesLoaded(pageNum, pageSize, entries, me, totalCount);
        }

        default void onLoadFailed(int errorCode) {
            onError(errorCode);
        }

        @Override
        default void onSuccess(int offset, int limit, List<LeaderboardEntry> entries, LeaderboardEntry currentUserEntry, int totalUsers) {
            onEntriesLoaded(offset, limit, entries, currentUserEntry, totalUsers);
        }

        @Override
        default void onFailure(int code) {
            onError(code);
        }
    }
}
