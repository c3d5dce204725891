package at.dradatro.server.comm.resources.data.routes;

import java.util.List;

/**
 * One page of found routes and how many there are in all.
 */
public class RouteSearchResponse {
	private List<RouteInfo> routes;
	private Integer totalCount;


	public List<RouteInfo> getRoutes() {
		return routes;
	}


	public void setRoutes(List<RouteInfo> routes) {
		this.routes = routes;
	}


	public Integer getTotalCount() {
		return totalCount;
	}


	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
