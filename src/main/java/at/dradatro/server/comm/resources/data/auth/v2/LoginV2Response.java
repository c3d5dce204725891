package at.dradatro.server.comm.resources.data.auth.v2;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * The access token and the user's data; on a conflict (403), the account that already uses the
 * login, with the providers it is connected to.
 */
public class LoginV2Response {
	private String accessToken;
	private UserData me;
	private ConflictingUser conflictingUser;


	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public UserData getMe() {
		return me;
	}


	public void setMe(UserData me) {
		this.me = me;
	}


	public ConflictingUser getConflictingUser() {
		return conflictingUser;
	}


	public void setConflictingUser(ConflictingUser conflictingUser) {
		this.conflictingUser = conflictingUser;
	}

	/**
	 * The account a login conflicts with.
	 */
	public static class ConflictingUser {
		private String[] connectedProviders;


		public String[] getConnectedProviders() {
			return connectedProviders;
		}


		public void setConnectedProviders(String[] connectedProviders) {
			this.connectedProviders = connectedProviders;
		}
	}
}
