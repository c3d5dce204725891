/*
 * Returns full TrainingPlan objects and, in a separate list, TrainingActivity objects listed apart
 * from the plans' days.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * The training plans and activities asked for.
 */
public class TrainingPlanDetailsResponse {
	private List<TrainingPlan> trainingPlans;
	/**
	 * Activities here carry no TrainingDay object; their dayReferenceId is the only day link they
	 * hold.
	 */
	private List<TrainingActivity> trainingActivities;


	public List<TrainingPlan> getTrainingPlans() {
		return trainingPlans;
	}


	public void setTrainingPlans(List<TrainingPlan> trainingPlans) {
		this.trainingPlans = trainingPlans;
	}


	public List<TrainingActivity> getTrainingActivities() {
		return trainingActivities;
	}


	public void setTrainingActivities(List<TrainingActivity> trainingActivities) {
		this.trainingActivities = trainingActivities;
	}
}
