package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * One zone of a heart-rate, cadence or gradient statistic: its bounds and the distance and time
 * spent in it.
 */
public class Zone {
	private String name;
	private Float min;
	private Float max;
	private Integer distance;
	private Integer duration;


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Float getMin() {
		return min;
	}


	public void setMin(Float min) {
		this.min = min;
	}


	public Float getMax() {
		return max;
	}


	public void setMax(Float max) {
		this.max = max;
	}


	public Integer getDistance() {
		return distance;
	}


	public void setDistance(Integer distance) {
		this.distance = distance;
	}


	public Integer getDuration() {
		return duration;
	}


	public void setDuration(Integer duration) {
		this.duration = duration;
	}
}
