package at.dradatro.server.comm.resources.data.gamification;

/**
 * Gamification result of an uploaded session.
 */
public class GamificationResponse {
}
