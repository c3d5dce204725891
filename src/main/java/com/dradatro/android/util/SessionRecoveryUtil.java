package com.dradatro.android.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.user.UserSettings;

import java.util.LinkedList;
import java.util.List;

/**
 * Helpers that read a buffered session back from the content provider after the app was restarted
 * mid-session.
 */
public class SessionRecoveryUtil {

    /**
     * Holds the buffered samples of a session; getters return the live lists, so callers that
     * modify them modify this object.
     */
    public static final class SessionData {
        private final List<AltitudeData> altitudes = new LinkedList<>();
        private final List<SessionGpsData> gpsData = new LinkedList<>();
        private final List<LatLng> latLngs = new LinkedList<>();
        private final List<HeartRateDataNew> heartRates = new LinkedList<>();
        private final List<BikeDataNew> bikeData = new LinkedList<>();
        private final List<SpeedData> speeds = new LinkedList<>();

        public List<AltitudeData> getAltitudes() {
            return altitudes;
        }

        public List<SessionGpsData> getGpsData() {
            return gpsData;
        }

        public List<LatLng> getLatLngs() {
            return latLngs;
        }

        public List<HeartRateDataNew> getHeartRates() {
            return heartRates;
        }

        public List<BikeDataNew> getBikeData() {
            return bikeData;
        }

        public List<SpeedData> getSpeeds() {
            return speeds;
        }
    }


    /**
     * Summary of a stored session; -1 for id and workout type means not set.
     */
    public static final class SessionState {

        private long sessionId = -1;
        private int workoutType = -1;
        private boolean loaded = false;
        private int subType;
        private int count;

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }

        public long getSessionId() {
            return sessionId;
        }

        public void setWorkoutType(int workoutType) {
            this.workoutType = workoutType;
        }

        public int getWorkoutType() {
            return workoutType;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Valid only when both id and workout type are set and at least one record was counted; a
         * fresh instance is never valid since count starts at 0.
         */
        public boolean isValid() {
            return sessionId != -1 && workoutType != -1 && count > 0;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getSubType() {
            return subType;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

    /**
     * Looks the summary up by the current user id, not by a session id.
     */
    public static final SessionState getViewModel(Context context) {
        SessionState sessionState = ContentProviderDataManager.getInstance(context).getSessionSummaryById(
                UserSettings.getInstance().userId.get());
        return sessionState;
    }

    /**
     * Does nothing for a null model or a negative id. On any failure the model is reset so it
     * never keeps half-loaded values.
     */
    public static final void loadSessionValues(Context context, int sessionId, CurrentSessionModel currentSessionModel) {
        if (currentSessionModel == null || sessionId < 0) {
            return;
        }

        try {
            ContentProviderDataManager.getInstance(context).saveSessionFields(sessionId, currentSessionModel);

        } catch (Exception e) {
            currentSessionModel.reset();
            LegacyLogger.error("SessionRecoveryUtil", "exception while loading values in current session view model: ", e);
        }
    }


    /**
     * Each list is copied from the provider buffer; sessionId is not used to filter them.
     */
    public static final SessionData loadSessionData(Context context, int sessionId) {
        SessionData sessionData = new SessionData();

        //gps data
        List<SessionGpsData> gpsData = ContentProviderDataManager.getInstance(context.getApplicationContext()).getBufferedGpsData();
        sessionData.gpsData.addAll(gpsData);
        // latLngs is built in the same order as gpsData, one point per GPS sample.
        for (SessionGpsData sessionGpsData : sessionData.gpsData) {
            sessionData.latLngs.add(new LatLng(sessionGpsData.getLatitude(), sessionGpsData.getLongitude()));
        }
        //altitude data
        List<AltitudeData> altitudeData = ContentProviderDataManager.getInstance(context.getApplicationContext()).getBufferedAltitudeData();
        sessionData.altitudes.addAll(altitudeData);


        //heart rate data
        List<HeartRateDataNew> heartRateData = ContentProviderDataManager.getInstance(context.getApplicationContext()).getBufferedHeartRateData();
        sessionData.heartRates.addAll(heartRateData);
        //bike sensor data
        List<BikeDataNew> bikeData = ContentProviderDataManager.getInstance(context.getApplicationContext()).getBufferedBikeData();
        sessionData.bikeData.addAll(bikeData);


        //speed data
        List<SpeedData> speedData = ContentProviderDataManager.getInstance(context.getApplicationContext()).getBufferedSpeedData();
        sessionData.speeds.addAll(speedData);

        return sessionData;
    }

    /**
     * Reads the stored workout type and writes it back unchanged for the same session; a null
     * result from getWorkoutType throws here.
     */
    public static final void updateWorkoutType(Context context, int sessionId) {
        WorkoutType workoutType = ContentProviderDataManager.getInstance(context).getWorkoutType(sessionId);
        ContentProviderDataManager.getInstance(context).setWorkoutType(sessionId, workoutType.getWorkoutType(), workoutType.getSubType());
    }
}
