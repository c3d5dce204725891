package at.dradatro.server.comm.resources.data.gold;

/**
 * The product bought: its type (e.g. "gold"), for whom, for how many seconds.
 */
public class GoldProduct {
	private String type;
	private String userId;
	private Long duration;


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public Long getDuration() {
		return duration;
	}


	public void setDuration(Long duration) {
		this.duration = duration;
	}
}
