/*
 * Turns each track split into a color fraction for drawing a map trace. The color mode of the
 * MapTrackColorChangedEvent picks the measure, which is scaled against that event's min and max.
 * getGradientColors switches on the same mode to supply the matching colors. The heart rate and
 * zone modes keep state between calls, so their fractions depend on the order in which splits are
 * passed in.
 */
package com.dradatro.android.maps;

import android.content.Context;

import com.dradatro.android.data.GpsSplitItem;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.mountainbike.pro.R;

import java.util.List;

public class DradatroColorCalculator extends ColorCalculator {

    private Context context;
    /**
     * Fraction returned when a split has a heart rate of 0; it stays -1 until the first nonzero
     * reading.
     */
    private float lastHeartRateValue = -1;
    /**
     * Last fraction from the zone mode, reused for zones outside the listed cases; -1 until first
     * set.
     */
    private float lastZoneValue = -1;
    /**
     * Gives the color mode and the min and max range, read anew on each call rather than copied.
     */
    private MapTrackColorChangedEvent colorEvent;

    public DradatroColorCalculator(Context context, List<SplitItem> splits, MapTrackColorChangedEvent colorEvent, int firstIndexWithData) {
        super(splits, firstIndexWithData);
        this.colorEvent = colorEvent;
        this.context = context;
    }

    @Override
    public float getFraction(GpsSplitItem gpsSplitItem) {
        // The cast requires every item passed in to be a SplitItem.
        SplitItem splitItem = (SplitItem) gpsSplitItem;
        float colorFraction = 0f;

        // Example: min 2 and max 12 give a diff of 10, so a speed of 7 maps to 0.5. When min
        // equals max the diff is taken as 1 so that the division stays finite.
        float diff = Math.abs(colorEvent.getMaxValue() - colorEvent.getMinValue());
        if (diff == 0) {
            diff = 1;
        }
        // Modes other than 1 to 6 leave the fraction at 0.
        switch (colorEvent.getColorMode()) {
            case 1: // speed
                colorFraction = clamp((splitItem.speed - colorEvent.getMinValue()) / diff);
                break;
            case 2: // reversed speed
                colorFraction = 1 - clamp((splitItem.speed - colorEvent.getMinValue()) / diff);
                break;
            case 3: // elevation
                colorFraction = clamp((splitItem.elevation - colorEvent.getMinValue()) * 1.0f / diff);
                break;
            case 4: // slope
                // Slope ignores the event range and uses its absolute value times 5 percent, so a
                // slope of 10 or -10 gives 0.5 and a slope of 20 gives 1 before clamp.
                colorFraction = clamp(Math.abs(splitItem.slope) * 5 / 100f);
                break;
            case 5: // heart rate, keeps the last value while there is no reading
                // A heart rate of 0 is treated as no reading.
                if (splitItem.heartRate == 0) {
                    colorFraction = lastHeartRateValue;
                } else {
                    colorFraction = clamp((splitItem.heartRate - colorEvent.getMinValue()) * 1.0f / diff);
                    lastHeartRateValue = colorFraction;
                }
                break;
            case 6: // heart rate zone
                // Seven zones fold into five steps of 0.25, and an unmatched zone reuses the
                // previous fraction.
                switch (HeartRateZoneStatistics.HrZone.getZone(splitItem.heartRateZone)) {
                    case TooLow:
                    case Easy:
                        colorFraction = 0;
                        break;
                    case FatBurning:
                        colorFraction = 0.25f;
                        break;
                    case Aerobic:
                        colorFraction = 0.5f;
                        break;
                    case Anaerobic:
                        colorFraction = 0.75f;
                        break;
                    case TooHigh:
                    case RedLine:
                        colorFraction = 1f;
                        break;
                    default:
                        colorFraction = lastZoneValue;
                        break;
                }
                // Stored after every zone case, including the default, so a run of unknown zones
                // keeps the last known step.
                lastZoneValue = colorFraction;
                break;
        }

        return colorFraction;
    }

    @Override
    public int[] getGradientColors() {
        int[] colors = new int[5];

        // Mode 6 uses five zone colors ordered from easy to redline, the same order as its
        // fractions 0 to 1 in getFraction. Every other mode uses the five trace colors.
        switch (colorEvent.getColorMode()) {
            case 6: {
                colors[0] = context.getResources().getColor(R.color.heart_rate_zone_easy);
                colors[1] = context.getResources().getColor(R.color.heart_rate_zone_fatburning);
                colors[2] = context.getResources().getColor(R.color.heart_rate_zone_aerobic);
                colors[3] = context.getResources().getColor(R.color.heart_rate_zone_anaerobic);
                colors[4] = context.getResources().getColor(R.color.heart_rate_zone_redline);
                break;
            }
            default: {
                colors[0] = context.getResources().getColor(R.color.colored_trace_1);
                colors[1] = context.getResources().getColor(R.color.colored_trace_2);
                colors[2] = context.getResources().getColor(R.color.colored_trace_3);
                colors[3] = context.getResources().getColor(R.color.colored_trace_4);
                colors[4] = context.getResources().getColor(R.color.colored_trace_5);
            }
        }

        return colors;
    }
}
