/*
 * Holds the registration fields with a getter and setter each. Nothing here checks which pair is
 * set, email and password or tokenType and accessToken, or that the other pair is empty, so the
 * caller decides which to fill.
 */
package at.dradatro.server.comm.resources.data.auth;

import at.dradatro.server.comm.resources.data.user.UserData;

import java.io.Serializable;

/**
 * Registers a user with email and password, or with a token of another login (tokenType,
 * accessToken), and the user's data.
 */
public class RegisterUserRequest implements Serializable {
	/**
	 * Fixed stream version for Java serialization. Changing it makes objects serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String email;
	private String password;
	private String tokenType;
	private String accessToken;
	/**
	 * The user's data is held by reference, exactly as passed to the setter.
	 */
	private UserData userData;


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


	public String getTokenType() {
		return tokenType;
	}


	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public UserData getUserData() {
		return userData;
	}


	public void setUserData(UserData userData) {
		this.userData = userData;
	}
}
