/*
 * Turns recorded route and session data into fixed-length float series for graphs, with
 * sampleCount buckets (100 by default). Each builder splits the total distance or duration into
 * equal integer steps and averages the points whose distance or duration falls at or below each
 * bucket's running limit. The builders that read unit settings from the DradatroViewModel
 * singleton convert to imperial units when metric is off. The speed, heart rate and elevation
 * builders also stop once input runs out, and the speed and heart rate builders zero buckets
 * inside long gaps. buildPaceSeries derives its values from buildSpeedSeries.
 */
package com.dradatro.android.util;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GraphViewComputationUtil {
   /**
    * Number of output buckets and the length of every array returned by the series builders.
    */
   private int sampleCount;
   private final int precision;

   public GraphViewComputationUtil() {
      this.sampleCount = 100;
      this.precision = 3;
   }

   public GraphViewComputationUtil(int sampleCount) {
      this.sampleCount = 100;
      this.precision = 3;
      this.sampleCount = sampleCount;
   }

   /**
    * Buckets points by getDistance against totalDistance; with totalDistance 5000 and 100 samples,
    * step is 50, so bucket 0 takes points up to 50, bucket 1 up to 100, and so on.
    */
   public final float[] buildAltitudeSeries(List<RouteGpsData> gpsData, int totalDistance) {
      float[] values = new float[this.sampleCount];
      if(gpsData != null) {
         // Integer division drops the remainder, so 5050 / 100 still gives a step of 50.
         int step = totalDistance / this.sampleCount;
         boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
         int sampleIndex = 0;
         int dataIndex = 0;
         float sum = 0.0F;
         int count = 0;
         long limit = step;
         while(sampleIndex < values.length) {
            // Points up to the current bucket limit are averaged; the last bucket also takes any
            // remaining points, and buckets after the data ends repeat the previous value.
            if(dataIndex < gpsData.size() && (!(gpsData.get(dataIndex).getDistance() > limit) || sampleIndex == values.length - 1)) {
               double altitude = gpsData.get(dataIndex).getAltitude();
               // An altitude of exactly -32768 is counted as 0 in the average rather than skipped.
               if(altitude == -32768.0) {
                  altitude = 0.0;
               }

               if(!metric) {
                  sum += UnitConverter.convertUnits(altitude, 4, 10);
               } else {
                  sum = (float)(altitude + sum);
               }

               count++;
               dataIndex++;
               continue;
            }

            if(count == 0) {
               values[sampleIndex] = sampleIndex > 0 ? values[sampleIndex - 1] : 0.0F;
            } else {
               values[sampleIndex] = sum / count;
            }

            sum = 0.0F;
            count = 0;
            sampleIndex++;
            limit += (long)step;
         }
      }

      return values;
   }

   /**
    * Same averaging as buildAltitudeSeries but over getDuration; the last list element is never
    * added to a sum, it only closes buckets, so once it is reached every remaining bucket repeats
    * the previous value.
    */
   public final float[] buildElevationSeries(List<AltitudeData> altitudes, int totalDuration) {
      float[] values = new float[this.sampleCount];
      if(altitudes != null) {
         int step = totalDuration / this.sampleCount;
         boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
         int sampleIndex = 0;
         int dataIndex = 0;
         float sum = 0.0F;
         int count = 0;
         long limit = step;
         while(sampleIndex < values.length && dataIndex < altitudes.size()) {
            if(altitudes.get(dataIndex).getDuration() <= limit && dataIndex != altitudes.size() - 1) {
               double altitude = altitudes.get(dataIndex).getAltitude();
               if(altitude == -32768.0) {
                  altitude = 0.0;
               }

               if(!metric) {
                  sum += UnitConverter.convertUnits(altitude, 4, 10);
               } else {
                  sum = (float)(altitude + sum);
               }

               count++;
               dataIndex++;
               if(dataIndex == altitudes.size()) {
                  dataIndex--;
               }
               continue;
            }

            if(count == 0) {
               values[sampleIndex] = sampleIndex > 0 ? values[sampleIndex - 1] : 0.0F;
            } else {
               values[sampleIndex] = sum / count;
            }

            sum = 0.0F;
            count = 0;
            sampleIndex++;
            limit += (long)step;
         }
      }

      return values;
   }

   /**
    * Averages heart rates by getDuration; readings of zero or below are not counted, but still
    * advance to the next point, so a bucket holding only such readings counts as empty.
    */
   public final float[] buildHeartRateSeries(List<HeartRateDataNew> heartRates, int totalDuration) {
      float[] values = new float[this.sampleCount];
      if(heartRates != null) {
         int step = totalDuration / this.sampleCount;
         int sampleIndex = 0;
         int dataIndex = 0;
         int sum = 0;
         int count = 0;
         long limit = step;
         // Total length of the current run of empty buckets, grown by one step per empty bucket
         // and reset when a bucket gets a value.
         long gapDuration = 0L;
         while(sampleIndex < values.length && dataIndex < heartRates.size()) {
            if(heartRates.get(dataIndex).getDuration() <= limit && dataIndex != heartRates.size() - 1) {
               if(heartRates.get(dataIndex).getHeartRate() > 0) {
                  sum += heartRates.get(dataIndex).getHeartRate();
                  count++;
               }

               dataIndex++;
               if(dataIndex == heartRates.size()) {
                  dataIndex--;
               }
               continue;
            }

            if(count == 0) {
               // Short gaps repeat the previous value, longer gaps are reset to zero.
               if(gapDuration < 30000L) {
                  values[sampleIndex] = sampleIndex > 0 ? values[sampleIndex - 1] : 0.0F;
               } else {
                  // Zeroes the current bucket and the gapDuration / step - 1 before it; with step
                  // 10000 the fourth empty bucket sees gapDuration 30000, so it and the two before
                  // it become 0 while the first empty bucket keeps the repeated value.
                  for(int i = 0; i < gapDuration / step; i++) {
                     values[sampleIndex - i] = 0.0F;
                  }
               }

               gapDuration += (long)step;
            } else {
               values[sampleIndex] = (float)sum / count;
               gapDuration = 0L;
            }

            sum = 0;
            count = 0;
            sampleIndex++;
            limit += (long)step;
         }
      }

      return values;
   }

   /**
    * Converts the speed series to pace as 60 / speed, for example speed 12 gives 5.
    */
   public final float[] buildPaceSeries(List<SpeedData> speeds, int totalDuration) {
      int index = 0;
      float[] speedValues = this.buildSpeedSeries(speeds, totalDuration);
      float minSpeed;
      if(speedValues != null && speedValues.length != 0) {
         // Finds the smallest nonzero speed; it becomes the cut-off below which every bucket,
         // including zero-speed ones, gets the capped pace 60 / minSpeed.
         minSpeed = Float.MAX_VALUE;
         for(float value : speedValues) {
            if(value < minSpeed && value != 0.0F) {
               minSpeed = value;
            }
         }

         float lowerLimit;
         if(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
            lowerLimit = 3.0F;
         } else {
            // Equals 3 divided by the 1.609344 factor that buildSpeedSeries uses, so the floor is
            // the same speed in either unit system.
            lowerLimit = 1.8641136F;
         }

         // Raising the cut-off to the floor caps pace at 20 when the floor is 3, and also covers a
         // series with no nonzero speed.
         if(minSpeed < lowerLimit || minSpeed == Float.MAX_VALUE) {
            minSpeed = lowerLimit;
         }
      } else {
         minSpeed = -1.0F;
      }

      List<Float> paces = new LinkedList<>();
      float maxPace = 60.0F / minSpeed;

      for(int i = 0; i < this.sampleCount && i < speedValues.length; i++) {
         paces.add(Float.valueOf(speedValues[i] < minSpeed ? maxPace : 60.0F / speedValues[i]));
      }

      float[] result = new float[paces.size()];
      Iterator<Float> iterator = paces.iterator();
      while(iterator.hasNext()) {
         result[index] = iterator.next();
         index++;
      }

      return result;
   }

   /**
    * Averages speeds by getDuration; with metric off each speed is divided by 1.609344 before
    * summing, so 16.09344 becomes 10.
    */
   public final float[] buildSpeedSeries(List<SpeedData> speeds, int totalDuration) {
      float[] values = new float[this.sampleCount];
      if(speeds != null) {
         int step = totalDuration / this.sampleCount;
         boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
         int sampleIndex = 0;
         int dataIndex = 0;
         float sum = 0.0F;
         int count = 0;
         long limit = step;
         long gapDuration = 0L;
         while(sampleIndex < values.length && dataIndex < speeds.size()) {
            if(speeds.get(dataIndex).getDuration() <= limit && dataIndex != speeds.size() - 1) {
               float speed = speeds.get(dataIndex).getSpeed();
               if(metric) {
                  sum += speed;
               } else {
                  sum += speed / 1.609344F;
               }

               count++;
               dataIndex++;
               if(dataIndex == speeds.size()) {
                  dataIndex--;
               }
               continue;
            }

            if(count == 0) {
               // Gaps shorter than the GPS lost timeout repeat the previous value, longer gaps are reset to zero.
               if(gapDuration < DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().gpsLostTimeout.get().intValue() * 1000) {
                  values[sampleIndex] = sampleIndex > 0 ? values[sampleIndex - 1] : 0.0F;
               } else {
                  for(int i = 0; i < gapDuration / step; i++) {
                     values[sampleIndex - i] = 0.0F;
                  }
               }

               gapDuration += (long)step;
            } else {
               values[sampleIndex] = sum / count;
               gapDuration = 0L;
            }

            sum = 0.0F;
            count = 0;
            sampleIndex++;
            limit += (long)step;
         }
      }

      return values;
   }
}
