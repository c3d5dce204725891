/*
 * Serves a fixed one-row leaderboard holding only the given user, with no server request. Each
 * loadPage reports that single row as both the entry list and the current user entry, with a total
 * of 1.
 */
package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.ArrayList;
import java.util.List;

public class CurrentUserLeaderboardSource implements LeaderboardSource {

    private LeaderboardListener listener;
    private LeaderboardPageType pageType;
    private final String userId;

    public CurrentUserLeaderboardSource(LeaderboardPageType pageType, String userId) {
        this.userId = userId;
        this.pageType = pageType;
    }

    @Override
    public void loadPage(int offset, int limit) {
        List<LeaderboardEntry> entry = generateEntries(1, 1);
        // offset and limit don't affect the data; they are only echoed back to the listener.
        // setListener must come before this call.
        listener.onSuccess(offset, limit, entry, entry.get(0), 1);
    }

    @Override
    public void setPageType(LeaderboardPageType pageType) {
        this.pageType = pageType;
    }

    @Override
    public void setListener(LeaderboardListener listener) {
        this.listener = listener;
    }

    private List<LeaderboardEntry> generateEntries(int start, int end) {
        List<LeaderboardEntry> result = new ArrayList<>(1);
        long rank;
        // Score is 80000 for the steps leaderboard and 320 for any other name. The variable named
        // rank holds the score, while the row's rank is its loop index, 1.
        if (pageType.getLeaderboardName().equals("steps")) {
            rank = 80000;
        } else {
            rank = 320;
        }

        int i = start;
        while (i <= end) {
            LeaderboardEntry entry = new LeaderboardEntry();
            entry.setRank(i);
            entry.setFirstName("User ");
            entry.setLastName(String.valueOf(i));
            entry.setAvatarUrl("https://randomuser.me/api/portraits/med/women/" + i + ".jpg");
            entry.setEntryNumber(1);
            entry.setScore(rank);
            entry.setId(userId);
            result.add(entry);
            i++;
        }

        return result;
    }
}
