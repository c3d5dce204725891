/*
 * A mutable holder tying a purchase to a user and an app. Each field is null until set.
 */
package at.dradatro.server.comm.resources.data.gold;

/**
 * A gold purchase: by whom, in which app, what, and how it was paid.
 */
public class GoldPurchase {
	/**
	 * Stored as a string here, while LoginUserResponse and RegisterUserResponse give the user id
	 * as an Integer, so the id must be converted when it is copied across.
	 */
	private String userId;
	private String appKey;
	private String appVersion;
	private GoldOffer offer;
	private GoldPayment payment;


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getAppKey() {
		return appKey;
	}


	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}


	public String getAppVersion() {
		return appVersion;
	}


	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}


	public GoldOffer getOffer() {
		return offer;
	}


	public void setOffer(GoldOffer offer) {
		this.offer = offer;
	}


	public GoldPayment getPayment() {
		return payment;
	}


	public void setPayment(GoldPayment payment) {
		this.payment = payment;
	}
}
