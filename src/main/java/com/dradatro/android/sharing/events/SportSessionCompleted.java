/*
 * Builds share data for a completed sport session, sent to the session social endpoint as type
 * "activity" with details and without an image. The unit flag comes from the user's settings. A
 * summary without a server id sends its measured values; one with a server id sends only that id.
 */
package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.endpoint.Endpoint;

/**
 * Shares single sport sessions.
 */
public class SportSessionCompleted extends ShareData
{
	/**
	 * Sets the same event, type and flags as the summary constructor but leaves the id and session
	 * values unset; setSessionValues can fill them afterwards.
	 */
	public SportSessionCompleted()
	{
		super("SportSession.completed", Endpoint.SOCIAL_SESSION_V2, false);
		setType("activity");
		setIncludeDetails(true);
		setIncludeImage(false);
	}

	public SportSessionCompleted(SessionSummary summary)
	{
		super("SportSession.completed", Endpoint.SOCIAL_SESSION_V2, false);
		setType("activity");
		setIncludeDetails(true);
		setIncludeImage(false);
		boolean metricUnits = UserSettings2.getInstance().isMetric();

		// Any id below 1, such as 0, takes the local path and sends the values themselves.
		if (summary.getServerSessionId() < 1)
		{
			// These values are narrowed to int by cast, so any fraction is dropped: a distance of
			// 5230.7 becomes 5230.
			int duration = (int) summary.getDuration();
			int pause = (int) summary.getPause();
			int distance = (int) summary.getDistance();
			int elevationGain = (int) summary.getElevationGain();
			int elevationLoss = (int) summary.getElevationLoss();

			setSessionValues(summary.getSportType(), metricUnits, summary.getStartTime(), summary.getEndTime(),
						  duration, pause, summary.getMaxSpeed(), distance, summary.getCalories(),
						  elevationGain, elevationLoss);
		}
		else
		{
			setSessionId(summary.getServerSessionId());
			setMetric(metricUnits);
		}
	}

	/**
	 * Copies all eleven values into the inherited share fields; the summary constructor calls it
	 * only on the local path.
	 */
	public void setSessionValues(int sportTypeId, boolean metricUnits, long startTime, long endTime, int duration, int pause, float maxSpeed, int distance, int calories, int elevationGain, int elevationLoss)
	{
		setSportTypeId(sportTypeId);
		setMetric(metricUnits);
		setStartTime(startTime);
		setEndTime(endTime);
		setDuration(duration);
		setPause(pause);
		setMaxSpeed(maxSpeed);
		setDistance(distance);
		setCalories(calories);
		setElevationGain(elevationGain);
		setElevationLoss(elevationLoss);
	}
}
