/*
 * Picks out the GPS fixes that lie just before a change of travel direction. Each applyFilter call
 * adds the new fix to a rolling history. Once enough fixes are buffered, the whole window is
 * simplified with Douglas-Peucker and each kept point gets its heading and signed heading change.
 * A point counts as a curve when its turn plus the turns of its recent predecessors add up past a
 * threshold, and those predecessors are then emitted. Between calls, lastMyLocation chains
 * headings, while the static lastCurveLocation, shared by every instance, holds back repeated
 * detections close to the last curve.
 */
package com.dradatro.android.sensor.location.filter;

import android.location.Location;

import com.dradatro.android.data.LocationData;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class GpsEdgeDetector {

    private static class MyLocation extends LocationData {

        /**
         * angle is the heading in degrees of the segment ending at this point; diffAngle is the
         * size of the heading change from the previous point, and its sign is kept separately in
         * isPositiveDiffAngle.
         */
        private Double angle, diffAngle;

        private boolean isPositiveDiffAngle;

        /**
         * Leaves angle and diffAngle null, so getAngleSum skips a point built this way; the
         * Location is copied with the Android copy constructor rather than shared.
         */
        private MyLocation(LocationData locationData) {
            this.setDistance(locationData.getDistance());
            this.setDuration(locationData.getDuration());
            this.setLocation(new Location(locationData.getLocation()));
            this.setSensorTimestamp(locationData.getSensorTimestamp());
            this.setSourceType(locationData.getSourceType());
            this.setSpeed(locationData.getSpeed());
            this.setTimestamp(locationData.getTimestamp());
        }

        private MyLocation(LocationData locationData, Double angle, Double diffAngle, boolean isPositiveDiffAngle) {
            this.angle = angle;
            // Only the magnitude is stored here; callers pass the sign as isPositiveDiffAngle, and
            // getAngleSum puts the two back together.
            this.diffAngle = Math.abs(diffAngle);
            this.isPositiveDiffAngle = isPositiveDiffAngle;
            this.setDistance(locationData.getDistance());
            this.setDuration(locationData.getDuration());
            this.setLocation(new Location(locationData.getLocation()));
            this.setSensorTimestamp(locationData.getSensorTimestamp());
            this.setSourceType(locationData.getSourceType());
            this.setSpeed(locationData.getSpeed());
            this.setTimestamp(locationData.getTimestamp());
        }

        @Override
        public String toString() {
            return getLocation().getTime() + ": lat: " + String.format("%.08f", getLocation().getLatitude()) + ", lon: " + String.format("%.08f", getLocation().getLongitude()) + ", angle: " + (angle == null ? "null" : String.format("%.03f", angle)) + ", diffAngle: " + (diffAngle == null ? "null" : ((isPositiveDiffAngle ? "+" : "-") + String.format("%.03f", diffAngle)));
        }

    }

    /**
     * Class holding all unit conversion constants.
     */
    private class UnitConversions {

        public static final double DEG_TO_RAD = Math.PI / 180;
        public static final double MI_TO_KM = 1.6093440006146922;
        public static final double KM_TO_MI = 0.621371192;
        public static final double M_TO_KM = 1.0 / 1000;
        public static final double M_TO_MI = 0.000621371192;
        public static final double M_TO_FT = 3.28083989376;
        public static final double FT_TO_MI = 0.0001893939393939394;
        public static final double MI_TO_FT = 5280.0;
        public static final double MS_TO_KMH = 3.6;
    }

    static final String TAG = "GpsEdgeDetector";

    /**
     * Number of preceding points whose turns are summed with the current point's turn before a
     * curve can be recognised.
     */
    private static final int MAX_HISTORY = 2;
    /**
     * Degrees of summed signed heading change that must be exceeded for a curve.
     */
    private static final double MAX_ANGLE = 40;
    /**
     * Distance from the last curve point below which a non-curve point clears the turn history.
     */
    private static final int MIN_DISTANCE_LOCATIONS = 20;
    /**
     * Number of fixes buffered before any output; also the limit passed to SessionUtils.trimList
     * for history.
     */
    private static final int PEUCKER_HISTORY_SIZE = 20;
    private static final int PEUCKER_SIZE = 1;

    /**
     * Static, so detectors in the same process share it and reset() on one clears it for all.
     */
    private static MyLocation lastCurveLocation;

    /**
     * Rolling window of raw fixes; the whole window is simplified again on every call once it is
     * full.
     */
    private List<LocationData> history = new LinkedList<LocationData>();

    private List<LocationData> historyCurrentPoints = new LinkedList<LocationData>();

    /**
     * Last heading-annotated point from the previous call; the next batch measures its first
     * heading from it.
     */
    private MyLocation lastMyLocation;

    /**
     * Defaults to 0, so output is limited to fixes with a positive time unless a negative value is
     * set.
     */
    private long startTimeForNewPoints;

    public GpsEdgeDetector() {
    }

    /**
     * startTimeForNewPoints is left untouched.
     */
    public void reset() {
        history.clear();
        historyCurrentPoints.clear();
        lastCurveLocation = null;
        lastMyLocation = null;
    }

    public List<LocationData> applyFilter(LocationData currentLocationData) {
        List<LocationData> filteredList = new LinkedList<LocationData>();
        // A null argument skips buffering and runs the pipeline over history alone, whatever its
        // size.
        if(currentLocationData != null) {
            historyCurrentPoints.add(currentLocationData);
            // Until history holds PEUCKER_HISTORY_SIZE fixes, a new fix only joins history and the
            // call returns an empty list; for example, the first 20 fixes produce no output.
            if (historyCurrentPoints.size() < PEUCKER_SIZE || history.size() < PEUCKER_HISTORY_SIZE) {
                history.add(currentLocationData);
                historyCurrentPoints.clear();
                return filteredList;
            }
        }

        List<LocationData> allPoints = new LinkedList<LocationData>();
        allPoints.addAll(history);
        allPoints.addAll(historyCurrentPoints);
        List<LocationData> peuckerResults = peucker(allPoints);
        List<MyLocation> myLocations = createMyLocations(peuckerResults);
        // history is extended only after simplification, because allPoints already holds the
        // current points.
        history.addAll(historyCurrentPoints);
        SessionUtils.trimList(history, PEUCKER_HISTORY_SIZE, true);
        historyCurrentPoints.clear();
        if (!myLocations.isEmpty()) {
            filteredList = filterLocations(myLocations);
            // Keeps only emitted points strictly newer than startTimeForNewPoints, compared with
            // Location.getTime.
            if (startTimeForNewPoints >= 0) {
                List<LocationData> background = new LinkedList<LocationData>();
                for (LocationData sessionDataBase : filteredList) {
                    if (sessionDataBase.getLocation().getTime() > startTimeForNewPoints) {
                        background.add(sessionDataBase);
                    }
                }
                filteredList = background;
            }
        }
        return filteredList;
    }

    /**
     * Chains on lastMyLocation when the batch starts after it, so the first heading of this batch
     * is measured from the last point of the previous batch. A batch that starts with older points
     * begins its own chain.
     */
    private List<MyLocation> createMyLocations(List<LocationData> locations) {
        List<MyLocation> myLocations = new LinkedList<MyLocation>();
        MyLocation lastLoc = lastMyLocation;
        boolean seedHeading = false;
        if (lastLoc != null && !locations.isEmpty()
                && locations.get(0).getLocation().getTime() <= lastLoc.getLocation().getTime()) {
            lastLoc = null;
            seedHeading = true;
        }
        for (LocationData sessionDataBase : locations) {
            if (lastLoc == null) {
                lastLoc = new MyLocation(sessionDataBase, 0.0D, 0.0D, true);
                myLocations.add(lastLoc);
            } else {
                // Headings are measured along the simplified path, from the last kept point to
                // this one.
                Double angle = getAngle(lastLoc.getLocation(), sessionDataBase.getLocation());
                Double sign = null;
                // Identical coordinates give no heading, so the point is dropped and lastLoc
                // stays, and the next heading is measured from the earlier point.
                if (angle == null) continue;
                if (seedHeading) {
                    // A restarted chain takes the heading of its first segment as its start heading.
                    lastLoc.angle = angle;
                    seedHeading = false;
                }

                if ((angle != null) && (lastLoc.angle != null)) {
                    // Signed turn from the previous heading to this one, folded into [-180, 180]
                    // by diffAngle.
                    sign = diffAngle(lastLoc.angle, angle);
                    if (sign == null) {
                        sign = lastLoc.diffAngle;
                    }
                }

                // A turn of exactly zero is stored as negative with size 0, which adds nothing to
                // any sum.
                lastLoc = new MyLocation(sessionDataBase, angle, sign, sign > 0.0);
                myLocations.add(lastLoc);
            }
        }
        // Remembers the chain end, including a first point seeded with angle 0, for the next call.
        lastMyLocation = lastLoc;
        return myLocations;
    }

    private boolean checkAngle(MyLocation currentAngle, List<MyLocation> historyAngle) {
        float distance = 0;
        boolean result = false;
        // With fewer than MAX_HISTORY predecessors, no curve is reported and nothing is cleared.
        if (historyAngle != null && historyAngle.size() >= MAX_HISTORY) {
            double angleSum = getAngleSum(currentAngle, historyAngle);
            // Example: predecessor turns of +15 and +20 and a current turn of +10 sum to 45, which
            // exceeds 40, so this is a curve; +30, -20 and +10 sum to 20, which is not.
            result = Math.abs(angleSum) > MAX_ANGLE;
            if (lastCurveLocation != null) {
                distance = LocationUtil.getDistance(lastCurveLocation.getLocation(), currentAngle.getLocation());
            }
            // too close to the last curve and no curve here: start over
            if (lastCurveLocation != null && distance < MIN_DISTANCE_LOCATIONS && !result) {
                historyAngle.clear();
            }
        }
        return result;
    }

    /**
     * Adds each turn with its sign, so left and right turns cancel; a weaving path gives a small
     * sum even when each turn is large.
     */
    private double getAngleSum(MyLocation lastAng, List<MyLocation> historyAngle) {
        double angleSum = 0;
        if (historyAngle != null && !historyAngle.isEmpty()) {
            for (MyLocation ang : historyAngle) {
                if (ang.diffAngle == null) continue;
                if (ang.isPositiveDiffAngle) {
                    angleSum += ang.diffAngle;
                } else {
                    angleSum -= ang.diffAngle;
                }
            }
            if (lastAng.diffAngle != null) {
                if (lastAng.isPositiveDiffAngle) {
                    angleSum += lastAng.diffAngle;
                } else {
                    angleSum -= lastAng.diffAngle;
                }
            }
        }
        return angleSum;
    }

    /**
     * The local history shadows the field and starts empty on each call, so turn sums do not carry
     * across calls; only lastCurveLocation links one call to the next.
     */
    private List<LocationData> filterLocations(List<MyLocation> peucker) {
        List<LocationData> results = new LinkedList<LocationData>();
        List<MyLocation> history = new LinkedList<MyLocation>();
        for (MyLocation loc : peucker) {
            if (checkAngle(loc, history)) {
                // The predecessors are emitted, not the curve point itself, and the curve point
                // does not enter the new history either.
                results.addAll(history);
                // The latest emitted point becomes the reference for the MIN_DISTANCE_LOCATIONS
                // check on later points.
                lastCurveLocation = SessionUtils.lastElement(history);
                history.clear();
            } else {
                history.add(loc);
                SessionUtils.trimList(history, MAX_HISTORY, true);
            }
        }

        return results;
    }

    /**
     * Removes points from the front or the back, one at a time, while the distance from the first
     * to the last point is above the limit; a single remaining point is always kept.
     */
    private final void trimHistorySizeToMaxDistance(List<MyLocation> historyLocationList, int maxHistoryDistanceInMeters, boolean trimFromStart) {
        if (historyLocationList == null || historyLocationList.size() <= 0 || maxHistoryDistanceInMeters <= 0) {
            return;
        }

        if (trimFromStart) {
            while (historyLocationList.size() > 1) {
                float orthodromeDistance = LocationUtil.getDistance(historyLocationList.get(0).getLocation(), historyLocationList.get(historyLocationList.size() - 1).getLocation());
                if (orthodromeDistance > maxHistoryDistanceInMeters) {
                    historyLocationList.remove(0);
                } else {
                    break;
                }
            }
        } else {
            while (historyLocationList.size() > 1) {
                float orthodromeDistance = LocationUtil.getDistance(historyLocationList.get(0).getLocation(), historyLocationList.get(historyLocationList.size() - 1).getLocation());
                if (orthodromeDistance > maxHistoryDistanceInMeters) {
                    historyLocationList.remove(historyLocationList.size() - 1);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Returns a compass-style heading in degrees in [0, 360) on a flat longitude/latitude plane: 0
     * when only latitude rises, 90 when only longitude rises, and null for identical points.
     * Example: dX = 1 and dY = 1 give 90 - 45 = 45.
     */
    private Double getAngle(Location A, Location B) {
        double dX = B.getLongitude() - A.getLongitude();
        double dY = B.getLatitude() - A.getLatitude();

        Double angle = 0D;

        if (dX > 0) {
            angle = Math.PI / 2 - Math.atan(dY / dX);
        } else if (dX < 0) {
            angle = 3 * Math.PI / 2 - Math.atan(dY / dX);
        } else if (dY > 0) {
            angle = 0D;
        } else if (dY < 0) {
            angle = Math.PI;
        } else {
            angle = null;
        }
        if (angle != null) {
            angle = Math.toDegrees(angle);
            while (angle < 0) {
                angle += 360;
            }
            angle = angle % 360;
        }

        return angle;

    }

    /**
     * Distance from point to the segment between lineA and lineB; a zero-length segment falls back
     * to the distance to lineB.
     */
    private static double distance(Location point, Location lineA, Location lineB) {
        if (lineA.getLatitude() == lineB.getLatitude() && lineA.getLongitude() == lineB.getLongitude()) {
            return LocationUtil.getDistance(lineB, point);
        }

        double pLat = point.getLatitude() * UnitConversions.DEG_TO_RAD;
        double pLon = point.getLongitude() * UnitConversions.DEG_TO_RAD;

        double aLat = lineA.getLatitude() * UnitConversions.DEG_TO_RAD;
        double aLon = lineA.getLongitude() * UnitConversions.DEG_TO_RAD;

        double bLat = lineB.getLatitude() * UnitConversions.DEG_TO_RAD;
        double bLon = lineB.getLongitude() * UnitConversions.DEG_TO_RAD;

        double dLat = bLat - aLat;
        double dLon = bLon - aLon;

        // u is the projection of the point onto the segment, as a fraction of the segment, in
        // radian coordinates; a value at or below 0 or at or above 1 means the nearest spot is an
        // endpoint.
        double u = ((pLat - aLat) * dLat + (pLon - aLon) * dLon)
                / (dLat * dLat + dLon * dLon);

        if (u <= 0) {
            return LocationUtil.getDistance(point, lineA);
        }
        if (u >= 1) {
            return LocationUtil.getDistance(point, lineB);
        }

        // Both offsets from lineA are stored as coordinates near 0,0: A holds the point and B
        // holds the foot of the perpendicular, for example the segment midpoint when u = 0.5, and
        // distanceTo measures between them.
        Location A = new Location("");
        A.setLatitude(point.getLatitude() - lineA.getLatitude());
        A.setLongitude(point.getLongitude() - lineA.getLongitude());

        Location B = new Location("");
        B.setLatitude((lineB.getLatitude() - lineA.getLatitude()) * u);
        B.setLongitude((lineB.getLongitude() - lineA.getLongitude()) * u);

        return A.distanceTo(B);
    }

    /**
     * Simplifies with a 3 m tolerance and drops the first kept point, which was already handled by
     * an earlier call. With fewer than two kept points, the result is empty.
     */
    private static List<LocationData> peucker(List<LocationData> coordinates) {
        // Copies into an ArrayList because decimate reads points by index in its inner loop.
        ArrayList<LocationData> constCoordinates = new ArrayList<LocationData>();
        ArrayList<LocationData> coordinateList = new ArrayList<LocationData>();
        LocationData endPoint = null;
        List<LocationData> result = new ArrayList<LocationData>();
        constCoordinates.addAll(coordinates);
        // Tolerance is in the units returned by distance; points within 3 of their simplified
        // segment are dropped.
        decimate(3.0, constCoordinates, coordinateList);
        if (coordinateList.size() > 1) {
            result.addAll(coordinateList.subList(1, coordinateList.size()));
            endPoint = result.get(result.size() - 1);
        }
        coordinateList.clear();
        constCoordinates.clear();
        return result;
    }

    /**
     * An iterative Douglas-Peucker using a stack of index pairs. A nonzero entry in distances
     * marks a point as kept.
     */
    private static void decimate(double tolerance, ArrayList<LocationData> coordinates, ArrayList<LocationData> coordinateList) {
        int sz = coordinates.size();
        if (sz < 1) {
            return;
        }
        Stack<int[]> stack = new Stack<int[]>();
        double[] distances = new double[sz];
        double distance = 0.0;
        double maxDistance = 0.0;
        int firstPoint = 0;
        int lastPoint = sz - 1;
        int index = 0;
        int farthestPoint = 0;
        // Both endpoints are always kept; with one or two points, all of them are returned
        // unchanged.
        distances[0] = 1;
        distances[sz - 1] = 1;
        if (sz > 2) {
            stack.push(new int[]{firstPoint, lastPoint});
            while (stack.size() > 0) {
                int[] currentSegment = stack.pop();
                maxDistance = 0;

                for (index = currentSegment[0] + 1; index < currentSegment[1]; index++) {
                    distance = distance(coordinates.get(index).getLocation(), coordinates.get(currentSegment[0]).getLocation(), coordinates.get(currentSegment[1]).getLocation());

                    if (distance > maxDistance) {
                        maxDistance = distance;
                        farthestPoint = index;
                    }
                }
                // Example: for five points whose farthest interior point is index 2 at 5 from the
                // chord, index 2 is kept and segments [0,2] and [2,4] are examined next; index 1
                // at 1 from its chord is then dropped.
                if (maxDistance > tolerance) {
                    distances[farthestPoint] = maxDistance;
                    stack.push(new int[]{currentSegment[0], farthestPoint});
                    stack.push(new int[]{farthestPoint, currentSegment[1]});
                }
            }
        }

        coordinateList.clear();
        index = 0;
        // Collects the kept points in their original order.
        for (LocationData geoPoint : coordinates) {
            if (distances[index] != 0) {
                coordinateList.add(geoPoint);

            }
            index++;
        }
    }

    /**
     * A negative value turns off the time cut in applyFilter.
     */
    public void setStartTimeForNewPoints(long startTimeForNewPoints) {
        this.startTimeForNewPoints = startTimeForNewPoints;
    }

    /**
     * Calculates the difference in angle between two angles. The result will be in the range
     * [-180..180]
     *
     * @param startPhase the first angle
     * @param endPhase the second angle
     * @return the difference
     */
    private double diffAngle(double startPhase, double endPhase) {
        // Example: from 350 to 10, d = -340, which the first loop raises to +20, a right turn of
        // 20 degrees.
        double d = endPhase - startPhase;

        while (d < -180) {
            d += 360;
        }
        while (d > 180) {
            d -= 360;
        }

        return d;
    }

}
