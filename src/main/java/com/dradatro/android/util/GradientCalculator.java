package com.dradatro.android.util;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GpsSplitItem;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.GradientZoneData.GradientZone;
import com.dradatro.android.logging.LoggerFacade;

import java.util.ArrayList;
import java.util.List;

public class GradientCalculator {

    /**
     * This wrapper class indicates if the user moved far enough to calculate the rate of climb.<br />
     * If no buffered location lies after the calculation window, the flag is cleared and the rate of climb becomes null.
     */
    private static final class MovementFlag {

        /**
         * If the user moved far enough this time.
         */
        private boolean moved;

        /**
         * Default constructor.
         * @param moved    If the user moved far enough this time.
         */
        public MovementFlag(boolean moved) {
            this.moved = moved;
        }
    }//end: private static final class MovementFlag

    /**
     * The time span used to derive the sample distance from the current speed, in seconds.
     */
    private static final int MAPVIEW_GRADIENT_SAMPLE_DELAY = 20;
    /**
     * The size of the window of valid past data used for rate of climb calculation, in ms.
     */
    private static final int ROC_DELTA_TIME = 60 * 1000;
    /**
     * The time since session start where gradient and rate of climb calculation starts, in ms
     */
    private static final int START_FETCHING_DATA_AFTER = 10 * 1000;
    /**
     * Last slope angle computed, in degrees.
     */
    private float lastSlopeDegree;
    /**
     * Last 'gradient' value (in %) computed for easy display
     */
    private float lastGradient;
    /**
     * The last rate of climb calculated.
     */
    private Float rateOfClimb;
    /**
     * Contains the currently considered past data index.<br />
     * It's a cache-member for evaluation performance issues
     */
    private int pastIndex;
    /**
     * The buffer with all received locations until now.<br />
     * It's used to calculate the locations at a given distance after session start.
     */
    private final List<AltitudeData> altitudeSamples;

    /**
     * Default constructor.
     */
    public GradientCalculator() {
        //Init attributes
        this.lastSlopeDegree = 0;
        this.lastGradient = 0;
        this.rateOfClimb = 0F;
        this.pastIndex = 0;
        this.altitudeSamples = new ArrayList<AltitudeData>();
    }

    /**
     * Add a new location and elapsed time to the GradientCalculator. This is the place where all the work happens.
     * @param currentLocation The initial, unprocessed (but filtered) location.
     * @param currentSpeed The current speed in meter / second
     * @param sessionDuration The elapsed time since session start in milliseconds.
     */
    public void addLocation(AltitudeData currentLocation, float currentSpeed, int sessionDuration) {
        if (currentLocation == null) return;
        this.altitudeSamples.add(currentLocation);
        this.processNewLocation(currentLocation, currentSpeed, sessionDuration);
    }

    public void reset() {
        this.lastSlopeDegree = 0;
        this.lastGradient = 0;
        this.rateOfClimb = 0F;
        this.pastIndex = 0;
        this.altitudeSamples.clear();
    }

    /**
     * Getter for the rate of climb of calculator.<br />
     * If the user did not move in the last 60 seconds, it might have a value of null.
     * @return The finally calculated rate of climb.
     */
    public Float getRateOfClimb() {
        return this.rateOfClimb;
    }

    /**
     * @return The gradient of the slope which was last calculated.
     */
    public float getGradient() {
        return this.lastGradient;
    }

    /**
     * Get the corresponding GradeType from a given gradient
     * @param gradient The Gradient Value calculated with {@link GradientCalculator}
     * @return A corresponding <code>GradientZone</code>
     * @see GradientCalculator, GradientData
     */
    public static final GradientZone zoneForSlope(float gradient) {
        GradientZone returnType = GradientZone.TYPE_NA;
        // Values below -90 or above 90 fall outside the range treated as valid and map to TYPE_NA.
        if (gradient < -90.0f) {
            returnType = GradientZone.TYPE_NA;
        } else if (gradient < GradientData.GRADIENT_ZONE_12) {
            returnType = GradientZone.TYPE_DOWN;
        } else if (gradient < GradientData.GRADIENT_ZONE_23) {
            returnType = GradientZone.TYPE_FLAT;
        } else if (gradient <= 90.0f) {
            returnType = GradientZone.TYPE_UP;
        } else {
            returnType = GradientZone.TYPE_NA;
        }
        return returnType;
    }

