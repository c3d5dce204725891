/*
 * Holds the weather sample fetched for a session's location, stamped with one timestamp used as
 * both sample and sensor time and tagged with the online weather source type. It decides day or
 * night by comparing the sample's time of day with the stored sunrise and sunset, and maps the
 * wind angle to a CommonConstants.Direction.
 */
package com.dradatro.android.data;

import android.location.Location;

import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.sensor.Sensor;

import java.util.Calendar;

/**
 * The weather at the session's place: condition code (1 sunny .. 5 night), temperature in degrees
 * Celsius, wind, humidity in percent and the day's sunrise and sunset.
 */
public class WeatherData extends SensorData {

    /**
     * Marked transient, so serializers that honour the modifier leave it out.
     */
    private transient Location location;
    private int condition;
    private Float degreeCelsius;
    private int windDirectionDeg;
    /**
     * Starts at a boxed 0 because the constructor does not set it; temperature and humidity, by
     * contrast, can be null.
     */
    private Float windSpeed = Float.valueOf(0f);
    private Calendar sunRise;
    private Calendar sunSet;
    private Float relativeHumidity;
    private String weather;

    public WeatherData(long timestamp, Location location, int condition, Float degreeCelsius, int windDirectionDeg,
            Calendar sunRise, Calendar sunSet, Float relativeHumidity, String weather) {
        super(timestamp, timestamp, Sensor.SourceType.WUNDERGROUND_WEATHER_ONLINE);
        this.location = location;
        this.condition = condition;
        this.degreeCelsius = degreeCelsius;
        this.windDirectionDeg = windDirectionDeg;
        this.sunRise = sunRise;
        this.sunSet = sunSet;
        this.relativeHumidity = relativeHumidity;
        this.weather = weather;
    }

    /**
     * Night is before sunrise or after sunset of the sample's time; without sun times it is day.
     */
    public boolean isNight() {
        if (sunRise == null || sunSet == null) {
            return false;
        }
        // A timestamp of 0 or less falls back to the current time.
        long time = getTimestamp() > 0 ? getTimestamp() : System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        // Only minutes of the day are compared, so the dates of the sun times do not matter.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int rise = sunRise.get(Calendar.HOUR_OF_DAY) * 60 + sunRise.get(Calendar.MINUTE);
        int set = sunSet.get(Calendar.HOUR_OF_DAY) * 60 + sunSet.get(Calendar.MINUTE);
        // With sunrise 06:30 (390) and sunset 20:15 (1215), 05:00 (300) counts as night while
        // 20:15 itself does not, since both bounds are exclusive.
        return minutes < rise || minutes > set;
    }

    public Location getLocation() {
        return location;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public Float getDegreeCelsius() {
        return degreeCelsius;
    }

    public int getWindDirectionDeg() {
        return windDirectionDeg;
    }

    public CommonConstants.Direction getWindDirection() {
        return CommonConstants.Direction.fromDegrees(windDirectionDeg);
    }

    public Float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = Float.valueOf(windSpeed);
    }

    public Calendar getSunRise() {
        return sunRise;
    }

    public Calendar getSunSet() {
        return sunSet;
    }

    public Float getRelativeHumidity() {
        return relativeHumidity;
    }

    public String getWeather() {
        return weather;
    }
}
