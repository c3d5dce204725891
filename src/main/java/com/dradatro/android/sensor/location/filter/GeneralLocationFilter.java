package com.dradatro.android.sensor.location.filter;

import android.location.Location;
import android.util.Log;

import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.events.system.InvalidSessionEvent;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.LocationUtil;

import org.greenrobot.eventbus.EventBus;

/*
* Filters invalid positions depending on the selected sport type.
*/
public class GeneralLocationFilter implements Filter<LocationData> {

    private static final String TAG = "GeneralLocationFilter";

    private static final int LOCATION_UPDATE_TIME = 1000; // ms

    private static final int HIGHEST_ALTITUDE = 8900; // ... meters

    private float lastSpeed = Float.NaN;

    private LocationData lastLocation;

    private float maxSpeedKmh;

    private float maxAcceleration;

    private long speedGuardTimeStamp = -1L;

    private boolean logEnabled;

    private boolean isSessionRunning;

    private boolean isSessionPaused;

    public GeneralLocationFilter() {
        logEnabled = SettingsManager.getDataHolder().isLoggingEnabled();
    }

    @Override
    public LocationData applyFilter(LocationData location) {
        if ((null == location) || (null == location.getLocation())) {
            return null;
        }
        final Location newLocation = location.getLocation();
        // filter invalid positions sensor-specific
        if (newLocation.getAccuracy() >= SettingsProvider.getDefaults().maxValidGpsAccuracy.get()) {
            return null;
        }

        if (lastLocation != null) {
            // filter locations equal to the last position
            if (lastLocation.equals(location)) {
                return null;
            }

            if (lastLocation.getLocation().getTime() >= newLocation.getTime()) {
                // skip coordinates with an age smaller than the last position
                return null;
            }

            // Fixes less than or exactly 1 s after the last accepted one are dropped, e.g. last at
            // 1000 ms rejects 2000 ms and accepts 2001 ms.
            if (lastLocation.getLocation().getTime() + LOCATION_UPDATE_TIME >= newLocation.getTime()) {
                return null;
            }

            // ... if the session is running
            if (isSessionRunning && !isSessionPaused) {
                // filter too fast positions during session
                //
                // locations without latitude and longitude values are invalid
                if (newLocation.getLatitude() == 0.0d && newLocation.getLongitude() == 0.0d) {
                    if (logEnabled) {
                        Log.w(TAG, "Skipping location because lat/lng is 0");
                    }
                    return null;
                }

                if (!newLocation.hasAltitude()) {
                    if (logEnabled) {
                        Log.w(TAG, "Skipping location because it has no altitude");
                    }
                    return null;
                }

                if (newLocation.getAltitude() > HIGHEST_ALTITUDE) {
                    if (logEnabled) {
                        Log.w(TAG, "Skipping location because altitude is invalid");
                    }
                    return null;
                }

                // ... if there is a valid maximum speed and the valid maximum
                // speed is
                // reached
                if (newLocation.getSpeed() * 3.6f > maxSpeedKmh) {
                    if (logEnabled) {
                        Log.e(TAG, "speed is to high for selected sport type.");
                    }
                    // Speed above the sport maximum must persist over 30 s of sensor time before
                    // one InvalidSessionEvent is posted; then the guard rearms. Any fix within the
                    // limit resets it.
                    if (speedGuardTimeStamp <= 0L) {
                        // ... save the first time
                        speedGuardTimeStamp = location.getSensorTimestamp();
                    } else if ((location.getSensorTimestamp() - speedGuardTimeStamp) > 30000L) {
                        // ... it is too much speed for 30sec
                        EventBus.getDefault().post(new InvalidSessionEvent(1));
                        if (logEnabled) {
                            Log.e(TAG, "speed is to high for selected sport type. -> send invalid speed event");
                        }
                        speedGuardTimeStamp = -1L;
                    }
                } else {
                    // ... speed is ok - reset the time stamp
                    speedGuardTimeStamp = -1L;
                }
            }
            // calculate speed
            final float distance = LocationUtil.getDistance(location.getLocation(), lastLocation.getLocation());
            final long duration = newLocation.getTime() - lastLocation.getLocation().getTime();
            final float speed = LocationUtil.getSpeedKmh(distance, duration);
            if (logEnabled) {
                Log.w(TAG, "GeneralLocationFilter::calculated speed = " + speed + ", valid speed = " + maxSpeedKmh
                    + " distance = " + distance + " duration =" + duration);
            }
            // check acceleration / deceleration
            if (!Float.isNaN(lastSpeed) && !filterInvalidAcceleration(speed, lastSpeed, duration)) {
                if (logEnabled) {
                    Log.w(TAG, "Position dismissed - to much acceleration");
                }
                return null;
            }
            lastSpeed = speed;
            if (logEnabled) {
                Log.w(TAG, "Position valid - works for current sport type");
            }
        }
        // new valid position
        lastLocation = location.getClone();
        return location;
    }

    @Override
    public void resetFilter(boolean isSessionRunning, boolean isSessionPaused) {
        if (!isSessionRunning) {
            lastLocation = null;
            lastSpeed = Float.NaN;
        }
        this.isSessionRunning = isSessionRunning;
        this.isSessionPaused = isSessionPaused;
        speedGuardTimeStamp = -1L;
    }

    @Override
    public void configureFilter(int sportTypeId) {
        maxSpeedKmh = SportTypes.getDefaultMaxValue(sportTypeId);
        maxAcceleration = SettingsProvider.getDefaults().speedFilterForInvalidAcceleration.get();
    }

    /**
     * Filters out locations with invalid acceleration.
     * 
     * @param speed New speed.
     * @param lastSpeed The last speed.
     * @param duration Duration since last location.
     * 
     * @return {@code false} if the acceleration is too high, otherwise {@code true}.
     */
    private boolean filterInvalidAcceleration(float speed, float lastSpeed, long duration) {
        // Converts km/h to m/s, e.g. 18 to 36 km/h over 2000 ms is 5 m/s over 2 s, or 2.5 m/s².
        final float mpsMaxDiff = (speed - lastSpeed) / 3.6f;
        final float secDuration = duration / 1000.0f;

        // m/s is the basic unit (compare to meter / squared second)
        // divided by the time to get new acceleration
        final float mpsNewAcceleration = Math.abs(mpsMaxDiff / secDuration);
        return mpsNewAcceleration <= maxAcceleration;

    }

}