    /**
     * Based on the gradient of the given {@link GpsSplitItem} a gradientZone will be computed<br>
     * and based on that the distance and duration of the gradientData is incremented.
     * Also the average counter will be incremented.<br>
     * Example:<br>
     * gradient of a given split = 10%<br>
     * => gradientZoneType = GRADIENT_ZONE_UP<br>
     * => incrementing the up counter of {@link GradientData}
     * @param gps The {@link GpsSplitItem}.
     * @param gradientData The {@link GradientData} object which will be updated.
     */
    public static void calculateGradeZone(GpsSplitItem gps, GradientData gradientData) {
        if (gps == null || gradientData == null) return;
        float gradient = gps.getSlopeDegree();
        // Zone selection uses the signed value, but accumulation uses the magnitude, so downhill
        // min, max and sums are positive.
        float grade = Math.abs(gradient);
        gps.setGradientZone(zoneForSlope(gradient));
        switch (gps.getGradientZone()) {
            case TYPE_FLAT:
                accumulateZone(gradientData.getFlatZone(), gps, grade, false);
                break;
            case TYPE_UP:
                accumulateZone(gradientData.getUpwardZone(), gps, grade, true);
                break;
            case TYPE_DOWN:
                accumulateZone(gradientData.getDownwardZone(), gps, grade, true);
                break;
            case TYPE_NA:
                LoggerFacade.verbose("dradatro", "GradeCalculator::calculateGradeZone, gradeType is not available! grade: " + gradient);
                break;
        }

        // The flat zone keeps no average
        gradientData.getFlatZone().setAverage(0.0f);
    }

    /**
     * Calculates the grade zones for all {@link GpsSplitItem} objects in list
     * @param list The list with all {@link GpsSplitItem} to calculate the gradeZones from
     * @param gradientData Forwarded {@link #calculateGradeZone}
     * @see #calculateGradeZone(GpsSplitItem, GradientData)
     */
    public static <T extends GpsSplitItem> void calculateGradeZones(List<T> list, GradientData gradientData) {
        if (list == null || list.isEmpty() || gradientData == null) return;
        for (T gpsItem : list) {
            calculateGradeZone(gpsItem, gradientData);
        }
    }

    /**
     * Simple function to converts the passed values to a slope angle (in degrees).
     * @param dh The change in height.
     * @param dis The change in horizontal distance.
     * @return The angle of the calculated slope.
     */
    private static final float slopeAngle(float dh, float dis) {
        // atan of rise over run gives degrees; e.g. dh 10 m over dis 100 m is about 5.71 degrees.
        return (float) (180. / Math.PI * Math.atan(dh / dis));
    }//end: private static final float slopeAngle(float dh, float dis)

    /**
     * Increases the value/gradient split count of the passed {@link GradientZoneData}.<br />
     * Sums up the {@link GpsSplitItem}'s distance, duration and gradient/slde angle to the averages in the {@link GradientZoneData}.
     * @param zoneData The {@link GradientZoneData} object that holds all the data for a specific gradient zone direction.
     * @param gps      The last calculated GPS/{@link GpsSplitItem} data.
     * @param gradient The current gradient/slide angle that is used in the calculation.
     * @param isNotFlat If the split count and sum should be updated.
     */
    private static final void accumulateZone(GradientZoneData zoneData, GpsSplitItem gps, float gradient, boolean isNotFlat) {
        //Set new distance and duration
        zoneData.setDistance(zoneData.getDistance() + gps.getDistance());
        zoneData.setDuration(zoneData.getDuration() + gps.getDuration());
        //Assign min/max values
        zoneData.setMin(Math.min(zoneData.getMin(), gradient));
        zoneData.setMax(Math.max(zoneData.getMax(), gradient));
        //Increment the average data
        if (isNotFlat) {
            zoneData.setGradeSplitCount(zoneData.getGradeSplitCount() + 1);
            zoneData.setGradeSplitSum(zoneData.getGradeSplitSum() + gradient);
        }
    }//end: private static final void accumulateZone(GradientZoneData zoneData, GpsSplitItem gps, float gradient, boolean isNotFlat)

