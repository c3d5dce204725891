/*
 * Pairs a session id, a primitive int that defaults to 0, with a nullable lastUpdatedAt value;
 * SyncListRequest holds a Vector of these.
 */
package at.dradatro.server.comm.resources.data.sportsession;

public class RunSessionSyncRequestItem {
	private int id;
	private Long lastUpdatedAt;


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public Long getLastUpdatedAt() {
		return lastUpdatedAt;
	}


	public void setLastUpdatedAt(Long lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}
}
