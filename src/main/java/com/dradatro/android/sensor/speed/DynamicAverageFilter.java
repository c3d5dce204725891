package com.dradatro.android.sensor.speed;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.settings.SettingsManager;

import java.util.List;
import java.util.Vector;

/**
 * Basic speed filter to smooth out speed values.
 * Takes the speed value at the given time and averages this value with selected 'previous' values based on its difference between the last averaged value.
 *
 * The averaging is done based on a timed window, where we get the average over the given time. Values outside the window are removed from the history.
 *
 */
public class DynamicAverageFilter implements Filter<LocationData> {

    /* Smoothing Filter configuration */
    private int averagingTimeWindowLarge = 17000;
    /**
     * Window sizes in milliseconds of sensor time.
     */
    private int averagingTimeWindowDefault = 9000;
    private int averagingTimeWindowSmall = 5000;
    /**
     * Fractions of the last averaged speed; the setters take percentages, so 15 becomes 0.15.
     */
    private float averagingHighDifferencePercentage = 0.15f;
    private float averagingVeryHighDifferencePercentage = 0.6f;
    /**
     * Window used to compute the reference average that the last average is compared against.
     */
    private int timeWindowReference = 4000;

    private float minimumSpeedKmh = 2f; // if the averaged speed is below this value, 0 is reported

    public static final String TAG = "dynamicAverageSpeedFilter";

    /*
     * Last time stamp from the last speed data we calculated. If smaller than the new speed we have never calculated anything for the new speed.
     */
    private long lastTimestamp = -1;

    /*
     * Time weighted average based on history of values.
     */
    private float lastAveragedSpeed = 0;

    /*
     * Our History of speed. We need this in order to calculate an average speed over a defined timespan.
     */
    private final List<LocationData> speedHistory = new Vector<LocationData>();

    public DynamicAverageFilter() {
    }

    public void setAveragingHighDifferencePercentage(float value) {
        averagingHighDifferencePercentage = value / 100f;
    }

    public void setAveragingVeryHighDifferencePercentage(float value) {
        averagingVeryHighDifferencePercentage = value / 100f;
    }

    public void setAveragingTimeWindowDefault(int value) {
        averagingTimeWindowDefault = value;
    }

    public void setAveragingTimeWindowLarge(int value) {
        averagingTimeWindowLarge = value;
    }

    public void setTimeWindowReference(int value) {
        timeWindowReference = value;
    }

    public void setAveragingTimeWindowSmall(int value) {
        averagingTimeWindowSmall = value;
    }

    public void setMinimumSpeedKmh(float minimumSpeedKmh) {
        this.minimumSpeedKmh = minimumSpeedKmh;
    }

    /**
     * @param speedHistory history to take averages from. All elements with a timestamp > (timestamp of last element - timeWindow) are taken in mind.
     * @param timeWindow   on how many milliseconds of past data we do calculate
     * @param removeOld    Remove old speed elements from the speedHistory list
     * @return The averaged speed over the given time window
     */
    private float getAveragedSpeed(List<LocationData> speedHistory, int timeWindow, boolean removeOld) {
        long timeSpan;
        long currentTimeStamp;
        float calculated = 0f;

        if (speedHistory == null || speedHistory.isEmpty()) {
            return 0f;
        }

        if (timeWindow <= 0) {
            // We are asked to calculate based on last element only
            if (removeOld) {
                // Keeps only the newest entry; the returned value is the last element.
                for (int i = 0, ii = speedHistory.size(); i < (ii - 1); i++) {
                    speedHistory.remove(0);
                }
            }
            return speedHistory.get(speedHistory.size() - 1).getSpeed();
        } else {
            // Cutoff time; only entries strictly newer than the last timestamp minus the window
            // are used.
            currentTimeStamp = speedHistory.get(speedHistory.size() - 1).getSensorTimestamp() - timeWindow;
        }

        int startIndex = -1;
        for (int i = 0, ii = speedHistory.size(); i < ii; i++) {
            if (speedHistory.get(i).getSensorTimestamp() > currentTimeStamp) {
                startIndex = i;
                break;
            }
        }

        if (removeOld) {
            // No entry inside the window means the whole history is stale.
            if (startIndex == -1) {
                speedHistory.clear();
                return 0;
            } else {
                for (int i = 0; i < startIndex; i++) {
                    speedHistory.remove(0);
                }
                if (speedHistory.isEmpty()) return 0;
            }
        }

		/*
         * With a single value in the history there is no time span to average over, which would lead to NaN.
		 * So, if only one value is retrieved from the history we shall readily return it instead of further calculation.
		 */
        if (speedHistory.size() == 1) {
            return speedHistory.get(0).getSpeed();
        }

        timeSpan = 0;
        if (removeOld) {
            startIndex = 0;
        }
        // Each entry's speed is weighted by the gap to its predecessor, for example speeds 10 and
        // 20 with gaps of 1 s and 3 s give (10*1 + 20*3)/4 = 17.5.
        for (int i = speedHistory.size() - 1, iii = startIndex; i > iii; i--) {
            LocationData currentSpeedValue = speedHistory.get(i);
            final long duration = currentSpeedValue.getSensorTimestamp() - speedHistory.get(i - 1).getSensorTimestamp();
            calculated += currentSpeedValue.getSpeed() * duration;
            timeSpan += duration;
        }
        // A zero total span, from equal timestamps, yields NaN here, which is replaced below by
        // the newest speed.
        calculated /= timeSpan;

        // Averages under the minimum are reported as 0 to suppress drift while standing.
        if (calculated < minimumSpeedKmh) {
            calculated = 0;
        }

        if (Float.isNaN(calculated)) {
            calculated = speedHistory.get(speedHistory.size() - 1).getSpeed();
        }
        return calculated;
    }

