/*
 * Smooths a stream of GPS fixes: applyFilter passes each fix to filterLocation, which copies it,
 * compares its speed with a clamped rolling average, and either keeps it as a reference point or
 * moves it onto the line through recent reference points. A second stage then holds the position
 * still when it barely moved or is slow, and halves the jump after a long still phase. The
 * history, the speed window, the previous output and the stationary counters are instance state
 * shared across calls, so fixes must arrive in time order on one instance. resetFilter clears this
 * state; reset only empties the history.
 */
package com.dradatro.android.sensor.location.filter;

import android.location.Location;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.settings.SettingsManager;

import java.util.List;
import java.util.Vector;

public class CDFFilter implements Filter<LocationData> {
    /**
     * max speed for calculation
     */
    private static final float  MAX_SPEED = 6.0f;
    /**
     * min speed for calculation
     */
    private static final float  MIN_SPEED = 0.8f;
    /**
     * length of the history
     */
    private static final int    HISTORY_SIZE = 3;
    /**
     * max age of the speeds used for the average speed
     */
    private static final long   MAX_TIME = 10 * 1000L;
    /**
     * length of the history for accurate locations
     */
    private static final int    MAX_ACTUAL_SIZE = ( SettingsProvider.getDefaults().strictLocationFilter.get() )? 0 : 1;
    /**
     * distance for depending on accuracy extrapolation or not with bad accuracy
     */
    private static final double ACTUAL_DX = ( SettingsProvider.getDefaults().strictLocationFilter.get() )? 100.0 : 200.0;
    /**
     * distance for depending on accuracy extrapolation or not with good accuracy
     */
    private static final double ACTUAL_DX_GOOD_ACCURECY = ( SettingsProvider.getDefaults().strictLocationFilter.get() )? 40.0 : 100.0;

    private static final String LOCATION_PROVIDER = "CDFFilter";

    /**
     * Read on every applyFilter call, so toggling the preference takes effect without rebuilding
     * the filter; it defaults to enabled.
     */
    private final PreferenceObservable<Boolean> isFilterEnabled = new PreferenceObservable<>(Boolean.class,
            SettingsManager.getGeneralSettings().cdfFilter.getKey(), true);
    
    /**
     * Recent fixes whose speed reached the rolling average, at most HISTORY_SIZE entries, oldest
     * first.
     */
    private List<Location>  history;
    private List<SpeedsAndTimestamp> speeds;
    /**
     * The previous output of filterLocation, used for the stationary check and as the value copied
     * when standing still.
     */
    private Location        lastLocationCoordinate = null;
    /**
     * True after a fix was projected, so the next fast fix clears the history and starts a fresh
     * reference line.
     */
    private boolean         isExtrapolating = true; // ... Switch between extrapolation or not
    private int 			skipNext = 0;
    private int 			stationaryCount = 0;
    private int 			stationaryCountdown = 0;
    private boolean         isFirstLocation;

    private class SpeedsAndTimestamp {
        private final double speed;
        private final long timestamp;

        public SpeedsAndTimestamp(double speed, long timestamp) {
            this.speed = speed;
            this.timestamp = timestamp;
        }

