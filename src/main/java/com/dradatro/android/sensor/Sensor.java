/*
 * Base for every data source: an observable of typed sensor events, tagged with a category, a
 * concrete source type and the moment it should connect. Subclasses implement start and stop and
 * report update interval, maximum age and priority. The base keeps an active flag and a quality
 * record and notifies the status listener through updateQuality. Quality pairs a current and a
 * target level, where a lower level is better.
 */
package com.dradatro.android.sensor;

import com.dradatro.android.events.sensor.SensorEvent;

import minezo.binding.Observable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Sensor<T extends SensorEvent> extends Observable<T> {
    public SourceType type;
    /**
     * Volatile so that start and stop on one thread are seen by readers on another.
     */
    public volatile boolean active;
    public SensorQuality quality;
    public SensorStatusListener statusListener;
    protected SourceCategory category;
    protected SensorConnectMoment connectMoment;

    public Sensor(SourceCategory category, SourceType type, SensorConnectMoment connectMoment, Class<T> eventClass) {
        super(eventClass);
        this.category = category;
        this.type = type;
        this.connectMoment = connectMoment;
        // A new sensor has both current and target quality INVALID, so it counts as unchanged
        // until a different current quality is reported.
        this.quality = new SensorQuality(SensorQuality.SourceQuality.INVALID, SensorQuality.SourceQuality.INVALID);
        this.sourceType = type;
        this.sensorQuality = this.quality;
    }

    public List<Integer> getSupportedSensorIds() {
        return new ArrayList<>();
    }

    public void start() {
    }

    public void stop() {
    }

    public int getUpdateIntervalMs() {
        return getUpdateInterval();
    }

    public int getMaxAge() {
        return getTimeout();
    }

    public int getPriority() {
        return this.type.getId();
    }

    /**
     * The connection side used by SensorManager: connect and disconnect default to start and stop
     * and keep the connected flag; sensors that talk to a device or a provider override them.
     */
    public volatile boolean connected;
    protected SourceType sourceType;
    protected SensorQuality sensorQuality;
    protected SensorStatusListener sensorStatusListener;

    public void connect() {
        start();
        this.connected = true;
    }

    public void disconnect() {
        stop();
        this.connected = false;
    }

    public void autoConnect() {
        connect();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void reset() {
        resetQuality();
    }

    public void destroy() {
        if (isConnected()) {
            disconnect();
        }
        this.sensorStatusListener = null;
    }

    public boolean isFlushable() {
        return false;
    }

    public Runnable flush() {
        return null;
    }

    public int getUpdateInterval() {
        return 1000;
    }

    /**
     * Milliseconds without a value after which SensorManager treats the sensor as timed out; 0 or
     * below means no timeout.
     */
    public int getTimeout() {
        return 0;
    }

    public List<Integer> getReconnectIntervals() {
        List<Integer> reconnectIntervals = new ArrayList<>();
        reconnectIntervals.add(0);
        return reconnectIntervals;
    }

    public int getAutomaticReconnectInterval() {
        return 0;
    }

    public boolean isLocationDependent() {
        return false;
    }

    public boolean disconnectIfMoreImportantIsAvailable() {
        return true;
    }

    public boolean isExclusiveInSensorCategory() {
        return false;
    }

    public boolean observeSensorStatus() {
        return false;
    }

    /** Called by the controller when this sensor, its current source, delivered nothing in time. */
    public void timeoutDetected() {
    }

    public final SensorConnectMoment getSensorConnectMoment() {
        return this.connectMoment;
    }

    public final SensorQuality getSensorQuality() {
        return this.sensorQuality;
    }

    public void registerSensorStatusListener(SensorStatusListener listener) {
        this.sensorStatusListener = listener;
        this.statusListener = listener;
    }

    /**
     * Records the observed quality and accuracy and, when it differs from the committed quality,
     * asks the status listener to confirm the transition.
     */
    public void updateSensorStatus(SensorQuality.SourceQuality sourceQuality, float accuracy) {
        this.sensorQuality.setCurrentQuality(sourceQuality);
        this.sensorQuality.setAccuracy(accuracy);
        if (this.sensorQuality.hasQualityChanged() && this.sensorStatusListener != null) {
            this.sensorStatusListener.updateSensorStatus(this);
        }
    }

    public final void setStatusListener(SensorStatusListener sensorStatusListener) {
        this.statusListener = sensorStatusListener;
    }

    /**
     * Overridable entry point that by default only calls start.
     */
    public void startSensor() {
        start();
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Stores the new quality and accuracy, then notifies the listener whenever current differs
     * from target. Every such call notifies again, and with no listener set the values are
     * recorded silently.
     */
    public final void updateQuality(SensorQuality.SourceQuality sourceQuality, float accuracy) {
        this.quality.setCurrentQuality(sourceQuality);
        this.quality.setAccuracy(accuracy);
        if (this.quality.hasChanged() && this.statusListener != null) {
            this.statusListener.onSensorStatusChanged(this);
        }
    }

    public SourceType getSourceType() {
        return this.type;
    }

    public final SourceCategory getSourceCategory() {
        return this.category;
    }

    public final SensorConnectMoment getConnectMoment() {
        return this.connectMoment;
    }

    /**
     * The capability defaults below describe a plain sensor: available, no GPS, no calibration, no
     * start task and no pairing; subclasses override what differs.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean requiresGps() {
        return false;
    }

    public boolean supportsCalibration() {
        return false;
    }

    public final SensorQuality getQuality() {
        return this.quality;
    }

    /**
     * Sets both levels to INVALID, which makes hasChanged false until a new current quality
     * arrives.
     */
    public void resetQuality() {
        this.quality.setTargetQuality(SensorQuality.SourceQuality.INVALID);
        this.quality.setCurrentQuality(SensorQuality.SourceQuality.INVALID);
    }

    public Runnable getStartTask() {
        return null;
    }

    public boolean requiresPairing() {
        return false;
    }

    public void onConfigure() {
    }

    public enum SourceCategory {
        NOT_SET,
        LOCATION,
        SPEED,
        ALTITUDE,
        HEART_RATE,
        WEATHER,
        SPECIAL,
        LIFE_FITNESS,
        CADENCE,
        STEP
    }

    public enum SensorConnectMoment {
        APPLICATION_START,
        CONFIGURATION,
        INITIAL_POSITION,
        SESSION_START,
        SESSION_START_FIRST_POSITION
    }

    /**
     * The id ranks sources, and SensorController treats a higher id as a better source, for
     * example LOCATION_GPS (2) over LOCATION_NETWORK (1). Ids repeat across types, such as
     * HEART_RATE_BLE and HEARTRATE_LIFE_FITNESS, which are both 5.
     */
    public enum SourceType {
        NOT_SET(-1),
        LOCATION_GPS(2),
        LOCATION_NETWORK(1),
        SPEED_GPS(0),
        SPEED_CALCULATED(1),
        ALTITUDE_GPS(0),
        ALTITUDE_ONLINE(10),
        ALTITUDE_CANYON20(11),
        GOOGLE_WEATHER_ONLINE(1),
        HEART_RATE_BLUETOOTH_POLAR(1),
        HEART_RATE_BLUETOOTH_ZEPHYR(2),
        HEART_RATE_HEADSET(3),
        HEART_RATE_ANTPLUS(4),
        HEART_RATE_BLE(5),
        AUTOPAUSE(0),
        WUNDERGROUND_WEATHER_ONLINE(2),
        SPEED_SENSOR(2),
        HEARTRATE_LIFE_FITNESS(5),
        AUTOPAUSE_GPS(1),
        AUTOPAUSE_STEP(2),
        AUTOPAUSE_SPEED_CADENCE(3),
        CADENCE(1),
        SPEED_CADENCE_SENSOR(2),
        STEP_SENSOR(1);

        /**
         * Because ids repeat and EnumSet iterates in declaration order, each key keeps the type
         * declared last with that id; id 1 ends up mapping to HEART_RATE_BLUETOOTH_POLAR.
         */
        private static final Map<Integer, SourceType> typeById = new HashMap<>();

        static {
            for (SourceType type : EnumSet.allOf(SourceType.class)) {
                typeById.put(type.getId(), type);
            }
        }

        private int id;

        SourceType(int id) {
            this.id = id;
        }

        public final int getId() {
            return this.id;
        }

        /** The id written to the stored traces. */
        public final int getCode() {
            return this.id;
        }
    }

    public static class SensorQuality {
        private SourceQuality currentQuality;
        private SourceQuality targetQuality;
        private float accuracy;
        private boolean locked;

        public SensorQuality() {
            this(SourceQuality.UNKNOWN, SourceQuality.UNKNOWN);
        }

        public SensorQuality(SourceQuality currentQuality, SourceQuality targetQuality) {
            this.currentQuality = currentQuality;
            this.targetQuality = targetQuality;
            this.locked = false;
            // Accuracy stays -1 until a value is reported.
            this.accuracy = -1.0f;
        }

        public final SourceQuality getCurrentQuality() {
            return this.currentQuality;
        }

        public final void setCurrentQuality(SourceQuality sourceQuality) {
            this.currentQuality = sourceQuality;
        }

        public final SourceQuality getTargetQuality() {
            return this.targetQuality;
        }

        public final float getAccuracy() {
            return this.accuracy;
        }

        public final void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }

        public final void setTargetQuality(SourceQuality sourceQuality) {
            this.targetQuality = sourceQuality;
        }

        /**
         * True when current differs from target, not when current has changed since a previous
         * call.
         */
        public final boolean hasChanged() {
            return !this.targetQuality.equals(this.currentQuality);
        }

        /**
         * Because a lower level is better, this holds only when current is strictly better, such
         * as GOOD (2) against MODERATE (3); equal levels give false.
         */
        public final boolean isBetterThanTarget() {
            return this.currentQuality.getLevel() < this.targetQuality.getLevel();
        }

        private boolean transitionDetection;

        /**
         * The committed quality is the target level: SensorManager commits the observed (current)
         * quality once a transition has lasted long enough.
         */
        public final SourceQuality getQuality() {
            return this.targetQuality;
        }

        public final void setQuality(SourceQuality sourceQuality) {
            this.targetQuality = sourceQuality;
        }

        public final boolean hasQualityChanged() {
            return hasChanged();
        }

        public final boolean hasQualityImproved() {
            return isBetterThanTarget();
        }

        /**
         * The measure behind the observed quality, such as a fix's accuracy in metres; -1 until
         * one is reported.
         */
        public final float getCurrentQualityNumeric() {
            return this.accuracy;
        }

        public final void setCurrentQualityNumeric(float value) {
            this.accuracy = value;
        }

        public final synchronized boolean isTransitionDetection() {
            return this.transitionDetection;
        }

        public final synchronized void setTransitionDetection(boolean transitionDetection) {
            this.transitionDetection = transitionDetection;
        }

        public final boolean isLocked() {
            return this.locked;
        }

        public final synchronized void setLocked(boolean locked) {
            this.locked = locked;
        }

        public enum SourceQuality {
            EXCELLENT(1),
            GOOD(2),
            MODERATE(3),
            POOR(4),
            INVALID(5),
            UNKNOWN(5);

            /**
             * INVALID and UNKNOWN share level 5 and the later UNKNOWN overwrites it, so
             * fromLevel(5) returns UNKNOWN; levels outside 1 to 5 return null.
             */
            private static final Map<Integer, SourceQuality> qualityByLevel = new HashMap<>();

            static {
                for (SourceQuality sourceQuality : EnumSet.allOf(SourceQuality.class)) {
                    qualityByLevel.put(sourceQuality.level, sourceQuality);
                }
            }

            private int level;

            SourceQuality(int level) {
                this.level = level;
            }

            public final int getLevel() {
                return this.level;
            }

            public final int getCode() {
                return this.level;
            }

            public static SourceQuality fromLevel(int level) {
                return qualityByLevel.get(level);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
