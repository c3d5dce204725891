package com.dradatro.android.remoteControl.smartwatch;

import android.content.Context;
import android.text.format.DateFormat;

import com.dradatro.android.remoteControl.R;
import com.dradatro.android.remoteControl.smartwatch.beans.CommunicationBeanPhoneData;

import java.util.Calendar;

/**
 * Resolves three things for a watch dashboard tile: its unit, its localized title and its current
 * display value. Each comes from its own static switch over Tile, taking text from
 * CommunicationBeanPhoneData or app resources. A tile that a switch does not handle yields an
 * empty string, and no state is shared between calls.
 */
public class TileHelper {
    /**
     * HHMM zero-pads the hour, so 9:05 becomes "09:05"; HMM pads it with a space instead, giving "
     * 9:05".
     */
    public static final String HHMM = "%1$02d:%2$02d";
    public static final String HMM = "%1$2d:%2$02d";
    private static final String TAG = TileHelper.class.getSimpleName();

    public enum Tile {
        duration,
        distance,
        speed,
        avgSpeed,
        maxSpeed,
        avgPace,
        pace,
        calories,
        elevationGain,
        elevationLoss,
        elevation,
        gradient,
        rateOfClimb,
        heartRate,
        avgHeartRate,
        currentTime,
        elevationMin,
        elevationMax,
        dehydration,
        cadence,
        avgCadence,
        stepFrequency,
        maxCadence
    }

    /**
     * A null phoneData or tile returns "" before any getter is called. Duration, pace, avgPace and
     * currentTime have no unit, and dehydration falls through to the default, so they also yield
     * "".
     */
    public static String getUnit(CommunicationBeanPhoneData phoneData, Tile tile) {
        if (phoneData == null || tile == null) {
            return "";
        }
        switch (tile) {
            case duration:
                return "";
            case distance:
                return phoneData.getDistanceUnit();
            case speed:
                // speed, avgSpeed and maxSpeed all share the phone's single speed unit; the
                // elevation and cadence families are handled the same way.
                return phoneData.getSpeedUnit();
            case avgSpeed:
                return phoneData.getSpeedUnit();
            case maxSpeed:
                return phoneData.getSpeedUnit();
            case avgPace:
                return "";
            case pace:
                return "";
            case calories:
                return phoneData.getCaloriesUnit();
            case elevationGain:
                return phoneData.getElevationUnit();
            case elevationLoss:
                return phoneData.getElevationUnit();
            case elevation:
                return phoneData.getElevationUnit();
            case gradient:
                return phoneData.getGradientUnit();
            case rateOfClimb:
                return phoneData.getRateOfClimbUnit();
            case heartRate:
                return phoneData.getHeartrateUnit();
            case avgHeartRate:
                return phoneData.getHeartrateUnit();
            case currentTime:
                return "";
            case elevationMin:
                return phoneData.getElevationUnit();
            case elevationMax:
                return phoneData.getElevationUnit();
            case cadence:
                return phoneData.getCadenceUnit();
            case avgCadence:
                return phoneData.getCadenceUnit();
            case maxCadence:
                return phoneData.getCadenceUnit();
            case stepFrequency:
                return phoneData.getStepFrequencyUnit();
            default:
                return "";
        }
    }

    /**
     * Context is checked before tile, so a null context returns "" even for a valid tile.
     */
    public static String getTitle(Tile tile, Context context) {
        if (context == null) {
            return "";
        }
        if (tile == null) {
            return "";
        }
        int resId;
        switch (tile) {
            case duration:
                resId = R.string.duration;
                break;
            case distance:
                resId = R.string.distance;
                break;
            case speed:
                resId = R.string.speed;
                break;
            case avgSpeed:
                resId = R.string.avg_speed;
                break;
            case maxSpeed:
                resId = R.string.max_speed;
                break;
            case avgPace:
                resId = R.string.avg_pace;
                break;
            case pace:
                resId = R.string.pace;
                break;
            case calories:
                resId = R.string.calories;
                break;
            case elevationGain:
                resId = R.string.elevation_gain;
                break;
            case elevationLoss:
                resId = R.string.elevation_loss;
                break;
            case elevation:
                resId = R.string.elevation;
                break;
            case gradient:
                resId = R.string.gradient;
                break;
            case rateOfClimb:
                resId = R.string.rate_of_climb;
                break;
            case heartRate:
                resId = R.string.heart_rate;
                break;
            case avgHeartRate:
                resId = R.string.heartrate_avg;
                break;
            case currentTime:
                resId = R.string.clock;
                break;
            case elevationMin:
                // elevationMin, elevationMax and the default case leave resId at 0, and an empty
                // title is returned for that value.
                resId = 0;
                break;
            case elevationMax:
                resId = 0;
                break;
            case dehydration:
                resId = R.string.dehydration;
                break;
            case cadence:
                resId = R.string.cadence;
                break;
            case avgCadence:
                resId = R.string.avg_cadence;
                break;
            case maxCadence:
                resId = R.string.max_cadence;
                break;
            case stepFrequency:
                resId = R.string.step_frequency;
                break;
            default:
                resId = 0;
                break;
        }
        // getString is only reached with a nonzero id, so tiles without a title never touch
        // resources.
        return resId == 0 ? "" : context.getString(resId);
    }

    /**
     * Only tile is null-checked here; ctx is read only for currentTime, and every other handled
     * tile reads from data. dehydration, elevationMin and elevationMax have no case and return "".
     */
    public static String getDashboardTileValue(Context ctx, Tile tile, CommunicationBeanPhoneData data) {
        if (tile == null) {
            return "";
        }
        switch (tile) {
            case duration:
                return data.getDurationShort();
            case distance:
                return data.getDistance();
            case speed:
                return data.getSpeed();
            case avgSpeed:
                return data.getAvgSpeed();
            case maxSpeed:
                return data.getMaxSpeed();
            case avgPace:
                return data.getAvgPace();
            case pace:
                return data.getPace();
            case calories:
                return data.getCalories();
            case elevationGain:
                return data.getElevationGain();
            case elevationLoss:
                return data.getElevationLoss();
            case elevation:
                return data.getElevation();
            case gradient:
                return data.getGradient();
            case rateOfClimb:
                return data.getRateOfClimb();
            case heartRate:
                return data.getHeartrate();
            case avgHeartRate:
                return data.getAvgHeartrate();
            case currentTime:
                // The time comes from the device clock in the default time zone, not from the
                // phone data; at 14:07 the result is "14:07" in 24-hour mode and " 2:07"
                // otherwise.
                Calendar calendar = Calendar.getInstance();
                if (DateFormat.is24HourFormat(ctx)) {
                    // HOUR_OF_DAY runs from 0 to 23.
                    return String.format(HHMM, new Object[]{Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(calendar.get(Calendar.MINUTE))});
                }
                // HOUR runs from 0 to 11; hour 0 is shown as 12, so 12:30 PM is shown as "12:30".
                int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                return String.format(HMM, new Object[]{Integer.valueOf(hour), Integer.valueOf(calendar.get(Calendar.MINUTE))});
            case cadence:
                return data.getCadence();
            case avgCadence:
                return data.getAvgCadence();
            case maxCadence:
                return data.getMaxCadence();
            case stepFrequency:
                return data.getStepFrequency();
            default:
                return "";
        }
    }
}
