/*
 * Wraps a list of RouteDirectory entries in one routes field, stored and returned as given.
 */
package at.dradatro.server.comm.resources.data.routes;

import java.util.List;

public class RouteDirectoriesResponse
{
	private List<RouteDirectory> routes;


	public void setRoutes(List<RouteDirectory> routes)
	{
		this.routes = routes;
	}


	public List<RouteDirectory> getRoutes()
	{
		return routes;
	}
	
}
