/*
 * Plain holder for a route's split list and totals, filled by RouteSplitCalculator before the
 * splits are exported.
 */
package com.dradatro.android.util;

import com.dradatro.android.routes.RouteSplitItem;

import java.util.ArrayList;
import java.util.List;

public class RouteSplitTableViewModel {
   public float totalDistance;
   public float totalDuration;
   public List<RouteSplitItem> splits = new ArrayList<>();
}
