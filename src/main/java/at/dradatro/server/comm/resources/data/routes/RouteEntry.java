package at.dradatro.server.comm.resources.data.routes;

/**
 * A route in one of the user's route lists, with when it was added and, if so, removed.
 */
public class RouteEntry {
	private String routeId;
	private Long createdAt;
	private Long deletedAt;


	public String getRouteId() {
		return routeId;
	}


	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}


	public Long getCreatedAt() {
		return createdAt;
	}


	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}


	public Long getDeletedAt() {
		return deletedAt;
	}


	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}
}