    /**
     * Updates the average angle of the slide object with the passed location and previous updated location.
     * @param firstSessionLoc The first session location to use for the slope/gradient calculation.
     * @param secondSessionLoc The second (should be more current) session location that will be used for gradient and slope calculation.
     */
    private void updateSlope(AltitudeData firstSessionLoc, AltitudeData secondSessionLoc) {
        if (firstSessionLoc == null || secondSessionLoc == null) return;
        float dh = secondSessionLoc.getAltitude() - firstSessionLoc.getAltitude(); //The differential altitude (height) from last location to current
        float dis = secondSessionLoc.getDistance() - firstSessionLoc.getDistance();
        // A zero or negative horizontal distance keeps the previous slope and gradient instead of
        // dividing by zero.
        if (dis > 0.0f) {
            this.lastSlopeDegree = slopeAngle(dh, dis);
            // Gradient in percent is 100·tan(angle), which equals 100·dh/dis; the 10 m over 100 m
            // example gives 10 %.
            this.lastGradient = (float) (100 * Math.tan(this.lastSlopeDegree * (Math.PI / 180.0)));
        }
    }//end: private void updateSlope(AltitudeData firstSessionLoc, AltitudeData secondSessionLoc)

    /**
     * Generates an {@link AltitudeData} object at the given session distance.<br />
     * The location is interpolated between the buffered locations around the target distance.<br />
     * Do not confuse with <code>generateNewLocation<code>!<br />
     * @param deltaDist    The target session distance.
     * @param current    The reference/current location.
     * @return The generated <code>AltitudeData</code> at the target session distance.
     */
    private AltitudeData generateLocationAtSessionDistance(float deltaDist, AltitudeData current) {
        if (this.altitudeSamples == null || this.altitudeSamples.isEmpty()) return null;
        //Catch, if target distance is <= 0
        if (deltaDist <= 0.0f) {
            AltitudeData newAltitude = (AltitudeData) current.clone();
            newAltitude.setDistance(0.0f);
            newAltitude.setElevationGain(0.0f);
            newAltitude.setElevationLoss(0.0f);
            newAltitude.setDuration(0);
            return newAltitude;
        }
        //Initialize for loop
        AltitudeData endLocation = null;
        AltitudeData beginLocation = null;
        final float targetDistance = deltaDist;
        final int altitudeSamplesSize = this.altitudeSamples.size();
        int locationCount = altitudeSamplesSize;
        //Collect location data last -> first
        boolean wasFound = false;
        // Walks the buffer from newest to oldest; on break, beginLocation is the newest sample
        // before the target and endLocation the oldest sample after it, so the two bracket the
        // target distance.
        for (; locationCount-- > 0; ) {
            beginLocation = this.altitudeSamples.get(locationCount);
            //Exact match
            float dis = beginLocation.getDistance();
            if (dis == targetDistance) {
                LoggerFacade.warning("dradatro", "GradientCalculator::generateLocationWithTargetSessionDistance, exact match!");
                return beginLocation;
            }
            if (dis < targetDistance) {
                wasFound = true;
                break;
            }
            endLocation = beginLocation;
        }
        //If not found, return first location, but set session duration and session distance to zero!
        if (!wasFound) {
            LoggerFacade.verbose("dradatro", "GradientCalculator::generateLocationWithTargetSessionDistance, WARNING: location not found!");
            beginLocation = (AltitudeData) this.altitudeSamples.get(0).clone();
            beginLocation.setDistance(0.0f);
            beginLocation.setElevationGain(0.0f);
            beginLocation.setElevationLoss(0.0f);
            beginLocation.setDuration(0);
            return beginLocation;
        }
        //If endLocation is null, the last location already lies before the target distance
        //In this case: Return null and do NOT calculate the slope!
        if (endLocation == null) {
            LoggerFacade.warning("dradatro", "GradientCalculator::generateLocationWithTargetSessionDistance, endLocation is null");
            return null;
        }
        //Calculate new target location
        return interpolateLocation(beginLocation, endLocation, deltaDist, true);
    }//end: private AltitudeData generateLocationAtSessionDistance(float deltaDist, AltitudeData current)


