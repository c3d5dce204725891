/*
 * Carries a recovered flag plus lists of GPS, altitude, heart rate and bike data, and passes 2 to
 * the Event base constructor. The constructor sets only the flag. Each list stays null until
 * something assigns it after construction, so consumers must allow for null lists.
 */
package com.dradatro.android.events.system;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

public class SessionRecoveryEvent extends Event {

    private List<SessionGpsData> gpsData;
    private List<AltitudeData> altitudeData;
    private List<HeartRateDataNew> heartRateData;
    private List<BikeDataNew> bikeData;

    private boolean recovered;

    /**
     * Takes only the flag; the data lists have to be attached afterwards.
     */
    public SessionRecoveryEvent(boolean recovered) {
        super(2);

        this.recovered = false;
        this.recovered = recovered;
    }

    public final List<BikeDataNew> getBikeData() {
        return bikeData;
    }


    public final boolean isRecovered() {
        return recovered;
    }

    public final List<AltitudeData> getAltitudeData() {
        return altitudeData;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAltitudeData.
     */
    public final void setAltitudeData(List<AltitudeData> altitudeData) {
        this.altitudeData = altitudeData;
    }

    public final List<SessionGpsData> getGpsData() {
        return gpsData;
    }

    /**
     * Like the other setters, this keeps the reference it is given and does not copy the list.
     */
    public final void setGpsData(List<SessionGpsData> gpsData) {
        this.gpsData = gpsData;
    }

    public final void setHeartRateData(List<HeartRateDataNew> heartRateData) {
        this.heartRateData = heartRateData;
    }

    public final List<HeartRateDataNew> getHeartRateData() {
        return heartRateData;
    }

}
