package at.dradatro.server.comm.resources.data.statistics;

/**
 * Options of a new leaderboard.
 */
public class LeaderboardOptions {
}
