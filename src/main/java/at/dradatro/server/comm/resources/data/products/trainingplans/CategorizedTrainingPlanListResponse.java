/*
 * Wraps the category list for a response; the list is stored and returned by reference and stays
 * null until setCategorizedTrainingPlans is called.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * The training plan categories with their plans.
 */
public class CategorizedTrainingPlanListResponse {
	private List<CategorizedTrainingPlanList> categorizedTrainingPlans;


	public List<CategorizedTrainingPlanList> getCategorizedTrainingPlans() {
		return categorizedTrainingPlans;
	}


	public void setCategorizedTrainingPlans(List<CategorizedTrainingPlanList> categorizedTrainingPlans) {
		this.categorizedTrainingPlans = categorizedTrainingPlans;
	}
}
