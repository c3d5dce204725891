/*
 * A plain holder with a getter and setter per field. Any field the answer leaves out stays null,
 * including userId, which is boxed, so a missing id reads as null, not 0.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * The logged-in user's id, uidt and access token.
 */
public class LoginUserResponse {
	private Integer userId;
	private String uidt;
	private String accessToken;


	public Integer getUserId() {
		return userId;
	}


	public void setUserId(Integer userId) {
		this.userId = userId;
	}


	public String getUidt() {
		return uidt;
	}


	public void setUidt(String uidt) {
		this.uidt = uidt;
	}


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