    /**
     * Updates the rate of climb based on the begin location update passed.<br />
     * The already generated, previous location (~60sec before) is used as start, the current one as end.
     * @param beginLocation The begin location (previous of both).
     * @param endLocation The end location (current of both).
     */
    private void updateRateOfClimb(AltitudeData beginLocation, AltitudeData endLocation) {
        //Error cases
        if (beginLocation == null || endLocation == null) {
            LoggerFacade.verbose("dradatro", "GradientCalculator::calcRocWithBeginLocation, endLocation|beginLocation must not be null!");
            return;
        }
        //Declare attributes
        float durationMs;
        float elevationGain;
        float elevationLoss;
        //Calculate delta values
        elevationGain = endLocation.getElevationGain() - beginLocation.getElevationGain();
        elevationLoss = endLocation.getElevationLoss() - beginLocation.getElevationLoss();
        durationMs = endLocation.getDuration() - beginLocation.getDuration();
        // A begin location more than 60 s back is rejected and the previous rate of climb is kept.
        if (durationMs > 60.0f * 1000) {
            LoggerFacade.verbose("dradatro", "GradientCalculator::calcRocWithBeginLocation, dt must always be <= 60 seconds!");
            return;
        }
        //Calculate rate of climb and update result
        if (durationMs > 0.0f) {
            // Net climb divided by seconds, e.g. 12 m gain and 2 m loss over 60000 ms gives about
            // 0.167 m/s.
            this.rateOfClimb = (elevationGain - elevationLoss) / (durationMs * 1e-3f);
        }
    }//end: private void updateRateOfClimb(AltitudeData beginLocation, AltitudeData endLocation)

    /**
     * Generates a new location <b>after</b> the currently last location.<br />
     * It will generate a new <code>AltitudeData</code> based on the last location, whereas the duration will be set to passed value.<br />
     * Do not confuse with <code>generateLocationFromPast60SecondsAgo<code>!<br />
     * @param sessionDuration The new session duration to fix the generated location for.
     * @return The generated location.
     */
    private AltitudeData generateNewLocation(int sessionDuration) {
        final AltitudeData currentLocation = SessionUtils.lastElement(this.altitudeSamples);
        if (currentLocation == null) return null;
        AltitudeData newAltitude = (AltitudeData) currentLocation.clone();
        final int timeDiff = sessionDuration - newAltitude.getDuration();
        // A session duration earlier than the last sample cannot produce a later location, so
        // nothing is generated.
        if (timeDiff < 0) {
            LoggerFacade.error("dradatro", "GradientCalculator::generateNewLocation, timeDiff must always be positive!!");
            return null;
        }
        //=============================================================
        //Fill attributes of new location
        //=============================================================
        newAltitude.setDuration(sessionDuration);
        // Both timestamps move forward by the same gap as the duration so the clone stays
        // consistent in time.
        newAltitude.setSensorTimestamp(newAltitude.getSensorTimestamp() + timeDiff);
        newAltitude.setTimestamp(newAltitude.getTimestamp() + timeDiff);
        return newAltitude;
    }//end: private AltitudeData generateNewLocation(int sessionDuration)


