/*
 * Builds a synthetic leaderboard of pageSize positions locally and reports pages of it
 * synchronously through the listener. Scores fall in a straight line with position, from a base
 * chosen by the page type's name, type, month and week. One position is the current user's row,
 * which carries their id and image. loadPage generates the requested range, picks out the current
 * user's row and reports pageSize as the total user count.
 */
package com.dradatro.android.leaderboard.model;

import com.dradatro.android.leaderboard.view.util.LeaderboardPageType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GeneratedLeaderboardSource implements LeaderboardSource {

    private LeaderboardListener listener;
    private LeaderboardPageType pageType;

    private String currentUserId;
    private String currentUserImageUrl;
    private int currentUserPosition;

    private int pageSize;

    public GeneratedLeaderboardSource(LeaderboardPageType pageType, String currentUserId, String currentUserImageUrl, int currentUserPosition) {
        // Defaults to 100 positions.
        this(pageType, currentUserId, currentUserImageUrl, currentUserPosition, 100);
    }

    public GeneratedLeaderboardSource(LeaderboardPageType pageType, String currentUserId, String currentUserImageUrl, int currentUserPosition, int pageSize) {
        this.pageType = pageType;
        this.currentUserId = currentUserId;
        this.currentUserImageUrl = currentUserImageUrl;
        this.currentUserPosition = currentUserPosition;
        this.pageSize = pageSize;

        // Clamps the user's position to the board; for example, position 250 with pageSize 100
        // becomes 100.
        if (this.currentUserPosition > this.pageSize) {
            this.currentUserPosition = this.pageSize;
        }
    }

    @Override
    public void loadPage(int offset, int limit) {
        // offset is the first and limit the last position generated, both inclusive. So
        // loadPage(1, 20) yields positions 1 to 20, plus the user's row if the user lies outside
        // them.
        List<LeaderboardEntry> entries = generateEntries(offset, limit);
        LeaderboardEntry current = findCurrentUser(entries);
        listener.onSuccess(offset, limit, entries, current, pageSize);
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
        List<LeaderboardEntry> result = new ArrayList<>();

        // On the default board each position loses 3.1 points from 80000, so position 10 scores
        // 80000 - 31 = 79969.
        float baseResult = 80000;
        float multiplier = 3.1f;

        // For active_time, scores are milliseconds starting from one day and falling by 114000 per
        // position.
        if (pageType.getLeaderboardName().equals("active_time")) {
            multiplier = 114000;
            baseResult = 24 * 60 * 60 * 1000;//24h in day
        }

        if (pageType.getType() == 2) {
            baseResult /= 4;
        }

        // Calendar.MONTH is zero-based, hence the +1. A month earlier than the current one doubles
        // the base, and so does an earlier week below.
        if (pageType.getMonth() != null && pageType.getMonth() < Calendar.getInstance().get(Calendar.MONTH) + 1) {
            baseResult += baseResult;
        }

        if (pageType.getWeekOfYear() != null && pageType.getWeekOfYear() < Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)) {
            baseResult += baseResult;
        }

        boolean containsCurrentUser = false;

        int i = start;
        // Stops at pageSize as well as at end, so a range past the board yields only the user row
        // appended below.
        while (i <= end && i <= pageSize) {
            LeaderboardEntry entry = new LeaderboardEntry();
            entry.setScore((long)(baseResult - (i * multiplier)));

            // Ordinary rows get a rank and no id. The current user's row gets the id, which is how
            // findCurrentUser picks it out.
            if (i != currentUserPosition) {
                entry.setFirstName("Name ");
                entry.setLastName("Surname " + i);
                entry.setAvatarUrl("https://randomuser.me/api/portraits/med/women/" + i + ".jpg");
                entry.setEntryNumber(i);
                entry.setRank(i);
            } else {
                containsCurrentUser = true;
                entry.setFirstName("Dummy ");
                entry.setLastName("You");
                entry.setAvatarUrl(currentUserImageUrl);
                entry.setEntryNumber(currentUserPosition);
                entry.setId(currentUserId);
            }

            result.add(entry);
            i++;
        }

        // If the range missed the user's position, their row is appended after the others so the
        // listener still receives it; this is skipped for an empty board.
        if (!containsCurrentUser && pageSize > 0) {
            LeaderboardEntry entry = new LeaderboardEntry();
            entry.setScore((long) (baseResult - (currentUserPosition * multiplier)));
            entry.setFirstName("Dummy ");
            entry.setLastName("You");
            entry.setAvatarUrl(currentUserImageUrl);
            entry.setEntryNumber(currentUserPosition);
            entry.setId(currentUserId);
            result.add(entry);
        }

        return result;
    }

    private LeaderboardEntry findCurrentUser(List<LeaderboardEntry> entries) {
        LeaderboardEntry result = null;
        if (entries != null && !entries.isEmpty()) {
            for (LeaderboardEntry entry : entries) {
                // The null check is needed because rows other than the user's are never given an
                // id here.
                if (entry.getId() != null && entry.getId().equals(currentUserId)) {
                    result = entry;
                    break;
                }
            }
        }
        return result;
    }
}
