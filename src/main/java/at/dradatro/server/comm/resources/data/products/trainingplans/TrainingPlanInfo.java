/*
 * Holds the catalogue data of one training plan as a bean used inside a
 * CategorizedTrainingPlanList; it has the same sixteen fields, with the same names and types, as
 * the first part of TrainingPlan, but no days, constraints or user progress.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * Overview of one training plan in a category.
 */
public class TrainingPlanInfo {
	/**
	 * Every field is a boxed Integer or a String, so each is null until set and no getter supplies
	 * a default.
	 */
	private Integer trainingPlanId;
	private String name;
	private String author;
	/**
	 * The CategorizedTrainingPlanList holding this entry has its own Integer id; nothing here
	 * checks that it equals categoryId.
	 */
	private Integer categoryId;
	private String goal;
	private String descriptionUrl;
	private String imageUrl;
	/**
	 * Only the key string is kept; this class does no purchase check with it.
	 */
	private String inAppPurchaseKey;
	private String personalHeadline;
	private String prerequisite;
	private String shortDescription;
	/**
	 * sportTypeId and sportsManTypeId are bare Integer codes with no range check.
	 */
	private Integer sportTypeId;
	private Integer sportsManTypeId;
	/**
	 * Stored counts, not derived from any day list, since this class holds no days.
	 */
	private Integer sumTrainingDays;
	private Integer sumTrainingWeeks;
	/**
	 * Carried as given; this class sorts nothing, so trainingPlans in the enclosing list stays in
	 * the order it was built in.
	 */
	private Integer sortOrder;

	public Integer getTrainingPlanId() {
		return trainingPlanId;
	}


	public void setTrainingPlanId(Integer trainingPlanId) {
		this.trainingPlanId = trainingPlanId;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getCategoryId() {
		return categoryId;
	}


	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getGoal() {
		return goal;
	}


	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getDescriptionUrl() {
		return descriptionUrl;
	}


	public void setDescriptionUrl(String descriptionUrl) {
		this.descriptionUrl = descriptionUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getInAppPurchaseKey() {
		return inAppPurchaseKey;
	}


	public void setInAppPurchaseKey(String inAppPurchaseKey) {
		this.inAppPurchaseKey = inAppPurchaseKey;
	}

	public String getPersonalHeadline() {
		return personalHeadline;
	}


	public void setPersonalHeadline(String personalHeadline) {
		this.personalHeadline = personalHeadline;
	}

	public String getPrerequisite() {
		return prerequisite;
	}


	public void setPrerequisite(String prerequisite) {
		this.prerequisite = prerequisite;
	}

	public String getShortDescription() {
		return shortDescription;
	}


	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public Integer getSportsManTypeId() {
		return sportsManTypeId;
	}


	public void setSportsManTypeId(Integer sportsManTypeId) {
		this.sportsManTypeId = sportsManTypeId;
	}

	public Integer getSumTrainingDays() {
		return sumTrainingDays;
	}


	public void setSumTrainingDays(Integer sumTrainingDays) {
		this.sumTrainingDays = sumTrainingDays;
	}

	public Integer getSumTrainingWeeks() {
		return sumTrainingWeeks;
	}


	public void setSumTrainingWeeks(Integer sumTrainingWeeks) {
		this.sumTrainingWeeks = sumTrainingWeeks;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
