/*
 * Holds the shared state of the workout session in progress as observable values that screens bind
 * to and that sensor, location and tracking code feed through its setters. Some values are derived
 * on demand rather than stored: average pace and average speed from duration and distance, pace
 * from speed, calories from distance, and the heart rate zone from the latest heart rate. The
 * heart rate zone also posts an EventBus event once a new zone has held long enough while
 * recording. reset() returns most fields to their starting values and posts dashboard and reset
 * events. It also drops the lazily built zone and gradient helpers, so the next session rebuilds
 * them.
 */
package com.dradatro.android.heartratezones;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneChangedData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.events.bolt.OnSessionResetEvent;
import com.dradatro.android.events.heartrate.HeartRateZoneChangedEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.CalorieCalculator;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.WorkoutIntervalUtils;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.binding.FocusDependentObservable;
import com.dradatro.android.util.binding.NotifyingObservable;

import minezo.binding.Observable;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;

/**
 * A single process-wide instance: the constructor is private, so callers reach it through
 * getInstance and all of them share the same observables and plain fields.
 */
public class CurrentSessionModel {

    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile CurrentSessionModel instance;
    public BikeDataNew bikeData;
    public int avgCadence;
    public float avgPace;
    public int elevationGain;
    public int elevationLoss;
    public int temperature;
    /** Step figures of the finished session: average and highest steps per minute, average step length in cm. */
    public int avgStepsPerMinute;
    public int maxStepsPerMinute;
    public int stepLength;
    private String sportProfile;
    /**
     * Built on first use by getSessionTracker; reset does not clear it, so the same tracker lives
     * across sessions.
     */
    private SplitsManager sessionTracker;
    /**
     * Built on first use by getHeartRateZoneStatistics; reset sets it to null so each new session
     * starts with fresh zone statistics.
     */
    private HeartRateZoneStatistics heartRateZoneStatistics;
    private CadenceZoneStatistics cadenceZoneStatistics;
    private GradientData gradientData;
    /**
     * Plain doubles that no observable reads; reset sets both back to 0.
     */
    public double avgSpeedRaw;
    public double maxSpeedRaw;
    /** Steps counted in the session; written with the session row. */
    public int stepCount;
    public Location lastLocation;
    public LocationData locationData;
    public HeartRateDataNew heartRateData;
    public Location startLocation;
    /**
     * hasSessionData and updatePercentFlags both treat 0 as no session data; reset and
     * resetSessionCount write that 0.
     */
    public final Observable<Integer> sessionCount = new Observable<>(Integer.class, 0);
    /**
     * The list object is final and reset only clears it, so any code holding a reference keeps
     * seeing the current route.
     */
    public final ArrayList<LatLng> routePoints = new ArrayList<>();
    /**
     * Starts at Red; loadDemoData switches it to Green, and reset leaves it as it is.
     */
    public ColorLevel colorLevel = ColorLevel.Red;
    public Observable<RouteData> sessionState = new Observable<>(RouteData.class, null);
    public String sessionName = null;
    public boolean isRecordingPaused = false;
    public boolean isSessionActive = false;
    /**
     * The -1 values mark "not set"; reset restores all four of these together.
     */
    private long startTime = -1L;
    private long endTime = -1L;
    private int lapIndex = -1;
    private long nextSplitTime = -1L;
    private int updateCount = 0;
    /**
     * Written only by setWorkoutSchedule; while true, conditionValue ignores its stored value.
     */
    private boolean isIndoor = false;
    private long lastUpdateTime = -1L;
    private boolean isLocationEnabled = false;
    private int workoutId = -1;
    private boolean isCadenceEnabled = false;
    private boolean isTrackingEnabled = false;
    /**
     * setPaused writes this together with isRunning, which is kept as the opposite of this flag.
     */
    public final NotifyingObservable<Boolean> paused = new NotifyingObservable<>(Boolean.class, false);
    public final Observable<Integer> sessionIndex = new Observable<>(Integer.class, -1);
    /**
     * Duration is the bound input of avgPace2 and avgSpeed, so a new duration is what makes those
     * two recompute.
     */
    public final NotifyingObservable<Long> duration = new NotifyingObservable<>(Long.class, 0L);
    public final NotifyingObservable<Float> distance = new NotifyingObservable<>(Float.class, 0.0F);
    /**
     * Computes duration per thousand distance units, for example duration 600000 and distance 2000
     * give 600000 / 2 = 300000.
     */
    public final FocusDependentObservable<Float> avgPace2 = new FocusDependentObservable<Float>(Float.class, duration) {
        @Override
        public Float calculateValue(Object... values) throws Exception {
            long durationValue = (Long) values[0];
            // A zero distance returns 0 instead of dividing by zero, which in float math would
            // give Infinity.
            if (CurrentSessionModel.this.distance.get() == 0.0F) {
                return 0.0F;
            }
            return durationValue / (CurrentSessionModel.this.distance.get() / 1000.0F);
        }
    };
    public final FocusDependentObservable<Float> avgSpeed = new FocusDependentObservable<Float>(Float.class, duration) {
        @Override
        public Float calculateValue(Object... values) throws Exception {
            // The distance is cut to a whole number before the speed is computed, so 5610.7 is
            // passed on as 5610.
            return LocationUtil.calculateSpeed((float) CurrentSessionModel.this.distance.get().longValue(), (Long) values[0]);
        }
    };
    public final NotifyingObservable<Float> maxSpeed = new NotifyingObservable<>(Float.class, 0.0F);
    public final NotifyingObservable<Integer> heartRate = new NotifyingObservable<>(Integer.class, 0);
    /**
     * get() here is not a plain read. Each call looks up the zone for the current heart rate and
     * advances the streak counters below, so every caller of get() counts as one reading.
     */
    public final NotifyingObservable<HeartRateZoneStatistics.HrZone> heartRateZone = new NotifyingObservable<HeartRateZoneStatistics.HrZone>(HeartRateZoneStatistics.HrZone.class, HeartRateZoneStatistics.HrZone.Invalid) {
        // currentZone is the zone of the latest reading, previousZone the zone of the last valid
        // reading, lastZone the zone last taken as changed, zoneCount the readings since the
        // streak began, and zoneStartTime when the streak began.
        private HeartRateZoneStatistics.HrZone currentZone;
        private HeartRateZoneStatistics.HrZone previousZone;
        private HeartRateZoneStatistics.HrZone lastZone;
        private long zoneCount;
        private long zoneStartTime;

        {
            this.currentZone = HeartRateZoneStatistics.HrZone.Invalid;
            this.previousZone = HeartRateZoneStatistics.HrZone.Invalid;
            this.lastZone = HeartRateZoneStatistics.HrZone.Invalid;
            this.zoneCount = 0L;
            this.zoneStartTime = 0L;
        }

        @Override
        public HeartRateZoneStatistics.HrZone get() {
            return this.getZone();
        }

        // A zone change is only reported once the zone stayed the same for at least 10 readings and 15 seconds
        public HeartRateZoneStatistics.HrZone getZone() {
            // The zone is looked up from the heart rate observable, so heartRate must be set
            // before get() is called; setHeartRateZoneAndMax keeps that order.
            int heartRate = CurrentSessionModel.this.heartRate.get();
            this.currentZone = CurrentSessionModel.this.getHeartRateZoneStatistics().getHeartRateZone(heartRate);
            // An Invalid reading returns before previousZone or the counters are touched, so one
            // invalid value between two readings in the same zone does not break the streak.
            if (this.currentZone == HeartRateZoneStatistics.HrZone.Invalid) {
                return this.currentZone;
            } else {
                // A reading in a new zone restarts the streak with zoneCount 0 and the current
                // time as its start.
                if (this.currentZone != this.previousZone) {
                    this.zoneCount = 0L;
                    this.zoneStartTime = System.currentTimeMillis();
                } else {
                    ++this.zoneCount;
                    long timestamp = System.currentTimeMillis();
                    // Example with one reading per second: the first reading in a zone sets count
                    // 0 at time t. Reading k then has count k-1 and elapsed time (k-1) seconds.
                    // The count reaches 10 at reading 11, but the elapsed time first passes 15 s
                    // at reading 17, so the change is taken there. Comparing with lastZone keeps a
                    // held zone from being taken as a change again.
                    if (this.zoneCount >= 10L && (timestamp - this.zoneStartTime) > 15000L && this.lastZone != this.currentZone) {
                        LoggerFacade.debug("HeartBeat", "HR Zone changed!: " + this.currentZone + ", lastZone : " + this.lastZone + ", count: " + this.zoneCount);
                        // The zone being left is saved before lastZone is overwritten; on the
                        // first change of a session it can still be Invalid.
                        HeartRateZoneStatistics.HrZone zoneLeft = this.lastZone;
                        this.lastZone = this.currentZone;
                        // lastZone was just set to currentZone, so its check matches currentZone
                        // != Invalid. TooLow and TooHigh still update lastZone, but they post no
                        // event, and no event is posted while not recording.
                        if (this.lastZone != HeartRateZoneStatistics.HrZone.Invalid && this.currentZone != HeartRateZoneStatistics.HrZone.TooLow && this.currentZone != HeartRateZoneStatistics.HrZone.TooHigh && this.currentZone != HeartRateZoneStatistics.HrZone.Invalid && CurrentSessionModel.this.isRecording()) {
                            EventBus.getDefault().post(new HeartRateZoneChangedEvent(new HeartRateZoneChangedData(this.currentZone, zoneLeft, timestamp, CurrentSessionModel.this.distance.get().intValue(), CurrentSessionModel.this.duration.get().intValue())));
                        }
                    } else {
                        LoggerFacade.debug("HeartBeat", "HR Zone not yet fired, currentZoneValuesCount : " + this.zoneCount + ", time: " + (timestamp - this.zoneStartTime));
                    }
                }

                // Only valid readings reach this point, so previousZone always holds a real zone
                // lookup result.
                this.previousZone = this.currentZone;
                return this.currentZone;
            }
        }
    };
    /**
     * Cadence values come in through setCadences; reset sets cadence to -1, although the
     * constructor starts it at 0.
     */
    public final NotifyingObservable<Integer> cadence;
    public final NotifyingObservable<Integer> avgCadenceValue;
    public final NotifyingObservable<Integer> maxCadence;
    /**
     * Read from the general settings at construction, in setCadences and in reset, so a changed
     * setting takes effect on the next of these calls.
     */
    public final NotifyingObservable<Integer> wheelCircumference;
    public final NotifyingObservable<Integer> crankRevolutions;
    public final NotifyingObservable<Integer> avgPower = new NotifyingObservable<>(Integer.class, 0);
    /**
     * Changing workoutType clears this unless the new type is Interval or TrainingPlan;
     * setTrainingPlanActivity fills it.
     */
    public final Observable<Workout> trainingPlanWorkout;
    public final Observable<Integer> sessionStatus;
    public final Observable<Float> speedObservable;
    /**
     * avgHeartRate and maxHeartRate are plain Integers that only setHeartRateZoneAndMax and reset
     * write; they are not observable.
     */
    public Integer avgHeartRate;
    /**
     * Recomputed when distance changes; see the constructor for the Life Fitness case and for the
     * null returned on failure.
     */
    public final FocusDependentObservable<Integer> calories;
    public final NotifyingObservable<Float> elevation;
    public final NotifyingObservable<Float> elevationGainValue;
    public final NotifyingObservable<Float> elevationLossValue;
    public final NotifyingObservable<Float> speed;
    public final FocusDependentObservable<Float> pace;
    public final NotifyingObservable<Boolean> liveSession;
    public final NotifyingObservable<Boolean> recordingEnabled;
    public final Observable<Integer> sportType;
    public final Observable<Integer> workoutCounter;
    /** The goal duration in seconds of the workout chosen in the session setup; 0 for none. */
    public final Observable<Integer> sessionDuration = new IntegerObservable(0);
    /** Id of the session being recorded or loaded; -1 while there is none. */
    public final Observable<Integer> sessionId = new IntegerObservable(-1);
    /** Current gradient in percent and rate of climb in metres per minute. */
    public final NotifyingObservable<Integer> gradient = new NotifyingObservable<>(Integer.class, 0);
    public final NotifyingObservable<Float> rateOfClimb = new NotifyingObservable<>(Float.class, 0.0F);
    /** Steps per minute; 0 without a step source. */
    public float stepFrequency;
    /** Battery status the heart rate sensor last reported, -1 when unknown. */
    public int heartRateBatteryStatus = -1;
    /** Set once the low battery warning was shown, so it shows once per session. */
    public boolean heartRateBatteryWarningShown;
    /** Key and title of the story run chosen for the session; null without one. */
    public final Observable<String> storyRunKey = new Observable<>(String.class, null);
    public final Observable<String> storyRunName = new Observable<>(String.class, null);
    public final Observable<WorkoutType.Type> workoutType;
    public final Observable<WorkoutType.SubType> workoutSubType;
    public final Observable<Double> subTypeData1;
    public final Observable<Integer> subTypeData2;
    public final Observable<Integer> subTypeData3;
    public final NotifyingObservable<String> workoutString;
    public Integer maxHeartRate;
    public final NotifyingObservable<Integer> humidityValue;
    public final NotifyingObservable<Float> windSpeedValue;
    /**
     * Despite its type, this holds the Direction that setWorkoutSchedule computes from the wind
     * direction in degrees.
     */
    public final NotifyingObservable<CommonConstants.Direction> unitSystem;
    public final NotifyingObservable<Integer> windDirectionValue;
    public final NotifyingObservable<Float> temperatureValue;
    public final NotifyingObservable<Float> referenceValue;
    public final NotifyingObservable<Calendar> startTimeCalendar;
    public final NotifyingObservable<Calendar> endTimeCalendar;
    public final NotifyingObservable<Integer> conditionValue;
    public final NotifyingObservable<Calendar> dateCalendar;
    public final BooleanObservable isAutoVolumeActive;
    public final NotifyingObservable<Boolean> isInitialState;
    /**
     * isActive reports true when either isAutoPaused or isStopped is set; setActive picks which of
     * the two it writes.
     */
    private boolean isAutoPaused;
    private boolean isStopped;
    public final NotifyingObservable<Integer> calorieCount;
    /**
     * null means no override; setDurationAndPace sets it together with the duration, and reset
     * clears it.
     */
    public final NotifyingObservable<Float> distanceOverride;
    /**
     * updateProgress and setSessionInfo write timeSpan and progressPercent as a pair;
     * updatePercentFlags derives the show flags from progressPercent.
     */
    public final NotifyingObservable<Long> timeSpan;
    public final NotifyingObservable<Integer> progressPercent;
    public final NotifyingObservable<Long> startTimestamp;
    public final NotifyingObservable<Long> endTimestamp;
    public final NotifyingObservable<Boolean> isCompleted;
    public final NotifyingObservable<String> titleText;
    public final NotifyingObservable<String> subtitleText;
    public final NotifyingObservable<String> noteText;
    public final NotifyingObservable<String> tagText;
    public final NotifyingObservable<Boolean> showPercent;
    public final NotifyingObservable<Boolean> showProgress;
    public final BooleanObservable isRunning;
    /**
     * These start at the Short extremes, and reset writes the same extremes back;
     * updateElevationData overwrites them directly.
     */
    public final NotifyingObservable<Short> minHeartRateValue;
    public final NotifyingObservable<Short> maxHeartRateLimitValue;
    public final NotifyingObservable<Boolean> isLoaded;
    /**
     * Starts as null rather than 0, so readers must handle a missing value.
     */
    public final Observable<Integer> lapCounter;
    public final NotifyingObservable<String> sessionLabel;
    /** True from the start of the tracking service until the session stops. */
    public final BooleanObservable isVisible = new BooleanObservable(false);
    /** The accuracy in metres of the last GPS fix, kept while the expert mode shows it. */
    public final Observable<Float> minSpeed = new Observable<>(Float.class, 0.0F);
    /** The session's lowest and highest altitude; updateElevationData stores them. */
    public final NotifyingObservable<Short> minAltitude;
    public final NotifyingObservable<Short> maxAltitude;

