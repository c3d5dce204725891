package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * Asks for the training plan categories of the given sport types.
 */
public class CategorizedTrainingPlanListRequest {
	private List<Integer> sportTypeIds;


	public List<Integer> getSportTypeIds() {
		return sportTypeIds;
	}


	public void setSportTypeIds(List<Integer> sportTypeIds) {
		this.sportTypeIds = sportTypeIds;
	}
}
