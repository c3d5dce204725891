package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * Ends a live session; it carries the same data as the last location update.
 */
public class RunSessionEndRequest extends LocationUpdateRequest {
}
