package com.dradatro.android.ui.charting.filter;

import android.graphics.PointF;

import java.util.List;

/**
 * A filter for points displayed in a chart
 *
 */
public abstract class PointFilter {

    /**
     * Implementations may modify and return the list they are given instead of building a new one.
     */
    public abstract List<PointF> filter(List<PointF> point);

}
