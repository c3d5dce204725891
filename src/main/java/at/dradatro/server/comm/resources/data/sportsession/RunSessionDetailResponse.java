/*
 * Wraps one RunSessionDetails as the reply to a detail request; the field is set by the
 * one-argument constructor or by setRunSessions, and is null otherwise.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

public class RunSessionDetailResponse {

	private RunSessionDetails runSession;


	public RunSessionDetailResponse() {
	}


	public RunSessionDetailResponse(RunSessionDetails runSessionDetails) {
		this.runSession = runSessionDetails;
	}


	public void setRunSessions(RunSessionDetails runSesionDetails) {
		this.runSession = runSesionDetails;
	}


	public RunSessionDetails getRunSessions() {
		return runSession;
	}
}