    /**
     * Generates an {@link AltitudeData} object at the session duration 60 seconds before the passed location.<br />
     * If no buffered location lies after that point in time, it returns <code>null</code> and clears the move flag.<br />
     * Do not confuse with <code>generateNewLocation<code>!<br />
     * @param moveFlag    A flag to indicate, if the user moved far enough to calculate the rate of climb in this cycle.
     *                                        Must not be null.
     * @param currentLocation The current location.
     * @return The generated <code>AltitudeData</code> for the location about 60sec ago.
     */
    private AltitudeData generateLocationFromPast60SecondsAgo(MovementFlag moveFlag, AltitudeData currentLocation) {
        // Example: at 75000 ms the target is 15000 ms; before 60000 ms of session time no window
        // exists and null is returned.
        int targetDuration = currentLocation.getDuration() - ROC_DELTA_TIME;
        if (targetDuration < 0) return null;
        boolean wasFound = false;
        //Initialize for loop
        AltitudeData endLocation = null;
        AltitudeData beginLocation;
        final int altitudeSamplesSize = this.altitudeSamples.size();
        int locationCount = this.pastIndex;
        //Collect the location data first -> last, starting at the cached index
        for (; locationCount < altitudeSamplesSize; ++locationCount) {
            endLocation = this.altitudeSamples.get(locationCount);
            //Exact match
            final int currentDuration = endLocation.getDuration();
            if (currentDuration == targetDuration) {
                return endLocation;
            }
            if (currentDuration > targetDuration) {
                wasFound = true;
                break;
            }
            // pastIndex only grows here, so it ends as the index of the first sample later than
            // the target, and pastIndex - 1 is the last sample before it.
            ++this.pastIndex;
        }
        //If not found, mark the user as not moved
        if (!wasFound) {
            moveFlag.moved = false;
            return null;
        }
        //Ensure valid index
        if (this.pastIndex < 0) {
            LoggerFacade.verbose("dradatro", "GradientCalculator::generateLocationFromPast60SecondsAgo, should never come here (user didnt move very far or very long");
            return null;
        }
        //If the first location already lies after the target, just take it!
        if (this.pastIndex == 0) {
            beginLocation = (AltitudeData) endLocation.clone();
            beginLocation.setDuration(targetDuration);
            return beginLocation;
        }
        //Otherwise approximate it
        beginLocation = this.altitudeSamples.get(this.pastIndex - 1);
        return interpolateLocation(beginLocation, endLocation, targetDuration, false);
    }//end: private AltitudeData generateLocationFromPast60SecondsAgo(MovementFlag moveFlag, AltitudeData currentLocation)

    /**
     * Approximates a location between two locations, based on a target distance or duration.
     *
     * @param locationA The first of both locations to anchor the interpolation to.
     * @param locationB The second of both locations to anchor the interpolation.
     * @param target The target value, based on <code>isDistance</code> is distance or duration.
     * @param isDistance Should be true, iff <code>target</code> refers to distance.
     * @return The newly approximated location.
     */
    private AltitudeData interpolateLocation(AltitudeData locationA, AltitudeData locationB,
                                             float target, boolean isDistance) {

        final float currentDuration = locationA.getDuration() / 1000.0f;  // [sec]
        float endDuration = locationB.getDuration() / 1000.0f;  // [sec]
        float deltaTime = endDuration - currentDuration; // [sec]
        float deltaDistance = locationB.getDistance() - locationA.getDistance(); // [m]
        // Both targets are mapped through this average speed; equal durations give a zero
        // deltaTime and non-finite results below.
        final float averageSpeed = deltaDistance / deltaTime; // [m/sec]

        float interpolatedDistance, interpolatedDeltaTime;

        if (isDistance) {
            interpolatedDistance = target - locationA.getDistance();
            interpolatedDeltaTime = interpolatedDistance / averageSpeed;
        } else {
            // Target is in ms here while the durations above are converted to seconds, hence the
            // division by 1000.
            interpolatedDeltaTime = ((target - locationA.getDuration()) / 1000.0f);
            interpolatedDistance = averageSpeed * interpolatedDeltaTime;
        }

        float deltaAltitude = locationB.getAltitude() - locationA.getAltitude();
        float deltaAltitudeGain = locationB.getElevationGain() - locationA.getElevationGain();
        float deltaAltitudeLoss = locationB.getElevationLoss() - locationA.getElevationLoss();

        AltitudeData newAltitude = (AltitudeData) locationA.clone();

        //Setting time and distance values
        newAltitude.setDuration((int) (newAltitude.getDuration() + interpolatedDeltaTime * 1000f));
        newAltitude.setSensorTimestamp((long) (newAltitude.getSensorTimestamp() + (interpolatedDeltaTime) * 1000f));
        newAltitude.setTimestamp((long) (newAltitude.getTimestamp() + interpolatedDeltaTime * 1000f));
        newAltitude.setDistance(newAltitude.getDistance() + interpolatedDistance);

        //Setting altitude values in respect to the first location
        newAltitude.setAltitude(newAltitude.getAltitude() + (deltaAltitude / deltaTime) * interpolatedDeltaTime);
        newAltitude.setElevationGain(newAltitude.getElevationGain() + (deltaAltitudeGain / deltaTime) * interpolatedDeltaTime);
        newAltitude.setElevationLoss(newAltitude.getElevationLoss() + (deltaAltitudeLoss / deltaTime) * interpolatedDeltaTime);

        return newAltitude;
    }//end: private AltitudeData interpolateLocation(AltitudeData locationA, AltitudeData locationB, float target, boolean isDistance)

