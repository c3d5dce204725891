package at.dradatro.server.comm.resources.data.auth;

/**
 * Asks whether a user with this email or Facebook id exists.
 */
public class CheckUserExistRequest {
	private String email;
	private Long fbUserId;


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public Long getFbUserId() {
		return fbUserId;
	}


	public void setFbUserId(long fbUserId) {
		this.fbUserId = fbUserId;
	}
}