    /**
     * Runs once, from getInstance. Fields that depend on settings read the general settings here,
     * so the settings manager must be ready before the first getInstance call.
     */
    private CurrentSessionModel() {
        final AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        this.cadence = new NotifyingObservable<>(Integer.class, 0);
        this.avgCadenceValue = new NotifyingObservable<>(Integer.class, 0);
        this.maxCadence = new NotifyingObservable<>(Integer.class, 0);
        // Integer.parseInt throws NumberFormatException if the stored wheel setting is not a plain
        // integer, and that would fail the construction.
        this.wheelCircumference = new NotifyingObservable<>(Integer.class, Integer.parseInt(generalSettings.wheelCircumference.get()));
        this.crankRevolutions = new NotifyingObservable<>(Integer.class, 0);
        this.isTrackingEnabled = false;
        this.trainingPlanWorkout = new Observable<>(Workout.class, null);
        this.sessionStatus = new Observable<>(Integer.class, 0);
        this.speedObservable = new Observable<>(Float.class, 0.0F);
        this.avgHeartRate = 0;
        // calories is bound to distance, so its calculateValue runs with values[0] holding the
        // distance.
        this.calories = new FocusDependentObservable<Integer>(Integer.class, distance) {
            @Override
            public Integer calculateValue(Object... values) throws Exception {
                try {
                    // For the Life Fitness profile the stored value is kept as is: the dirty flag
                    // is cleared and the current value, or 0 when it is null, is returned instead
                    // of a computed one.
                    if ("lifeFitness".equals(CurrentSessionModel.this.sportProfile)) {
                        setDirty(false);
                        Integer result = get();
                        return result != null ? result : 0;
                    }
                    float bodyWeight = UserSettings2.getInstance().weight.get().floatValue();
                    boolean isMetricUnitSystem = UserSettings2.getInstance().isMetric();
                    // With a distance present, calories come from average speed, duration, body
                    // weight, sport type and the unit setting; without one they are 0.
                    if (values[0] != null) {
                        return SportTypes.getCalories(CurrentSessionModel.this.avgSpeed.get(), CurrentSessionModel.this.duration.get(), bodyWeight, CurrentSessionModel.this.sportType.get(), isMetricUnitSystem);
                    }
                    return 0;
                } catch (Exception e) {
                    LegacyLogger.warning("dradatro", "SessionModel::constructor, calories::caluclatevalue", e);
                    return null;
                }
            }
        };
        // Starts at -32768, but reset writes 0, so the value right after construction differs from
        // the value after a reset.
        this.elevation = new NotifyingObservable<>(Float.class, -32768.0F);
        this.elevationGainValue = new NotifyingObservable<>(Float.class, 0.0F);
        this.elevationLossValue = new NotifyingObservable<>(Float.class, 0.0F);
        this.speed = new NotifyingObservable<>(Float.class, 0.0F);
        // Pace is recomputed from speed as 3.6E6 divided by the speed, for example speed 12 gives
        // 300000.
        this.pace = new FocusDependentObservable<Float>(Float.class, speed) {
            @Override
            public Float calculateValue(Object... values) throws Exception {
                // The speed is truncated to an int before the test, so any speed below 1.0 gives
                // pace 0 instead of a very large number, and 0 itself avoids dividing by zero.
                if ((int) ((Float) values[0]).floatValue() == 0) {
                    return 0.0F;
                }
                return 3.6E6F / (Float) values[0];
            }
        };
        this.liveSession = new NotifyingObservable<>(Boolean.class, false);
        this.recordingEnabled = new NotifyingObservable<>(Boolean.class, false);
        this.sportType = new Observable<>(Integer.class, generalSettings.sportType.get());
        this.workoutCounter = new IntegerObservable(0);
        // Overriding doSetValue makes every set of the workout type also clear the subtype and its
        // data fields, which the rest of the model relies on.
        this.workoutType = new Observable<WorkoutType.Type>(WorkoutType.Type.class, WorkoutType.Type.BasicWorkout) {
            @Override
            protected void doSetValue(final WorkoutType.Type value, final Collection<Object> dependents) {
                this.applyType(value, dependents);
            }

            protected void applyType(final WorkoutType.Type value, final Collection<Object> dependents) {
                super.doSetValue(value, dependents);
                // The subtype data fields are cleared to -1, and the subtype to null, because they
                // only make sense for the type they were chosen with.
                CurrentSessionModel.this.workoutSubType.set(null);
                CurrentSessionModel.this.subTypeData1.set(-1.0);
                CurrentSessionModel.this.subTypeData2.set(-1);
                CurrentSessionModel.this.subTypeData3.set(-1);
                // Interval and TrainingPlan keep the chosen workout, because both run from the
                // Workout held in trainingPlanWorkout.
                if (WorkoutType.Type.Interval != value && WorkoutType.Type.TrainingPlan != value) {
                    CurrentSessionModel.this.trainingPlanWorkout.set(null);
                }
            }
        };
        this.workoutSubType = new Observable<>(WorkoutType.SubType.class, null);
        // These three have no initial value; a workoutType change writes -1 into them, and
        // getWorkoutString skips them while they are null.
        this.subTypeData1 = new Observable<>(Double.class);
        this.subTypeData2 = new Observable<>(Integer.class);
        this.subTypeData3 = new Observable<>(Integer.class);
        this.workoutString = new NotifyingObservable<>(String.class, null);
        this.maxHeartRate = 0;
        this.humidityValue = new NotifyingObservable<>(Integer.class, -1);
        this.windSpeedValue = new NotifyingObservable<>(Float.class, -1.0F);
        this.unitSystem = new NotifyingObservable<>(CommonConstants.Direction.class, UpsellConfig.DefaultSyncState.defaultSyncState);
        this.windDirectionValue = new NotifyingObservable<>(Integer.class, -1);
        this.temperatureValue = new NotifyingObservable<>(Float.class, -300.0F);
        this.referenceValue = new NotifyingObservable<>(Float.class, -1.0F);
        this.startTimeCalendar = new NotifyingObservable<>(Calendar.class);
        this.endTimeCalendar = new NotifyingObservable<>(Calendar.class);
        // get() is overridden, so every reader, bindings included, goes through the indoor check
        // below and not through the stored value.
        this.conditionValue = new NotifyingObservable<Integer>(Integer.class, 0) {
            @Override
            public Integer get() {
                return this.getConditionValue();
            }

            // Indoor sessions always report 5
            public Integer getConditionValue() {
                if (CurrentSessionModel.this.isIndoor) {
                    return 5;
                } else {
                    return super.get();
                }
            }
        };
        // Holds the time the singleton was created; reset does not renew it.
        this.dateCalendar = new NotifyingObservable<>(Calendar.class, Calendar.getInstance());
        this.isAutoVolumeActive = new BooleanObservable(false);
        this.isInitialState = new NotifyingObservable<>(Boolean.class, true);
        this.isAutoPaused = false;
        this.isStopped = false;
        this.calorieCount = new NotifyingObservable<>(Integer.class, 0);
        this.distanceOverride = new NotifyingObservable<>(Float.class, null);
        this.timeSpan = new NotifyingObservable<>(Long.class, 0L);
        this.progressPercent = new NotifyingObservable<>(Integer.class, 0);
        this.startTimestamp = new NotifyingObservable<>(Long.class, 0L);
        this.endTimestamp = new NotifyingObservable<>(Long.class, 0L);
        this.isCompleted = new NotifyingObservable<>(Boolean.class, false);
        this.titleText = new NotifyingObservable<>(String.class, null);
        this.subtitleText = new NotifyingObservable<>(String.class, null);
        this.noteText = new NotifyingObservable<>(String.class, null);
        this.tagText = new NotifyingObservable<>(String.class, null);
        this.showPercent = new NotifyingObservable<>(Boolean.class, false);
        this.showProgress = new NotifyingObservable<>(Boolean.class, false);
        this.isRunning = new BooleanObservable(false);
        this.minHeartRateValue = new NotifyingObservable<>(Short.class, Short.MIN_VALUE);
        this.maxHeartRateLimitValue = new NotifyingObservable<>(Short.class, Short.MAX_VALUE);
        this.isLoaded = new NotifyingObservable<>(Boolean.class, false);
        this.lapCounter = new NotifyingObservable<>(Integer.class, null);
        this.sessionLabel = new NotifyingObservable<>(String.class, "");
        this.minAltitude = this.maxHeartRateLimitValue;
        this.maxAltitude = this.minHeartRateValue;
    }

