package at.dradatro.server.comm.resources.data.routes;

/**
 * The server's answer to flagging a route.
 */
public class RouteFlagResponse {
}
