package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * One workout of a training day with its intervals.
 */
public class TrainingActivity {
	private Integer id;
	private Integer referenceId;
	private Integer dayReferenceId;
	private Long accomplishedAt;
	private List<TrainingInterval> intervals;


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public Integer getReferenceId() {
		return referenceId;
	}


	public void setReferenceId(Integer referenceId) {
		this.referenceId = referenceId;
	}


	public Integer getDayReferenceId() {
		return dayReferenceId;
	}


	public void setDayReferenceId(Integer dayReferenceId) {
		this.dayReferenceId = dayReferenceId;
	}


	public Long getAccomplishedAt() {
		return accomplishedAt;
	}


	public void setAccomplishedAt(Long accomplishedAt) {
		this.accomplishedAt = accomplishedAt;
	}


	public List<TrainingInterval> getIntervals() {
		return intervals;
	}


	public void setIntervals(List<TrainingInterval> intervals) {
		this.intervals = intervals;
	}
}
