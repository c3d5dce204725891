package at.dradatro.server.comm.resources.data.routes;

/**
 * Asks for the route lists changed since the given time.
 */
public class RouteSyncRequest {
	private Long routesUpdatedAt;


	public Long getRoutesUpdatedAt() {
		return routesUpdatedAt;
	}


	public void setRoutesUpdatedAt(Long routesUpdatedAt) {
		this.routesUpdatedAt = routesUpdatedAt;
	}
}
