/*
 * Adds a single latitude and longitude pair to the encoded trace inherited from TraceData; both
 * are Float and stay null until set.
 */
package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * The GPS trace with the session's first position.
 */
public class GpsTraceData extends TraceData {
	private Float latitude;
	private Float longitude;


	public Float getLatitude() {
		return latitude;
	}


	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}


	public Float getLongitude() {
		return longitude;
	}


	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
}
