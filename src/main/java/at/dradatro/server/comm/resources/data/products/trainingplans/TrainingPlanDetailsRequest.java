/*
 * Asks in one request for plans and single activities, each named by a list of Integer ids; the
 * two lists are stored by reference, are independent of each other, and either may be null or
 * empty.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * Asks for the details of the training plans and activities the user may use.
 */
public class TrainingPlanDetailsRequest {
	private List<Integer> availableTrainingPlanIds;
	private List<Integer> availableTrainingActivityIds;


	public List<Integer> getAvailableTrainingPlanIds() {
		return availableTrainingPlanIds;
	}


	public void setAvailableTrainingPlanIds(List<Integer> availableTrainingPlanIds) {
		this.availableTrainingPlanIds = availableTrainingPlanIds;
	}


	public List<Integer> getAvailableTrainingActivityIds() {
		return availableTrainingActivityIds;
	}


	public void setAvailableTrainingActivityIds(List<Integer> availableTrainingActivityIds) {
		this.availableTrainingActivityIds = availableTrainingActivityIds;
	}
}
