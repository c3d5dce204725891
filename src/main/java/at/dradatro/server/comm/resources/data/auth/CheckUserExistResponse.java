package at.dradatro.server.comm.resources.data.auth;

/**
 * Whether the user asked for exists.
 */
public class CheckUserExistResponse {
	private Boolean exists;


	public Boolean getExists() {
		return exists;
	}


	public void setExists(Boolean exists) {
		this.exists = exists;
	}
}
