/*
 * Performs the second request of a friends leaderboard load, sized by the first answer. The time
 * filter, fragment hash, access token and resource id are passed on unchanged from the first
 * request to the second. The user entry from the first answer goes along with the second request.
 * Every failure reaches the page listener as onLeaderboardError on the UI thread, including an
 * answer of the wrong type.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsRequest;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsResponse;

import com.dradatro.android.common.leaderboard.LeaderboardListener;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.webservice.ServerRequest;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Friends scope: the first answer (rank 1 only) tells how many friends are ranked and the user's
 * own entry; then all of them, at most LeaderboardActivity.pageSize, are requested.
 */
class FriendsRankResponseListener implements NetworkListener {
    final LeaderboardActivity activity;
    final Integer month;
    final Integer week;
    final Integer year;
    final int fragmentHashCode;
    final String accessToken;
    final String resourceId;
    final LeaderboardListener listener;

    FriendsRankResponseListener(LeaderboardActivity activity, Integer month, Integer week, Integer year, int fragmentHashCode,
            String accessToken, String resourceId, LeaderboardListener listener) {
        this.activity = activity;
        this.month = month;
        this.week = week;
        this.year = year;
        this.fragmentHashCode = fragmentHashCode;
        this.accessToken = accessToken;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        if (!(response instanceof LeaderboardStatisticsResponse)) {
            // An answer of the wrong type, or a null one, is reported like a network error, with
            // no exception or message.
            onError(statusCode, null, null);
            return;
        }
        LeaderboardStatisticsResponse rank = (LeaderboardStatisticsResponse) response;
        // A missing total counts as zero friends.
        int total = rank.getTotalEntries() != null ? rank.getTotalEntries().intValue() : 0;
        // The value is clamped to at least 1 and at most pageSize. With a pageSize of 25, a total
        // of 0 gives 1, 7 gives 7 and 40 gives 25, so rank 1 is always requested.
        int rankEnd = Math.max(1, Math.min(total, LeaderboardActivity.pageSize));
        ServerRequest<LeaderboardStatisticsRequest, LeaderboardStatisticsResponse> request =
                RequestFactory.createLeaderboardRequest(rankEnd, 1, null, false, month, week, year);
        // Ranks 1 to rankEnd are requested. The user entry from the first answer is handed over in
        // place of one from the second answer.
        activity.requestLeaderboard(fragmentHashCode, true, 1, rankEnd, accessToken, resourceId, request, rank.getUserEntry(), listener);
    }

    @Override
    public void onError(int statusCode, Exception exception, String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted with runOnUiThread, as the success path does in
                // LeaderboardResponseListener.
                listener.onLeaderboardError();
            }
        });
    }
}