    /**
     * @param current                      A speed data we calculate a smoothed value for
     * @param speedDifferenceLastAndNowAbs absolute difference between the last averaged speed and the reference average
     * @param lastAverage                  the last averaged speed
     */
    private LocationData smoothSpeedFilter(LocationData current, Float speedDifferenceLastAndNowAbs, Float lastAverage) {
        // We calculate the different threshold based on the weighed average of the speed.
        final float highDifferenceMaxPercentage = lastAverage * averagingHighDifferencePercentage;
        // These thresholds multiply lastAverage before its null check below, so a null value would
        // fail here first.
        final float veryHighDifferenceMaxPercentage = lastAverage * averagingVeryHighDifferencePercentage;

        int averagingTimeWindow;
        // If we have no last value available, use the small window. Set $averagingTimeWindow accordingly.
        if (lastAverage == null || lastAverage == 0) {
            averagingTimeWindow = averagingTimeWindowSmall;
        }// It is a heavy jump. Set $averagingTimeWindow accordingly.
        else if ((speedDifferenceLastAndNowAbs >= veryHighDifferenceMaxPercentage) || speedDifferenceLastAndNowAbs.isNaN()) {
            averagingTimeWindow = averagingTimeWindowSmall;
        } else {
            // A high difference uses the default window, a small difference the large window.
            if (speedDifferenceLastAndNowAbs >= highDifferenceMaxPercentage) {
                averagingTimeWindow = averagingTimeWindowDefault;
            } else {
                averagingTimeWindow = averagingTimeWindowLarge;
            }
        }

        // Removes history entries older than the chosen window as a side effect.
        final float newAveragedSpeed = getAveragedSpeed(speedHistory, averagingTimeWindow, true);
        if (SettingsManager.getDataHolder().isLoggingEnabled()) {
            LoggerFacade.info(
                    TAG,
                    "lastAveraged: " + String.format("%.2f", lastAverage) + ", " + "current: " + String.format("%.2f", current.getSpeed()) + ", "
                            + "difference: " + String.format("%.2f", speedDifferenceLastAndNowAbs) + " ("
                            + ((lastAverage != null) && (lastAverage > 0) ? String.format("%.2f", speedDifferenceLastAndNowAbs * 100 / lastAverage) : "invalid ")
                            + "%), " + "newAveragedSpeed: " + String.format("%.2f", newAveragedSpeed) + ", " + "window: " + averagingTimeWindow + ", "
                            + "historySize: " + speedHistory.size());
        }

        current.setSpeed(newAveragedSpeed);
        return current;
    }

    @Override
    public synchronized LocationData applyFilter(LocationData location) {
        if (location == null) return null;

        // The original object goes into the history and only the clone is changed, so the stored
        // entries keep their raw speeds.
        speedHistory.add(location);
        location = location.getClone();
        // if the new info is really new
        if (lastTimestamp < location.getSensorTimestamp()) {
            // Compared without pruning, so the reference window does not shrink the history.
            final float speedDifference = Math.abs(lastAveragedSpeed - getAveragedSpeed(speedHistory, timeWindowReference, false));

            LocationData smoothed = smoothSpeedFilter(location, speedDifference, lastAveragedSpeed);
            if (smoothed != null) {
                lastAveragedSpeed = smoothed.getSpeed();
                lastTimestamp = smoothed.getSensorTimestamp();
            }

            return smoothed;
        } else {
            // If a value is 'old' we cleanup our history and generate a new one.
            speedHistory.clear();
            return location;
        }
    }

    @Override
    public void resetFilter(boolean fullReset, boolean isGpsReset) {
        init();
    }

    private void init() {
        speedHistory.clear();
        lastTimestamp = -1;
        lastAveragedSpeed = 0;
    }

    @Override
    public void configureFilter(int option) {
        init();
    }
}
