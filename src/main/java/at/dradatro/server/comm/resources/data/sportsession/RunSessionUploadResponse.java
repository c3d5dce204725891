/*
 * Answers an upload with the server's view of the stored session: its id, an optional client id,
 * start, update and deletion times as millisecond Long values, and optional cheering and
 * gamification summaries. The four-argument constructor converts java.util.Date inputs to epoch
 * milliseconds, while the no-argument constructor leaves every field null until its setter is
 * called.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import at.dradatro.server.comm.resources.data.gamification.GamificationResponse;
import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;

import java.util.Date;

public class RunSessionUploadResponse {
	private Integer runSessionId;
	private String clientId;
	private Long startTime;
	private Long updatedAt;
	private Long deletedAt;
	private CheeringSummary cheeringSummary;
	private GamificationResponse gamification;

	public RunSessionUploadResponse() {
	}


	/**
	 * Null dates are handled differently: a missing startTime or deletedAt stays null, but a
	 * missing updatedAt becomes 0, so getUpdatedAt is never null after this constructor. For
	 * example, an updatedAt whose getTime() is 1500 gives 1500L, and null gives 0L.
	 */
	public RunSessionUploadResponse(Integer runSessionId, Date startTime, Date updatedAt, Date deletedAt) {
		this.runSessionId = runSessionId;
		this.startTime = startTime == null ? null : startTime.getTime();
		this.updatedAt = updatedAt == null ? 0 : updatedAt.getTime();
		this.deletedAt = deletedAt == null ? null : deletedAt.getTime();
	}


	public Integer getRunSessionId() {
		return runSessionId;
	}


	public void setRunSessionId(Integer runSessionId) {
		this.runSessionId = runSessionId;
	}


	public String getClientId() {
		return clientId;
	}


	public void setClientId(String clientId) {
		this.clientId = clientId;
	}


	public Long getStartTime() {
		return startTime;
	}


	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}


	public Long getUpdatedAt() {
		return updatedAt;
	}


	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}


	public Long getDeletedAt() {
		return deletedAt;
	}


	public void setDeletedAt(Long deletedAt) {
		this.deletedAt = deletedAt;
	}


	public CheeringSummary getCheeringSummary() {
		return cheeringSummary;
	}


	public void setCheeringSummary(CheeringSummary cheeringSummary) {
		this.cheeringSummary = cheeringSummary;
	}


	public GamificationResponse getGamification() {
		return gamification;
	}


	public void setGamification(GamificationResponse gamification) {
		this.gamification = gamification;
	}


	@Override
	public String toString() {
		return "RunSessionUploadResponse [runSessionId=" + runSessionId + ", clientId=" + clientId + ", startTime=" + startTime
				+ ", updatedAt=" + updatedAt + ", deletedAt=" + deletedAt + ", cheeringSummary=" + cheeringSummary + ", gamification="
				+ gamification + "]";
	}
}