        public double getSpeed() {
            return speed;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    // ... unit is rad
    private static double PI_DEVIDES_180 = (Math.PI / 180.0);

    // ... unit is m/degree (for Lat)
    private static final double degreeArcLength = 111226.29991434248;

    // ... unit is degree/m (for Lat)
    private static final double degreeArcLengthRec = 8.99067936962857e-06;

    /**
     * isFirstLocation is set only here and in resetFilter, because init is shared with
     * resetFilter, which decides it separately.
     */
    public CDFFilter () {
        init();
        this.isFirstLocation = true;
    }

    private void init () {
        this.history        = new Vector<>();
        this.speeds         = new Vector<>();
        this.skipNext       = 0;
        this.stationaryCount = 0;
        this.stationaryCountdown = 0;
        this.isExtrapolating = true;
    }

    // ... the function returns a Coordinate object with X and Y in SI
    private Coordinate convertWGS84ToSI(double Lng, double Lat, Coordinate coordinate) {
        if (coordinate == null) {
            coordinate = new Coordinate();
        }

        if (Math.abs(Lat) > 85.0) {
            if (Lat < 0) {
                Lat = -85.0;
            } else {
                Lat = 85.0;
            }
        }

        coordinate.setY(Lat * degreeArcLength);
        // ... cos(Lat * PI_DEVIDES_180) - compensate for local
        // ... distortion in x direction
        coordinate.setX(Lng * degreeArcLength * Math.cos(Lat * PI_DEVIDES_180));
        return coordinate;
    }

    /**
     * Inverse of convertWGS84ToSI using the reciprocal constant; latitude is set first because the
     * longitude scaling reads it back from wgs84.
     */
    private void convertSIToWGS84(double dX, double dY, Location wgs84) {
        wgs84.setLatitude(dY * degreeArcLengthRec);
        wgs84.setLongitude(dX * degreeArcLengthRec / Math.cos(wgs84.getLatitude() * PI_DEVIDES_180));
    }

    /**
     * Only the history is cleared; the speed window, stationary counters and last output stay.
     */
    public void reset() {
        this.history.clear();
    }

    private Location filterLocation(Location location) {
        // ... nothing to do
        if (this.history == null || this.speeds == null || location == null) {
            return null;
        }

        // Works on a copy so the caller's Location stays unchanged, which the first-location
        // return relies on.
        Location loc = new Location(location);

        // ... store current speed
        this.speeds.add(new SpeedsAndTimestamp(loc.getSpeed(), loc.getTime()));

        // ... search for old speeds and remove them
        while (!this.speeds.isEmpty() && (loc.getTime() - this.speeds.get(0).getTimestamp()
               > MAX_TIME)) {
            this.speeds.remove(0);
        }

        // ... sum up speeds and create avg
        double speed = 0.0;
        for (SpeedsAndTimestamp speedsAndTimestamp : this.speeds) {
            speed += speedsAndTimestamp.getSpeed();
        }
        speed /= (double) this.speeds.size();

        // Clamps the average into [0.8, 6] m/s, e.g. window speeds 2, 4 and 9 average to 5, while
        // 9, 9, 9 give 6.
        if (speed > MAX_SPEED) {
            speed = MAX_SPEED;
        } else if (speed < MIN_SPEED) {
            speed = MIN_SPEED;
        }

        // A fix at least as fast as the clamped average becomes a reference point instead of being
        // moved.
        if (loc.getSpeed() >= speed) {
            if (this.isExtrapolating) {
                this.history.clear();
            }
            this.isExtrapolating = false;

            this.history.add(loc);
            while (this.history.size() > HISTORY_SIZE) {
                this.history.remove(0);
            }
        } else if (!this.history.isEmpty()) {

            double x, y, xoffset = 0, yoffset = 0, dx = 0, dy = 0;

            // ... move the location to the line through the recent locations
            Coordinate lp = null;

            int start;
            int historySize = HISTORY_SIZE;
            // ... slow: use the whole history, otherwise only the most recent locations
            if(loc.getSpeed() < MIN_SPEED || speed <= MIN_SPEED){
                historySize = (HISTORY_SIZE > this.history.size())? this.history.size() : HISTORY_SIZE;
                LoggerFacade.log("trackerLocation", "HISTORY_SIZE=" + historySize);
            }
            else{
                historySize = (MAX_ACTUAL_SIZE > this.history.size())? this.history.size() : MAX_ACTUAL_SIZE;
                LoggerFacade.log("trackerLocation", "MAX_ACTUAL_SIZE=" + historySize);
            }

            start = this.history.size() - historySize;

            Coordinate lastCoordinate = null;
            // Summed successive differences telescope to newest minus oldest, so the direction
            // runs from the first to the last point used, while the offsets sum to their centroid.
            for (int i = start; i < this.history.size(); i++) {
                Location locHis = this.history.get(i);
                Coordinate coordinate = convertWGS84ToSI(locHis.getLongitude(), locHis.getLatitude(), null);

                xoffset += coordinate.getX();
                yoffset += coordinate.getY();

                // ... create avg of the dirs between points
                if (lastCoordinate != null) {
                    dx += coordinate.getX() - lastCoordinate.getX();
                    dy += coordinate.getY() - lastCoordinate.getY();
                }

                lastCoordinate = coordinate;
            }

            if (historySize > 0) {
                // normalize the dir vector
                double norm = 1.0 / Math.sqrt((dx * dx) + (dy * dy));
                x = dx * norm;
                y = norm * dy;

                if (Double.isNaN(x)) {
                    x = 0;
                }
                if (Double.isNaN(y)) {
                    y = 0;
                }

                double inverseSize = 1.0 / historySize;
                xoffset *= inverseSize;
                yoffset *= inverseSize;

                lp = new Coordinate();
                Coordinate l = convertWGS84ToSI(loc.getLongitude(), loc.getLatitude(), lp);
                // ... projection of the location onto the dir vector
                double projection = ((l.getX() - xoffset)) * x + ((l.getY() - yoffset)) * y;

                this.isExtrapolating = true;
                Location cloc = new Location(LOCATION_PROVIDER);
                convertSIToWGS84(xoffset + (x * projection), yoffset + (projection * y), cloc);
                loc.setLongitude(cloc.getLongitude());
                loc.setLatitude(cloc.getLatitude());
            } else if (this.lastLocationCoordinate != null) {
                // ... adjust bearing to new bearing
                float deltaX = (float) Math.sin(this.history.get(0).getBearing() * PI_DEVIDES_180);
                float deltaY = (float) Math.cos(this.history.get(0).getBearing() * PI_DEVIDES_180);

                loc.setBearing(this.lastLocationCoordinate.getBearing());
            }
        }

        if (this.lastLocationCoordinate != null) {
            Coordinate coordinate = new Coordinate();
            convertWGS84ToSI(loc.getLongitude(), loc.getLatitude(), coordinate);
            double x = coordinate.getX();
            double y = coordinate.getY();

            convertWGS84ToSI(this.lastLocationCoordinate.getLongitude(), this.lastLocationCoordinate.getLatitude(), coordinate);
            double dx = (x - coordinate.getX());
            double dy = (y - coordinate.getY());

            // dxy is the squared distance in m² and is compared directly with the radius value.
            double dxy = (dx * dx) + (dy * dy);
            // Fixes with accuracy worse than 15 m get the wider threshold.
            final float radius = loc.getAccuracy() > 15 ? (float) ACTUAL_DX : (float) ACTUAL_DX_GOOD_ACCURECY;
            // Holds the previous position, accuracy, bearing and altitude but restores this fix's
            // time and speed, so timestamps keep advancing.
            if (dxy < radius || loc.getSpeed() <= MIN_SPEED || speed <= MIN_SPEED) {
                // set same position as previous
                this.stationaryCount++;
                this.stationaryCountdown = 5;
                long timestamp = loc.getTime();
                float loc_speed = loc.getSpeed();
                this.getValuesFromLastLocation(loc);
                loc.setTime(timestamp);
                loc.setSpeed(loc_speed);
            } else if (this.stationaryCount >= 30) {
                // move location in between
                loc.setBearing((float) ((loc.getBearing() + this.lastLocationCoordinate.getBearing()) / 2.0));
                loc.setLatitude((loc.getLatitude() + this.lastLocationCoordinate.getLatitude()) / 2.0);
                loc.setLongitude((loc.getLongitude() + this.lastLocationCoordinate.getLongitude()) /
                                 2.0);
                this.stationaryCountdown--;
            }

            // The countdown is reset to 5 on every held fix and only decremented in the halfway
            // branch, so the stationary count clears only after five halfway steps in a row.
            if (this.stationaryCountdown == 0) {
                this.stationaryCount = 0;
            }
        }
        // The possibly modified fix is remembered even when the untouched input is returned below.
        this.lastLocationCoordinate = loc;
        // The first fix after construction or a reset of a stopped or paused session goes out
        // unchanged.
        if(this.isFirstLocation) {
            this.isFirstLocation = false;
            return location;
        } else {
            return loc;
        }
    }

    @Override
    public LocationData applyFilter(LocationData data) {
        if (data == null || data.getLocation() == null) {
            return null;
        }

        if (!isFilterEnabled.get()) {
            return data;
        }

        data.setLocation(filterLocation(data.getLocation()));

        return data;
    }

    /**
     * Copies the previous output's values into loc; altitude is copied only when present, so a fix
     * without one keeps its own altitude state.
     */
    private void getValuesFromLastLocation(Location loc) {
        if (this.lastLocationCoordinate == null || loc == null) {
            return;
        }

        loc.setAccuracy(this.lastLocationCoordinate.getAccuracy());
        if (this.lastLocationCoordinate.hasAltitude()) {
            loc.setAltitude(this.lastLocationCoordinate.getAltitude());
        }
        loc.setBearing(this.lastLocationCoordinate.getBearing());
        loc.setLatitude(this.lastLocationCoordinate.getLatitude());
        loc.setLongitude(this.lastLocationCoordinate.getLongitude());
        loc.setSpeed(this.lastLocationCoordinate.getSpeed());
        loc.setTime(this.lastLocationCoordinate.getTime());
    }

    @Override
    public void resetFilter(boolean isRunning, boolean isPaused) {

        if(!isRunning || isPaused){
            this.isFirstLocation = true;
        }

        init();
        this.lastLocationCoordinate = null;
    }

    @Override
    public void configureFilter(int sportTypeId) {
        // no settings needed for this filter
    }
}
