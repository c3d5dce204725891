package at.dradatro.server.comm.resources.data.statistics;

/**
 * Filter of a leaderboard query.
 */
public class LeaderboardStatisticsFilter {
}
