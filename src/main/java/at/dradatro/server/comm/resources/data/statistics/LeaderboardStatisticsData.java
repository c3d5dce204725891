/*
 * Holds a single nullable Integer user id behind a plain getter and setter, with nothing computed.
 */
package at.dradatro.server.comm.resources.data.statistics;

/**
 * One entry of a leaderboard.
 */
public class LeaderboardStatisticsData {
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
