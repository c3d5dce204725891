/*
 * Carries the data of one story run purchase as a bean; all six fields are boxed numbers or
 * Strings, so each stays null when it is not set.
 */
package at.dradatro.server.comm.resources.data.products.trainingplans;

/**
 * Reports the purchase of a story run.
 */
public class PurchaseStoryRunRequest {
	private String storyRunKey;
	/**
	 * The price is a Float and the currency a separate String; nothing here ties them together or
	 * checks the currency code.
	 */
	private Float price;
	private String currency;
	private String purchaseToken;
	private String purchaseVerification;
	/**
	 * The purchase time is kept as text, unlike the Long timestamps of other beans such as
	 * RouteEntry, so no format is checked here.
	 */
	private String purchaseTimestamp;


	public String getStoryRunKey() {
		return storyRunKey;
	}


	public void setStoryRunKey(String storyRunKey) {
		this.storyRunKey = storyRunKey;
	}


	public Float getPrice() {
		return price;
	}


	public void setPrice(Float price) {
		this.price = price;
	}


	public String getCurrency() {
		return currency;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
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
