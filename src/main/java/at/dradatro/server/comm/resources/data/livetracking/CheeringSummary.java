package at.dradatro.server.comm.resources.data.livetracking;

/**
 * How many cheerings a live session received and from how many friends.
 */
public class CheeringSummary {
	private Integer noOfCheerings;
	private Integer noOfFriends;


	public Integer getNoOfCheerings() {
		return noOfCheerings;
	}


	public void setNoOfCheerings(Integer noOfCheerings) {
		this.noOfCheerings = noOfCheerings;
	}


	public Integer getNoOfFriends() {
		return noOfFriends;
	}


	public void setNoOfFriends(Integer noOfFriends) {
		this.noOfFriends = noOfFriends;
	}
}
