/*
 * Keeps the last weather report, and the position it was fetched for, in preference-backed
 * observables shared through one lazily created instance. updateCache writes every field in one
 * call and derives the wind Direction name from the degrees. The getters read the stored values
 * back, returning defaults such as -300 temperature or -1 timestamp until a first update.
 * isCacheValid decides by age and distance whether the stored report still applies to a new
 * location.
 */
package com.dradatro.android.util;

import android.location.Location;

import com.dradatro.android.common.util.ValidationPatterns;
import com.dradatro.android.common.util.CommonConstants.Direction;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.logging.LoggerFacade;

public class WeatherCache {
    private static final String LOG_TAG = "bl";
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed instance.
     */
    private static volatile WeatherCache instance;
    /**
     * With the 0/0 defaults, an empty cache is compared against the point at latitude 0, longitude
     * 0.
     */
    private final PreferenceObservable<Double> longitude = new PreferenceObservable<>(Double.class, "weather_lon", 0.d, PreferenceObservable.doubleConverter);
    private final PreferenceObservable<Double> latitude = new PreferenceObservable<>(Double.class, "weather_lat", 0.d, PreferenceObservable.doubleConverter);
    private final PreferenceObservable<Integer> condition = new PreferenceObservable<>(Integer.class, "weather_condition", -1);
    private final PreferenceObservable<Float> temperature = new PreferenceObservable<>(Float.class, "weather_temperature", -300f);
    /**
     * The -1 default makes an empty cache look about as old as the epoch, so isCacheValid fails on
     * age for any realistic timeout.
     */
    private final PreferenceObservable<Long> timestamp = new PreferenceObservable<>(Long.class, "weather_timestamp", -1L);
    private final PreferenceObservable<Float> windSpeed = new PreferenceObservable<>(Float.class, "weather_wind_speed", -1f);
    private final PreferenceObservable<String> windDirection = new PreferenceObservable<>(String.class, "weather_wind_direciton", Direction.North.name());
    private final PreferenceObservable<Float> humidity = new PreferenceObservable<>(Float.class, "weather_relative_humitidy", -1f);
    private final PreferenceObservable<Integer> windDirectionDeg = new PreferenceObservable<>(Integer.class, "weather_wind_direction_deg", -1);
    private final PreferenceObservable<String> weather = new PreferenceObservable<>(String.class, "weather_weather", "");


    private WeatherCache() {

    }

    public static WeatherCache getInstance() {
        if (WeatherCache.instance == null) {
            synchronized (WeatherCache.class) {
                if (WeatherCache.instance == null) {
                    WeatherCache.instance = new WeatherCache();
                }
            }
        }
        return WeatherCache.instance;
    }

    public boolean isCacheValid(Location location) {
        if (location == null) {
            return false;
        }
        long timeMillis = System.currentTimeMillis();

        // The stored coordinates go into a throwaway Location so LocationUtil.getDistance can
        // compare them with the new one.
        Location cachedLocation = new Location("tmp");
        cachedLocation.setLongitude(longitude.get());
        cachedLocation.setLatitude(latitude.get());

        long timeDiffMS = timeMillis - timestamp.get();

        float distance = LocationUtil.getDistance(cachedLocation, location);
        // The timeout setting is multiplied by 1000, so it is in seconds. With 1800, a report 20
        // minutes old and 10 km away is valid, but not at 26 km or after 31 minutes. Because of
        // the negated comparison, a NaN distance also counts as valid.
        boolean isCacheValid = timeDiffMS <= SettingsProvider.getDefaults().weatherCacheTimeOut.get() * 1000 && !(distance > 25000); // 25 km diff

        LoggerFacade.warning(LOG_TAG, "check cache, valid: " + isCacheValid);
        return isCacheValid;
    }

    public float getTemperature() {
        return temperature.get();
    }

    public int getCondition() {
        return condition.get();
    }

    public double getLatitude() {
        return latitude.get();
    }

    public double getLongitude() {
        return longitude.get();
    }

    public float getWindSpeed() {
        return windSpeed.get();
    }

    /**
     * Any stored name that is not a Direction constant falls back to North instead of
     * throwing.
     */
    public Direction getWindDirection() {
        try {
            return Direction.valueOf(windDirection.get());
        } catch (Exception e) {
            return Direction.North;
        }
    }

    public float getHumidity() {
        return humidity.get();
    }

    /**
     * The timestamp is compared with System.currentTimeMillis in isCacheValid, so it must be epoch
     * milliseconds.
     */
    public void updateCache(double latitude, double longitude,
                            int condition, float temperature,
                            float windSpeed,
                            int windDirectionDeg,
                            long timestamp,
                            float humidity,
                            String weather) {
        LoggerFacade.warning(LOG_TAG, "update cache");
        this.latitude.set(latitude);
        this.longitude.set(longitude);
        this.condition.set(condition);
        this.temperature.set(temperature);
        this.windSpeed.set(windSpeed);
        this.timestamp.set(timestamp);
        this.humidity.set(humidity);
        this.windDirectionDeg.set(windDirectionDeg);
        // Deriving the name from the same degrees keeps windDirection and windDirectionDeg
        // consistent.
        Direction windDirection = Direction.fromDegrees(windDirectionDeg);
        this.windDirection.set(windDirection.name());
        this.weather.set(weather);
    }

    /**
     * Changes only the report's age; setting it to the current time makes isCacheValid pass on age
     * again for the stored position.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp.set(timestamp);
    }

    public int getWindDirectionDeg() {
        return windDirectionDeg.get();
    }

    public String getWeather() {
        return weather.get();
    }
}
