package at.dradatro.server.comm.resources.data.livetracking;

/**
 * The list of live sessions of friends.
 */
public class LiveSessionListResponse {
}
