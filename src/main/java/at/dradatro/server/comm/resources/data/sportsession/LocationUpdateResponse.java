package at.dradatro.server.comm.resources.data.sportsession;

import at.dradatro.server.comm.resources.data.livetracking.CheeringInfo;

import java.util.List;

/**
 * The server's answer to a live-tracking update: cheerings to play, and the interval and batch
 * size for the next updates.
 */
public class LocationUpdateResponse {
	private List<CheeringInfo> cheerings;
	private Integer updateInterval;
	private Integer maxNumberOfLocations;


	public List<CheeringInfo> getCheerings() {
		return cheerings;
	}


	public void setCheerings(List<CheeringInfo> cheerings) {
		this.cheerings = cheerings;
	}


	public Integer getUpdateInterval() {
		return updateInterval;
	}


	public void setUpdateInterval(Integer updateInterval) {
		this.updateInterval = updateInterval;
	}


	public Integer getMaxNumberOfLocations() {
		return maxNumberOfLocations;
	}


	public void setMaxNumberOfLocations(Integer maxNumberOfLocations) {
		this.maxNumberOfLocations = maxNumberOfLocations;
	}
}
