package com.dradatro.android.routes;

import com.dradatro.android.util.RouteStatistics;

import java.util.List;

/**
 * Cuts a route's trace into pieces of about one unit length (e.g. 100 m, or a tenth of a mile)
 * and adds each piece with its slope in percent to the route's statistics.
 */
public class RouteStatsProcessor {

    private final RouteStatistics stats;
    private final float unit;

    public RouteStatsProcessor(RouteStatistics stats, float unit) {
        this.stats = stats;
        this.unit = unit;
    }

    public void process(List<RouteGpsData> gpsData) {
        stats.routePoints.clear();
        if (gpsData == null || gpsData.isEmpty()) {
            return;
        }
        RouteGpsData start = gpsData.get(0);
        for (int i = 1; i < gpsData.size(); i++) {
            RouteGpsData point = gpsData.get(i);
            float distance = point.getDistance() - start.getDistance();
            if (distance >= unit || i == gpsData.size() - 1) {
                float slope = distance > 0f ? (point.getAltitude() - start.getAltitude()) / distance * 100f : 0f;
                stats.routePoints.add(new Route(point, distance, slope, i));
                start = point;
            }
        }
    }
}
