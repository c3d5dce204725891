/*
 * Lets a caller choose which of five traces come back with a session's details. Each choice is its
 * own IncludeTraceData, holding a Boolean flag and an encoding version, so one request can ask for
 * different traces in different versions. A field left null carries no choice at all, which is not
 * the same as an IncludeTraceData whose flag is false.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;

/**
 * Asks for one session's details; each trace is included only when asked for, in the given encoding
 * version.
 */
public class RunSessionDetailRequest {
	private IncludeTraceData includeGpsTrace;
	private IncludeTraceData includeHeartRateTrace;
	private IncludeTraceData includeSpeedTrace;
	private IncludeTraceData includeElevationTrace;
	private IncludeTraceData includeCadenceTrace;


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
}
