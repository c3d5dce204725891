package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * The server's verdict on a training plan purchase.
 */
public class PurchaseTrainingPlanResponse {
	private Integer status;


	public Integer getStatus() {
		return status;
	}


	public void setStatus(Integer status) {
		this.status = status;
	}
}
