/*
 * Splits a session's time and distance among seven heart rate zones kept in the inherited zones
 * list. Borders come through updateZones, from formula settings or from the view model's six
 * levels; then addHeartRateData is fed readings in order and credits each interval to the zone of
 * the rate at its start, also adding it to overallDuration and overallDistance.
 * autoCorrectSessionTime closes the last interval at the session's end.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.HeartRateZoneSettingsViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * Time and distance spent in each heart rate zone of a session. Six borders (level1..level6) give
 * seven zones: index 0 is below level1, 1 to 5 are the zones 1 to 5, and 6 is above level6.
 */
public class HeartRateZoneStatistics extends ZoneStatistics {

    private static final int ZONE_COUNT = 7;

    /**
     * The zone a heart rate falls into, with the code stored for each split.
     */
    public enum HrZone {
        /**
         * Codes are zone index plus one, so index 0 maps to TooLow and index 6 to TooHigh;
         * Invalid, code 0, means no zone.
         */
        Invalid(0), TooLow(1), Easy(2), FatBurning(3), Aerobic(4), Anaerobic(5), RedLine(6), TooHigh(7);

        private final int code;

        HrZone(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The zone with the given code; unknown codes give Invalid.
         */
        public static HrZone getZone(int code) {
            for (HrZone zone : values()) {
                if (zone.code == code) {
                    return zone;
                }
            }
            return Invalid;
        }
    }

    private int maxHr;
    private int restHr;
    /**
     * The previous reading each interval is measured from; null before the first reading and after
     * autoCorrectSessionTime.
     */
    private HeartRateDataNew lastData;

    public HeartRateZoneStatistics() {
        super(ZONE_COUNT);
        // Adds the seven zones in index order, which the index-based getters and setters below
        // rely on.
        zones.add(initZone("zoneBelow"));
        for (int i = 1; i < ZONE_COUNT - 1; i++) {
            zones.add(initZone("zone" + i));
        }
        zones.add(initZone("zoneAbove"));
    }

    public HeartRateZoneStatistics(FormulaHeartRateZones settings) {
        this();
        updateZones(settings);
    }

    public HeartRateZoneStatistics(HeartRateZoneSettingsViewModel settings) {
        this();
        updateZones(settings);
    }

    public void updateZones(FormulaHeartRateZones settings) {
        // With no formula values the existing borders are kept and only the two heart rates are
        // taken over.
        if (settings.getValues() != null && !settings.getValues().isEmpty()) {
            super.updateZones(settings);
        }
        maxHr = settings.maxHr;
        restHr = settings.restHr;
    }

    public void updateZones(HeartRateZoneSettingsViewModel settings) {
        maxHr = settings.maxHr.get();
        restHr = settings.restHr.get();
        setBorders(Arrays.asList(settings.level1.get(), settings.level2.get(), settings.level3.get(), settings.level4.get(),
                settings.level5.get(), settings.level6.get()));
    }

    /**
     * Expects at least six ascending levels; zone i spans from level i-1 up to level i, and the
     * outer zones stretch to -Float.MAX_VALUE and Float.MAX_VALUE, so every rate lands in exactly
     * one zone.
     */
    private void setBorders(List<Integer> levels) {
        Zone zone = zones.get(0);
        zone.setMin(-Float.MAX_VALUE);
        zone.setMax(levels.get(0).floatValue());
        for (int i = 1; i < ZONE_COUNT - 1; i++) {
            zone = zones.get(i);
            zone.setMin(levels.get(i - 1).floatValue());
            zone.setMax(levels.get(i).floatValue());
        }
        zone = zones.get(ZONE_COUNT - 1);
        zone.setMin(levels.get(levels.size() - 1).floatValue());
        zone.setMax(Float.MAX_VALUE);
    }

