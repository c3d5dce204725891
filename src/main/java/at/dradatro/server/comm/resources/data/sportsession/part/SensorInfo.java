/*
 * Describes one sensor by name, vendor, firmware and connection type as plain strings, plus a
 * decimal battery level. AvgMaxTraceData and AvgMaxTraceDataFloat each carry one, so the
 * heart-rate, cadence, step and speed traces of a session can each name a different sensor. Every
 * field may be null.
 */
package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * The sensor that recorded a trace, as stored with the session.
 */
public class SensorInfo {
	private String name;
	private String vendor;
	private String firmwareVersion;
	private String connectionType;
	private Float batteryLevel;


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getVendor() {
		return vendor;
	}


	public void setVendor(String vendor) {
		this.vendor = vendor;
	}


	public String getFirmwareVersion() {
		return firmwareVersion;
	}


	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}


	public String getConnectionType() {
		return connectionType;
	}


	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}


	public Float getBatteryLevel() {
		return batteryLevel;
	}


	public void setBatteryLevel(Float batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
}
