package at.dradatro.server.comm.resources.data.gold;

/**
 * The server's answer to a gold purchase: its HTTP status code.
 */
public class PurchaseGoldResponse {
	private Integer statusCode;


	public PurchaseGoldResponse() {
	}


	public PurchaseGoldResponse(int statusCode) {
		this.statusCode = statusCode;
	}


	public Integer getStatusCode() {
		return statusCode;
	}


	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}
}
