/*
 * A mutable holder with a getter and setter per field. Nothing fills defaults or checks that the
 * grant type matches the fields that are set, so the caller sets every value the server expects.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * An OAuth2 login (grant type "password") with the user's locale data and, optionally, another
 * account to connect.
 */
public class LoginV2Request {
	/**
	 * Sent exactly as set, with no check against the allowed grant types.
	 */
	private String grantType;
	private String clientId;
	private String clientSecret;
	private String username;
	private String password;
	/**
	 * The locale data; it stays null if never set.
	 */
	private LoginV2RequestMe me;
	/**
	 * Stays null unless another account is to be joined at this login.
	 */
	private LoginV2RequestConnectUser connectUser;


	public String getGrantType() {
		return grantType;
	}


	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}


	public String getClientId() {
		return clientId;
	}


	public void setClientId(String clientId) {
		this.clientId = clientId;
	}


	public String getClientSecret() {
		return clientSecret;
	}


	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public LoginV2RequestMe getMe() {
		return me;
	}


	public void setMe(LoginV2RequestMe me) {
		this.me = me;
	}


	public LoginV2RequestConnectUser getConnectUser() {
		return connectUser;
	}


	public void setConnectUser(LoginV2RequestConnectUser connectUser) {
		this.connectUser = connectUser;
	}
}
