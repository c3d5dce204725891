package com.dradatro.android.util.solar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset at a place on a given day, by the usual approximation of the sun's course
 * (mean anomaly, true longitude, right ascension, declination, local hour angle); good to a
 * minute or two away from the polar regions.
 */
public class SolarCalculator {

    private final double latitude;
    private final double longitude;
    private final TimeZone timeZone;

    public SolarCalculator(double latitude, double longitude, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }

    /**
     * Sunrise on the calendar's day in the calculator's time zone; null when the sun does not
     * rise (polar night or midnight sun).
     */
    public Calendar computeSunrise(Zenith zenith, Calendar date) {
        return compute(zenith, date, true);
    }

    public Calendar computeSunset(Zenith zenith, Calendar date) {
        return compute(zenith, date, false);
    }

    private Calendar compute(Zenith zenith, Calendar date, boolean rising) {
        int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
        double lngHour = longitude / 15.0;
        // approximate time of the event, in days
        double t = dayOfYear + (((rising ? 6.0 : 18.0) - lngHour) / 24.0);
        // the sun's mean anomaly and true longitude, in degrees
        double meanAnomaly = (0.9856 * t) - 3.289;
        double sunLongitude = normalize(meanAnomaly + (1.916 * sin(meanAnomaly)) + (0.020 * sin(2 * meanAnomaly)) + 282.634, 360.0);
        // right ascension, in the same quadrant as the longitude, in hours
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * tan(sunLongitude))), 360.0);
        double longitudeQuadrant = Math.floor(sunLongitude / 90.0) * 90.0;
        double ascensionQuadrant = Math.floor(rightAscension / 90.0) * 90.0;
        rightAscension = (rightAscension + (longitudeQuadrant - ascensionQuadrant)) / 15.0;
        // declination
        double sinDeclination = 0.39782 * sin(sunLongitude);
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        // local hour angle
        double cosHourAngle = (cos(zenith.getZenith().doubleValue()) - (sinDeclination * sin(latitude)))
                / (cosDeclination * cos(latitude));
        if (cosHourAngle > 1.0 || cosHourAngle < -1.0) {
            return null;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        if (rising) {
            hourAngle = 360.0 - hourAngle;
        }
        hourAngle /= 15.0;
        // local mean time of the event, then in UTC hours
        double localMeanTime = hourAngle + rightAscension - (0.06571 * t) - 6.622;
        double utcHours = normalize(localMeanTime - lngHour, 24.0);

        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        result.clear();
        result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        result.add(Calendar.MILLISECOND, (int) Math.round(utcHours * 3600000.0));
        Calendar local = Calendar.getInstance(timeZone);
        local.setTimeInMillis(result.getTimeInMillis());
        // keep the event on the asked day in the local zone
        int dayDifference = compareDay(local, date);
        if (dayDifference != 0) {
            local.add(Calendar.DAY_OF_MONTH, -dayDifference);
        }
        return local;
    }

    private static int compareDay(Calendar local, Calendar date) {
        int localDay = local.get(Calendar.YEAR) * 1000 + local.get(Calendar.DAY_OF_YEAR);
        int wantedDay = date.get(Calendar.YEAR) * 1000 + date.get(Calendar.DAY_OF_YEAR);
        return Integer.signum(localDay - wantedDay);
    }

    private static double normalize(double value, double range) {
        double result = value % range;
        return result < 0 ? result + range : result;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }
}
