package at.dradatro.server.comm.resources.data.sportsession.part;

import java.util.List;

/**
 * A trace with whole-number average and maximum (heart rate, cadence, steps), its zones and the
 * sensor that recorded it.
 */
public class AvgMaxTraceData extends TraceData {
	private Integer avg;
	private Integer max;
	private List<Zone> zones;
	private SensorInfo sensor;


	public Integer getAvg() {
		return avg;
	}


	public void setAvg(Integer avg) {
		this.avg = avg;
	}


	public Integer getMax() {
		return max;
	}


	public void setMax(Integer max) {
		this.max = max;
	}


	public List<Zone> getZones() {
		return zones;
	}


	public void setZones(List<Zone> zones) {
		this.zones = zones;
	}


	public SensorInfo getSensor() {
		return sensor;
	}


	public void setSensor(SensorInfo sensor) {
		this.sensor = sensor;
	}
}
