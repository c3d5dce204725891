/*
 * Holds what a user adds to a session by hand, next to the measured data. The same class is a
 * field of both RunSessionUploadRequest and RunSessionDetails, so despite its name it goes up with
 * an upload and comes back in the details. All fields are boxed and may be null when a value was
 * not given.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * The notes a user adds to a session: feeling, surface, weather, temperature, a note, and the
 * heart-rate and cadence summary.
 */
public class AdditionalInfoRequest {
	private Integer feelingId;
	private Integer surfaceId;
	private Integer weatherId;
	private Float temperature;
	private String notes;
	/**
	 * pulseAvg, pulseMax, cadenceAvg and cadenceMax are stored apart from the session's heart-rate
	 * and cadence traces. Nothing here derives one from the other, so the caller must keep the two
	 * places consistent.
	 */
	private Integer pulseAvg;
	private Integer pulseMax;
	private Integer cadenceAvg;
	private Integer cadenceMax;


	public Integer getFeelingId() {
		return feelingId;
	}


	public void setFeelingId(Integer feelingId) {
		this.feelingId = feelingId;
	}


	public Integer getSurfaceId() {
		return surfaceId;
	}


	public void setSurfaceId(Integer surfaceId) {
		this.surfaceId = surfaceId;
	}


	public Integer getWeatherId() {
		return weatherId;
	}


	public void setWeatherId(Integer weatherId) {
		this.weatherId = weatherId;
	}


	public Float getTemperature() {
		return temperature;
	}


	public void setTemperature(Float temperature) {
		this.temperature = temperature;
	}


	public String getNotes() {
		return notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}


	public Integer getPulseAvg() {
		return pulseAvg;
	}


	public void setPulseAvg(Integer pulseAvg) {
		this.pulseAvg = pulseAvg;
	}


	public Integer getPulseMax() {
		return pulseMax;
	}


	public void setPulseMax(Integer pulseMax) {
		this.pulseMax = pulseMax;
	}


	public Integer getCadenceAvg() {
		return cadenceAvg;
	}


	public void setCadenceAvg(Integer cadenceAvg) {
		this.cadenceAvg = cadenceAvg;
	}


	public Integer getCadenceMax() {
		return cadenceMax;
	}


	public void setCadenceMax(Integer cadenceMax) {
		this.cadenceMax = cadenceMax;
	}
}
