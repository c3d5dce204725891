/*
 * Splits a track into runs of points and gives each run gradient stops. buildGradients calls
 * findGradientSegment repeatedly, each time starting at the previous run's end point, then
 * projects the run's inner points onto the straight line between its two ends to get stop
 * fractions, taking colours from an optional ColorCalculator. Neighbouring runs share a point, and
 * the last run is stretched to the track's final point. The whole pass holds the list's monitor,
 * so code that synchronizes on the same list cannot change it mid-pass.
 */
package com.dradatro.android.maps;

import android.util.SparseBooleanArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dradatro.android.util.DistanceFromLineUtil;

import java.util.ArrayList;
import java.util.List;

public class GradientHelper {
    /**
     * Caps how many points findGradientSegment scans ahead for one run.
     */
    private final int maxGradientSpan = 200;
    
    public GradientHelper() {
        
    }
    
    public final ArrayList<GradientInfo> buildGradients(List<LatLng> geoPoints, ColorCalculator<?> colorCalculator) {
        ArrayList<GradientInfo> gradients = new ArrayList<GradientInfo>();
         
        DistanceFromLineUtil distanceCalc = new DistanceFromLineUtil();
        GradientInfo g = null;
        
        int geoPointIndex = 0;
        // With no calculator the map stays empty, so each run gets only the 0 and 1 stops and no
        // colours.
        SparseBooleanArray indexMap = new SparseBooleanArray();
        if (colorCalculator != null)
            indexMap = colorCalculator.getTraceIndices();
        
        synchronized (geoPoints) {
            
            gradients.clear();
    
            // -1 marks that fewer than three points remained for a new run.
            while (geoPointIndex != -1 && geoPointIndex < geoPoints.size()) {
                g = findGradientSegment(geoPoints, geoPointIndex);
                if (g == null)
                    geoPointIndex = -1;
                else {
    
                    ArrayList<Float> offsets = new ArrayList<Float>();
                    ArrayList<Integer> color = new ArrayList<Integer>();
    
                    
                    LatLng p1 = geoPoints.get(g.startIndex);
                    LatLng p2 = geoPoints.get(g.endIndex);
                    distanceCalc.setLine(p1.longitude, p1.latitude, p2.longitude, p2.latitude);
    
                    offsets.add(0f);
                    if (colorCalculator != null)
                        color.add(colorCalculator.getTraceColor(g.startIndex));
    
                    // Only inner points flagged in indexMap become stops; projectRatio gives each
                    // one's relative position along the start-to-end line.
                    for (int i = g.startIndex + 1; i < g.endIndex; i++) {
                        if (indexMap.get(i)) {
                            LatLng gp = geoPoints.get(i);
                            offsets.add((float) distanceCalc.projectRatio(gp.longitude, gp.latitude));
                            if (colorCalculator != null)
                                color.add(colorCalculator.getTraceColor(i));
                        }
                    }
                    
                    offsets.add(1f);
                    if (colorCalculator != null)
                        color.add(colorCalculator.getTraceColor(g.endIndex));
    
                    g.fractions = new float[offsets.size()];
                    for (int i = 0; i < offsets.size(); i++)
                        g.fractions[i] = offsets.get(i);
                    
                    g.colors = new int[color.size()];
                    for (int i = 0; i < color.size(); i++)
                        g.colors[i] = color.get(i);
    
                    gradients.add(g);
                    // The next run starts on this run's end point; endIndex is at least startIndex
                    // + 1, so the loop always advances.
                    geoPointIndex = g.endIndex;
                }
            }
            
            // findGradientSegment stops short of the final point, so the last run is extended to
            // cover it.
            if (gradients.size() > 0)
                gradients.get(gradients.size() - 1).endIndex = geoPoints.size() - 1;
        }
        return gradients;
    }
    
    private GradientInfo findGradientSegment(List<LatLng> geoPoints, int startIndex) {
        // A run needs at least three points from startIndex.
        if (startIndex + 2 >= geoPoints.size())
            return null;
        
        /** Find consecutive positions whose longitude and latitude keep changing in the same direction */
        LatLng p1 = geoPoints.get(startIndex);
        LatLng p2 = geoPoints.get(startIndex + 1);

        
        boolean linearHorizontal = true;
        boolean linearVertical = true;
        
        final double dY1 = p2.longitude - p1.longitude;
        final double dX1 = p2.latitude - p1.latitude;
        // Direction is fixed by the first step; every later step is compared against it, not
        // against the previous step.
        final boolean goUp = dY1 > 0; final boolean goRight = dX1 > 0;

        final int start = startIndex;
        int end = startIndex + 2;
        final int lookaheadEnd = startIndex + maxGradientSpan;
        LatLngBounds.Builder b = LatLngBounds.builder();
        
        // Bounds start from the point before the run when there is one, otherwise from the run's
        // first point.
        if (start > 0)
            b.include(geoPoints.get(start - 1));
        else
            b.include(geoPoints.get(start));
        
        // Continues while either coordinate keeps moving the same way, until the list ends or
        // maxGradientSpan points are reached.
        while (end < geoPoints.size() && end < lookaheadEnd && (linearHorizontal || linearVertical)) {
            LatLng p3 = geoPoints.get(end);
            final double dY = p3.longitude - p2.longitude;
            final double dX = p3.latitude - p2.latitude;
            
            if (linearHorizontal)
                linearHorizontal &= (goUp && dY > 0) || (!goUp && dY < 0);
            if (linearVertical)
                linearVertical &= (goRight && dX > 0) || (!goRight && dX < 0);
            
            p2 = p3; end++;
            b.include(p2);
        }
        
        // If point k is the first whose step breaks both directions, end is k + 1 here and k - 1
        // after this, the last point reached by a consistent step; e.g. start 0 and a break at
        // point 3 give end 2. If the list runs out, end becomes size - 2.
        end -= 2;
        
        return new GradientInfo(start, end, b.build());
    }
}
