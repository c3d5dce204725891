package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * A constraint on an interval, e.g. a pace range ("pace") or none ("not_set").
 */
public class TrainingIntervalConstraint {
	private Integer id;
	private String type;
	private Float min;
	private Float max;


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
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
}
