/*
 * Caps each point's y at a fixed maximum; with maxY 5, y 8 becomes 5.
 */
package com.dradatro.android.ui.charting.filter;

import android.graphics.PointF;

import java.util.List;

public class MaxYFilter extends PointFilter {
  private float maxY;

  public MaxYFilter(float maxY) {
    this.maxY = maxY;
  }

  @Override
  public List<PointF> filter(List<PointF> points) {
    for (PointF point : points)
      if (point.y > maxY)
        point.y = maxY;
    // The input list itself is returned, with its points changed in place.
    return points;
  }
}
