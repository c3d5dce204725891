/*
 * Names one training-plan activity by three Integer reference ids: one for the plan, one for the
 * day and one for the activity. RunSessionUploadRequest carries it as its training field. The ids
 * are boxed, so any of them may be null, and this class does not check that they belong together.
 */
package at.dradatro.server.comm.resources.data.sportsession.part.v2;

/**
 * Links an uploaded session to the training-plan activity it completes.
 */
public class CompleteTraining {
	private Integer trainingPlanReferenceId;
	private Integer dayReferenceId;
	private Integer activityReferenceId;


	public Integer getTrainingPlanReferenceId() {
		return trainingPlanReferenceId;
	}


	public void setTrainingPlanReferenceId(Integer trainingPlanReferenceId) {
		this.trainingPlanReferenceId = trainingPlanReferenceId;
	}


	public Integer getDayReferenceId() {
		return dayReferenceId;
	}


	public void setDayReferenceId(Integer dayReferenceId) {
		this.dayReferenceId = dayReferenceId;
	}


	public Integer getActivityReferenceId() {
		return activityReferenceId;
	}


	public void setActivityReferenceId(Integer activityReferenceId) {
		this.activityReferenceId = activityReferenceId;
	}
}
