/*
 * Holds a sync result: a now value, a collection of RouteDirectorySyncList and a collection of
 * RouteInfo. The bookmarked, own and used accessors pass the fixed names "bookmarked", "owned" and
 * "used" to one linear search over routeDirectories. That search returns the first directory whose
 * name matches, or null when none matches or the collection is null or empty.
 */
package at.dradatro.server.comm.resources.data.routes;

import java.util.Collection;

public class SyncListResponse
{
	private Long now;
	private Collection<RouteDirectorySyncList> routeDirectories;
	private Collection<RouteInfo> routes;


	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// An empty collection prints as "null", the same as a null one, so the string cannot tell
		// them apart.
		builder.append("routes: ").append((routes != null && !routes.isEmpty()) ? routes : "null");
		builder.append(", ");
		builder.append("directories: ").append((routeDirectories != null && !routeDirectories.isEmpty()) ? routeDirectories
				: "null");

		return builder.toString();
	}


	/**
	 * @param routeDirectories
	 *            the routeDirectories to set
	 */
	public void setRouteDirectories(Collection<RouteDirectorySyncList> routeDirectories)
	{
		this.routeDirectories = routeDirectories;
	}


	/**
	 * @return the routeDirectories
	 */
	public Collection<RouteDirectorySyncList> getRouteDirectories()
	{
		return routeDirectories;
	}


	/**
	 * @param routes
	 *            the routes to set
	 */
	public void setRoutes(Collection<RouteInfo> routes)
	{
		this.routes = routes;
	}


	/**
	 * @return the routes
	 */
	public Collection<RouteInfo> getRoutes()
	{
		return routes;
	}


	public RouteDirectorySyncList getBookmarkedRoutes()
	{
		return getListWithName("bookmarked");
	}


	public RouteDirectorySyncList getOwnRoutes()
	{
		return getListWithName("owned");
	}


	public RouteDirectorySyncList getUsedRoutes()
	{
		return getListWithName("used");
	}


	private RouteDirectorySyncList getListWithName(String string)
	{
		if (routeDirectories != null && !routeDirectories.isEmpty())
		{
			for (RouteDirectorySyncList routeDirectory : routeDirectories)
			{
				// Matching is exact and case-sensitive, and a directory whose getName() returns
				// null throws NullPointerException here.
				if (routeDirectory.getName().equals(string))
				{
					return routeDirectory;
				}
			}
			// Reached when no name matches, which gives the same null result as having no
			// directories at all.
			return null;
		}
		else
		{
			return null;
		}
	}


	/**
	 * @param now
	 *            the now to set
	 */
	public void setNow(Long now)
	{
		this.now = now;
	}


	/**
	 * @return the now
	 */
	public Long getNow()
	{
		return now;
	}
}
