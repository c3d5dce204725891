package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * One category of training plans.
 */
public class CategorizedTrainingPlanList {
	private List<TrainingPlanInfo> trainingPlans;


	public List<TrainingPlanInfo> getTrainingPlans() {
		return trainingPlans;
	}


	public void setTrainingPlans(List<TrainingPlanInfo> trainingPlans) {
		this.trainingPlans = trainingPlans;
	}
}
