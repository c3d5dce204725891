/*
 * Holds four ranking lists of RbmcStatisticsData: distance, top speed, altitude and number of
 * activities. The map constructor copies them out of a Hashtable by fixed keys. After that the
 * lists are independent fields with plain setters and getters.
 */
package at.dradatro.server.comm.resources.data.statistics;

import java.util.Hashtable;
import java.util.List;

public class RbmcStatisticsResponse {
	public RbmcStatisticsResponse () {
	}

	/**
	 * Looks up the keys distance, topSpeed, altitude and numActivities. A missing key leaves that
	 * ranking null and any other keys are ignored; for example, a map holding only distance leaves
	 * the other three getters returning null. The map itself must not be null, because calling get
	 * on null throws a NullPointerException.
	 */
	public RbmcStatisticsResponse (Hashtable<String, List<RbmcStatisticsData>> allRankings) {
		this.distanceRanking = allRankings.get("distance");
		this.topSpeedRanking = allRankings.get("topSpeed");
		this.altitudeRanking = allRankings.get("altitude");
		this.numActivitiesRanking = allRankings.get("numActivities");
	}

	/**
	 * ==================================================
	 * DISTANCE RANKING
	 * ==================================================
	 */
	private List<RbmcStatisticsData> distanceRanking;

	/**
	 * Each setter replaces one ranking without touching the others.
	 */
	public void setDistanceRanking(List<RbmcStatisticsData> distanceRanking){
		this.distanceRanking = distanceRanking;
	}

	public List<RbmcStatisticsData> getDistanceRanking() {
		return distanceRanking;
	}

	/**
	 * ==================================================
	 * TOP SPEED RANKING
	 * ==================================================
	 */
	private List<RbmcStatisticsData> topSpeedRanking;

	/**
	 * Returns the list the map or the setter supplied, by reference.
	 */
	public List<RbmcStatisticsData> getTopSpeedRanking() {
		return topSpeedRanking;
	}

	public void setTopSpeedRanking(List<RbmcStatisticsData> topSpeedRanking) {
		this.topSpeedRanking = topSpeedRanking;
	}

	/**
	 * ==================================================
	 * ALTITUDE RANKING
	 * ==================================================
	 */
	private List<RbmcStatisticsData> altitudeRanking;

	public List<RbmcStatisticsData> getAltitudeRanking() {
		return altitudeRanking;
	}

	public void setAltitudeRanking(List<RbmcStatisticsData> altitudeRanking) {
		this.altitudeRanking = altitudeRanking;
	}

	/**
	 * ==================================================
	 * NUMBER ACTIVITIES RANKING
	 * ==================================================
	 */
	private List<RbmcStatisticsData> numActivitiesRanking;

	public List<RbmcStatisticsData> getNumActivitiesRanking() {
		return numActivitiesRanking;
	}

	public void setNumActivitiesRanking(
			List<RbmcStatisticsData> numActivitiesRanking) {
		this.numActivitiesRanking = numActivitiesRanking;
	}

}
