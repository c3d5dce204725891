/*
 * A plain holder with a getter and setter per field. Every value is stored as given, without
 * parsing or validation.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * The user's country, language, time zone, birthday and terms acceptance, sent with a login.
 */
public class LoginV2RequestMe {
	private String countryCode;
	private String locale;
	private String timeZone;
	/**
	 * Held as a string, so no date format is enforced here.
	 */
	private String birthday;
	/**
	 * Boxed, so there are three states: null when never set, which differs from an explicit false.
	 */
	private Boolean agbAccepted;


	public String getCountryCode() {
		return countryCode;
	}


	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}


	public String getLocale() {
		return locale;
	}


	public void setLocale(String locale) {
		this.locale = locale;
	}


	public String getTimeZone() {
		return timeZone;
	}


	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}


	public String getBirthday() {
		return birthday;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public Boolean getAgbAccepted() {
		return agbAccepted;
	}


	public void setAgbAccepted(Boolean agbAccepted) {
		this.agbAccepted = agbAccepted;
	}
}
