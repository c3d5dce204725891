/*
 * Delivers one leaderboard network answer to a page's LeaderboardListener, posting both success
 * and failure to the UI thread. It is built with the rank range of the request, so the listener
 * learns which slice arrived. A user entry found earlier can be supplied and takes precedence over
 * the one in the answer.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsResponse;

import com.dradatro.android.common.leaderboard.LeaderboardListener;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.List;

/**
 * Hands a leaderboard answer to the page's listener on the UI thread: the ranks, and the user's
 * own entry (the one given, else the server's) when withCurrentUser.
 */
class LeaderboardResponseListener implements NetworkListener {
    final LeaderboardActivity activity;
    final LeaderboardListener listener;
    final LeaderboardStatisticsData currentUser;
    final boolean withCurrentUser;
    final int rankStart;
    final int rankEnd;
    final int fragmentHashCode;

    LeaderboardResponseListener(LeaderboardActivity activity, LeaderboardListener listener, LeaderboardStatisticsData currentUser,
            boolean withCurrentUser, int rankStart, int rankEnd, int fragmentHashCode) {
        this.activity = activity;
        this.listener = listener;
        this.currentUser = currentUser;
        this.withCurrentUser = withCurrentUser;
        this.rankStart = rankStart;
        this.rankEnd = rankEnd;
        this.fragmentHashCode = fragmentHashCode;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        if (!(response instanceof LeaderboardStatisticsResponse)) {
            // A null answer or one of the wrong type goes down the error path.
            onError(statusCode, null, null);
            return;
        }
        LeaderboardStatisticsResponse leaderboard = (LeaderboardStatisticsResponse) response;
        final List<LeaderboardStatisticsData> entries = leaderboard.getEntries();
        // Three cases. If withCurrentUser is false, the result is null even when an entry is
        // known. If it is true and currentUser is given, that entry is used. If it is true and
        // currentUser is null, the server's user entry is used, which may itself be null.
        final LeaderboardStatisticsData user = !withCurrentUser ? null : currentUser != null ? currentUser : leaderboard.getUserEntry();
        // Both values are computed before posting, so the runnable captures only final locals.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rankStart and rankEnd are the requested range stored at construction, not values
                // read from the answer.
                listener.onLeaderboardLoaded(rankStart, rankEnd, entries, user);
            }
        });
    }

    @Override
    public void onError(int statusCode, Exception exception, String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No detail reaches the listener: the status code, exception and message are all
                // dropped.
                listener.onLeaderboardError();
            }
        });
    }
}
