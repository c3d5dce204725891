/*
 * A mutable request body with no logic: every field has a plain getter and setter, and nothing is
 * checked, defaulted or copied, so each value stays null until it is set and keeps whatever was
 * given.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;

import java.util.List;

/**
 * Asks for the sessions changed since the last sync, page by page, with the traces to include, and
 * carries the local sessions to upload.
 */
public class SyncSessionRequest {
	/**
	 * Both timestamps are boxed Longs, so null means not sent, which differs from zero;
	 * syncedUntil has the same name and type as the one in SyncSessionResponse.
	 */
	private Long lastUpdatedAt;
	private Long syncedUntil;
	/**
	 * Page and page size are boxed Integers with no range check here, so null, zero or negative
	 * values pass through unchanged.
	 */
	private Integer page;
	private Integer perPage;
	/**
	 * One IncludeTraceData per trace kind, each set on its own; leaving one null does not fall
	 * back to another.
	 */
	private IncludeTraceData includeGpsTrace;
	private IncludeTraceData includeHeartRateTrace;
	private IncludeTraceData includeSpeedTrace;
	private IncludeTraceData includeElevationTrace;
	private IncludeTraceData includeCadenceTrace;
	private IncludeTraceData includeStepTrace;
	private List<RunSessionUploadRequest> uploadSessions;


	public Long getLastUpdatedAt() {
		return lastUpdatedAt;
	}


	public void setLastUpdatedAt(Long lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}


	public Long getSyncedUntil() {
		return syncedUntil;
	}


	public void setSyncedUntil(Long syncedUntil) {
		this.syncedUntil = syncedUntil;
	}


	public Integer getPage() {
		return page;
	}


	public void setPage(Integer page) {
		this.page = page;
	}


	public Integer getPerPage() {
		return perPage;
	}


	public void setPerPage(Integer perPage) {
		this.perPage = perPage;
	}


	public IncludeTraceData getIncludeGpsTrace() {
		return includeGpsTrace;
	}


	public void setIncludeGpsTrace(IncludeTraceData includeGpsTrace) {
		this.includeGpsTrace = includeGpsTrace;
	}


	public IncludeTraceData getIncludeHeartRateTrace() {
		return includeHeartRateTrace;
	}


	public void setIncludeHeartRateTrace(IncludeTraceData includeHeartRateTrace) {
		this.includeHeartRateTrace = includeHeartRateTrace;
	}


	public IncludeTraceData getIncludeSpeedTrace() {
		return includeSpeedTrace;
	}


	public void setIncludeSpeedTrace(IncludeTraceData includeSpeedTrace) {
		this.includeSpeedTrace = includeSpeedTrace;
	}


	public IncludeTraceData getIncludeElevationTrace() {
		return includeElevationTrace;
	}


	public void setIncludeElevationTrace(IncludeTraceData includeElevationTrace) {
		this.includeElevationTrace = includeElevationTrace;
	}


	public IncludeTraceData getIncludeCadenceTrace() {
		return includeCadenceTrace;
	}


	public void setIncludeCadenceTrace(IncludeTraceData includeCadenceTrace) {
		this.includeCadenceTrace = includeCadenceTrace;
	}


	public IncludeTraceData getIncludeStepTrace() {
		return includeStepTrace;
	}


	public void setIncludeStepTrace(IncludeTraceData includeStepTrace) {
		this.includeStepTrace = includeStepTrace;
	}


	public List<RunSessionUploadRequest> getUploadSessions() {
		return uploadSessions;
	}


	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * request.
	 */
	public void setUploadSessions(List<RunSessionUploadRequest> uploadSessions) {
		this.uploadSessions = uploadSessions;
	}
}
