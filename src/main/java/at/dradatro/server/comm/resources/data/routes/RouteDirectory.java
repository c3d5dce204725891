package at.dradatro.server.comm.resources.data.routes;

/**
 * A route directory as listed by the server.
 */
public class RouteDirectory {
}
