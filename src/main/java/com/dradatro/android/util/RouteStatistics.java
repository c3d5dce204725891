package com.dradatro.android.util;

import com.dradatro.android.routes.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * Figures of a route worked out from its track: the track points with their overall distance,
 * filled in by the route statistics processor.
 */
public class RouteStatistics {

    public final List<Route> routePoints = new ArrayList<>();
}
