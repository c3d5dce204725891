package at.dradatro.server.comm.resources.data.sportsession;

public class RunSessionStartRequest {
	/**
	 * the starttime of the session offered by the client
	 */
	private Long startTime;


	/**
	 * the type id
	 */
	private Integer sportTypeId;


	/**
	 * whether cheering is allowed
	 */
	private Boolean allowCheering;


	/**
	 * the session sharing status
	 */
	private Boolean shareOnlyWithFriends;


	/**
	 * fb access token
	 */
	private String fbAccessToken;


	/**
	 * requestRetry can be set if the start of a session failed and the client wants to retry it
	 */
	private Boolean requestRetry;

	/**
	 * No comment or toString entry gives the format of this id; it is passed through as received.
	 */
	private String routeId;

	/**
	 * Extended Data
	 */
	private ExtendedSportSessionData extendedData;


	public Long getStartTime() {
		return startTime;
	}


	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}


	public Integer getSportTypeId() {
		return sportTypeId;
	}


	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}


	public void setAllowCheering(Boolean allowCheering) {
		this.allowCheering = allowCheering;
	}


	public Boolean getAllowCheering() {
		return allowCheering;
	}


	public void setShareOnlyWithFriends(Boolean shareOnlyWithFriends) {
		this.shareOnlyWithFriends = shareOnlyWithFriends;
	}


	public Boolean getShareOnlyWithFriends() {
		return shareOnlyWithFriends;
	}


	public void setFbAccessToken(String fbAccessToken) {
		this.fbAccessToken = fbAccessToken;
	}


	public String getFbAccessToken() {
		return fbAccessToken;
	}


	public Boolean getRequestRetry() {
		return requestRetry;
	}


	public void setRequestRetry(Boolean requestRetry) {
		this.requestRetry = requestRetry;
	}


	public String getRouteId() {
		return routeId;
	}


	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}


	public ExtendedSportSessionData getExtendedData() {
		return extendedData;
	}


	public void setExtendedData(ExtendedSportSessionData extendedData) {
		this.extendedData = extendedData;
	}


	/**
	 * The output includes fbAccessToken verbatim, so anything that logs this request also records
	 * the token.
	 */
	@Override
	public String toString() {
		return "RunSessionStartRequest [startTime=" + startTime + ", sportTypeId=" + sportTypeId + ", allowCheering=" + allowCheering
				+ ", shareOnlyWithFriends=" + shareOnlyWithFriends + ", fbAccessToken=" + fbAccessToken + ", requestRetry="
				+ requestRetry + ", routeId=" + routeId + ", extendedData=" + extendedData + "]";
	}

}
