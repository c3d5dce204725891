/*
 * Fixes a location and time zone at construction and answers sunrise and sunset for a given date.
 * Both use the official zenith through SolarCalculator.
 */
package com.dradatro.android.util.solar;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class SunTimesCalculator {
    
    private SolarCalculator calculator;
    
    public SunTimesCalculator(Location location, TimeZone zone) {
        // Only latitude and longitude are read from the Location.
        calculator = new SolarCalculator(
                location.getLatitude(), 
                location.getLongitude(), 
                zone);
    }
    
    public Calendar sunrise(Calendar date) {
        return calculator.computeSunrise(Zenith.ZENITH_OFFICIAL, date);
    }
    
    public Calendar sunset(Calendar date) {
        return calculator.computeSunset(Zenith.ZENITH_OFFICIAL, date);
    }

}
