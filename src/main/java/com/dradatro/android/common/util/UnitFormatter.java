/*
 * Turns stored metric and Celsius values into display strings for durations, distances, paces,
 * speeds, elevations, volumes, temperatures and other workout figures. Each converting method
 * reads UserSettings2 at call time and switches to imperial or Fahrenheit output when the user has
 * chosen it. The matching unit method picks the label from resources by the same flag, and the
 * WithUnit methods join number and label with one space. Decimal output goes through
 * NumberFormatCache fields, which give each thread its own NumberFormat with fixed fraction digits
 * in the default locale, so separators follow the device.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.SparseIntArray;

import com.dradatro.android.common.R;
import com.dradatro.android.user.UserSettings2;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class UnitFormatter {

    public static String formatDuration(final long mSeconds) {
        return formatDuration(mSeconds, false);
    }

    public static String formatDuration(long duration, boolean shortFormat) {
        return formatDuration(duration, shortFormat, false);
    }

    /**
     * Input is in milliseconds.
     */
    public static String formatDuration(final long duration, boolean shortFormat, boolean showSecondsDigitInCountdown) {

        // Splits milliseconds into whole hours, minutes and seconds, dropping any fraction of a
        // second; hours are not wrapped at 24. For 3,725,000 ms, 3725 s gives 1 h with 125 s left,
        // then 2 min and 5 s, so the long form is "01:02:05" and the short form is "01:02", or
        // "01:02:05" with showSecondsDigitInCountdown. Under an hour the short form is
        // minutes:seconds, so 125,000 ms gives "02:05".
        final long msPerHour = 1000 * 60 * 60;
        final long msPerMin = 1000 * 60;
        long rest = duration / 1000;

        final long hours = rest / (msPerHour / 1000);
        rest = rest % (msPerHour / 1000);
        final long min = rest / (msPerMin / 1000);
        rest = rest % (msPerMin / 1000);
        final long sec = rest % 60;

        if (shortFormat) {
            if (hours == 0) {
                return String.format("%1$02d:%2$02d", min, sec);
            } else {
                if (showSecondsDigitInCountdown) {
                    return String.format("%1$02d:%2$02d:%3$02d", hours, min, sec);
                } else {
                    return String.format("%1$02d:%2$02d", hours, min);
                }
            }
        } else {
            return String.format("%1$02d:%2$02d:%3$02d", hours, min, sec);
        }
    }


    public static String formatTimeAgo(Context context, long timestamp) {
        long now = System.currentTimeMillis();
        // Less than 60 whole seconds back, or a timestamp in the future (negative difference),
        // counts as just now; anything older gets Android's relative span text at minute
        // resolution.
        if ((now - timestamp) / 1000 < 60) {
            // anything under a minute
            return context.getString(R.string.just_now);
        } else {
            return (String) DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS);
        }
    }

    //region Distance Conversion

    private static NumberFormatCache twoDecimalFormat = new NumberFormatCache(2, 2);
    /**
     * Distance formats: twoDecimalFormat always prints two fraction digits, this one prints up to
     * one (12.0 shows as "12"), and wholeDistanceFormat prints none.
     */
    private static NumberFormatCache distanceOneDigitFormat = new NumberFormatCache(1, 0);
    private static NumberFormatCache wholeDistanceFormat = new NumberFormatCache(0, 0);


    /**
     * The float overloads cut the metres to a whole number first, so 1234.9 m becomes 1234 m and
     * formats as "1.23".
     */
    public static String formatDistance(final float distance) {
        return formatDistance((long) distance);
    }

    public static String formatDistance(final float distance, final int fractionDigits) {
        return formatDistance((long) distance, fractionDigits);
    }

    public static String formatDistance(final long distance) {

        // Metres become kilometres, then miles by dividing by 1.609344; 5000 m in imperial is
        // 3.1069 and prints as "3.11" with the locale's decimal separator.
        float displayDistance = distance / 1000.0f;
        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isMetricUnitSystem()) {
            displayDistance /= 1.609344f;
        }

        return ((NumberFormat) twoDecimalFormat.get()).format(displayDistance);
    }

    /**
     * The requested digits are only ever lowered: at 100 units or more they drop to at most one,
     * and at 1000 or more to none. Requested 0 uses the whole format, 1 the one-digit format, and
     * any other value that survives the caps uses the two-decimal format. For 123,456 m metric
     * with 2 requested, 123.456 km drops to one digit and prints "123.5".
     */
    public static String formatDistance(final long distance, final int requestedFractionDigits) {
        float displayDistance = distance / 1000.0f;
        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isMetricUnitSystem()) {
            displayDistance /= 1.609344f;
        }

        // 2 decimaldigits until 100 km, 1 decimaldigits until 1000 km, 0 digits for above
        int fractionDigits = requestedFractionDigits;
        if (displayDistance >= 100) {
            if (fractionDigits > 1) {
                fractionDigits = 1;
            }
        }
        if (displayDistance >= 1000) {
            if (fractionDigits > 0) {
                fractionDigits = 0;
            }
        }

        NumberFormat format;
        if (fractionDigits == 0) {
            format = (NumberFormat) wholeDistanceFormat.get();
        } else {
            if (fractionDigits == 1) {
                format = (NumberFormat) distanceOneDigitFormat.get();
            } else {
                format = (NumberFormat) twoDecimalFormat.get();
            }
        }
        return format.format(displayDistance);
    }

    public static String distanceUnit(Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            return context.getString(R.string.km_short);
        } else {
            return context.getString(R.string.miles_short);
        }
    }

    public static String formatDistanceWithUnit(final float distance, Context context) {
        return formatDistance(distance) + " " + distanceUnit(context);
    }

    public static String formatDistanceWithUnit(final float distance, final int fractionDigits, Context context) {
        return formatDistance(distance, fractionDigits) + " " + distanceUnit(context);
    }

    //endregion

    //region Pace Conversion

    public static String formatPace(final float pace) {
        return formatPace((long) pace);
    }

    /**
     * Formats the given pace (in milliseconds) as "mm:ss", with the minutes capped at 999.
     */
    public static String formatPace(final long pace) {

        // The pace is milliseconds per kilometre; imperial multiplies by 1.609344 to get per mile,
        // and the compound assignment truncates back to a long. 300,000 ms (5:00 per km) becomes
        // 482,803 ms, which is 482 s and shows as "08:02".
        long paceValue = pace;
        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isMetricUnitSystem()) {
            paceValue *= 1.609344f;
        }

        final long dataInSeconds = paceValue / 1000;

        // Calculate hour / min / sec
        final int hours = Math.abs((int) (dataInSeconds / 3600));
        // Math.abs drops the sign of a negative pace. From one hour on, hours are folded into the
        // minutes, so 3725 s shows as "62:05", and the minutes stop at 999.
        final int minutes = Math.abs((int) ((dataInSeconds / 60) % 60));
        final int seconds = Math.abs((int) (dataInSeconds % 60));

        if (hours == 0) {
            return String.format("%1$02d:%2$02d", minutes, seconds);
        } else {
            return String.format("%1$02d:%2$02d", Math.min(999, minutes + hours * 60), seconds);
        }
    }

    public static String paceUnit(Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            return context.getString(R.string.pace_metric);
        } else {
            return context.getString(R.string.pace_imperial);
        }
    }

    public static String formatPaceWithUnit(float pace, Context context) {
        return formatPace(pace) + " " + paceUnit(context);
    }

    //endregion

    //region Speed Conversion

    public static String formatSpeed(final float speed) {
        return formatSpeed(speed, true);
    }

    /**
     * NaN and negative speeds show as 0, and the value is capped at 999 before the imperial
     * division, so the largest imperial value is 999 / 1.609344, about 620.7, printed whole as
     * "621". From 100 on, or when decimals are off, the value is printed whole; below that it
     * always carries one decimal, so 12 prints as "12.0".
     */
    public static String formatSpeed(float speed, boolean showDecimals) {
        final float maxSpeed = 999;

        if (Float.isNaN(speed)) {
            speed = 0;
        }

        if (speed < 0) {
            speed = 0;
        }

        speed = Math.min(maxSpeed, speed);

        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isMetricUnitSystem()) {
            speed /= 1.609344f;
        }

        NumberFormat format;
        if (speed >= 100f || !showDecimals) {
            format = (NumberFormat) wholeNumberFormat.get();
        } else {
            format = (NumberFormat) oneDecimalFormat.get();
        }

        return format.format(speed);
    }

    public static String speedUnit(Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            return context.getString(R.string.kph);
        } else {
            return context.getString(R.string.mph);
        }
    }

    public static String formatSpeedWithUnit(float speed, Context context) {
        return formatSpeed(speed) + " " + speedUnit(context);
    }

    //endregion

    //region Elevation Conversion

    public static String formatElevation(float elevation) {
        return formatElevation((int) elevation);
    }

    public static String formatElevation(int elevationInMeter) {
        // magic number defined by the elevation service as undefined value
        if (elevationInMeter == -32768) {
            return "-";
        }
        UserSettings2 userSettings = UserSettings2.getInstance();
        if (!userSettings.isMetricUnitSystem()) {
            // The compound assignment truncates the feet to an int: 100 m gives 328.084 and prints
            // "328".
            elevationInMeter *= 3.28084f;
        }
        return String.valueOf(elevationInMeter);
    }

    public static String elevationUnit(Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            return context.getString(R.string.meter_short);
        } else {
            return context.getString(R.string.feet_short);
        }
    }

    public static String formatElevationWithUnit(float elevation, Context context) {
        return formatElevation(elevation) + " " + elevationUnit(context);
    }

    //endregion

    static NumberFormatCache ounceFormat = new NumberFormatCache(2, 0);
    /**
     * Shared with formatSpeed and formatOunces: oneDecimalFormat always prints exactly one
     * fraction digit, wholeNumberFormat none, and ounceFormat up to two.
     */
    static NumberFormatCache oneDecimalFormat = new NumberFormatCache(1, 1);
    static NumberFormatCache wholeNumberFormat = new NumberFormatCache(0, 0);


    /**
     * Zero or a negative heart rate prints "-".
     */
    public static String formatBpm(int h) {
        if (h <= 0) {
            return "-";
        }
        return String.valueOf(h);
    }

    public static String bpmUnit(Context context) {
        return context.getString(R.string.bpm);
    }

    public static String formatBpmWithUnit(int bpm, Context context) {
        return formatBpm(bpm) + " " + bpmUnit(context);
    }

    /**
     * Each end is formatted on its own, so a missing end appears as "-": 120 and 0 give "120 - -"
     * followed by the unit.
     */
    public static String formatBpmRange(int bpmA, int bpmB, Context context) {
        return formatBpm(bpmA) + " - " + formatBpm(bpmB) + " " + bpmUnit(context);
    }

    //region Ounce Conversion
    public static String formatOunces(int milliLitreVolume) {

        // Negative volumes count as 0. Metric prints the whole millilitres; imperial multiplies by
        // 0.035195064 and prints up to two decimals, so 500 ml gives 17.597532 and shows as
        // "17.6".
        if (milliLitreVolume < 0) {
            milliLitreVolume = 0;
        }

        UserSettings2 userSettings = UserSettings2.getInstance();
        if (userSettings.isMetricUnitSystem()) {
            return String.valueOf(milliLitreVolume);
        } else {
            final float g = milliLitreVolume * 0.035195064f;
            return ((NumberFormat) ounceFormat.get()).format(g);
        }
    }

    public static String volumeUnit(Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            return context.getString(R.string.milli_litre_short);
        } else {
            return context.getString(R.string.ounce_short);
        }
    }

    public static String formatVolumeWithUnit(int volume, Context context) {
        return formatOunces(volume) + " " + volumeUnit(context);
    }
    //endregion

    public static String formatInt(int calories) {
        return String.valueOf(calories);
    }

    public static String caloriesLabel(Context context) {
        return context.getString(R.string.calories);
    }

    public static String caloriesShortLabel(Context context) {
        return context.getString(R.string.calories_short);
    }

    public static String formatCalories(int calories, boolean shortFormat, Context context) {
        return formatInt(calories) + " " + (shortFormat ? caloriesShortLabel(context) : caloriesLabel(context));
    }

    /**
     * @return the time of the given timestamp in the device's time format
     */
    public static String formatTime(final Context context, long timestamp) {
        return formatTime(context, timestamp, 1).toString();
    }

    public static String formatTime(final Context context, long timestamp, int style) {
        final Date dateobj = new Date(timestamp);
        // Android's DateFormat.getTimeFormat follows the device's 12 or 24 hour setting and its
        // locale.
        final java.text.DateFormat df = DateFormat.getTimeFormat(context);
        return df.format(dateobj);
    }

    /**
     * @param temperature Temperature in celsius
     * @param decimals    Should return temperature with 1 or 0 decimal(s).
     * @return Temperature in the user's unit.
     */
    public static CharSequence formatTemperature(float temperature, int decimals) {
        // Anything below absolute zero in Celsius returns an empty string, and the check runs
        // before any Fahrenheit conversion. A decimals value of 0 selects the whole format, and
        // every other value gives exactly one decimal.
        if (temperature < -273.15f) {
            return "";
        }

        NumberFormat format;
        if (decimals == 0) {
            format = (NumberFormat) temperatureWholeFormat.get();
        } else {
            format = (NumberFormat) temperatureDecimalFormat.get();
        }

        UserSettings2 userSettings = UserSettings2.getInstance();
        if (userSettings.isTemperatureCelsius()) {
            return format.format(temperature);
        } else {
            return format.format(CommonUtils.celsiusToFahrenheit(temperature));
        }
    }

    public static CharSequence temperatureUnit(Context context) {
        if (UserSettings2.getInstance().isTemperatureCelsius()) {
            return context.getString(R.string.celsius_short);
        } else {
            return context.getString(R.string.fahrenheit_short);
        }
    }

    public static CharSequence formatTemperatureWithUnit(final float temperature, final int decimals, Context context) {
        return formatTemperature(temperature, decimals) + " " + temperatureUnit(context);
    }

    /**
     * Only negatives become "-"; zero prints as "0", unlike formatBpm.
     */
    public static CharSequence formatOptionalInt(int value) {
        if (value < 0) {
            return "-";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Maps a sport type to its drawable id; 0 means not cached, because SparseIntArray.get returns
     * 0 for a missing key.
     */
    private static SparseIntArray sportIconCache = new SparseIntArray();

    public static int sportTypeIconResId(int sportType, Context context) {
        int resId = sportIconCache.get(sportType);
        if (resId == 0) {
            // Looked up by the name "sporttype" plus the number, e.g. "sporttype12". When even the
            // fallback drawable is missing, 0 is stored, which reads as not cached, so the lookup
            // runs again on the next call.
            resId = context.getResources().getIdentifier("sporttype" + sportType, "drawable", context.getPackageName());
            if (resId == 0) {
                // fall back to the icon of sport type 5
                resId = context.getResources().getIdentifier("sporttype5", "drawable", context.getPackageName());
            }
            sportIconCache.put(sportType, resId);
        }
        return resId;
    }

    public static CharSequence formatPercentOptional(int value) {
        return formatOptionalInt(value) + "%";
    }

    private static NumberFormatCache oneDecimalFormat2 = new NumberFormatCache(1, 1);

    /**
     * Exactly one decimal, so 4 shows as "4.0".
     */
    public static CharSequence formatRating(float rating, Context context) {
        return context.getString(R.string.rating) + " " + ((NumberFormat) oneDecimalFormat2.get()).format(rating);
    }

    public static String formatDate(final Context context, final long timeInMillis) {
        return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * The first pace has no unit and the second carries it, giving the pace label, a colon, then
     * e.g. "05:00-06:00" and the unit.
     */
    public static String formatPaceRange(final Context context, final float paceA, final float paceB) {
        return context.getString(R.string.pace) + ": " + formatPace(paceA) + "-" + formatPaceWithUnit(paceB, context);
    }

    public static String formatClockTime(final Context context, final Calendar calendar, final boolean noSeconds) {
        if (!DateFormat.is24HourFormat(context)) {
            return String.format("%1$2d:%2$02d", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
        } else if (noSeconds) {
            return String.format("%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            return String.format("%1$02d:%2$02d:%3$02d", calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
    }

    public static int feelingIconResId(int feeling) {
        return feelingIconResId(feeling, true);
    }

    /**
     * Only feelings 1 to 5 have icons; any other value returns 0, which is not a valid resource
     * id, so callers must check for it. multi picks the multi variant.
     */
    public static int feelingIconResId(int feeling, boolean multi) {
        switch (feeling) {
            case 1:
                return multi ? R.drawable.ic_feeling_1_multi : R.drawable.ic_feeling_1;
            case 2:
                return multi ? R.drawable.ic_feeling_2_multi : R.drawable.ic_feeling_2;
            case 3:
                return multi ? R.drawable.ic_feeling_3_multi : R.drawable.ic_feeling_3;
            case 4:
                return multi ? R.drawable.ic_feeling_4_multi : R.drawable.ic_feeling_4;
            case 5:
                return multi ? R.drawable.ic_feeling_5_multi : R.drawable.ic_feeling_5;
            default:
                return 0;
        }
    }

    public static int feelingStringResId(int feeling) {
        switch (feeling) {
            case 1:
                return R.string.feeling_awesome;
            case 2:
                return R.string.feeling_soso;
            case 3:
                return R.string.feeling_sluggish;
            case 4:
                return R.string.feeling_injured;
            case 5:
                return R.string.feeling_good;
            default:
                return 0;
        }
    }

    private static NumberFormatCache temperatureDecimalFormat = new NumberFormatCache(1, 1);
    private static NumberFormatCache temperatureWholeFormat = new NumberFormatCache(0, 0);

    /**
     * Clamps to -100..100 and rounds with Math.round, which rounds halves up: 45.5 gives "46" and
     * -45.5 gives "-45". NaN passes both comparisons unchanged, and Math.round turns it into "0".
     */
    public static String formatClampedSigned(float value) {
        float clamped = value;
        if (clamped < -100.0F) {
            clamped = -100.0F;
        } else if (clamped > 100.0F) {
            clamped = 100.0F;
        }

        return String.valueOf(Math.round(clamped));
    }

    /**
     * Metric multiplies by 60; imperial multiplies by 196.8504, which is 60 × 3.28084, the
     * feet-per-metre factor used for elevation. Fewer digits are shown as the value grows: below
     * 1000 two decimals, below 10000 one, and above that a rounded whole number, so 0.5 in metric
     * gives "30.00". Negative values always fall in the first branch.
     */
    public static String formatVerticalSpeed(Float speed) {
        if (speed == null) {
            return "-";
        }

        Float convertedSpeed;
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            convertedSpeed = speed * 60;
        } else {
            convertedSpeed = speed * 196.8504f;
        }

        if (convertedSpeed < 1000) {
            return String.format("%.2f", convertedSpeed);
        } else if (convertedSpeed < 10000) {
            return String.format("%.1f", convertedSpeed);
        } else {
            return String.valueOf(Math.round(convertedSpeed));
        }

    }

    /**
     * Clamped to 0..999 and rounded; NaN fails both tests and Math.round makes it "0".
     */
    public static String formatBoundedInt(float inputValue) {
        float value = inputValue;

        if (value < 0) {
            value = 0f;
        } else if (value > 999) {
            value = 999f;
        }

        return String.valueOf(Math.round(value));
    }

    /**
     * Takes a fraction, so 0.25 prints as "25%" in the default locale's percent style; the int
     * overload below takes whole percent and divides by 100 first, so 25 also prints "25%".
     */
    public static String formatPercent(double percent) {
        return NumberFormat.getPercentInstance().format(percent);
    }

    public static String formatPercent(int percent) {
        return NumberFormat.getPercentInstance().format(percent / 100f);
    }

    //region Body

    /**
     * A weight already in the unit the flag names (kg, or lb for imperial), with its unit.
     */
    public static String formatWeight(Context context, float weight, Boolean metric) {
        // A null flag is treated as metric; formatting is left to UnitConverter.
        return UnitConverter.formatWeight(context, weight, metric == null || metric);
    }

    /**
     * A height already in the unit the flag names (cm, or ft for imperial), with its unit.
     */
    public static String formatHeight(Context context, float height, Boolean metric) {
        // No conversion happens here: metric prints whole centimetres and imperial one decimal of
        // feet, so 5.9 gives "5.9" followed by the feet label.
        if (metric == null || metric) {
            return String.format("%.0f %s", height, context.getString(R.string.cm_short));
        }
        return String.format("%.1f %s", height, context.getString(R.string.feet_short));
    }

    //endregion

    //region Step Rate

    public static String formatStepRate(float stepRate) {
        // show 1 spm or more
        if (stepRate >= 1) {
            // Truncates, so 1.9 steps per minute prints "1"; anything below 1, including 0 and
            // NaN, prints "-".
            return String.valueOf((int) stepRate);
        }

        return "-";
    }

    public static String formatStepRateWithUnit(final float stepRate, Context context) {
        return formatStepRate(stepRate) + " " + stepRateUnit(context);
    }

    private static String stepRateUnit(Context context) {
        return context.getString(R.string.steps_per_minute);
    }

    //endregion

    //region Cadence

    public static String formatCadenceWithUnit(final int cadence, Context context) {
        return formatCadence(cadence) + " " + cadenceUnit(cadence, context);
    }

    /**
     * The input is centimetres. Metric shows 100 or more as metres with one decimal (150 gives
     * "1.5"), other non-zero values as centimetres, and 0 as "-". Imperial multiplies by 0.0328084
     * (3.28084 / 100) and truncates to whole feet, so anything below about 30.5 cm shows "-".
     */
    public static String formatCadence(int cadence) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            // show as meters for more than 100 cm
            if (cadence >= 100) {
                return String.format("%.1f", cadence / 100f);
            } else if(cadence != 0) {
                return String.valueOf(cadence);
            }
        } else {
            int feet = (int) (cadence * 0.0328084f);
            if (feet != 0) {
                return String.valueOf(feet);
            }
        }

        return "-";
    }

    /**
     * Uses the same 100 cm threshold as formatCadence so the number and label agree; imperial
     * always gets the feet label, even when the number is "-".
     */
    private static String cadenceUnit(int cadence, Context context) {
        if (UserSettings2.getInstance().isMetricUnitSystem()) {
            // show as meters for more than 100 cm
            if (cadence >= 100) {
                return context.getString(R.string.meter_short);
            } else {
                return context.getString(R.string.cm_short);
            }
        } else {
            return context.getString(R.string.feet_short);
        }
    }

    //endregion

    static class NumberFormatCache extends ThreadLocal {
        private int maxFractionDigits;
        private int minFractionDigits;

        /**
         * ThreadLocal calls this on a thread's first get(), so each thread builds and keeps its
         * own NumberFormat, since NumberFormat instances are not synchronized. The default locale
         * is read at that moment, and a thread that already has its format keeps the locale it was
         * built with.
         */
        @Override
        protected Object initialValue() {
            return createNumberFormat();
        }

        public NumberFormatCache(int maxFractionDigits, int minFractionDigits) {
            this.maxFractionDigits = maxFractionDigits;
            this.minFractionDigits = minFractionDigits;
        }

        protected NumberFormat createNumberFormat() {
            NumberFormat instance = NumberFormat.getInstance(Locale.getDefault());
            instance.setMaximumFractionDigits(maxFractionDigits);
            instance.setMinimumFractionDigits(minFractionDigits);
            return instance;
        }
    }
}
