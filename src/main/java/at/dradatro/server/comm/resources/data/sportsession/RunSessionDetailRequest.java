/*
 * Carries a caller's choice of which extra data to include with one run session's details: three
 * nullable Boolean switches and five IncludeTraceData options. It is a plain mutable holder with a
 * no-argument constructor and paired getters and setters. It runs no logic, sets no defaults and
 * checks nothing, so whatever reads it must handle null in every field.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import at.dradatro.server.comm.resources.data.sportsession.part.IncludeTraceData;

public class RunSessionDetailRequest {
	/**
	 * A boxed Boolean, so a request can leave it null as well as true or false; the getter returns
	 * null unchanged, and the reader decides what null means.
	 */
	private Boolean includeGpsTrace;
	private Boolean includeHeartRateTrace;
	private Boolean includeHeartRateZones;
	/**
	 * GPS and heart rate each have both a Boolean switch and an IncludeTraceData field here; this
	 * class does not relate the two or say which one wins.
	 */
	private IncludeTraceData includeGpsTraceV2;
	private IncludeTraceData includeSpeedTrace;
	private IncludeTraceData includeCadenceTrace;
	private IncludeTraceData includeStepTrace;
	private IncludeTraceData includeHeartRateTraceV2;


	public void setIncludeGpsTrace(Boolean includeGpsTrace) {
		this.includeGpsTrace = includeGpsTrace;
	}

	
	public Boolean getIncludeGpsTrace() {
		return includeGpsTrace;
	}


	public void setIncludeHeartRateTrace(Boolean includeHeartRateTrace) {
		this.includeHeartRateTrace = includeHeartRateTrace;
	}


	public Boolean getIncludeHeartRateTrace() {
		return includeHeartRateTrace;
	}


	public Boolean getIncludeHeartRateZones() {
		return includeHeartRateZones;
	}


	public void setIncludeHeartRateZones(Boolean includeHeartRateZones) {
		this.includeHeartRateZones = includeHeartRateZones;
	}


	public IncludeTraceData getIncludeStepTrace() {
		return includeStepTrace;
	}


	public void setIncludeStepTrace(IncludeTraceData includeStepTrace) {
		this.includeStepTrace = includeStepTrace;
	}


	public IncludeTraceData getIncludeCadenceTrace() {
		return includeCadenceTrace;
	}


	public void setIncludeCadenceTrace(IncludeTraceData includeCadenceTrace) {
		this.includeCadenceTrace = includeCadenceTrace;
	}


	public IncludeTraceData getIncludeSpeedTrace() {
		return includeSpeedTrace;
	}


	public void setIncludeSpeedTrace(IncludeTraceData includeSpeedTrace) {
		this.includeSpeedTrace = includeSpeedTrace;
	}


	public IncludeTraceData getIncludeGpsTraceV2() {
		return includeGpsTraceV2;
	}


	public void setIncludeGpsTraceV2(IncludeTraceData includeGpsTraceV2) {
		this.includeGpsTraceV2 = includeGpsTraceV2;
	}


	public IncludeTraceData getIncludeHeartRateTraceV2() {
		return includeHeartRateTraceV2;
	}


	public void setIncludeHeartRateTraceV2(IncludeTraceData includeHeartRateTraceV2) {
		this.includeHeartRateTraceV2 = includeHeartRateTraceV2;
	}
}
