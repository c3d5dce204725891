/*
 * Carries a training plan purchase as a bean of five fields, each null until set; the plan is
 * named only by its Integer id.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * Reports the purchase of a training plan and the day the training starts (yyyy-MM-dd).
 */
public class PurchaseTrainingPlanRequest {
	private Integer trainingPlanId;
	/**
	 * The start day is plain text; its yyyy-MM-dd form, e.g. "2015-03-31", has the same pattern as
	 * TrainingDay.scheduledAtDateFormat, which can parse it, but this class parses nothing.
	 */
	private String trainingStartDate;
	private String purchaseToken;
	private String purchaseVerification;
	/**
	 * Kept as text, as in PurchaseStoryRunRequest, with no format check.
	 */
	private String purchaseTimestamp;


	public Integer getTrainingPlanId() {
		return trainingPlanId;
	}


	public void setTrainingPlanId(Integer trainingPlanId) {
		this.trainingPlanId = trainingPlanId;
	}


	public String getTrainingStartDate() {
		return trainingStartDate;
	}


	public void setTrainingStartDate(String trainingStartDate) {
		this.trainingStartDate = trainingStartDate;
	}


	public String getPurchaseToken() {
		return purchaseToken;
	}


	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}


	public String getPurchaseVerification() {
		return purchaseVerification;
	}


	public void setPurchaseVerification(String purchaseVerification) {
		this.purchaseVerification = purchaseVerification;
	}


	public String getPurchaseTimestamp() {
		return purchaseTimestamp;
	}


	public void setPurchaseTimestamp(String purchaseTimestamp) {
		this.purchaseTimestamp = purchaseTimestamp;
	}
}
