/*
 * Returns one page of leaderboard data: a total entry count, a list of entries and a separate
 * entry for the requesting user. totalEntries is stored independently of entries, so nothing here
 * keeps the count equal to the list size. userEntry is its own field and may be null even when
 * entries holds data.
 */
package at.dradatro.server.comm.resources.data.statistics;

import java.util.List;

/**
 * Leaderboard response object class.<br>
 * This class contains all objects which need to be part of the leaderboard
 * response.
 */
public class LeaderboardStatisticsResponse {

    /**
     * ==================================================
     * TOTAL ENTRIES
     * ==================================================
     */
    private Integer totalEntries;

    /**
     * Nullable, so a null count is distinct from a count of zero.
     */
    public Integer getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(Integer totalEntries) {
        this.totalEntries = totalEntries;
    }

    /**
     * ==================================================
     * ENTRIES
     * ==================================================
     */
    private List<LeaderboardStatisticsData> entries;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<LeaderboardStatisticsData> getEntries() {
        return entries;
    }

    public void setEntries(List<LeaderboardStatisticsData> entries) {
        this.entries = entries;
    }

    /**
     * ==================================================
     * USER ENTRY
     * ==================================================
     */
    private LeaderboardStatisticsData userEntry;

    public LeaderboardStatisticsData getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(LeaderboardStatisticsData userEntry) {
        this.userEntry = userEntry;
    }

    /**
     * Prints the entry list through List.toString, so a long list produces a long string.
     */
    @Override
    public String toString() {
        return "LeaderboardStatisticsResponse [totalEntries=" + totalEntries + ", entries=" + entries + ", userEntry="
                + userEntry + "]";
    }

}
