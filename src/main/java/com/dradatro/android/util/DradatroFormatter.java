/*
 * Turns durations, distances, pace, speed, elevation, heart rate and temperature into display
 * strings and returns the matching unit labels. The unit system is cached in the static metric
 * flag, read from the general settings when the class loads and refreshed by an observer on the
 * unitSystem setting. Every formatter except the temperature pair reads that cache. Distance and
 * speed share one static NumberFormat whose fraction digits each method sets before formatting.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.text.NumberFormat;
import java.util.Collection;

public abstract class DradatroFormatter {

    static boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
    private static NumberFormat numberFormat = NumberFormat.getInstance();
    private static final Observer unitSystemObserver;

    static {
        // Re-reads isMetric on each unitSystem change instead of using the notification arguments.
        unitSystemObserver = new Observer() {

            @Override
            public final void onPropertyChanged(final IObservable<?> arg0, final Collection<Object> arg1) {
                metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            }
        };

        // The observer sits in a static final field, so a strong reference to it stays for the
        // class's lifetime.
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.subscribe(unitSystemObserver);
    }

    public static String formatDuration(final long totalMillis) {
        return DradatroFormatter.formatDuration(totalMillis, false);
    }

    /**
     * Example: 3725000 ms is 3725 s, which is 1 h 2 min 5 s, giving "01:02:05"; with zeroless it
     * gives "1:02:05", and 125000 ms gives "02:05". Any sub-second remainder is dropped.
     */
    public static String formatDuration(final long totalMillis, final boolean zeroless) {
        final long totalSeconds = totalMillis / 1000;

        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds / 60) % 60;
        final long seconds = totalSeconds % 60;

        final String text;
        if (zeroless) {
            if (hours == 0) {
                text = String.format("%1$02d:%2$02d", minutes, seconds);
            } else {
                text = String.format("%1$01d:%2$02d:%3$02d", hours, minutes, seconds);
            }
        } else {
            text = String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
        }

        return text;
    }

    public static String formatDistance(final float dist) {
        // The float is truncated to whole metres before formatting.
        return DradatroFormatter.formatDistanceKm((long) dist);
    }

    public static String formatDistanceKm(final long dist) {
        String text;

        // Example: 12340 m gives 12.34 km, shown as "12.34" in metric; 1609 m in imperial gives
        // about 0.9998 mi, shown as "1.00". The decimal separator follows the default locale.
        float distKm = dist / 1000f;
        if (!metric) {
            distKm /= 1.609344f;
        }

        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        text = numberFormat.format(distKm);

        return text;
    }

    public static String getDistanceUnit(final Context context) {
        String unit;

        if (metric) {
            unit = context.getString(R.string.km_short);// "km";
        } else {
            unit = context.getString(R.string.miles_short);// "mi";
        }

        return unit;
    }

    public static String formatDistanceWithUnit(final float dist, final Context mainActivity) {
        return DradatroFormatter.formatDistanceKm((long) dist) + " " + DradatroFormatter.getDistanceUnit(mainActivity);
    }


    public static String formatPace(final float paceKmInMillis) {
        String text;

        // The input is milliseconds per kilometre; imperial multiplies by km per mile to get
        // milliseconds per mile. Example: 330000 ms/km is "05:30" metric, and 531083 ms/mi,
        // "08:51", imperial.
        long paceInMillis = (long) paceKmInMillis;
        if (!metric) {
            paceInMillis = (long) ((paceInMillis) * 1.609344f);
        }

        final long paceSeconds = paceInMillis / 1000;

        // Math.abs keeps negative inputs from printing minus signs inside the fields.
        final int hours = Math.abs((int) (paceSeconds / 3600));
        final int minutes = Math.abs((int) ((paceSeconds / 60) % 60));
        final int seconds = Math.abs((int) (paceSeconds % 60));

        if (hours == 0) {
            text = String.format("%1$02d:%2$02d", minutes, seconds);
        } else {
            // Hours fold into minutes, so 3900000 ms gives "65:00"; the total is capped at 999
            // minutes.
            int totalMinutes = hours * 60 + minutes;
            totalMinutes = Math.min(999, totalMinutes);
            text = String.format("%1$02d:%2$02d", totalMinutes, seconds);
        }

        return text;
    }

    public static String formatSpeed(float speedKmh) {
        String text;

        // The digit count is chosen from the raw km/h value before clamping and conversion;
        // setting the maximum to 0 also pulls the minimum down to 0, so 120 km/h prints "120" with
        // no decimals.
        if (speedKmh >= 100f) {
            numberFormat.setMaximumFractionDigits(0);
        } else {
            numberFormat.setMaximumFractionDigits(1);
            numberFormat.setMinimumFractionDigits(1);
        }

        if (Float.isNaN(speedKmh) || speedKmh < 0f) {
            speedKmh = 0f;
        }
        // The cap applies in km/h, so the imperial maximum is about 620.7 mph.
        speedKmh = Math.min(999f, speedKmh);

        if (!DradatroFormatter.metric) {
            speedKmh /= 1.609344f;
        }

        text = numberFormat.format(speedKmh);

        return text;
    }

    public static String getSpeedUnit(final Context context) {
        String unit = "";
        if (DradatroFormatter.metric) {
            unit = context.getString(R.string.kph);
        } else {
            unit = context.getString(R.string.mph); //"mph"
        }
        return unit;
    }

    /**
     * @param altitude altitude in meters
     * @return elevation in meters or feet
     */
    public static String formatElevation(final float altitude) {
        // Metres are truncated to an int before any conversion; -32768 marks an unknown altitude
        // and prints "-".
        int altitudeMeters = (int) altitude;
        String text = "";
        if (altitudeMeters == -32768) {
            text = "-";
        } else {
            if (!metric) {
                // The compound assignment casts back to int, so 100 m becomes 328 ft.
                altitudeMeters *= 3.28084f;
            }
            text = String.valueOf(altitudeMeters);
        }
        return text;
    }

    public static String getElevationUnit(final Context context) {
        String unit = "";
        if (DradatroFormatter.metric) {
            unit = context.getString(R.string.meter_short);
        } else {
            unit = context.getString(R.string.feet_short);
        }
        return unit;
    }

    public static String formatHeartRate(final int metabolicPowerBpm) {
        String heartRate = "-";
        // Zero or negative readings print "-".
        if (metabolicPowerBpm > 0) {
            heartRate = String.valueOf(metabolicPowerBpm);

        }
        return heartRate;
    }

    public static String getHeartRateUnit(final Context context) {
        return (context.getString(R.string.bpm));
    }

    public static String formatInteger(final int n) {
        return String.valueOf(n);
    }

    /**
     * Reads the unit system straight from the settings rather than the cached flag, and returns an
     * empty string for any value below absolute zero.
     */
    public static CharSequence formatTemperature(float temperature, final int unknownTemperature) {
        String text;

        if (temperature < -273.15f) {
            text = "";
        } else {
            // Uses its own formatter, so it does not disturb the shared instance used for distance
            // and speed.
            final NumberFormat numberFormatTemp = NumberFormat.getInstance();
            numberFormatTemp.setMaximumFractionDigits(1);
            numberFormatTemp.setMinimumFractionDigits(1);

            if (!ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
                text = numberFormatTemp.format(DradatroUtils.celsiusToFahrenheit(temperature));
            } else {
                text = numberFormatTemp.format(temperature);
            }
        }

        return text;
    }

    public static CharSequence getTemperatureUnit(final Context context) {

        final boolean metric = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();

        final String unit = metric ? context.getString(R.string.celsius_short) : // "\u00b0C",//
                context.getString(R.string.fahrenheit_short); // "\u00b0F";

        return unit;
    }

    public static String getCaloriesUnit(final Context mainActivity2) {
        return mainActivity2.getString(R.string.calories_short); // "kcal"
    }
}
