/*
 * Carries a promotion code with the device's udid, language and screen size, all as Strings that
 * stay null when not set.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * Redeems a promotion code for a device.
 */
public class RedeemPromoCodeRequest {
	private String code;
	private String language;
	private String udid;
	/**
	 * Screen size is free text; this class neither parses nor checks it.
	 */
	private String screenSize;


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getLanguage() {
		return language;
	}


	public void setLanguage(String language) {
		this.language = language;
	}


	public String getUdid() {
		return udid;
	}


	public void setUdid(String udid) {
		this.udid = udid;
	}


	public String getScreenSize() {
		return screenSize;
	}


	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
}
