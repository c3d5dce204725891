package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Connects the user's MyFitnessPal account (by authorization code or access token).
 */
public class ConnectMfpRequest {
	private String authorizationCode;
	private String accessToken;


	public String getAuthorizationCode() {
		return authorizationCode;
	}


	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
