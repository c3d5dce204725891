/*
 * Holds four adjustable interval time borders, seeded from a metric or an imperial default table,
 * and maps values to and from three zones between them. getIntervalZoneBorders hands out adjacent
 * border pairs, getZone walks those pairs to classify a value, and getAsTimeFactors turns each
 * pair into a factor keyed by caller-supplied keys. All three read the current setting values on
 * each call, so they follow later changes to zoneTime.
 */
package com.dradatro.android.viewmodel;

import android.util.SparseArray;

import com.dradatro.android.common.util.binding.SettingObservable;

public class IntervalSettings
{
  private static final float[] DEFAULT_ZONE_TIMES_IMPERIAL;
  private static final float[] DEFAULT_ZONE_TIMES_METRIC = { 480000.0F, 360000.0F, 275000.0F, 215000.0F };
  private static final float PACE_SPEED_FACTOR = 3600000.0F;
  public static final int ZONES = 3;
  /**
   * Four borders bound the ZONES = 3 bands; the defaults descend, so band i lies between
   * zoneTime[i] (upper) and zoneTime[i + 1] (lower).
   */
  public final SettingObservable<Float>[] zoneTime;
  
  static
  {
    DEFAULT_ZONE_TIMES_IMPERIAL = new float[] { 479000.0F, 361000.0F, 274000.0F, 214500.0F };
  }
  
  public IntervalSettings(boolean metric)
  {
    zoneTime = new SettingObservable[4];
    float[] defaultTimes;
    if (metric) {
      defaultTimes = DEFAULT_ZONE_TIMES_METRIC;
    } else {
      defaultTimes = DEFAULT_ZONE_TIMES_IMPERIAL;
    }
    for (int i = 0; i < zoneTime.length; i++) {
      // Each border is stored under the key iv_zone0 to iv_zone3, with the matching table entry as
      // its default.
      zoneTime[i] = new SettingObservable(Float.class, "iv_zone" + i, Float.valueOf(defaultTimes[i]));
    }
  }
  
  public float[] getIntervalZoneBorders(int zone)
  {
    // Valid zones are 0 to 2; zone 3 or higher gets null, and a negative zone fails on the array
    // index.
    if (zone + 1 < zoneTime.length) {
      return new float[] { zoneTime[zone].get().floatValue(), zoneTime[(zone + 1)].get().floatValue() };
    }
    return null;
  }
  
  public int getZone(float value)
  {
    for (int i = 0; i < zoneTime.length - 1; i++)
    {
      float[] borders = getIntervalZoneBorders(i);
      // Matches strictly between two borders and numbers zones in reverse: with metric defaults,
      // 300000 fails pair 0 (not above 360000) and falls in pair 1 (between 360000 and 275000),
      // returning 1. A value equal to a border matches no pair and ends at -1.
      if ((value < borders[0]) && (value > borders[1])) {
        return 3 - i - 1;
      }
      // Only a value above the top border (480000 metric) gives 3; one below the lowest border
      // reaches i == 2 and gives -1.
      if ((i == 0) && (value > borders[0])) {
        return 3;
      }
      if (i == 2) {
        return -1;
      }
    }
    return -1;
  }
  
  public SparseArray<Float> getAsTimeFactors(int[] keys)
  {
    SparseArray<Float> factors = new SparseArray<Float>(3);
    // keys may hold at most three entries, since entry i reads zoneTime[i + 1]. Example with
    // metric defaults at i = 0: the mean of 480000 and 360000 is 420000, and 3600000 / 420000
    // gives about 8.57.
    for (int i = 0; i < keys.length; i++)
    {
      int key = keys[i];
      float lowerTime = zoneTime[i].get().floatValue();
      float upperTime = (zoneTime[(i + 1)].get()).floatValue();
      // Divides by the mean of the two borders.
      factors.put(key, Float.valueOf(3600000.0F / ((lowerTime + upperTime) / 2.0F)));
    }
    return factors;
  }
}
