/*
 * Holds one training plan category, with its display data and the TrainingPlanInfo entries filed
 * under it, as a bean whose getters return exactly what the setters stored.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

import java.util.List;

/**
 * One category of training plans.
 */
public class CategorizedTrainingPlanList {
	private Integer id;
	private String name;
	private String description;
	private String imageUrl;
	/**
	 * sortOrder is only carried; the class sorts nothing, and trainingPlans keeps the order of the
	 * list it was given.
	 */
	private Integer sortOrder;
	private Integer sportTypeId;
	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it after
	 * setTrainingPlans show through getTrainingPlans.
	 */
	private List<TrainingPlanInfo> trainingPlans;


	public List<TrainingPlanInfo> getTrainingPlans() {
		return trainingPlans;
	}


	public void setTrainingPlans(List<TrainingPlanInfo> trainingPlans) {
		this.trainingPlans = trainingPlans;
	}

	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}
}