    /*=====================================================================================================
     *
     *                    GPS LOCATION CALCULATION STACK CALL
     *
     *=====================================================================================================*/

    /**
     * Processes the latest, new location.
     * @param currentLocation The initial, unprocessed (but filtered) location.
     * @param currentSpeed The current speed in meter / second
     * @param sessionDuration The elapsed time since session start in milliseconds.
     */
    private void processNewLocation(AltitudeData currentLocation, float currentSpeed, int sessionDuration) {
        if (currentLocation == null) return;
        //Nothing to do, if buffer is empty
        if (this.altitudeSamples.isEmpty()) return;
        //Only start calculation after START_FETCHING_DATA_AFTER (10sec) since session start
        if (sessionDuration <= START_FETCHING_DATA_AFTER) return;
        //Generate location in past
        final float sessionDeltaDistance = MAPVIEW_GRADIENT_SAMPLE_DELAY * currentSpeed;
        AltitudeData previousLocation = generateLocationAtSessionDistance(currentLocation.getDistance() - sessionDeltaDistance, currentLocation);
        //Use previous and current location to calculate slope (previousLocation may be null)
        this.updateSlope(previousLocation, currentLocation);
    }//end: private void processNewLocation(AltitudeData currentLocation, float currentSpeed, int sessionDuration)

    /**
     * Updates the last known session duration.<br>
     * for <code>generateNewLocation</code> and later {@link #updateRateOfClimb(AltitudeData, AltitudeData)}.<br>
     * Out function to update the elapsed time, it's not raw GPS, but delayed by that, because we need values from the past (60 seconds).<br>
     * @param sessionDuration The current session duration in ms, since session start.
     */
    public void updateSessionDuration(int sessionDuration) {
        if (this.altitudeSamples == null || this.altitudeSamples.isEmpty()) return;
        //Only start calculation after START_FETCHING_DATA_AFTER (10sec) since session start
        if (sessionDuration <= START_FETCHING_DATA_AFTER) return;
        //Generate new location at the current session duration
        final AltitudeData endLocation = generateNewLocation(sessionDuration);
        if (endLocation == null) return;
        //Generate location 60 seconds in the past
        MovementFlag moveFlag = new MovementFlag(true); //Should be TRUE by default
        // Returns null without clearing the flag for the first 60 s, and updateRateOfClimb then
        // ignores the null.
        final AltitudeData beginLocation = generateLocationFromPast60SecondsAgo(moveFlag, endLocation);
        //If he moved
        if (moveFlag.moved) {
            this.updateRateOfClimb(beginLocation, endLocation);
        } else {
            LoggerFacade.verbose("dradatro", "GradientCalculator::updateSessionDuration, didn't move since over 60 sec --> RoC = 0");
            // Null, not zero, tells callers that no rate of climb is available.
            this.rateOfClimb = null;
        }
    }//end: public void updateSessionDuration(int sessionDuration)

    public static GradientZone getGradientZone(float gradient) {
        return zoneForSlope(gradient);
    }
}
