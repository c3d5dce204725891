package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * The server's verdict on a story run purchase.
 */
public class PurchaseStoryRunResponse {
	private Integer status;


	public Integer getStatus() {
		return status;
	}


	public void setStatus(Integer status) {
		this.status = status;
	}
}
