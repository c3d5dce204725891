/*
 * Assigns a color to every point of a GPS trace from a value in 0..1 that each split item reports.
 * Subclasses supply the key colors and that value. computeColors must run before getColor2 is
 * read: it expands the key colors into a 10-step gradient and fills traceColors between the trace
 * indices of consecutive items.
 */
package com.dradatro.android.map;

import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.dradatro.android.data.GpsSplitItem;

import java.util.List;

public abstract class TraceColorizer<T extends GpsSplitItem> {

   int[] traceColors;
   int[] keyPositions;
   int[] keyColors;
   int maxKeyIndex;
   
   List<T> traceItems;
   
   
   public TraceColorizer(List<T> traceItems, int pointCount) {
      
      this.traceItems = traceItems;
      // No trace index of an item may exceed pointCount.
      this.traceColors = new int[pointCount];
      
   }
   
   
   public void computeColors() {

      // The result of computeKeyPositions is used as the key colors; three entries give (3-1)*10+1
      // = 21 gradient colors and a maxKeyIndex of 20.
      keyPositions = computeKeyPositions();
      keyColors = interpolateColors(keyPositions, 10);
      maxKeyIndex = keyColors.length - 1;

      int traceIndex = 0;
      int traceIndexNext = 0;
      int startIndex, endIndex;

      for (int i = 0; i < traceItems.size(); i++) {
         
         T gpsItem = traceItems.get(i);
         float currentValue = getRelativeValue(gpsItem);
         boolean currentValid = currentValue >= 0.0f && currentValue <= 1.0f;
         
         startIndex = Math.round(getRelativeValue(gpsItem) * maxKeyIndex);

         if (i < traceItems.size() - 1) {
            
            T nextItem = traceItems.get(i + 1);
            float nextValue = getRelativeValue(nextItem);

            if (nextValue >= 0.0f && nextValue <= 1.0f) {
               endIndex = Math.round(nextValue * maxKeyIndex);
            } else {
               endIndex = startIndex;
            }

         } else {
            endIndex = startIndex;
         }
         
         int size = endIndex - startIndex;
         traceIndex = gpsItem.getGpsTraceIndex();
      
         // Fills from the previous item's index up to, but not including, this item's, blending
         // from this item's key toward the next item's; start 10, end 16 over 3 points gives keys
         // 10, 12 and 14. Points whose value falls outside 0..1 become dark gray.
         for (int index = traceIndexNext; index < traceIndex; index++) {
            if (currentValid) {
               if (startIndex == endIndex) {
                  traceColors[index] = keyColors[startIndex];
               } else {
                  traceColors[index] = keyColors[startIndex + Math.round(size * ((float) (index - traceIndexNext) / (traceIndex - traceIndexNext)))];
               }
            } else {
               traceColors[index] = Color.DKGRAY;
            }
         }

         traceIndexNext = traceIndex;
      }

      // Points after the last item copy the last filled color; this is skipped when the final
      // index is 0, so index -1 is never read.
      if (traceIndex != 0) {
         
         for (int j = traceIndex, last = traceColors[traceIndex - 1];  j < traceColors.length; j++) {
            traceColors[j] = last;
         }
         
      }

   }
   
   
   public int getColor2(int gpsTraceIndex) {
      
      return traceColors[gpsTraceIndex];
      
   }
   
   
   public SparseBooleanArray getTraceIndexSet() {
      
      SparseBooleanArray result = new SparseBooleanArray();

      for (GpsSplitItem item : traceItems) {
         result.append(item.getGpsTraceIndex(), true);
      }
      
      return result;
      
   }
   
   
   /**
    * Each pair of base colors gets steps entries, with ratios 0 to 0.9 for 10 steps, and the last
    * slot holds the final base color; a single base color gives a one-entry result.
    */
   public static int[] interpolateColors(int[] baseColors, int steps) {

      int[] result = new int[(baseColors.length - 1) * steps + 1];

      int color1, color2;

      for (int j = 0, i = 0; j < baseColors.length - 1; j++) {

         color1 = baseColors[j];
         color2 = baseColors[j + 1];

         for (int s = 0; s < steps; s++) {
            result[i++] = blendColors(color1, color2, s * 1.0f / steps);
         }

      }

      result[result.length - 1] = baseColors[baseColors.length - 1];

      return result;

   }
   
   
   /**
    * Mixes each channel linearly, truncates to int and drops alpha, so black and white at 0.5 give
    * an opaque 127.
    */
   private static int blendColors(int color2, int color3, float ratio) {
      
      float inverseRatio = 1f - ratio;

      float r = (Color.red(color2) * inverseRatio) + (Color.red(color3) * ratio);
      float g = (Color.green(color2) * inverseRatio) + (Color.green(color3) * ratio);
      float b = (Color.blue(color2) * inverseRatio) + (Color.blue(color3) * ratio);

      return Color.rgb((int) r, (int) g, (int) b);

   }
   
   
   /**
    * Limits x to 0..1, so -0.2 becomes 0 and 1.3 becomes 1.
    */
   public float clamp(float x) {

      if (x < 0.0f)
         x = 0.0f;

      return x > 1.0f ? 1.0f : x;

   }
   
   
   public abstract int[] computeKeyPositions();
   public abstract float getRelativeValue(T gpsItem);
   
}
