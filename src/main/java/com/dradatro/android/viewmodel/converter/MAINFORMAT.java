/*
 * formatValue picks the requested part of a tile. For the value text, the tile's runtime value
 * type is checked first and the numeric tile type second, and each numeric case hands off to one
 * of the sibling formatters. Both colour bar parts derive a heart rate zone from the tile, map it
 * to a colour resource, and treat 0 as no colour.
 */
package com.dradatro.android.viewmodel.converter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.Calendar;

/**
 * Gives what a dashboard tile shows, one part per call: 1 the icon, 2 the value as text in the
 * user's unit system, 3 the unit, 4 the title, 5 the colour of the heart rate zone bar and 6 that
 * bar's visibility. The value's meaning follows the tile type (distance in metres, durations and
 * paces in milliseconds, speeds in km/h, elevations in metres, ...).
 */
public class MAINFORMAT {

    public static final int PART_ICON = 1;
    public static final int PART_VALUE = 2;
    public static final int PART_UNIT = 3;
    public static final int PART_TITLE = 4;
    public static final int PART_COLOR_BAR = 5;
    public static final int PART_COLOR_BAR_VISIBILITY = 6;

    /**
     * Tile type codes that the colour bar logic checks; the value formatter uses the same
     * numbering inline.
     */
    private static final int TYPE_HEART_RATE = 9;
    private static final int TYPE_HEART_RATE_ZONE = 16;

    /**
     * An unknown part number gives null.
     */
    public static Object formatValue(Context context, CurrentSessionViewModel.TileViewModel tile, boolean metric, int part) {
        switch (part) {
            case PART_ICON:
                return Integer.valueOf(tile.imageId);
            case PART_VALUE:
                return formatText(context, tile, metric);
            case PART_UNIT:
                // unit1 is the metric unit and unit2 the imperial one.
                return metric ? tile.unit1 : tile.unit2;
            case PART_TITLE:
                return tile.textDesc;
            case PART_COLOR_BAR:
                return Integer.valueOf(zoneColor(getZone(tile)));
            case PART_COLOR_BAR_VISIBILITY:
                // The bar shows only when the zone has a colour, that is for Easy to RedLine;
                // every other zone hides it with GONE.
                return Integer.valueOf(zoneColor(getZone(tile)) != 0 ? View.VISIBLE : View.GONE);
            default:
                return null;
        }
    }

    /**
     * Checks run in order: null gives an empty string, a Calendar gives the time of day in the
     * device's format, a zone gives its name, and other non-numbers give toString. Only numbers
     * reach the switch on tile type.
     */
    private static String formatText(Context context, CurrentSessionViewModel.TileViewModel tile, boolean metric) {
        Object value = tile.text;
        if (value == null) {
            return "";
        }
        if (value instanceof Calendar) {
            return DateFormat.getTimeFormat(context).format(((Calendar) value).getTime());
        }
        if (value instanceof HeartRateZoneStatistics.HrZone) {
            return zoneName(context, (HeartRateZoneStatistics.HrZone) value);
        }
        if (!(value instanceof Number)) {
            return value.toString();
        }
        Number number = (Number) value;
        switch (tile.tileType) {
            case 1: // average pace
            case 2: // pace
            case 13: // target pace
                // A pace of 300000 ms/km gives "05:00". In imperial units it is scaled per mile to
                // 482803 ms, giving "08:02".
                return PACEFORMAT.formatValue(number, metric, "mm:ss");
            case 3: // speed
            case 4: // average speed
                // One fraction digit, half up. For example, 20 km/h gives "20.0", or "12.4" mph in
                // imperial units.
                return SPEEDFORMAT.formatValue(number, metric);
            case 5: // elevation gain
            case 6: // elevation loss
            case 7: // elevation
                // Whole metres, or whole feet in imperial units, so 100 m gives "328" in imperial.
                return ELEVATIONFORMAT.formatValue(number, metric);
            case 11: // distance
            case 21: // remaining distance
                // Two fraction digits, half up. For example, 5000 m gives "5.00" km, or "3.11"
                // miles in imperial units.
                return DISTANCEFORMAT.formatValue(number, metric, 2);
            case 12: // duration
            case 20: // remaining duration
                // A duration of 3723000 ms gives "01:02:03".
                return TIMEFORMAT.formatValue(number, "hh:mm:ss");
            case 19: // rate of climb, metres per minute
                // Whole metres per minute, or feet per minute in imperial units, rounded half up:
                // 10 gives "33" in imperial.
                return DISTANCEFORMAT.format(metric ? number.floatValue() : number.floatValue() * ELEVATIONFORMAT.FEET_PER_METER, 0, 2);
            default:
                // Any other numeric tile is truncated to an int, so 142.7 gives "142".
                return String.valueOf(number.intValue());
        }
    }

    /**
     * A tile of type 16 uses its own zone value. A tile of type 9 looks its rate up in the current
     * session's zone statistics. Anything else, or missing statistics, gives Invalid, which has no
     * colour.
     */
    private static HeartRateZoneStatistics.HrZone getZone(CurrentSessionViewModel.TileViewModel tile) {
        if (tile.tileType == TYPE_HEART_RATE_ZONE && tile.text instanceof HeartRateZoneStatistics.HrZone) {
            return (HeartRateZoneStatistics.HrZone) tile.text;
        }
        if (tile.tileType == TYPE_HEART_RATE && tile.text instanceof Number) {
            HeartRateZoneStatistics statistics = DradatroViewModel.getInstance().getCurrentSessionViewModel().getHrZonesStatistics();
            if (statistics != null) {
                return statistics.getHeartRateZone(((Number) tile.text).intValue());
            }
        }
        return HeartRateZoneStatistics.HrZone.Invalid;
    }

    /**
     * 0 stands for no colour, and the visibility part relies on it.
     */
    private static int zoneColor(HeartRateZoneStatistics.HrZone zone) {
        switch (zone) {
            case Easy:
                return R.color.heart_rate_zone_easy;
            case FatBurning:
                return R.color.heart_rate_zone_fatburning;
            case Aerobic:
                return R.color.heart_rate_zone_aerobic;
            case Anaerobic:
                return R.color.heart_rate_zone_anaerobic;
            case RedLine:
                return R.color.heart_rate_zone_redline;
            default:
                return 0;
        }
    }

    /**
     * TooLow and TooHigh share the "not in zone" text; any other zone, such as Invalid, shows "-".
     */
    private static String zoneName(Context context, HeartRateZoneStatistics.HrZone zone) {
        switch (zone) {
            case Easy:
                return context.getString(R.string.heart_rate_zone_easy);
            case FatBurning:
                return context.getString(R.string.heart_rate_zone_fatburning);
            case Aerobic:
                return context.getString(R.string.heart_rate_zone_aerobic);
            case Anaerobic:
                return context.getString(R.string.heart_rate_zone_anaerobic);
            case RedLine:
                return context.getString(R.string.heart_rate_zone_redline);
            case TooLow:
            case TooHigh:
                return context.getString(R.string.not_in_zone);
            default:
                return "-";
        }
    }
}
