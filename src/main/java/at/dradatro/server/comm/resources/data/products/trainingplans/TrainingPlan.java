package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * A training plan with its days and the interval constraints its workouts use. A deletedAt of -1
 * marks a plan that is still live.
 */
public class TrainingPlan {
	private Integer referenceId;
	private Long deletedAt;
	private List<TrainingDay> days;
	private List<TrainingIntervalConstraint> intervalConstraints;


	public Integer getReferenceId() {
		return referenceId;
	}


	public void setReferenceId(Integer referenceId) {
		this.referenceId = referenceId;
	}


	public Long getDeletedAt() {
		return deletedAt;
	}


	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}


	public List<TrainingDay> getDays() {
		return days;
	}


	public void setDays(List<TrainingDay> days) {
		this.days = days;
	}


	public List<TrainingIntervalConstraint> getIntervalConstraints() {
		return intervalConstraints;
	}


	public void setIntervalConstraints(List<TrainingIntervalConstraint> intervalConstraints) {
		this.intervalConstraints = intervalConstraints;
	}
}
