/*
 * Wraps one GoldPurchase, so the purchase sits one level below the request.
 */
package at.dradatro.server.comm.resources.data.gold;

/**
 * Reports a gold purchase.
 */
public class PurchaseGoldRequest {
	private GoldPurchase purchase;


	public GoldPurchase getPurchase() {
		return purchase;
	}


	public void setPurchase(GoldPurchase purchase) {
		this.purchase = purchase;
	}
}
