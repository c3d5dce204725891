package at.dradatro.server.comm.resources.data.gamification;

/**
 * Gamification data sent with a session.
 */
public class GamificationData {
}