    /**
     * Stores the given value in elevationGain.
     */
    public void setSegmentIndex(int segmentIndex) {
        elevationGain = segmentIndex;
    }

    /**
     * Stores the given value in elevationLoss.
     */
    public void setSegmentCount(int segmentCount) {
        elevationLoss = segmentCount;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * The first check skips locking once the instance exists; the second, under the class lock,
     * keeps two threads racing on first use from building two instances.
     */
    public static CurrentSessionModel getInstance() {
        if (instance == null) {
            synchronized (CurrentSessionModel.class) {
                if (instance == null) {
                    instance = new CurrentSessionModel();
                }
            }
        }
        return instance;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Copies only the non-null workout fields into a fresh WorkoutType before asking it for its
     * text; subTypeData1 is narrowed from double to float on the way.
     */
    public String getWorkoutString(final Context context) {
        WorkoutType type = new WorkoutType();
        if (workoutType.get() != null) {
            type.setWorkoutType(workoutType.get());
        }
        if (workoutSubType.get() != null) {
            type.setSubType(workoutSubType.get());
        }
        if (subTypeData1.get() != null) {
            type.setSubTypeData1(subTypeData1.get().floatValue());
        }
        if (subTypeData2.get() != null) {
            type.setSubTypeData2(subTypeData2.get());
        }
        return type.getWorkoutString(context);
    }

    /**
     * The id is derived from the type together with the subtype, so the same type with a different
     * subtype can map to a different id.
     */
    public int getWorkoutTypeId() {
        return WorkoutUiHelper.getWorkoutTypeId(workoutType.get(), workoutSubType.get());
    }

    /**
     * remaining = total - done, and the percent is done / total * 100; for example total 200 and
     * done 50 give timeSpan 150 and 25 %. With total 0 the float division gives NaN when done is
     * 0, which casts to 0, or Infinity otherwise, which casts to Integer.MAX_VALUE.
     */
    public void updateProgress(final long total, final long done, final boolean notify) {
        long remaining = total - done;
        timeSpan.setNotifying(remaining, notify);
        progressPercent.setNotifying((int) ((float) (total - remaining) / total * 100.0F), notify);
    }

    /**
     * Returns the model to its pre-session state. sportProfile, sessionTracker, colorLevel and
     * maxSpeed are not touched, and the heart rate zone statistics are dropped so the next access
     * builds new ones.
     */
    public void reset() {
        LoggerFacade.info("dradatro", "CurrentSessionModel: reset values");
        lastUpdateTime = -1L;
        isAutoPaused = false;
        isStopped = false;
        heartRateZoneStatistics = null;
        routePoints.clear();
        updateCount = 0;
        gradientData = null;
        isTrackingEnabled = false;
        isRecordingPaused = false;
        avgCadence = 0;
        avgPace = 0.0F;
        elevationGain = 0;
        elevationLoss = 0;
        temperature = 0;
        workoutId = -1;
        stepFrequency = 0.0F;
        heartRateBatteryStatus = -1;
        heartRateBatteryWarningShown = false;
        isSessionActive = false;
        isRunning.set(false);
        progressPercent.set(0);
        sessionCount.set(0);
        isCompleted.set(false);
        showProgress.set(false);
        timeSpan.set(0L);
        showPercent.set(false);
        showProgress.set(false);
        isInitialState.set(true);
        // isLifeFitnessSession reads workoutType and workoutSubType, so it has to be checked
        // before they are reset; a Life Fitness session keeps its workout setup across a reset.
        if (!isLifeFitnessSession()) {
            trainingPlanWorkout.set(null);
            workoutSubType.set(null);
            subTypeData1.set(-1.0);
            subTypeData2.set(-1);
            // Setting the type also clears the subtype and its data fields again, because of the
            // doSetValue override in the constructor.
            workoutType.set(WorkoutType.Type.BasicWorkout);
            workoutCounter.set(0);
        }
        sessionStatus.set(0);
        speedObservable.set(0.0F);
        sessionState.set(null);
        lastLocation = null;
        startTime = -1L;
        endTime = -1L;
        lapIndex = -1;
        nextSplitTime = -1L;
        avgSpeedRaw = 0.0;
        maxSpeedRaw = 0.0;
        sessionIndex.set(-1);
        duration.set(0L);
        distance.set(0.0F);
        avgHeartRate = 0;
        calories.set(0);
        elevationGainValue.set(0.0F);
        elevation.set(0.0F);
        elevationLossValue.set(0.0F);
        speed.set(0.0F);
        avgSpeed.set(0.0F);
        pace.set(0.0F);
        avgPace2.set(0.0F);
        maxHeartRate = 0;
        heartRate.set(0);
        // This only sets the stored zone; the streak fields kept inside heartRateZone are not
        // cleared, so a zone held before the reset still counts afterwards.
        heartRateZone.set(HeartRateZoneStatistics.HrZone.Invalid);
        calorieCount.set(0);
        distanceOverride.set(null);
        paused.set(false);
        unitSystem.set(UpsellConfig.DefaultSyncState.defaultSyncState);
        windDirectionValue.set(-1);
        windSpeedValue.set(-1.0F);
        humidityValue.set(-1);
        maxHeartRateLimitValue.set(Short.MAX_VALUE);
        minHeartRateValue.set(Short.MIN_VALUE);
        sessionLabel.set("");
        cadence.set(-1);
        avgCadenceValue.set(0);
        avgPower.set(0);
        maxCadence.set(0);
        wheelCircumference.set(Integer.parseInt(SettingsManager.getGeneralSettings().wheelCircumference.get()));
        crankRevolutions.set(0);
        // The dashboard event is posted sticky, so subscribers that register later still receive
        // it; the reset event is posted normally and reaches only current subscribers.
        EventBus.getDefault().postSticky(new DashboardDataChangedEvent());
        EventBus.getDefault().post(new OnSessionResetEvent());
    }

    /**
     * The distance passed here goes into distanceOverride, not into distance, so it does not make
     * calories recompute.
     */
    public void setDurationAndPace(final Long duration, final Float distance) {
        this.duration.set(duration);
        this.distanceOverride.set(distance);
    }

    public void setLiveSession(final Boolean isLive) {
        this.liveSession.set(isLive);
    }

    public void setDistance(final Float distance) {
        this.distance.set(distance);
    }

    /**
     * The current cadence is always written, even when null, while the average, maximum and crank
     * values are only replaced when given. The wheel circumference is read again from settings on
     * each call.
     */
    public void setCadences(final Integer cadence, final Integer maxCadence, final Integer avgCadence, final Integer crankRevolutions) {
        this.cadence.set(cadence);
        if (avgCadence != null) {
            this.avgCadenceValue.set(avgCadence);
        }
        if (maxCadence != null) {
            this.maxCadence.set(maxCadence);
        }
        if (crankRevolutions != null) {
            this.crankRevolutions.set(crankRevolutions);
        }

        this.wheelCircumference.set(Integer.parseInt(SettingsManager.getGeneralSettings().wheelCircumference.get()));
    }

    /**
     * Both writes pass false, so no change notification is sent here. The speed is unboxed for the
     * comparison, so a null speed throws NullPointerException.
     */
    public void setSpeed(final Float speed) {
        this.speed.setNotifying(speed, false);
        if (speed > maxSpeed.get()) {
            this.maxSpeed.setNotifying(speed, false);
        }
    }

    public void setElevation(final Float elevation) {
        this.elevation.set(elevation);
    }

    /**
     * The elevation is always stored. Gain, loss, calories and the heart rate limits are only
     * stored while recording or paused, and gain and loss only when they are non-null.
     */
    public void updateElevationData(final Float elevation, final Float elevationGainValue, final Float elevationLossValue, final int calories, final short maxHeartRate, final short minHeartRate) {
        this.elevation.set(elevation);
        if (!this.recordingEnabled.get() && !this.paused.get()) {
            return;
        }
        if (elevationGainValue != null) {
            this.elevationGainValue.set(elevationGainValue);
        }
        if (elevationLossValue != null) {
            this.elevationLossValue.set(elevationLossValue);
        }
        this.calorieCount.set(calories);
        this.minHeartRateValue.set(minHeartRate);
        this.maxHeartRateLimitValue.set(maxHeartRate);
    }

    /**
     * Asks the three derived observables to recompute from their current inputs.
     */
    public void resetSensorStatistics() {
        calories.recalculate(false);
        avgPace2.recalculate(false);
        avgSpeed.recalculate(false);
    }

    /**
     * The heart rate must be set first, because reading heartRateZone looks up the zone from it.
     * That read also advances the zone streak and may post a zone change event, and its result is
     * then stored back.
     */
    public void setHeartRateZoneAndMax(final Integer heartbeat, final Integer maxHeart, final Integer avgHeart) {
        this.heartRate.set(heartbeat);
        final HeartRateZoneStatistics.HrZone value = this.heartRateZone.get();
        this.heartRateZone.set(value);
        if (maxHeart != null) {
            this.maxHeartRate = maxHeart;
        }
        if (avgHeart != null) {
            this.avgHeartRate = avgHeart;
        }
    }

    /**
     * Stores the weather and timing figures in one call. The isIndoor flag written here decides
     * what conditionValue reports, and the wind direction is stored both as degrees and as a
     * Direction.
     */
    public void setWorkoutSchedule(final Calendar startTime, final Calendar endTime, final Float temperature, final int condition, final boolean isIndoor, final Integer humidity, final Float windSpeed, final int windDirection) {
        this.isIndoor = isIndoor;
        this.startTimeCalendar.set(startTime);
        this.endTimeCalendar.set(endTime);
        this.temperatureValue.set(temperature);
        this.conditionValue.set(condition);
        this.humidityValue.set(humidity);
        this.windDirectionValue.set(windDirection);
        this.unitSystem.set(CommonConstants.Direction.fromDegrees(windDirection));
        this.windSpeedValue.set(windSpeed);
    }

    /**
     * startTime is used as the total here. For example startTime 400 and timeSpan 100 store a
     * timeSpan of 300 and a progress of 25 %. With startTime 0 the float division gives NaN or
     * Infinity, and Math.round turns those into 0 or Integer.MAX_VALUE.
     */
    public void setSessionInfo(final int sessionCount, final String title, final long startTime, final long timeSpan, final String tag, final String subtitle, final String note) {
        this.sessionCount.set(sessionCount);
        this.subtitleText.set(subtitle);
        this.titleText.set(title);
        this.startTimestamp.set(startTime);
        this.endTimestamp.set(startTime);
        this.noteText.set(note);
        this.tagText.set(tag);
        this.showProgress.set(false);
        this.isRunning.set(false);
        this.timeSpan.set(startTime - timeSpan);
        this.progressPercent.set(Math.round((float) timeSpan / startTime * 100.0F));
    }

    public void setAverageStepFrequency(final int avgStepsPerMinute) {
        this.avgStepsPerMinute = avgStepsPerMinute;
    }

    public void setMaxStepFrequency(final int maxStepsPerMinute) {
        this.maxStepsPerMinute = maxStepsPerMinute;
    }

    public void setStepPercentage(final int stepLength) {
        this.stepLength = stepLength;
    }

    public void resetSessionCount() {
        this.sessionCount.set(0);
    }

    /**
     * The null check covers calls made during construction, when the final field may not be
     * assigned yet.
     */
    public boolean isRecording() {
        if (recordingEnabled == null) {
            return false;
        }
        return recordingEnabled.get();
    }

    public void setRecording(final Boolean active) {
        recordingEnabled.set(active);
        isRunning.set(active);
    }

    public boolean isPaused() {
        if (paused == null) {
            return false;
        }
        return paused.get();
    }

    /**
     * isRecordingPaused is true only when the pause came without user input. The paused value is
     * unboxed for isRunning, so null throws NullPointerException.
     */
    public void setPaused(final Boolean paused, final boolean userInput) {
        this.paused.set(paused);
        isRecordingPaused = !userInput;
        isRunning.set(!paused);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public int getLapIndex() {
        return lapIndex;
    }

    public void setLapIndex(final int lapIndex) {
        this.lapIndex = lapIndex;
    }

    public long getNextSplitTime() {
        return nextSplitTime;
    }

    public void setNextSplitTime(final long time) {
        // Rounds up to the next whole thousand: 12345 becomes 13000 and 12000 stays 12000.
        // Negative values round toward zero, so -1500 becomes -1000.
        this.nextSplitTime = (long) Math.ceil(time / 1000.0) * 1000L;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(final int updateCount) {
        this.updateCount = updateCount;
    }

    /** The time of the update being sent now, in ms since the epoch. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(final long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setSessionState(final RouteData routeData) {
        sessionState.set(routeData);
    }

    /**
     * Built on first use with the connection manager from settings, and reset discards it; callers
     * should go through this getter and not keep their own copy across sessions.
     */
    public HeartRateZoneStatistics getHeartRateZoneStatistics() {
        if (heartRateZoneStatistics == null) {
            heartRateZoneStatistics = new HeartRateZoneStatistics(SettingsManager.getConnectionManager());
        }
        return heartRateZoneStatistics;
    }

    /**
     * Feeds the zone statistics used by the heartRateZone lookup; this may create the statistics
     * object.
     */
    public void addHeartRateData2(final HeartRateDataNew heartRateData) {
        getHeartRateZoneStatistics().addHeartRateData(heartRateData);
    }

    /**
     * Built on first use like the heart rate statistics, but reset does not drop it, so one
     * instance serves all sessions.
     */
    public CadenceZoneStatistics getCadenceZoneStatistics() {
        if (cadenceZoneStatistics == null) {
            cadenceZoneStatistics = new CadenceZoneStatistics(SettingsManager.getDataManager());
        }
        return cadenceZoneStatistics;
    }

    public void addBikeData2(final BikeDataNew bikeData) {
        getCadenceZoneStatistics().addBikeData(bikeData);
    }

    /**
     * Fills the model with fixed sample figures, marks it as recording and live, and then pushes a
     * snapshot to the remote control.
     */
    public void loadDemoData() {
        final GregorianCalendar startTime = new GregorianCalendar();
        startTime.set(2012, 5, 31, 7, 52);
        final GregorianCalendar endTime = new GregorianCalendar();
        endTime.set(2012, 5, 31, 17, 3);
        setRecording(true);
        setWorkoutSchedule(startTime, endTime, 16.2F, 1, false, 50, 5.0F, 1);
        distance.set(5610.0F);
        duration.set(1734000L);
        heartRate.set(142);
        calories.set(413);
        speed.set(11.62F);
        elevation.set(240.0F);
        liveSession.set(true);
        colorLevel = ColorLevel.Green;
        cadence.set(103);
        calorieCount.set(2);
        sendRemoteControlData();
    }

    /**
     * Mixes current model values with fixed figures for average heart rate, elevation gain,
     * elevation loss and temperature. The screen state is set before the session data is handed
     * over.
     */
    private void sendRemoteControlData() {
        final RemoteControlSessionData remoteControlSessionData = new RemoteControlSessionData();
        remoteControlSessionData.setAvgHeartrate(160);
        remoteControlSessionData.setAvgPace(avgPace2.get());
        remoteControlSessionData.setAvgSpeed(avgSpeed.get());
        remoteControlSessionData.setCalories(calories.get());

        remoteControlSessionData.setDistance(distance.get());
        remoteControlSessionData.setDuration(duration.get());
        remoteControlSessionData.setElevation(elevation.get());

        remoteControlSessionData.setElevationGain(126.0F);
        remoteControlSessionData.setElevationLoss(80.0F);
        remoteControlSessionData.setTemperature(22.0F);

        remoteControlSessionData.setHeartrate(heartRate.get());
        remoteControlSessionData.setLiveSession(liveSession.get());
        remoteControlSessionData.setMaxSpeed(maxSpeed.get());
        remoteControlSessionData.setMaxHeartrate(maxHeartRate);
        remoteControlSessionData.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        remoteControlSessionData.setCelsius(UserSettings2.getInstance().isTemperatureCelsius());
        remoteControlSessionData.setPace(pace.get());
        remoteControlSessionData.setSpeed(speed.get());
        remoteControlSessionData.setSportType(sportType.get());

        remoteControlSessionData.setCadence(cadence.get());
        remoteControlSessionData.setAvgCadence(avgCadenceValue.get());
        remoteControlSessionData.setMaxCadence(maxCadence.get());
        remoteControlSessionData.setWheelCircumference(wheelCircumference.get());
        remoteControlSessionData.setCrankRevolutions(crankRevolutions.get());

        RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
        remoteControlManager.setScreenState(ScreenState.MAIN_SESSION_RUNNING);
        remoteControlManager.setSessionData(remoteControlSessionData);
    }

    /**
     * True when either the auto-pause flag or the stop flag is set.
     */
    public boolean isActive() {
        return isAutoPaused || isStopped;
    }

    /**
     * Returns the stop flag.
     */
    public boolean isAutoPausedState() {
        return isStopped;
    }

    /**
     * autoPaused selects which flag gets the value: true writes the auto-pause flag, false writes
     * the stop flag.
     */
    public void setActive(final boolean isActive, final boolean autoPaused) {
        if (autoPaused) {
            isAutoPaused = isActive;
        } else {
            this.isStopped = isActive;
        }
    }

    public boolean isTrackingOn() {
        return isTrackingEnabled;
    }

    public void setTrackingOn(final boolean isTrackingEnabled) {
        this.isTrackingEnabled = isTrackingEnabled;
    }

    public void setSportProfile(final String sportProfile) {
        this.sportProfile = sportProfile;
    }

    public void setLocationEnabled(final boolean isLocationEnabled) {
        this.isLocationEnabled = isLocationEnabled;
    }

    public boolean isCadenceEnabled() {
        return isCadenceEnabled;
    }

    public void setCadenceEnabled(final boolean isBikeSensorEnabled) {
        this.isCadenceEnabled = isBikeSensorEnabled;
    }

    public GradientData getGradientData() {
        if (gradientData == null) {
            gradientData = new GradientData();
        }
        return gradientData;
    }

    public void setGradientData(final GradientData gradientData) {
        this.gradientData = gradientData;
    }

    /**
     * All three conditions must hold: the Life Fitness profile, the Indoor type and the
     * LifeFitness subtype. A profile set with another workout type does not count.
     */
    public boolean isLifeFitnessSession() {
        return "lifeFitness".equals(sportProfile) && workoutType.get() == WorkoutType.Type.Indoor && workoutSubType.get() == WorkoutType.SubType.LifeFitness;
    }

    /**
     * Only a count other than 0 counts as having session data; the null check guards reads made
     * during construction.
     */
    public boolean hasSessionData() {
        return sessionCount != null && sessionCount.get() != 0;
    }

    /**
     * Does nothing while there is no session data. Otherwise the percent is shown while progress
     * is below 100, and the progress while it is above 0.
     */
    public void updatePercentFlags() {
        if (sessionCount.get() == 0) {
            return;
        }
        this.showPercent.set(this.progressPercent.get() != 100);
        this.showProgress.set(this.progressPercent.get() > 0);
    }

    /**
     * Progress is set to 100 before the flags are derived, so showPercent ends false, and
     * showProgress ends true only when there is session data.
     */
    public void completeSession() {
        this.isCompleted.set(true);
        this.showPercent.set(false);
        this.timeSpan.set(0L);
        this.progressPercent.set(100);
        this.updatePercentFlags();
        this.updatePercentFlags();
    }

    /**
     * Hands sport type, calories, duration, the minimum heart rate value, temperature and humidity
     * to the calorie calculator. Each is unboxed, so a null in any of them, such as calories after
     * a failed calculation, throws NullPointerException.
     */
    public int calculateScore() {
        return CalorieCalculator.getInstance().calculateCalories(this.sportType.get(), this.calories.get(), this.duration.get(), this.minHeartRateValue.get().shortValue(), this.temperatureValue.get(), this.humidityValue.get());
    }

    /**
     * The passed Workout is changed in place, its intervals replaced by the expanded list, before
     * it is published. Observers of trainingPlanWorkout therefore only see the expanded form.
     */
    public void setTrainingPlanActivity(Workout trainingPlanItem) {
        trainingPlanItem.intervals = WorkoutIntervalUtils.expandIntervals(trainingPlanItem.intervals);
        trainingPlanWorkout.set(trainingPlanItem);
    }

    /** The finished session's screen opens on its statistics. */
    public boolean showStatisticsTab() {
        return Boolean.TRUE.equals(isCompleted.get());
    }

    /** Fluid loss so far, from the same figures a stored session uses. */
    public int getDehydration() {
        // Returns the same value as calculateScore.
        return calculateScore();
    }

    public int getHeartRateBatteryStatus() {
        return heartRateBatteryStatus;
    }

    /**
     * Created on first use with the argument true and kept for the life of the singleton.
     */
    public SplitsManager getSessionTracker() {
        if (sessionTracker == null) {
            sessionTracker = new SplitsManager(true);
        }
        return sessionTracker;
    }

    /**
     * Decided from the sport type alone, independent of the workout type or isIndoor.
     */
    public boolean isIndoorSport() {
        return SportTypes.isInGroupTwo(sportType.get());
    }

    public void cleanup() {
    }

    /**
     * The levels that colorLevel can hold; it starts at Red.
     */
    public enum ColorLevel {
        Green,
        Orange,
        Red
    }
}
