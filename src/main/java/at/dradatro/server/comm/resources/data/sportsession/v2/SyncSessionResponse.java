/*
 * Plain response holder: two lists of RunSessionDetails, a sync mark and a more-pages flag, each
 * behind an unchecked getter and setter and null until set.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import java.util.List;

/**
 * The changed sessions, those the server rejected, how far the sync got and whether more pages
 * follow.
 */
public class SyncSessionResponse {
	private List<RunSessionDetails> sessions;
	private List<RunSessionDetails> invalidSessions;
	private Long syncedUntil;
	/**
	 * Boxed Boolean, so a caller that unboxes it into a boolean while it is null gets a
	 * NullPointerException.
	 */
	private Boolean moreItemsAvailable;


	public List<RunSessionDetails> getSessions() {
		return sessions;
	}


	public void setSessions(List<RunSessionDetails> sessions) {
		this.sessions = sessions;
	}


	public List<RunSessionDetails> getInvalidSessions() {
		return invalidSessions;
	}


	public void setInvalidSessions(List<RunSessionDetails> invalidSessions) {
		this.invalidSessions = invalidSessions;
	}


	public Long getSyncedUntil() {
		return syncedUntil;
	}


	public void setSyncedUntil(Long syncedUntil) {
		this.syncedUntil = syncedUntil;
	}


	public Boolean getMoreItemsAvailable() {
		return moreItemsAvailable;
	}


	public void setMoreItemsAvailable(Boolean moreItemsAvailable) {
		this.moreItemsAvailable = moreItemsAvailable;
	}
}
