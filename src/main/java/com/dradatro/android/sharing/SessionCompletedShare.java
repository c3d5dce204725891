package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.constants.ApiEndpoints;

/**
 * Shares a finished sport session as a detailed activity that the user cannot edit.
 */
public class SessionCompletedShare extends SharingData {
    public SessionCompletedShare() {
        super("SportSession.completed", ApiEndpoints.SESSION, false);
        setSharingType("activity");
        setDetailed(true);
        setEditable(false);
    }

    /**
     * Shares either the full summary values or only the server id, depending on whether the
     * session has been synced.
     */
    public SessionCompletedShare(SessionSummary sessionSummary) {
        super("SportSession.completed", ApiEndpoints.SESSION, false);
        setSharingType("activity");
        setDetailed(true);
        setEditable(false);


        // The unit system is read once and sent in both branches.
        boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();


        // without a server id the summary values are shared, otherwise only the id
        if (sessionSummary.getServerSessionId() < 1) {
            // The casts drop any fraction, so a distance of 1234.9 m is sent as 1234.
            int duration = (int) sessionSummary.getDuration();
            int pause = (int) sessionSummary.getPause();
            int distanceInMeter = (int) sessionSummary.getDistance();
            int elevationGain = (int) sessionSummary.getElevationGain();
            int elevationLoss = (int) sessionSummary.getElevationLoss();
            setSummaryParams(sessionSummary.getSportType(), isMetric,
                    sessionSummary.getStartTime(), sessionSummary.getEndTime(),
                    duration, pause,
                    sessionSummary.getMaxSpeed(), distanceInMeter,
                    sessionSummary.getCalories(), elevationGain, elevationLoss);
        } else {
            // A synced session is identified by its server id alone, plus the unit flag.
            setSessionId(sessionSummary.getServerSessionId());
            setMetric(isMetric);
        }
    }

    /**
     * Sets the session values to share.
     *
     * @param sportTypeNin the sport type of the session
     * @param isMetric     the unit system flag
     * @param startTime    the start of the session
     * @param endTime      the end of the session
     * @param duration     the duration of the session
     * @param pause        the pause of the session
     * @param maxSpeed     the maximum speed of the session
     * @param distance     the distance of the session
     * @param calories     the calories burned
     * @param ascent       the elevation gained
     * @param descent      the elevation lost
     */

    public void setSummaryParams(int sportTypeNin, boolean isMetric, long startTime, long endTime, int duration,
                                 int pause, float maxSpeed, int distance, int calories, int ascent, int descent) {
        // Copies each value into the share data one to one, with no unit conversion here.
        setSportType(sportTypeNin);
        setMetric(isMetric);
        setStartTime(startTime);
        setEndTime(endTime);
        setDuration(duration);
        setPause(pause);
        setMaxSpeed(maxSpeed);
        setDistance(distance);
        setCalories(calories);
        setElevationGain(ascent);
        setElevationLoss(descent);
    }
}
