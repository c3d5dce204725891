package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * A trace with decimal average and maximum (speed) and the sensor that recorded it.
 */
public class AvgMaxTraceDataFloat extends TraceData {
	private Float avg;
	private Float max;
	private SensorInfo sensor;


	public Float getAvg() {
		return avg;
	}


	public void setAvg(Float avg) {
		this.avg = avg;
	}


	public Float getMax() {
		return max;
	}


	public void setMax(Float max) {
		this.max = max;
	}


	public SensorInfo getSensor() {
		return sensor;
	}


	public void setSensor(SensorInfo sensor) {
		this.sensor = sensor;
	}
}
