/*
 * Holds one gradient run: its start and end point indices, the bounds of its points, and the stop
 * fractions and colours that GradientHelper.buildGradients fills in after construction.
 */
package com.dradatro.android.maps;

import com.google.android.gms.maps.model.LatLngBounds;

class GradientInfo {
    int startIndex, endIndex;
    LatLngBounds bounds;
    float[] fractions;
    int[] colors;
    
    public GradientInfo(int startIndex, int endIndex, LatLngBounds bounds) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.bounds = bounds;
    }
}
