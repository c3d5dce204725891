/*
 * Carries a client's list of known run sessions, each with a last-updated time, plus an optional
 * dateFrom and dateTo range as Long values.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import java.util.Vector;

public class SyncListRequest {

	private Vector<RunSessionSyncRequestItem> runSessions;

	private Long dateFrom;
	private Long dateTo;


	public SyncListRequest() {

	}


	/**
	 * Stores the given Vector itself rather than a copy, so later changes made by the caller show
	 * up here.
	 */
	public SyncListRequest(Vector<RunSessionSyncRequestItem> runSessions) {
		this.runSessions = runSessions;
	}

	
	
	public void setRunSessions(Vector<RunSessionSyncRequestItem> runSessions) {
		this.runSessions = runSessions;
	}


	public Vector<RunSessionSyncRequestItem> getRunSessions() {
		return this.runSessions;
	}


	public void setDateFrom(Long from) {
		this.dateFrom = from;
	}


	public Long getDateFrom() {
		return this.dateFrom;
	}


	public void setDateTo(Long to) {
		this.dateTo = to;
	}


	public Long getDateTo() {
		return this.dateTo;
	}
}
