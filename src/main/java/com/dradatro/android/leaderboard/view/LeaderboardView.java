/*
 * Lists the calls the presenter makes to drive the screen; its int arguments are visibility values
 * or request codes that the presenter passes through.
 */
package com.dradatro.android.leaderboard.view;

import android.content.Intent;

import com.dradatro.android.leaderboard.model.LeaderboardEntry;

import java.util.List;

public interface LeaderboardView {

    void showProgress();

    void showEmptyState(int emptyViewVisibility);

    void showMessageIcon(int requestCode, int titleResId, int messageResId, int iconResId);

    void showTitle(int requestCode, String title);

    void showErrorDialog(int emptyViewVisibility, String title, String body, int iconResId);

    void openIntent(String message, String userId, Intent intent);

    /**
     * positionStart and itemCount describe only the newly added rows inside the full list, so an
     * implementation can insert them without a full reload.
     */
    void showEntries(List<LeaderboardEntry> entries, int positionStart, int itemCount, LeaderboardEntry me, int totalCount);

    void hideProgress();

    void setVisibility(int visibility);

    void showList();

    void hideList();

    void showLoginButton();

    void hideLoginButton();

    void showFriendsButton();

    void hideFriendsButton();

    void showLoadingMore();

    void hideLoadingMore();

    void clearEntries();
}
