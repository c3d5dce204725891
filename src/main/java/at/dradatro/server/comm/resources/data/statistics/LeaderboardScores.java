package at.dradatro.server.comm.resources.data.statistics;

/**
 * Scores of a new leaderboard.
 */
public class LeaderboardScores {
}
