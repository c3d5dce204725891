/*
 * Groups two LeaderboardStatisticsResponse objects, one under maxRepetitions and one under
 * repetitions, so that both travel in one response. The two fields are independent: either may be
 * null, and nothing here keeps them consistent with each other.
 */
package at.dradatro.server.comm.resources.data.statistics;

/**
 * Leaderboard response object class<br>
 * This leaderboard response object class contains two response objects.<br>
 * One for the repetition leaderboard and one for the maximum repetition
 * leaderboard.
 */
public class LeaderboardLandingPageStatisticsResponse {

    /**
     * ==================================================
     * MAX REPETITIONS
     * ==================================================
     */
    private LeaderboardStatisticsResponse maxRepetitions;

    /**
     * Returns null until setMaxRepetitions is called; setting repetitions does not affect this
     * field.
     */
    public LeaderboardStatisticsResponse getMaxRepetitions() {
        return maxRepetitions;
    }

    public void setMaxRepetitions(LeaderboardStatisticsResponse maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    /**
     * ==================================================
     * REPETITIONS
     * ==================================================
     */
    private LeaderboardStatisticsResponse repetitions;

    /**
     * Returns null until setRepetitions is called and is set independently of maxRepetitions.
     */
    public LeaderboardStatisticsResponse getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(LeaderboardStatisticsResponse repetitions) {
        this.repetitions = repetitions;
    }

}
