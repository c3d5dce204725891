package at.dradatro.server.comm.resources.data.routes;

import java.util.List;

/**
 * One of the user's route lists (e.g. own, bookmarked, used routes) by name.
 */
public class RouteDirectorySyncList {
	private String name;
	private List<RouteEntry> entries;


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public List<RouteEntry> getEntries() {
		return entries;
	}


	public void setEntries(List<RouteEntry> entries) {
		this.entries = entries;
	}
}
