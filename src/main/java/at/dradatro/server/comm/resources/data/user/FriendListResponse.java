/*
 * Wraps a list of UserDataBasic friends as a response, stored by reference. The no-argument
 * constructor leaves the list null until setFriends runs.
 */
package at.dradatro.server.comm.resources.data.user;

import java.util.List;

public class FriendListResponse {

	public FriendListResponse() {

	}

	public FriendListResponse(List<UserDataBasic> friends) {
		this.friends = friends;
	}

	/**
     * ==================================================
     * FRIENDS
     * ==================================================
     */
	private List<UserDataBasic> friends;

	public void setFriends(List<UserDataBasic> friends) {
		this.friends = friends;
	}

	public List<UserDataBasic> getFriends() {
		return friends;
	}

}
