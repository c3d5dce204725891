package at.dradatro.server.comm.resources.data.auth;

import java.util.List;

/**
 * Logs in with email and password; additionalAttributes names the values the answer shall carry
 * besides the user id (e.g. accessToken).
 */
public class LoginUserRequest {
	private String email;
	private String password;
	private List<String> additionalAttributes;


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public List<String> getAdditionalAttributes() {
		return additionalAttributes;
	}


	public void setAdditionalAttributes(List<String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}
}
