/*
 * Accumulates time and distance per cadence zone from successive bike readings. Each new reading
 * credits the interval since the previous reading to the zone of the previous reading's cadence.
 * autoCorrectSessionTime credits the stretch from the last reading to the session end, then clears
 * the last reading. Overall totals grow by the same amounts, even when no zone matches.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import com.dradatro.android.heartratezones.BaseIntSettings;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

import java.util.List;

/**
 * Time and distance spent in each cadence zone of a session, and the highest cadence.
 */
public class CadenceZoneStatistics extends ZoneStatistics {

    private int maxCadence;
    private BikeDataNew lastData;

    public CadenceZoneStatistics(BaseIntSettings settings) {
        // One zone more than the number of boundary values, e.g. 3 values give 4 zones.
        // updateZones is skipped when there are no values.
        super(settings.getValues().size() + 1);
        if (!settings.getValues().isEmpty()) {
            updateZones(settings);
        }
    }

    public CadenceZoneStatistics(List<Zone> zones) {
        super(zones);
    }

    /**
     * Adds the time since the previous reading to the zone of the previous reading.
     */
    public void addBikeData(BikeDataNew data) {
        if (data == null) {
            return;
        }
        if (data.getCadence() > maxCadence) {
            maxCadence = data.getCadence();
        }
        if (lastData != null) {
            // Example: readings at durations 10 and 15, the first at cadence 80, add 5 to the zone
            // holding 80 and to the overall duration. A gap of zero or less adds neither time nor
            // distance.
            int duration = data.getDuration() - lastData.getDuration();
            // The distance difference is cut to whole units, and a negative difference is clamped
            // to 0 below.
            int distance = (int) (data.getTotalDistance() - lastData.getTotalDistance());
            if (duration > 0) {
                Zone zone = getZoneFromValue(lastData.getCadence());
                if (zone != null) {
                    zone.setDuration(zone.getDuration().intValue() + duration);
                    zone.setDistance(zone.getDistance().intValue() + Math.max(0, distance));
                }
                overallDuration += duration;
                overallDistance += Math.max(0, distance);
            }
        }
        lastData = data;
    }

    /**
     * Gives the time after the last reading up to the session's end to the zone of the last
     * reading.
     */
    public void autoCorrectSessionTime(int sessionDuration, int sessionDistance) {
        if (lastData == null) {
            return;
        }
        // Same rule applied against the session totals; a session ending at or before the last
        // reading adds nothing.
        int duration = sessionDuration - lastData.getDuration();
        int distance = sessionDistance - (int) lastData.getTotalDistance();
        Zone zone = getZoneFromValue(lastData.getCadence());
        if (duration > 0) {
            if (zone != null) {
                zone.setDuration(zone.getDuration().intValue() + duration);
                zone.setDistance(zone.getDistance().intValue() + Math.max(0, distance));
            }
            overallDuration += duration;
            overallDistance += Math.max(0, distance);
        }
        // Clearing lastData makes a second call a no-op and lets the next addBikeData start a
        // fresh interval.
        lastData = null;
    }

    public int getMaxCadence() {
        return maxCadence;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }
}
