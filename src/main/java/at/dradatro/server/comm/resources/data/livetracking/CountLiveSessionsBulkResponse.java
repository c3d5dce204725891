package at.dradatro.server.comm.resources.data.livetracking;

/**
 * Counts of live sessions.
 */
public class CountLiveSessionsBulkResponse {
}
