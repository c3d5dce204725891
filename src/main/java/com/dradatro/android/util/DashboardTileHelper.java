/*
 * Stores which tile each dashboard slot shows, using one preference per slot key, and turns a
 * slot's tile into a display name, icon, slot number, formatted value or heart rate zone color.
 * Slot keys come in an outdoor and an indoor set of four, and activeTileKeys names the set that
 * setDefaultTiles works on. getTileByKey reads through tileCache, which holds one
 * PreferenceObservable per key. setTileKey and swapTileKeys write through fresh observables and
 * then empty the cache, so the next read builds new ones. Stored values are Tile constant names,
 * because getTileByKey parses them with Enum.valueOf.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.dradatro.android.common.util.UnitFormatter;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.bolt.DashboardSessionData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.FormulaHeartRateZones;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.settings.SettingsManager;

import java.util.Calendar;
import java.util.HashMap;

public abstract class DashboardTileHelper extends TileHelper {
    /**
     * Preference keys for the four outdoor slots; indoorTileKeys has the same count, one key per
     * slot in the same order.
     */
    public static final String[] tileKeys = {"KEY_ACTIVE_TILE1", "KEY_ACTIVE_TILE2", "KEY_ACTIVE_TILE3", "KEY_ACTIVE_TILE4"};
    public static final String[] indoorTileKeys = {"INDOOR_KEY_ACTIVE_TILE1", "INDOOR_KEY_ACTIVE_TILE2", "INDOOR_KEY_ACTIVE_TILE3", "INDOOR_KEY_ACTIVE_TILE4"};
    /**
     * Public and reassignable, and starts as the outdoor set; setDefaultTiles reads whichever
     * array it holds at call time, whatever the current sport type.
     */
    public static String[] activeTileKeys = tileKeys;
    /**
     * Filled only by getTileByKey and emptied by every setTileKey and swapTileKeys call.
     */
    private static HashMap<String, PreferenceObservable<String>> tileCache = new HashMap<>();

    /**
     * Fills every active slot from the project configuration, but only when the first active slot
     * has nothing stored. Sport types in group two take the indoor default list and all others the
     * outdoor list. A list whose length differs from the key count throws before anything is
     * written.
     */
    public static void setDefaultTiles() {
        DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        boolean isInGroupTwo = SportTypes.isInGroupTwo(CurrentSessionModel.getInstance().sportType.get());
        int i = 0;
        if (isInGroupTwo) {
            // Only the first slot is checked, so if it is set, empty later slots stay empty.
            if (hasTileKey(activeTileKeys[0])) {
                return;
            }
            TileHelper.Tile[] defaultVisibleIndoorTiles = dradatroConfiguration.getDefaultVisibleIndoorTiles();
            // Checking up front means a short list cannot leave some slots written and others not,
            // and a long list is rejected rather than cut off.
            if (defaultVisibleIndoorTiles.length != activeTileKeys.length) {
                throw new ArrayIndexOutOfBoundsException("The default visible tiles count must be equal to the available visible count!");
            }
            while (i < activeTileKeys.length) {
                // name() gives the exact constant name that getTileByKey later parses; each write
                // also clears tileCache.
                setTileKey(activeTileKeys[i], defaultVisibleIndoorTiles[i].name());
                i++;
            }
            return;
        }
        if (hasTileKey(activeTileKeys[0])) {
            return;
        }
        TileHelper.Tile[] defaultVisibleOutdoorTiles = dradatroConfiguration.getDefaultVisibleOutdoorTiles();
        if (defaultVisibleOutdoorTiles.length != activeTileKeys.length) {
            throw new ArrayIndexOutOfBoundsException("The default visible tiles count must be equal to the available visible count!");
        }
        while (i < activeTileKeys.length) {
            setTileKey(activeTileKeys[i], defaultVisibleOutdoorTiles[i].name());
            i++;
        }
    }

    /**
     * The int is a sport type id. Step frequency is always decided by AutoPauseHelper. Group-two
     * sport types allow only six tiles, and every other sport type allows all tiles; for example,
     * speed with a group-two sport returns false.
     */
    public static boolean isTileSupported(int i, TileHelper.Tile tile) {
        if (tile == TileHelper.Tile.stepFrequency) {
            return AutoPauseHelper.checkStepFrequencySupport(i);
        }
        if (SportTypes.isInGroupTwo(Integer.valueOf(i))) {
            switch (tile) {
                case duration:
                case currentTime:
                case calories:
                case heartRate:
                case avgHeartRate:
                case dehydration:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * withUnit is false, so the metric flag has no effect here.
     */
    public static String getTileName(TileHelper.Tile tile, Context context) {
        return getTileNameWithUnit(tile, context, false, false);
    }

    /**
     * metric selects metric units and withUnit appends the unit in brackets, e.g. "Speed (km/h)". Tiles
     * without a unit never get brackets.
     */
    public static String getTileNameWithUnit(TileHelper.Tile tile, Context context, boolean metric, boolean withUnit) {
        int nameResId;
        int unitResId;
        // A null context returns before any resource lookup, so callers get an empty label rather
        // than an exception.
        if (context == null) {
            return "";
        }
        // A unitResId of 0 means the tile has no unit: duration, clock, pace and average pace show
        // a bare name even when a unit is asked for.
        switch (tile) {
            case duration:
                nameResId = R.string.duration;
                unitResId = 0;
                break;
            case currentTime:
                nameResId = R.string.clock;
                unitResId = 0;
                break;
            case distance:
                nameResId = R.string.distance;
                unitResId = metric ? R.string.km_short : R.string.miles_short;
                break;
            case calories:
                nameResId = R.string.calories;
                // Calories also switch unit resource with the metric flag, like distance and
                // elevation.
                unitResId = metric ? R.string.calories_short : R.string.calories_imp_short;
                break;
            case speed:
                nameResId = R.string.speed;
                unitResId = metric ? R.string.kph : R.string.mph;
                break;
            case avgSpeed:
                nameResId = R.string.avg_speed;
                unitResId = metric ? R.string.kph : R.string.mph;
                break;
            case pace:
                nameResId = R.string.pace;
                unitResId = 0;
                break;
            case avgPace:
                nameResId = R.string.avg_pace;
                unitResId = 0;
                break;
            case heartRate:
                nameResId = R.string.heart_rate;
                // Heart rate, gradient, cadence and step frequency use one unit whatever the
                // metric flag.
                unitResId = R.string.bpm;
                break;
            case avgHeartRate:
                nameResId = R.string.heartrate_avg;
                unitResId = R.string.bpm;
                break;
            case elevation:
                nameResId = R.string.elevation;
                unitResId = metric ? R.string.meter_short : R.string.feet_short;
                break;
            case elevationGain:
                nameResId = R.string.elevation_gain;
                unitResId = metric ? R.string.meter_short : R.string.feet_short;
                break;
            case elevationLoss:
                nameResId = R.string.elevation_loss;
                unitResId = metric ? R.string.meter_short : R.string.feet_short;
                break;
            case gradient:
                nameResId = R.string.gradient;
                unitResId = R.string.percent;
                break;
            case rateOfClimb:
                nameResId = R.string.rate_of_climb;
                unitResId = metric ? R.string.meter_per_minute_short : R.string.feet_per_minute_short;
                break;
            case maxSpeed:
                nameResId = R.string.max_speed;
                unitResId = metric ? R.string.kph : R.string.mph;
                break;
            case dehydration:
                nameResId = R.string.dehydration;
                unitResId = metric ? R.string.milli_litre_short : R.string.ounce_short;
                break;
            case cadence:
                nameResId = R.string.cadence;
                unitResId = R.string.revolutions_per_minute_short;
                break;
            case avgCadence:
                nameResId = R.string.avg_cadence;
                unitResId = R.string.revolutions_per_minute_short;
                break;
            case stepFrequency:
                nameResId = R.string.step_frequency;
                unitResId = R.string.steps_per_minute;
                break;
            default:
                nameResId = 0;
                unitResId = 0;
                break;
        }
        // For example, heart rate with withUnit true builds the name, a space, then the bpm string
        // in brackets; duration with withUnit true gives only its name.
        if (!withUnit || unitResId == 0) {
            return context.getString(nameResId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(nameResId));
        sb.append(" (");
        sb.append(context.getString(unitResId));
        sb.append(")");
        return sb.toString();
    }

    /**
     * Averages, maximum speed and elevation gain and loss use overlay variants of a base icon.
     * Gain and loss share one icon, and maxSpeed shares the average speed icon. Any other tile
     * gets the platform warning drawable.
     */
    public static int getTileIcon(TileHelper.Tile tile) {
        switch (tile) {
            case duration:
                return R.drawable.ic_values_duration;
            case currentTime:
                return R.drawable.ic_values_time;
            case distance:
                return R.drawable.ic_values_distance;
            case calories:
                return R.drawable.ic_values_calories;
            case speed:
                return R.drawable.ic_values_speed;
            case avgSpeed:
                return R.drawable.ic_values_speed_overlay;
            case pace:
                return R.drawable.ic_values_pace;
            case avgPace:
                return R.drawable.ic_values_pace_overlay;
            case heartRate:
                return R.drawable.ic_values_heartrate;
            case avgHeartRate:
                return R.drawable.ic_values_heartrate_overlay;
            case elevation:
                return R.drawable.ic_values_elevation;
            case elevationGain:
                return R.drawable.ic_values_elevation_overlay;
            case elevationLoss:
                return R.drawable.ic_values_elevation_overlay;
            case gradient:
                return R.drawable.ic_grade;
            case maxSpeed:
                return R.drawable.ic_values_speed_overlay;
            case rateOfClimb:
                return R.drawable.ic_values_rate_of_climb;
            case dehydration:
                return R.drawable.ic_values_dehydration;
            case cadence:
                return R.drawable.ic_values_cadence;
            case avgCadence:
                return R.drawable.ic_values_cadence_overlay;
            case stepFrequency:
                return R.drawable.ic_steps;
            default:
                return android.R.drawable.stat_sys_warning;
        }
    }

    /**
     * Switches on ordinal(), so the result depends on the declaration order of TileHelper.Tile,
     * and reordering or inserting constants changes which tile gets which slot. Ordinals 3, 5, 14
     * and 20 give 3; 4 gives 2; 8 gives 5; 9 gives 4; every other ordinal gives 0.
     */
    public static int getTileSlot(TileHelper.Tile tile) {
        switch (tile.ordinal()) {
            case 3:
            case 5:
            case 14:
            case 20:
                return 3;
            case 4:
                return 2;
            case 8:
                return 5;
            case 9:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Returns the tile stored for a slot key. A missing or empty value falls back to duration with
     * a verbose log, and a value that names no constant falls back to duration with an error log.
     */
    public static TileHelper.Tile getTileByKey(String key) {
        TileHelper.Tile tile = TileHelper.Tile.duration;
        PreferenceObservable<String> preferenceObservable = null;
        // The first lookup for a key creates an observable with a null default and keeps it. Later
        // lookups reuse it until a write clears the cache.
        if (!tileCache.containsKey(key)) {
            preferenceObservable = new PreferenceObservable<>(String.class, key, null);
            tileCache.put(key, preferenceObservable);
        } else {
            preferenceObservable = tileCache.get(key);
        }
        String tileName = preferenceObservable.get();
        // isEmpty treats both null and an empty string as nothing stored.
        if (!TextUtils.isEmpty(tileName)) {
            // Older settings may still hold the removed heart rate zone tile
            if (tileName.equals("heartRateZone")) {
                return TileHelper.Tile.heartRate;
            }
            try {
                // valueOf is case-sensitive and needs the exact constant name, so any other
                // spelling lands in the catch.
                return Enum.valueOf(TileHelper.Tile.class, tileName);
            } catch (IllegalArgumentException e) {
                LegacyLogger.e("DradatroTileHelper", "Could not determine dashboard tile", e);
                return tile;
            }
        }
        LoggerFacade.verbose("DradatroTileHelper", "Invalid dashboard tile for: " + key);
        return tile;
    }

    /**
     * Always appends the unit, whereas getTileName never does.
     */
    public static String getTileNameByKey(String key, Context context, boolean metric) {
        return getTileNameWithUnit(getTileByKey(key), context, metric, true);
    }

    /**
     * Looks up the slot's tile, then formats the matching field of the session data. The clock
     * tile reads the current time from Calendar instead of the session. Values carry no unit; the
     * label from getTileNameByKey supplies it. An unmatched tile gives an empty string.
     */
    public static String getTileValue(Context context, String key, DashboardSessionData dashboardSessionData, boolean shortFormat) {
        switch (getTileByKey(key)) {
            case duration:
                return UnitFormatter.formatDuration(dashboardSessionData.getDuration(), shortFormat);
            case currentTime:
                return UnitFormatter.formatClockTime(context, Calendar.getInstance(), shortFormat);
            case distance:
                return UnitFormatter.formatDistance(dashboardSessionData.getDistance());
            case calories:
                return UnitFormatter.formatInt(dashboardSessionData.getCalories());
            case speed:
                return UnitFormatter.formatSpeed(dashboardSessionData.getSpeed());
            case avgSpeed:
                return UnitFormatter.formatSpeed(dashboardSessionData.getAvgSpeed());
            case pace:
                return UnitFormatter.formatPace(dashboardSessionData.getPace());
            case avgPace:
                return UnitFormatter.formatPace(dashboardSessionData.getAvgPace());
            case heartRate:
                return UnitFormatter.formatBpm(dashboardSessionData.getHeartrate());
            case avgHeartRate:
                return UnitFormatter.formatBpm(dashboardSessionData.getAvgHeartrate());
            case elevation:
                return UnitFormatter.formatElevation(dashboardSessionData.getElevation());
            case elevationGain:
                return UnitFormatter.formatElevation(dashboardSessionData.getElevationGain());
            case elevationLoss:
                return UnitFormatter.formatElevation(dashboardSessionData.getElevationLoss());
            case gradient:
                return UnitFormatter.formatClampedSigned(dashboardSessionData.getGradient());
            case maxSpeed:
                return UnitFormatter.formatSpeed(dashboardSessionData.getMaxSpeed());
            case rateOfClimb:
                return UnitFormatter.formatVerticalSpeed(dashboardSessionData.getRateOfClimb());
            case dehydration:
                return UnitFormatter.formatOunces(dashboardSessionData.getDehydration());
            case cadence:
                return UnitFormatter.formatCadence(dashboardSessionData.getCadence());
            case avgCadence:
                return UnitFormatter.formatCadence(dashboardSessionData.getAvgCadence());
            case stepFrequency:
                return UnitFormatter.formatStepRate(dashboardSessionData.getStepFrequency());
            default:
                return "";
        }
    }

    /**
     * Bypasses tileCache and reports whether the key yields a non-null value, given a null
     * default; setDefaultTiles uses this to avoid overwriting a user's layout.
     */
    public static boolean hasTileKey(String key) {
        return new PreferenceObservable<>(String.class, key, null).get() != null;
    }

    public static void setTileKey(String key, String tileName) {
        new PreferenceObservable<>(String.class, key, null).set(tileName);
        // Clearing the whole cache, not just this key, means no observable made before the write
        // is reused by getTileByKey.
        tileCache.clear();
    }

    /**
     * The first value is read before it is overwritten so that it can go into the second key. For
     * example, slot 1 holding speed and slot 2 holding distance become distance and speed. A null
     * in either slot is moved as well.
     */
    public static void swapTileKeys(String firstKey, String secondKey) {
        PreferenceObservable preferenceObservable = new PreferenceObservable<>(String.class, firstKey, null);
        PreferenceObservable preferenceObservable2 = new PreferenceObservable<>(String.class, secondKey, null);
        String firstTileName = (String) preferenceObservable.get();
        preferenceObservable.set((String) preferenceObservable2.get());
        preferenceObservable2.set(firstTileName);
        tileCache.clear();
    }

    /**
     * Returns a color int only when the slot shows the live heart rate tile and resources are
     * reachable; otherwise it returns -1.
     */
    public static int getHeartRateZoneColor(String key, DashboardSessionData dashboardSessionData, Context context) {
        TileHelper.Tile tileByKey = getTileByKey(key);
        if (tileByKey != TileHelper.Tile.heartRate) {
            return -1;
        }
        FormulaHeartRateZones connectionManager = SettingsManager.getConnectionManager();
        // Five zone boundaries come from positions 0 to 4, and each zone's upper bound is the next
        // boundary minus one so that zones do not overlap. For example, boundaries 100, 120, 140,
        // 160 and 180 give ranges 100–119, 120–139, 140–159 and 160–179, with 180 passed as the
        // start of the last zone.
        HeartRateZoneStatistics.HrZone heartRateZone = HeartRateZoneHelper.getHeartRateZone(dashboardSessionData.getHeartrate(), connectionManager.getValueAt(0), connectionManager.getValueAt(1) - 1, connectionManager.getValueAt(1), connectionManager.getValueAt(2) - 1, connectionManager.getValueAt(2), connectionManager.getValueAt(3) - 1, connectionManager.getValueAt(3), connectionManager.getValueAt(4) - 1, connectionManager.getValueAt(4));
        if (context == null || context.getResources() == null) {
            return -1;
        }
        // getZoneColor gives a color resource id, which is resolved here to the actual color int.
        return context.getResources().getColor(HeartRateZoneHelper.getZoneColor(heartRateZone).intValue());
    }
}