    /**
     * Adds the time and distance since the previous reading to the zone of the previous reading.
     */
    public void addHeartRateData(HeartRateDataNew data) {
        if (data == null) {
            return;
        }
        if (lastData != null) {
            // The distance difference is truncated to an int; a negative one counts as 0, so a
            // distance that goes back never reduces a zone.
            int duration = data.getDuration() - lastData.getDuration();
            int distance = (int) (data.getDistance() - lastData.getDistance());
            // A zero or negative duration, as from a repeated or out-of-order reading, adds
            // nothing, yet the reading still becomes lastData.
            if (duration > 0) {
                // The previous rate held over the interval: a reading of 130 bpm at 10000 ms and
                // 500 m followed by one at 15000 ms and 520 m adds 5000 ms and 20 m to the zone
                // holding 130.
                Zone zone = getZoneFromValue(lastData.getHeartRate());
                if (zone != null) {
                    zone.setDuration(zone.getDuration().intValue() + duration);
                    zone.setDistance(zone.getDistance().intValue() + Math.max(0, distance));
                }
                // Totals grow even when no zone matched, so they can exceed the sum over the
                // zones.
                overallDuration += duration;
                overallDistance += Math.max(0, distance);
            }
        }
        lastData = data;
    }

    /**
     * Gives the time and distance after the last reading up to the session's end to the zone of
     * the last reading, so the zones add up to the whole session.
     */
    public void autoCorrectSessionTime(int sessionDuration, int sessionDistance) {
        if (lastData == null) {
            return;
        }
        Zone zone = getZoneFromValue(lastData.getHeartRate());
        int duration = sessionDuration - lastData.getDuration();
        int distance = (int) (sessionDistance - lastData.getDistance());
        if (duration > 0) {
            if (zone != null) {
                zone.setDuration(zone.getDuration().intValue() + duration);
                zone.setDistance(zone.getDistance().intValue() + Math.max(0, distance));
            }
            overallDuration += duration;
            overallDistance += Math.max(0, distance);
        }
        // Clearing lastData makes a second call add nothing, and the next addHeartRateData starts
        // a new chain without crediting the gap.
        lastData = null;
    }

    /**
     * The zone of a heart rate; 0 or less means no reading.
     */
    public HrZone getHeartRateZone(int heartRate) {
        // The size check guards the index-to-code mapping below, which assumes all seven zones.
        if (heartRate <= 0 || zones.size() < ZONE_COUNT) {
            return HrZone.Invalid;
        }
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            // Lower border inclusive, upper exclusive: with levels 100, 120, 140, 160, 180, 200 a
            // rate of 140 falls in index 3 and gives Aerobic, and 200 gives TooHigh.
            if (heartRate >= zone.getMin() && heartRate < zone.getMax()) {
                return HrZone.getZone(i + 1);
            }
        }
        return HrZone.Invalid;
    }

    public Zone getBelowZone1() {
        return getZone(0);
    }

    public Zone getZone1() {
        return getZone(1);
    }

    public Zone getZone2() {
        return getZone(2);
    }

    public Zone getZone3() {
        return getZone(3);
    }

    public Zone getZone4() {
        return getZone(4);
    }

    public Zone getZone5() {
        return getZone(5);
    }

    public Zone getAboveZone5() {
        return getZone(6);
    }

    /**
     * Each setter replaces the zone object at a fixed index, so getHeartRateZone then reads the
     * new zone's min and max.
     */
    public void setBelowZone1(Zone zone) {
        zones.set(0, zone);
    }

    public void setZone1(Zone zone) {
        zones.set(1, zone);
    }

    public void setZone2(Zone zone) {
        zones.set(2, zone);
    }

    public void setZone3(Zone zone) {
        zones.set(3, zone);
    }

    public void setZone4(Zone zone) {
        zones.set(4, zone);
    }

    public void setZone5(Zone zone) {
        zones.set(5, zone);
    }

    public void setAboveZone5(Zone zone) {
        zones.set(6, zone);
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public int getRestHr() {
        return restHr;
    }

    public void setRestHr(int restHr) {
        this.restHr = restHr;
    }
}
