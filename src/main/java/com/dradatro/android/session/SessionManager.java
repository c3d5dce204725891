/*
 * Runs one recorded workout from start to stop. startSession, onSessionStarted, onPause, onResume
 * and onStopSession flip the running and paused flags and drive the session clock.
 * onSensorValueReceived sends each processed sensor sample, by category, to the location,
 * heart-rate, cadence, altitude, weather, step and auto-pause handlers. Those handlers update the
 * shared CurrentSessionModel singleton, fold samples into running averages and split calculators,
 * and write throttled records through ContentProviderDataManager. Periodic time events drive speed
 * resets, GPS-loss warnings, saving of zone statistics and voice-feedback data, and results reach
 * the UI, notification, remote control and voice feedback as EventBus posts.
 */
package com.dradatro.android.session;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.cadence.data.CombinedBikeData;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.crashreporting.KeyValuePair;
import com.dradatro.android.common.preferences.MusicPlayer;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.AdjustTracker;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.AutoPauseData;
import com.dradatro.android.data.DistanceTime;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.SensorData;
import com.dradatro.android.data.SensorInfo;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WeatherData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.GpsQualityEvent;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.events.bolt.GpsTraceChangedEvent;
import com.dradatro.android.events.bolt.LocationChangedEvent;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent.SessionStatus;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.AutoPauseEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.sensor.WeatherEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.modules.session.watchdog.WatchDogController;
import com.dradatro.android.modules.session.watchdog.WatchDogProvider;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.music.player.RepeatModes;
import com.dradatro.android.music.player.Song;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.Sensor.SensorQuality.SourceQuality;
import com.dradatro.android.sensor.Sensor.SourceCategory;
import com.dradatro.android.sensor.Sensor.SourceType;
import com.dradatro.android.sensor.SensorUtil;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.sensor.heartrate.data.RawHeartRateData;
import com.dradatro.android.sensor.steps.StepData;
import com.dradatro.android.service.impl.DradatroService;
import com.dradatro.android.settings.BaseHeartRateSettings;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.ElevationSource;
import com.dradatro.android.util.ExpertModeManager;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.LocationUtil;
import com.dradatro.android.util.SessionNotification;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.StatefulElevationCalculator;
import com.dradatro.android.util.StepFrequencyCalculator;
import com.dradatro.android.util.TimeSplitCalculator;
import com.dradatro.android.util.datalogging.GpsDataLogger;
import com.dradatro.android.util.download.GeocodeTask;
import com.dradatro.android.util.EventUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Nearly all mutable fields are volatile. That makes each single read or write visible across
 * threads, but it does not make compound updates such as += atomic.
 */
public class SessionManager extends SessionListener {

    /**
     * Keeps the session's calendar near wall-clock time. The system sends ACTION_TIME_TICK once a
     * minute and only to receivers registered at runtime, so the constructor registers this
     * receiver and destruct removes it.
     */
    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                session.dateCalendar.set(Calendar.getInstance());
            }
        }
    }

    /**
     * Set once the "gpsLost" voice event has been posted, so the warning fires once per outage. A
     * location rated better than POOR in onLocationReceived clears it again.
     */
    private volatile boolean gpsLostReported;

    /**
     * Accuracy in metres of the latest location, null until the first one arrives. It feeds the
     * GPS quality rating and the start-of-session crash-report event.
     */
    private volatile Float lastGpsAccuracy = null;

    private volatile GeocodeTask geoLookupTask;

    /**
     * Geocoding of the first recorded segment runs at most once per session, and only resetSession
     * clears this flag.
     */
    private volatile boolean geoLookupStarted = false;

    /**
     * maxCadence and the two sums below build a time-weighted average cadence. Each positive
     * sample adds cadence times seconds to cadenceWeightedSum and the seconds to cadenceTimeSum.
     */
    private volatile int maxCadence;

    private volatile double cadenceWeightedSum;

    private volatile double cadenceTimeSum;

    /**
     * Same scheme for heart rate: bpm times seconds in heartRateSum and total seconds in
     * heartRateTimeSum, divided to give the average.
     */
    protected volatile double heartRateSum;

    protected volatile double heartRateTimeSum;

    /**
     * Crank revolution total of the last positive-cadence sample, reported with the cadence
     * figures.
     */
    private volatile int lastCrankRevolutions;

    /**
     * Built in initCalculators from the split distances, so it is null until the first
     * startSession.
     */
    private volatile DistanceSplitTracker altitudeSplitCalculator;

    /**
     * Optional hook, set through setSessionDataInterceptor, that may replace each distance-driven
     * SessionDataEvent before it is posted.
     */
    private volatile WorkoutGoal sessionDataInterceptor;

    protected final Context context;

    protected final DistanceSpeedCollector distanceCalculator;

    /**
     * Sum of straight-line Location.distanceTo segments. It is kept beside the calculator's
     * distance only for the expert GPS file logger.
     */
    private volatile float accumulatedDistance;

    /**
     * True while the speed has been forced to zero for lack of GPS data, so the reset is applied
     * once rather than on every tick.
     */
    private volatile boolean speedResetActive;

    /**
     * Wall-clock time of the last recorded location; -1 means none since the last reset.
     * lastHeartRateTime and lastCadenceTime below use the same -1 sentinel and hold the timestamp
     * of the last stored sample, which drives the five-second storage throttle.
     */
    private volatile long lastLocationTime;

    protected volatile long lastHeartRateTime;

    private volatile long lastCadenceTime;

    /**
     * Holds start time, total pause time and active time. prepareSensorData subtracts start plus
     * pause time from sample timestamps.
     */
    private final SessionClock sessionTimer;

    protected final CurrentSessionModel session;

    protected final RemoteControlManager remoteControl;

    /**
     * Maps a GPS sample's sensor timestamp to {distance, duration}, so an altitude sample with the
     * same timestamp can take over the distance in onAltitudeData. Entries without a match stay
     * until resetSession clears the map.
     */
    private final HashMap<Long, Object[]> pendingAltitudeRecords;

    private final SplitsManager trackingStats;

    private final GradientCalculator splitTracker;

    /**
     * splitTracker supplies gradient and rate of climb. elevationTracker accumulates from altitude
     * samples, and its getElevation and getAccuracy values are stored as gain and loss.
     */
    private final ElevationSource elevationTracker;

    /**
     * Collects step events while running. It provides the step frequency on each tick and the step
     * statistics written on stop.
     */
    private volatile StepFrequencyCalculator speedCalculator = new StepFrequencyCalculator();

    /**
     * sessionRunning gates nearly all recording. sessionPaused is true only between onPause and
     * onResume, and bulk sensor lists are still prepared while paused.
     */
    protected volatile boolean sessionRunning;

    private volatile boolean sessionPaused;

    protected volatile int maxHeartRate;

    /**
     * Set during recovery when the recovered time is not used as run time. The first location
     * after a restart then adds no distance from the last stored point.
     */
    private volatile boolean skipNextLocation = false;

    /**
     * Split lengths in metres, set by initCalculators. For imperial users they become 160.9344,
     * 804.672 and 1609.344.
     */
    protected volatile float splitDistanceSmall;

    protected volatile float splitDistanceLarge;

    protected volatile float splitDistanceMeters;

    /**
     * Built over the largest split length and fed each location's distance and run time;
     * onUpdateCalculationTime turns it into voice-feedback data.
     */
    private volatile TimeSplitCalculator distanceTimeCalculator;

    private final BaseHeartRateSettings settings;

    /**
     * Each flag limits crash reports for its split calculator to one per manager instance;
     * resetSession leaves both set.
     */
    private volatile boolean distanceErrorReported = false;

    private volatile boolean timeErrorReported = false;

    public SessionManager(final Context context) {
        this.context = context;

        timeTickReceiver = new TimeTickReceiver();

        distanceCalculator = new DistanceSpeedCollector();
        accumulatedDistance = 0f;
        speedResetActive = false;
        // With no previous sample, the first heart-rate or cadence sample gets a very large time
        // delta, so it is always stored.
        lastLocationTime = -1;
        lastHeartRateTime = -1;
        lastCadenceTime = -1;
        sessionTimer = new SessionClock();

        // Both are process-wide singletons, so state written here is shared with every other user
        // of the session model and the remote control.
        session = CurrentSessionModel.getInstance();
        remoteControl = RemoteControlManager.getInstance();

        pendingAltitudeRecords = new HashMap<>();

        trackingStats = session.getSessionTracker();

        // The elevation threshold comes from the default settings and is narrowed to a short.
        elevationTracker = new StatefulElevationCalculator(SettingsProvider.getDefaults().elevationThreshold.get().shortValue());

        // A failed distance calibration only logs a crash-report event; tracking continues
        // regardless.
        if (!LocationUtil.isDistanceCalibrated()) {
            CrashReporter.logEvent("Location.DistanceTo.Incorrect");
        }

        splitTracker = new GradientCalculator();
        settings = SettingsManager.getSensorSettings();

        // Registered last, after every field the receiver touches is assigned. destruct must be
        // called to unregister it.
        registerTimeTickReceiver();
    }

    /**
     * Final and assigned in the constructor even though declared after it, which Java allows.
     */
    private final TimeTickReceiver timeTickReceiver;

    public void destruct() {
        Log.d("SessionManager", "Session Manager: destruct called");
        unregisterTimeTickReceiver();
    }

    public void resetSession() {
        // Clears the shared model and every calculator before the local accumulators. A new
        // session then starts with zero distance, empty averages and no previous samples, and the
        // sticky trace event plus the dashboard post let views redraw the empty state.
        session.reset();
        trackingStats.reset();
        distanceCalculator.reset();
        elevationTracker.reset();
        splitTracker.reset();

        pendingAltitudeRecords.clear();

        accumulatedDistance = 0f;

        // The split calculators exist only after initCalculators, hence the null checks.
        if (altitudeSplitCalculator != null) {
            altitudeSplitCalculator.reset();
        }

        if (distanceTimeCalculator != null) {
            distanceTimeCalculator.reset();
        }

        heartRateSum = 0;
        heartRateTimeSum = 0;
        maxHeartRate = 0;
        session.locationData = null;
        session.heartRateData = null;
        session.bikeData = null;
        lastHeartRateTime = -1;
        speedResetActive = false;
        lastLocationTime = -1;
        geoLookupStarted = false;
        session.bikeData = null;
        lastCadenceTime = -1;
        cadenceWeightedSum = 0;
        cadenceTimeSum = 0;
        maxCadence = 0;
        lastCrankRevolutions = 0;
        speedResetActive = false;
        lastLocationTime = -1;
        // Clearing the cadence and speed baselines means the first samples of the next session are
        // stored without the repeat checks.
        idleCadenceTime = 0;
        lastSpeed = -1f;
        lastCadenceValue = -1;

        speedCalculator.clearSteps();

        EventBus.getDefault().postSticky(new GpsTraceChangedEvent());

        postDashboardData();
    }

    /**
     * Returns the number of milliseconds passed since start of session.
     */
    protected int prepareSensorData(final SensorData sensorData) {
        // Returns -1 for a null sample. Otherwise a negative result means the sample predates the
        // active start. Example: start 1,000,000 ms, 30,000 ms paused in total, sample at
        // 1,100,000 ms gives 70,000 ms.
        int relativeTimestamp = -1;

        long runTime = sessionTimer.getStartTime() + sessionTimer.getPauseTime();
        if (sensorData != null) {
            relativeTimestamp = (int) (sensorData.getTimestamp() - runTime);
            sensorData.setDuration(relativeTimestamp);
            // Every sample is stamped with the distance recorded so far, not the distance at its
            // own timestamp.
            sensorData.setDistance(distanceCalculator.getDistance());
        }

        return relativeTimestamp;
    }

    protected void prepareSensorDataList(final List<SensorData> listSensorData) {
        long runTime = sessionTimer.getStartTime() + sessionTimer.getPauseTime();

        // Unlike the single-sample path, samples with a negative offset are removed from the list
        // in place through the iterator. Handlers then see only samples from the active period.
        if (listSensorData != null && !listSensorData.isEmpty()) {
            Iterator<SensorData> it = listSensorData.iterator();
            while (it.hasNext()) {
                SensorData sensorData = it.next();
                int relativeTimestamp = (int) (sensorData.getTimestamp() - runTime);
                if (relativeTimestamp >= 0) {
                    sensorData.setDuration(relativeTimestamp);
                    sensorData.setDistance(distanceCalculator.getDistance());
                } else {
                    it.remove();
                }
            }
        }
    }

    // Session lifecycle...
    private void restartSessionInternally(final StartSessionEvent event) {
        Log.d("SessionManager", "restartSessionInternally");
        // Restores the saved scalar values into the model first, then replays the stored traces.
        // The clock restarts at the recovered start time only afterwards, and initSessionState
        // reads that start time back into the model.
        SessionRecoveryUtil.loadSessionValues(context, event.getRecoverySessionId(), session);
        SessionRecoveryUtil.SessionData sessionParts = SessionRecoveryUtil.loadSessionData(context, event.getRecoverySessionId());
        recoverSession(sessionParts, event.useTimeAsRunTime());

        sessionTimer.startAt(session.getStartTime(), event.useTimeAsRunTime(), session.duration.get().longValue());

        initSessionState();
        // A plain post, not sticky, tells the map to redraw the restored route.
        EventBus.getDefault().post(new GpsTraceChangedEvent());
    }

    private void initSessionState() {
        // Shared by the fresh and recovered paths. Setting sessionRunning here opens sample
        // recording, and the zone boundaries are reloaded from settings on every start.
        sessionRunning = true;
        sessionPaused = false;

        session.setRecording(true);
        session.setStartTime(sessionTimer.getStartTime());

        session.getHeartRateZoneStatistics().updateZones(SettingsManager.getConnectionManager());
        session.getCadenceZoneStatistics().updateZones(SettingsManager.getDataManager());
    }

    public void startSession(final StartSessionEvent event) {
        // Must run first. recoverSession uses altitudeSplitCalculator, and every handler gated by
        // sessionRunning uses the calculators built here.
        initCalculators();

        if (event.isRecovery()) {
            restartSessionInternally(event);
        } else {
            startSessionInternally(event);
        }

        // Starts the 60-second GPS-loss window at the session start instead of at an older
        // location.
        lastGpsFixTime = System.currentTimeMillis();
        gpsLostReported = false;
    }

    private void startSessionInternally(final StartSessionEvent event) {

        Log.w("dradatro", "SessionManager::startSession");

        // The clock starts before the live session row is inserted, so the row gets the new start
        // time.
        sessionTimer.start();

        ContentProviderDataManager.getInstance(context).insertLiveSession(sessionTimer.getStartTime(),
                UserSettings2.getInstance().userId.get(),
                session,
                event.isLiveTracking());

        // The behaviour event is reported only for live-tracked sessions.
        if (event.isLiveTracking()) {
            BehaviourReporter.reportEvent(402653184L, context);
        }

        initSessionState();
    }

    /**
     * Follows story-run playback. Progress broadcasts carry currentPosition and duration, which
     * update the story progress, and a SONG_COMPLETED broadcast completes the session. Broadcasts
     * without the isStoryRun extra are ignored.
     */
    private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (session != null && intent.getBooleanExtra("isStoryRun", false)) {
                if (intent.hasExtra("currentPosition")) {
                     long duration = intent.getIntExtra("duration", 0);
                     long currentPosition = intent.getIntExtra("currentPosition", 0);
                        session.updateProgress(duration, currentPosition, false);
                } else if ("com.dradatro.android.music.SONG_COMPLETED".equals(intent.getAction())) {
                    session.completeSession();
                }
            }
        }
    };

    @Override
    public void onSessionStarted(final SessionStartedEvent event) {
        // Runs after startSession and handles only side effects: analytics, remote-control screen
        // and vibration, a started or restored message, story or playlist playback, and the
        // Running status.
        trackSessionStarted(event.isLiveTracking());

        remoteControl.setPauseEnabled(true);
        postRemoteControlData();

        postDashboardData();

        remoteControl.setScreenState(ScreenState.MAIN_SESSION_RUNNING);
        remoteControl.publishVibration(new VibrationPattern(1250, 0));
        String resources;
        if (!event.isRecovery()) {
            resources = context.getString(R.string.remote_control_activity_started);
        } else {
            resources = context.getString(R.string.remote_control_activity_restored);
        }
        remoteControl.publishText(resources);

        long playlistId = SettingsManager.getTrackingSettings().playlistId.get();

        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A playlist starts only if one is configured and either no audio is active or the in-app
        // player is already in PLAY or POWERSONG state. Any other active audio blocks it.
        boolean shouldPlayMusic = false;
        MusicPlayer.PlaybackState2 playbackState = MusicPlayer.getInstance().getState();
        if (playbackState == MusicPlayer.PlaybackState2.PLAY || playbackState == MusicPlayer.PlaybackState2.POWERSONG) {
            shouldPlayMusic = true;
        }

        // A non-zero sessionCount marks a story run. The story replaces playlist music, plays once
        // without repeat, and when timeSpan is positive it resumes at startTimestamp minus
        // timeSpan, the value onUpdateTimeElapsed saves as last_progress.
        if (session.sessionCount.get() != 0) {
            StoryPlayer storyPlayer = StoryPlayer.getInstance(context);
            storyPlayer.setRepeat(false);
            storyPlayer.playStory(new Song(session.noteText.get()));

            if (session.timeSpan.get().longValue() > 0) {
                storyPlayer.seekTo((int) (session.startTimestamp.get() - session.timeSpan.get()));
            }

            // Two registrations with separate filters share one receiver. onStopSession removes
            // both with a single unregisterReceiver call under the same sessionCount check,
            // because unregistering a receiver that was never registered throws.
            context.getApplicationContext().registerReceiver(musicReceiver,
                    new IntentFilter("com.dradatro.android.music.PROGRESS_CHANGED"));
            context.getApplicationContext().registerReceiver(musicReceiver,
                    new IntentFilter("com.dradatro.android.music.SONG_COMPLETED"));

        } else if (playlistId != -1 && (!am.isMusicActive() || am.isMusicActive() && shouldPlayMusic)) {
            Intent intent = createMusicIntent(5);
            intent.putExtra("playlist.id", playlistId);
            intent.putExtra("repeat.mode", RepeatModes.RepeatMode.all.ordinal());

            context.startService(intent);
        }

        changeSessionStatus(SessionStatus.Running);

        // A recovered session keeps the watchdog's state; only new sessions reset it.
        if (!event.isRecovery()) {
            WatchDogProvider.getInstance(context).reset();
        }
    }

    public void startTrackingService() {
        session.isVisible.set(true);
        if (SettingsManager.getTrackingSettings().playlistId.get() != -1) {
            Intent m_intent = createMusicIntent(12);
            context.startService(m_intent);
        }
    }

    public void onStopSession(final StopSessionEvent event) {

        // Order matters. The final location is recorded while sessionRunning is still true, step
        // statistics are computed before the clock stops, and the Stopped status is posted before
        // zone statistics are saved and voice feedback is built.
        WatchDogController watchDogController = WatchDogProvider.getInstance(context);

        // Discarded sessions skip the auto-recovery metric.
        if (!event.isDiscard()) {
            long count = watchDogController.getRetryCount();
            EventUtils.getInstance().trackHitForMetrics(context, "performance_monitoring",
                    "session_tracking.auto_recovery_count", String.valueOf(count), Long.valueOf(0));
        }
        watchDogController.stop();

        // Replays a copy of the last location, stamped with the current time, through the normal
        // location path, so the stored route and final distance include the stop moment.
        if (session.locationData != null) {
            LocationData fakeLocationEvent = session.locationData.getClone();
            fakeLocationEvent.setDuration(session.duration.get().intValue());
            fakeLocationEvent.setSensorTimestamp(System.currentTimeMillis());
            fakeLocationEvent.setTimestamp(System.currentTimeMillis());
            onSensorValueReceived(new ProcessedSensorEvent<>(SourceType.LOCATION_GPS,
                    SourceCategory.LOCATION, fakeLocationEvent, 3, true));
        }

        sessionRunning = false;
        sessionPaused = false;

        session.setLapIndex(sessionTimer.getPauseTime());
        session.setNextSplitTime(System.currentTimeMillis());

        // avgCadence holds the step count added in onStepData. The calculator turns it into a
        // frequency over active time and, with distance, into a percentage.
        int avgCadence = (int) speedCalculator.calculateCadence(session.avgCadence, sessionTimer.getActiveTime());
        session.setAverageStepFrequency(avgCadence);

        float maxStepFrequency = speedCalculator.getMaxStepFrequency();
        session.setMaxStepFrequency((int) maxStepFrequency);

        float percentOnRoad = speedCalculator.calculatePercentage(session.avgCadence, session.distance.get());
        session.setStepPercentage((int) percentOnRoad);

        sessionTimer.stop();
        session.setRecording(false);
        session.isVisible.set(false);
        session.setPaused(false, false);

        changeSessionStatus(SessionStatus.Stopped);

        int durationSeconds = session.duration.get().intValue();
        int distance = session.distance.get().intValue();

        session.getHeartRateZoneStatistics().autoCorrectSessionTime(durationSeconds, distance);
        ContentProviderDataManager.getInstance(context).saveHeartRateStatisticsAsync(session.getHeartRateZoneStatistics(),
                session.sessionIndex.get());

        session.getCadenceZoneStatistics().autoCorrectSessionTime(durationSeconds, distance);
        ContentProviderDataManager.getInstance(context).saveCadenceZones(session.getCadenceZoneStatistics(),
                session.sessionIndex.get());

        // avgPace2 is in milliseconds and is divided by 60,000 into minutes. For imperial users it
        // is scaled by 1.609344, so 300,000 ms gives 5.0 and then about 8.05.
        float pace = session.avgPace2.get() / (60 * 1000);
        final boolean metric = UserSettings2.getInstance().isMetricUnitSystem();

        if (!metric) {
            pace = pace * 1.609344f;
        }

        // voice feedback on finish...
        SessionData vfSessionData = null;

        DradatroVoiceFeedbackSettings voiceFeedbackSettings = (DradatroVoiceFeedbackSettings) DradatroVoiceFeedbackSettings
                .getInstance();
        // Bitwise | on booleans evaluates every setting and is true if any one is on. Excluded
        // sport types, where distance is irrelevant, consider only time, calories and heart rate,
        // and vfSessionData stays null when no relevant option is on.
        if (!SportTypes.isExcluded(session.sportType.get())) {
            if ((voiceFeedbackSettings.sayDistance.get() | voiceFeedbackSettings.sayTime.get()
                    | voiceFeedbackSettings.sayPace.get() | voiceFeedbackSettings.saySpeed.get()
                    | voiceFeedbackSettings.sayCalories.get() | voiceFeedbackSettings.sayHeartRate.get())) {
                vfSessionData = new SessionData(session.distance.get().intValue(), session.duration.get().intValue(), pace,
                        session.avgSpeed.get(), session.calories.get(), session.avgHeartRate, true);
                vfSessionData.setisDistanceIrrelevant(false);
            }
        } else {

            if ((voiceFeedbackSettings.sayTime.get() | voiceFeedbackSettings.sayCalories.get() | voiceFeedbackSettings.sayHeartRate.get())) {
                vfSessionData = new SessionData(session.distance.get().intValue(), session.duration.get().intValue(), pace,
                        session.avgSpeed.get(), session.calories.get(), session.avgHeartRate, true);
                vfSessionData.setisDistanceIrrelevant(true);
            }
        }

        // Undoes what onSessionStarted set up for story runs.
        if (session.sessionCount.get() != 0) {
            StoryPlayer.getInstance(context).stopPlayback();

            context.getApplicationContext().unregisterReceiver(musicReceiver);
        }

        // A null vfSessionData is still posted unless the session was discarded.
        if (!event.isDiscard()) {
            EventBus.getDefault().post(new SessionDataEvent(vfSessionData, true));
        }

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppSessionTrackingEnabled()) {
            AdjustTracker.getInstance().trackActivity(session.duration.get(), true);
        }
    }

    public void clearSessionState(boolean clearLocation) {
        // Pauses the clock and flushes gradient data and pending writes. It then drops the
        // previous heart-rate, cadence and, optionally, location samples, so the first samples
        // afterwards open fresh averaging intervals instead of spanning the gap.
        sessionRunning = false;
        sessionTimer.pause();

        ContentProviderDataManager.getInstance(context).saveGradientAsync(session.sessionIndex.get(),
                session.getNextSplitTime(),
                false,
                session,
                session.getGradientData());
        ContentProviderDataManager.getInstance(context).processPendingWrites();

        if (clearLocation){
            session.locationData = null;
        }
        session.heartRateData = null;
        lastHeartRateTime = -1;
        session.bikeData = null;
        lastCadenceTime = -1;
        idleCadenceTime = 0;
        lastSpeed = -1f;
        lastCadenceValue = -1;
        session.avgPace = 0;

        speedCalculator.clearSteps();
    }

    @Override
    public void onPause(final boolean userInitiated) {

        // Speed and step frequency are zeroed so the display does not show stale movement while
        // paused.
        sessionPaused = true;
        session.setPaused(true, userInitiated);

        session.speed.set(0f);
        session.avgPace = 0f;

        speedCalculator.clearSteps();

        remoteControl.publishVibration(new VibrationPattern(65, 0));
        remoteControl.publishText(context.getString(R.string.remote_control_activity_paused));

        // Story runs pause the story unless it has reached 100 percent. Otherwise the playlist is
        // paused only if startMusicPlaylist requested one.
        if (session.sessionCount.get() != 0) {
            if (session.progressPercent.get() != 100) {
                StoryPlayer.getInstance(context).pause();
            }
        } else {
            if (isPlaylistRequested()) {
                final Intent intent = createMusicIntent(13);
                context.startService(intent);
            }
        }
        changeSessionStatus(SessionStatus.Paused);

    }

    private void changeSessionStatus(final SessionStatus status) {
        // Refreshes the foreground notification and posts the status sticky, so later subscribers
        // still receive it, then refreshes the dashboard.
        updateNotification();
        EventBus.getDefault().postSticky(new SessionStatusChangedEvent(status));
        postDashboardData();
    }

    public void updateElapsedTime() {
        // Records the accumulated pause time as the lap index before resuming the clock.
        session.setLapIndex(sessionTimer.getPauseTime());
        sessionTimer.resume();
    }

    @Override
    public void onResume(final boolean userInitiated) {

        // Mirrors onPause: restores the running flags and remote-control screen, and resumes
        // playback under the same story and playlist rules.
        session.setPaused(false, userInitiated);

        sessionRunning = true;
        sessionPaused = false;

        remoteControl.setPauseEnabled(true);

        remoteControl.setScreenState(ScreenState.MAIN_SESSION_RUNNING);
        remoteControl.publishVibration(new VibrationPattern(500, 0));

        if (session.sessionCount.get() != 0) {
            if (session.progressPercent.get() != 100) {
                StoryPlayer.getInstance(context).resume();
            }
        } else {
            if (isPlaylistRequested()) {
                Intent intent = createMusicIntent(14);
                context.startService(intent);
            }
        }

        changeSessionStatus(SessionStatus.Running);
    }

    private boolean isPlaylistRequested() {
        return playlistRequested;
    }

    // Receiving sensor data...
    public void onSensorValueReceived(final ProcessedSensorEvent<?> event) {
        // Events with neither a single nor a bulk payload are dropped.
        if (event == null) {
            return;
        }

        if (event.getBulkSensorData() == null && event.getSensorData() == null) {
            return;
        }

        // Bulk lists are prepared while running or paused, losing early samples. A single sample
        // is prepared only while running and is dropped if it predates the active start. Samples
        // outside a session skip preparation but still reach the handlers below, which update live
        // display values.
        if (event.isBulkEvent() && (sessionRunning || sessionPaused)) {
            prepareSensorDataList((List<SensorData>) event.getBulkSensorData());
        } else if (sessionRunning) {
            if (prepareSensorData((SensorData) event.getSensorData()) < 0) {
                return;
            }
        }

        switch (event.getSourceCategory()) {

        case CADENCE:
            session.setCadenceEnabled(true);
            onCombinedBikeData((CombinedBikeData) event.getSensorData(), true);
            break;
        case HEART_RATE:
            // Heart-rate data sets the flag that onSensorStatusChanged clears when the heart-rate
            // sensor is lost; the battery status goes to setWorkoutId.
            session.setLocationEnabled(true);

            RawHeartRateData rdata = (RawHeartRateData) event.getSensorData();
            session.setWorkoutId(rdata.getBatteryStatus());
            onRawHeartRateData(rdata, true);

            break;
        case LOCATION:
            LocationData locationData = (LocationData) event.getSensorData();
            // startLocation is overwritten by every location event whatever its source, while only
            // GPS locations are processed further.
            session.startLocation = locationData.getLocation();
            switch (locationData.getSourceType()) {
            case LOCATION_GPS:
                onLocationReceived(locationData);
                // The distance and duration stored here are taken up by onAltitudeData for an
                // altitude sample with the same sensor timestamp.
                if (sessionRunning) {
                    pendingAltitudeRecords.put(locationData.getSensorTimestamp(), new Object[] { locationData.getDistance(), locationData.getDuration() });
                }
                break;
            default:

                break;
            }

            break;
        case WEATHER:
            WeatherData weatherData = (WeatherData) event.getSensorData();
            // The weather is stored first, then re-posted sticky so late subscribers get the
            // latest conditions.
            setWeather(weatherData);
            WeatherEvent weatherEvent = new WeatherEvent(event.getSensorType(), weatherData);
            EventBus.getDefault().postSticky(weatherEvent);
            break;
        case ALTITUDE:
            // Bulk altitude events are not processed.
            if (!event.isBulkEvent()) {
                onAltitudeData((AltitudeData) event.getSensorData(), event.getSensorType());
            }
            break;

        case SPECIAL:
            // Only the GPS and step auto-pause sources are handled. The event is announced first,
            // then turned into a pause or resume request.
            if (event.getSensorType() == SourceType.AUTOPAUSE_GPS || event.getSensorType() == SourceType.AUTOPAUSE_STEP) {
                AutoPauseData autoPauseData = (AutoPauseData) event.getSensorData();
                EventBus.getDefault().post(new AutoPauseEvent(autoPauseData));
                onAutoPauseEventReceived(autoPauseData);
            }
            break;

        case STEP:
            onStepData((StepData) event.getSensorData());
            break;

        default:
            break;
        }
    }

    private void onStepData(final StepData stepData) {
        // Steps count only while running, and avgCadence holds the raw step count.
        if (sessionRunning) {
            session.avgCadence++;
            speedCalculator.addStep(stepData);
        }
    }

    /**
     * Last stored speed; -1 after a reset, so a zero speed is not stored until a positive one has
     * been.
     */
    private volatile float lastSpeed;

    /**
     * Cadence of the last stored bike record. It limits a run of zero readings to one stored
     * record and triggers a zero record before pedalling resumes.
     */
    private volatile int lastCadenceValue = -1;

    /**
     * Seconds spent at zero cadence since the last positive sample; onBikeData subtracts them from
     * the next active interval.
     */
    private volatile double idleCadenceTime;

    protected void onCombinedBikeData(final CombinedBikeData data, final boolean trackSensorError) {
        // A cadence of -1 discards the whole sample, including the speed and dashboard updates.
        if (data.getCadence() != -1) {

            long sessionId = session.sessionIndex.get();
            // Seconds since the last stored sample. With lastCadenceTime at -1 after a reset, the
            // first sample always passes the five-second throttle.
            float timeDelta = (data.getTimestamp() - lastCadenceTime) / 1000f;
            final BikeDataNew bikeData = new BikeDataNew(data.getCadence(), data.getSpeed(), data.getTimestamp(),
                    data.getDuration(), data.getDistanceDelta(), sessionId, data.getTotalCrankRevoultions());

            // A working speed/cadence sensor becomes the distance source, which also keeps GPS
            // speed from replacing the session speed in onLocationReceived.
            distanceCalculator.setSourceType(SourceType.SPEED_CADENCE_SENSOR);
            if (sessionRunning) {
                distanceCalculator.collectDistance(SourceType.SPEED_CADENCE_SENSOR, bikeData.getDistance());
                bikeData.setTotalDistance(distanceCalculator.getDistance());
            }
            distanceCalculator.setSpeedData(SourceType.SPEED_CADENCE_SENSOR, bikeData.getTimestamp(), bikeData.getTimestamp(), bikeData.getSpeed());
            SpeedData speedData = distanceCalculator.getSpeedData();
            speedData.setDuration(data.getDuration());

            if (sessionRunning) {

                // Sensor details are inserted once per session: from the sample's own info when
                // present, otherwise from SensorUtil defaults when trackSensorError is set. The
                // finally block sets the flag even if the fallback throws, so that path is tried
                // only once.
                if (!session.isTrackingOn() && data.hasSensorInfo()) {
                    SensorInfo si = data.getSensorInfo();
                    ContentProviderDataManager.getInstance(context).insertSensorInfo(session.sessionIndex.get(), si.getVendor(), si.getName(),
                            si.getConnectionType(), si.getVersion(),
                            SourceCategory.CADENCE, 0);

                    LoggerFacade.error("SessionManager",
                            "Sensorinfo tracked: " + si.getVendor() + " , " + si.getName() + " , " + si.getVersion());
                    session.setTrackingOn(true);
                } else if (!session.isTrackingOn() && trackSensorError) {
                    try {
                        ContentProviderDataManager.getInstance(context).insertSensorInfo(session.sessionIndex.get(),
                                SensorUtil.getSourceName(data.getSourceType(), SourceCategory.CADENCE),
                                SensorUtil.getSourceDescription(data.getSourceType(), SourceCategory.CADENCE),
                                SensorUtil.getSourceConnection(data.getSourceType(), SourceCategory.CADENCE,
                                        SettingsManager.getSensorSettings().preferredDeviceAddress.get()),
                                SensorUtil.getSourceDetail(data.getSourceType(), SourceCategory.CADENCE),
                                SourceCategory.CADENCE, 0);

                    } catch (Exception e) {
                        LegacyLogger.error("dradatro", "error setting sensor manufacturer", e);
                    } finally {
                        session.setTrackingOn(true);
                    }
                }

                // Storage is limited to samples at least five seconds apart after rounding. 4,400
                // ms since the last stored sample rounds to 4 and is skipped; 4,600 ms rounds to 5
                // and is stored.
                if (Math.round(timeDelta) >= 5) {

                    // When pedalling resumes after a stored zero, a zero-cadence copy with the new
                    // timestamp is stored first, so the idle period ends at this moment.
                    // lastCadenceTime is not advanced, so the positive sample is stored right
                    // after it.
                    if (session.bikeData != null && lastCadenceValue == 0 && bikeData.getCadence() > 0) {
                        BikeDataNew zeroCadence = bikeData.clone();
                        zeroCadence.setCadence(0);
                        zeroCadence.setTotalDistance(distanceCalculator.getDistance());
                        zeroCadence.setTotalCrankRevolutions(session.bikeData.getTotalCrankRevolutions());
                        onBikeData(zeroCadence);
                        ContentProviderDataManager.getInstance(context).addBikeData(zeroCadence);
                        lastCadenceValue = zeroCadence.getCadence();
                    }

                    if (bikeData.getTimestamp() != lastCadenceTime) {
                        // Positive cadences are always stored. A zero is stored only as the first
                        // one after a positive value, so a long stop yields a single zero record.
                        if (bikeData.getCadence() > 0
                                || (bikeData.getCadence() == 0 && lastCadenceValue > 0)) {
                            onBikeData(bikeData);
                            ContentProviderDataManager.getInstance(context).addBikeData(bikeData);
                            lastCadenceTime = bikeData.getTimestamp();
                            lastCadenceValue = bikeData.getCadence();
                        }
                    }
                }

                session.setDistance(distanceCalculator.getDistance());
                postDistanceEvent();

                // Speed is stored while moving, or once when it drops to zero after a positive
                // value; && binds tighter than ||.
                if (bikeData.getDistance() > 0 && bikeData.getSpeed() != 0 ||
                        bikeData.getSpeed() == 0 && lastSpeed > 0) {

                    addSpeedToContentProvider(speedData);

                    lastSpeed = speedData.getSpeed();
                }

            }

            // tracked always...
            session.setCadences(data.getCadence(), maxCadence, getAverageCadence(), lastCrankRevolutions);
            // With the cadence figures set just above, speed and dashboard are refreshed even
            // outside a running session, so sensor readings show before start and while paused.
            session.setSpeed(speedData.getSpeed());
            postDashboardData();
        }
    }

    /**
     * Set only by startMusicPlaylist and never cleared in this class. It decides whether pause and
     * resume control the playlist.
     */
    private volatile boolean playlistRequested = false;

    private int getAverageCadence() {
        // Returns 0 before any timed cadence. Example: 80 rpm for 10 s and 90 rpm for 30 s gives
        // (800 + 2,700) / 40 = 87.5, truncated to 87.
        return (int) (cadenceTimeSum > 0 ? (cadenceWeightedSum / cadenceTimeSum) : 0);
    }

    protected final void onBikeData(final BikeDataNew bikeData) {
        // The first sample becomes its own baseline, so it contributes zero seconds.
        if (session.bikeData == null) {
            session.bikeData = bikeData;
        }

        session.addBikeData2(bikeData);
        if (bikeData.getCadence() > 0) {

            // Interval since the last positive-cadence sample, minus time spent idle, clamped at
            // zero. Example: positive at 10 s, zero at 15 s (idle 5 s), positive at 25 s weights
            // the new cadence by 15 − 5 = 10 s.
            double deltaSec = (bikeData.getDuration() - session.bikeData.getDuration()) / 1000f;

            deltaSec -= idleCadenceTime;
            if (deltaSec < 0) {
                deltaSec = 0;
            }

            cadenceWeightedSum += bikeData.getCadence() * deltaSec;
            cadenceTimeSum += deltaSec;

            // Idle time is used up by one positive sample.
            idleCadenceTime = 0;

            if (bikeData.getCadence() > maxCadence) {
                maxCadence = bikeData.getCadence();
            }
            lastCrankRevolutions = bikeData.getTotalCrankRevolutions();

            session.bikeData = bikeData;

        } else {
            // The baseline does not move for zero cadence, so the next positive sample still
            // measures from the last active one.
            double deltaSec = ((bikeData.getDuration() - session.bikeData.getDuration()) / 1000f);

            idleCadenceTime += deltaSec;

        }

    }

    protected void onRawHeartRateData(final RawHeartRateData heartRateData, boolean shouldLogSensorError) {

        // Negative heart rates are neither tracked nor stored, but they still reach the live zone
        // update below.
        if (heartRateData == null) {
            return;
        }

        if (sessionRunning) {
            trackHeartRateSensor(heartRateData, shouldLogSensorError);
            if (sessionRunning && heartRateData.getHeartRate() >= 0) {

                int currentTime = sessionTimer.getActiveTime();
                int distance = session.distance.get().intValue();
                long sessionId = session.sessionIndex.get();
                float timeDelta = (heartRateData.getTimestamp() - lastHeartRateTime) / 1000f;

                HeartRateDataNew hr = new HeartRateDataNew(heartRateData.getHeartRate(),
                        heartRateData.getTimestamp(), currentTime, distance, sessionId);

                // Records are stored at most every five seconds after rounding, except that a zero
                // reading is always stored. onHeartRateData then keeps zeros out of the averages.
                if (Math.round(timeDelta) >= 5 || heartRateData.getHeartRate() == 0) {
                    ContentProviderDataManager.getInstance(context).addHeartRateData(hr);

                    lastHeartRateTime = hr.getTimestamp();
                    onHeartRateData(hr);
                }
            }
        }

        // The live average is the time-weighted mean, or 0 before any timed interval.
        session.setHeartRateZoneAndMax(heartRateData.getHeartRate(), maxHeartRate,
                (int) (heartRateTimeSum > 0 ? (heartRateSum / heartRateTimeSum) : 0));

        postDashboardData();
    }

    protected final void onHeartRateData(final HeartRateDataNew heartRateData) {

        // Zero readings are kept out of the average and the maximum.
        if (heartRateData.getHeartRate() == 0) {
            return;
        }

        if (session.heartRateData == null) {
            session.heartRateData = heartRateData;
        }

        // Seconds since the previous accepted sample, measured on session duration. Previous at
        // 10,000 ms and 130 bpm at 15,000 ms adds 650 to the sum and 5 to the time.
        double delta = (heartRateData.getDuration() - session.heartRateData.getDuration()) / 1000f;
        heartRateSum += heartRateData.getHeartRate() * delta;
        heartRateTimeSum += delta;

        if (heartRateData.getHeartRate() > maxHeartRate) {
            maxHeartRate = heartRateData.getHeartRate();
        }

        session.addHeartRateData2(heartRateData);
        session.heartRateData = heartRateData;
    }

    private void trackHeartRateSensor(final RawHeartRateData sensorData, final boolean shouldLogSensorError) {
        if (!sessionRunning) {
            return;
        }
        if (sensorData.getHeartRate() < 0) {
            return; // never log sensor errors for heartrate values < 0
        }

        // A sample carrying sensor info is inserted whenever the session is not auto-paused. The
        // SensorUtil fallback runs only while the session is not yet marked active and logging is
        // requested, and the finally block marks it active even if the insert throws.
        if (!session.isAutoPausedState() && sensorData.hasSensorInfo()) {
            SensorInfo si = sensorData.getSensorInfo();

            Log.i("SessionManager", "Sensorinfo tracked: " + si.getVendor() + " , " + si.getName() + " , " + si.getVersion());

            ContentProviderDataManager.getInstance(context).insertSensorInfo(session.sessionIndex.get(), si.getVendor(), si.getName(),
                    si.getConnectionType(), si.getVersion(),
                    SourceCategory.HEART_RATE, sensorData.getBatteryStatus());

            session.setActive(true, false);
        } else if (!session.isActive() && shouldLogSensorError) {
            try {
                ContentProviderDataManager.getInstance(context).insertSensorInfo(session.sessionIndex.get(),
                        SensorUtil.getSourceName(sensorData.getSourceType(), SourceCategory.HEART_RATE),
                        SensorUtil.getSourceDescription(sensorData.getSourceType(), SourceCategory.HEART_RATE),
                        SensorUtil.getSourceConnection(sensorData.getSourceType(), SourceCategory.HEART_RATE,
                                SettingsManager.getBleSettings().preferredDeviceAddress.get()),
                        SensorUtil.getSourceDetail(sensorData.getSourceType(), SourceCategory.HEART_RATE),
                        SourceCategory.HEART_RATE,
                        sensorData.getBatteryStatus());

            } catch (Exception e) {
                Log.e("dradatro", "error setting sensor manufacturer", e);
            } finally {
                session.setActive(true, true);
            }
        }
    }

    private volatile long lastGpsFixTime;

    @Override
    public void onSessionTimeChanged(final SessionTimeEvent event) {
        // Each tick does work only while running: speed reset, step frequency, duration, story
        // progress, gradient time, GPS-loss warning, then UI, remote-control and notification
        // refreshes.
        if (!sessionRunning) {
            return;
        }

        // reset if no gps data arrives for over 20 or 10 seconds, depending on average speed
        if (session.speed.get() != 0 && session.locationData != null &&
                lastLocationTime + (session.avgSpeed.get() > 14 ? 10000 : 20000) < event.getTimestamp()) {
            Log.i("dradatro", "speed is resetted due to gps problems");
            // Example: an avgSpeed above 14 gives a 10,000 ms limit, so with the last location at
            // 100,000 ms a tick at 110,001 ms zeroes the speed. speedResetActive keeps it from
            // being set again while the condition holds.
            if (!speedResetActive) {
                session.setSpeed(0f);
                speedResetActive = true;
            }
        } else {
            speedResetActive = false;
        }

        session.avgPace = speedCalculator.calculateStepFrequency();

        session.setNextSplitTime(System.currentTimeMillis());
        // Duration and the climb rate from splitTracker are applied together.
        session.setDurationAndPace(event.getDuration(), splitTracker.getRateOfClimb());

        // update the story run progress
        if (session.sessionCount.get() != 0) {
            session.updatePercentFlags();
        }

        splitTracker.updateSessionDuration((int) event.getDuration());

        // GPS warning = no fixes for 60 secs. or more
        if (System.currentTimeMillis() - lastGpsFixTime > 60 * 1000
                && !gpsLostReported
                && !SportTypes.isExcluded(session.sportType.get())) {
            // Posted once per outage. lastGpsFixTime restarts the window, and gpsLostReported
            // blocks repeats until onLocationReceived sees a location better than POOR. Excluded
            // sport types never warn.
            EventBus.getDefault().post(new SessionDataEvent("gpsLost"));
            lastGpsFixTime = System.currentTimeMillis();
            gpsLostReported = true;
        }

        postDashboardData();
        postRemoteControlData();
        updateNotification();
    }

    /**
     * Created lazily on the first notification update while recording or paused.
     */
    private volatile SessionNotification notificationBuilder;

    /**
     * synchronized, so concurrent status changes and ticks create only one builder. No
     * notification is posted outside the recording or paused states.
     */
    private synchronized void updateNotification() {
        if (session.isRecording() || session.isPaused()) {
            if (notificationBuilder == null) {
                notificationBuilder = new SessionNotification(context);
            }
            Notification notification = notificationBuilder.getNotification();
            EventBus.getDefault().post(new DradatroService.ForegroundNotificationEvent(notification));
        }
    }

    /**
     * Sticky and without payload. Subscribers read the current values from the session model, and
     * late subscribers still get one refresh.
     */
    protected final void postDashboardData() {
        EventBus.getDefault().postSticky(new DashboardDataChangedEvent());
    }

    protected final void postRemoteControlData() {
        // Copies the model into a new remote-control object. The changed flags of average pace,
        // average speed, calories and pace are cleared as they are read.
        RemoteControlSessionData data = new RemoteControlSessionData();

        data.setAvgHeartrate(session.avgHeartRate);
        session.avgPace2.setChanged(false);
        data.setAvgPace(session.avgPace2.get());
        session.avgSpeed.setChanged(false);
        data.setAvgSpeed(session.avgSpeed.get());

        session.calories.setChanged(false);
        data.setCalories(session.calories.get());

        data.setDistance(session.distance.get());

        data.setDuration(session.duration.get());
        data.setElevation(session.elevation.get());
        data.setElevationGain(session.elevationGainValue.get());
        data.setElevationLoss(session.elevationLossValue.get());
        data.setTemperature(session.temperatureValue.get());
        data.setHeartrate(session.heartRate.get());
        data.setLiveSession(session.liveSession.get());
        data.setMaxSpeed(session.maxSpeed.get());
        data.setMaxHeartrate(session.maxHeartRate);

        data.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        data.setCelsius(UserSettings2.getInstance().isTemperatureCelsius());

        session.pace.setChanged(false);
        data.setPace(session.pace.get());
        data.setSpeed(session.speed.get());
        data.setCadence(session.cadence.get());
        data.setMaxCadence(session.maxCadence.get());
        data.setAvgCadence(session.avgCadenceValue.get());

        data.setSportType(session.sportType.get());

        remoteControl.setSessionData(data);
    }

    // Session updates, timers etc...
    public void onUpdateTimeElapsed(final SessionTimeEvent event) {
        int sessionIndex = session.sessionIndex.get();
        // Periodic saving, skipped outside a running session or while the session index is still
        // -1.
        if (!sessionRunning || sessionIndex == -1) {
            return;
        }

        Log.v("dradatro", "sessionManager::onUpdateTimeElapsed");

        ContentProviderDataManager.getInstance(context).saveGradientAsync(session.sessionIndex.get(),
                session.getNextSplitTime(),
                false,
                session,
                session.getGradientData());

        ContentProviderDataManager.getInstance(context).saveHeartRateStatisticsAsync(session.getHeartRateZoneStatistics(),
                sessionIndex);

        ContentProviderDataManager.getInstance(context).saveCadenceZones(session.getCadenceZoneStatistics(),
                sessionIndex);

        // For story runs, saves the story position (startTimestamp minus timeSpan) in the row
        // matching the story run id and subtitle language.
        if (session.sessionCount.get() != 0) {
            ContentValues values = new ContentValues();
            values.put("last_progress", Long.valueOf(session.startTimestamp.get().longValue() - session.timeSpan.get().longValue()));
            context.getContentResolver().update(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY,
                    values,
                    "story_run_id = ? AND language = ?",
                    new String[] { String.valueOf(session.sessionCount), session.subtitleText.get() });
        }

        // Pending writes are flushed before the watchdog starts.
        ContentProviderDataManager.getInstance(context).processPendingWrites();
        WatchDogProvider.getInstance(context).start();
    }

    private void initCalculators() {
        // split distances are scaled to miles for non-metric users
        float multiplier = 1f;
        if (!UserSettings2.getInstance().isMetricUnitSystem()) {
            multiplier = 1.609344f;
        }

        splitDistanceSmall = 100 * multiplier;
        splitDistanceLarge = 500 * multiplier;
        splitDistanceMeters = 1000 * multiplier;

        // New calculators are built on every start, dropping any split state from a previous
        // session.
        altitudeSplitCalculator = new DistanceSplitTracker(trackingStats,
                splitDistanceSmall, splitDistanceLarge, session.sportType.get());

        distanceTimeCalculator = new TimeSplitCalculator(splitDistanceMeters);
    }

    protected void onAltitudeData(final AltitudeData altitudeData, final SourceType sourceType) {
        // setElevation stores the sample before the matching GPS distance is copied onto it below.
        setElevation(altitudeData);

        if (SettingsManager.getDataHolder().isExpertModeEnabled()) {
            Log.d("dradatro", "SessionManager::onSensorValueReceived. Type = "
                    + sourceType + ", altitude = " + altitudeData.getAltitude());
        }

        // remove both looks up and drops the GPS entry for this sensor timestamp, so each entry is
        // used once.
        Object[] arr = pendingAltitudeRecords.remove(altitudeData.getSensorTimestamp());

        // In expert mode the entry is logged element by element, with nulls spelled out.
        if (SettingsManager.getDataHolder().isExpertModeEnabled()) {
            StringBuilder sb = new StringBuilder();

            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }

                    if (arr[i] == null) {
                        sb.append("null");
                    } else {
                        sb.append(arr[i].toString());
                    }
                }
            } else {
                sb.append("array is null");
            }

            Log.v("TMP_WATCHES", "arr: " + Arrays.toString(arr) + ": " + sb.toString());
        }
        // Only the distance slot is copied onto the altitude sample.
        if (arr != null) {
            Float val = (Float) arr[0];
            if (val != null) {
                altitudeData.setDistance(val);
            }
        }
    }

    public void onAddGeoTaggedPhoto(final AddGeoTaggedPhotoEvent event) {
        // The photo is saved asynchronously, and the session's update counter grows by one per
        // photo.
        ContentProviderDataManager.getInstance(context).addGeoTaggedPhotoAsync(event.getPhoto());

        session.setUpdateCount(session.getUpdateCount() + 1);
    }

    private void onLocationReceived(final LocationData locationData) {
        // Locations without a Location object are ignored entirely. Speed data and GPS quality are
        // updated for every location, while distance, storage and splits happen only while
        // running.
        if (locationData.getLocation() == null) {
            return;
        }

        final Location l = locationData.getLocation();
        if (l != null) {
            lastGpsAccuracy = l.getAccuracy();
        }

        distanceCalculator.setSpeedData(SourceType.SPEED_GPS, locationData.getSensorTimestamp(), locationData.getTimestamp(), locationData.getSpeed());

        SourceQuality sourceQuality = SessionUtils.gpsAccuracyQuality(lastGpsAccuracy);
        EventBus.getDefault().post(new GpsQualityEvent(sourceQuality));

        // Only locations rated better than POOR restart the GPS-loss window.
        if (sourceQuality != Sensor.SensorQuality.SourceQuality.POOR) {
            lastGpsFixTime = System.currentTimeMillis();
            gpsLostReported = false;
        }

        float distPreviousSeg = -1f;
        if (sessionRunning) {

            if (SettingsManager.getDataHolder().isExpertModeEnabled()) {
                Log.v("dradatro", "SessionManager::onSensorValueReceived. Type = "
                        + locationData.getSourceType() + ", lat = " + locationData.getLocation().getLatitude()
                        + ", long = " + locationData.getLocation().getLongitude()
                        + " loc timestamp: " + locationData.getLocation().getTime()
                        + " sys timestamp: " + locationData.getTimestamp());
            }

            double altDiff = 0;
            float distanceDelta = 0;
            // After recovery, the first location only becomes the new reference point.
            if (skipNextLocation) {
                skipNextLocation = false;
            } else {
                // With no previous location, this one adds no distance and only becomes the
                // reference.
                if (session.locationData != null) {
                    // altDiff between two stored location datasets...
                    altDiff = l.getAltitude() - session.locationData.getLocation().getAltitude();

                    // distanceDelta from LocationUtil drives the recorded distance.
                    // distPreviousSeg from Location.distanceTo only feeds accumulatedDistance for
                    // the expert logger.
                    distanceDelta = LocationUtil.getDistance(locationData.getLocation(),
                            session.locationData.getLocation());
                    distPreviousSeg = locationData.getLocation().distanceTo(session.locationData.getLocation());

                    // The first recorded segment starts one geocoding lookup of the previous
                    // location's coordinates. A result becomes the session name; no result just
                    // drops the task reference.
                    if (!geoLookupStarted) {
                        geoLookupTask = new GeocodeTask(context,
                                session.locationData.getLocation().getLatitude(),
                                session.locationData.getLocation().getLongitude());
                        geoLookupTask.setListener(new GeocodeTask.GeocodeListener() {

                            @Override
                            public void onResult(final String result) {
                                session.sessionName = result;
                            }

                            @Override
                            public void onNoResult() {
                                geoLookupTask = null;
                            }
                        });
                        geoLookupStarted = true;
                        geoLookupTask.execute();
                    }
                }

                // A delta of zero or less leaves the distance unchanged.
                if (distanceDelta > 0) {
                    distanceCalculator.collectDistance(SourceType.SPEED_GPS, distanceDelta);

                    accumulatedDistance += distPreviousSeg;

                    session.setDistance(distanceCalculator.getDistance());
                }
            }

            locationData.setDistance(distanceCalculator.getDistance());

            SpeedData speedData = distanceCalculator.getSpeedData();
            speedData.setDuration(locationData.getDuration());
            // GPS speed is shown only while GPS is the distance source; with a speed/cadence
            // sensor, the sensor's speed stays.
            if (distanceCalculator.getSourceType() == SourceType.SPEED_GPS) {
                session.setSpeed(locationData.getSpeed());
            }

            // Altitude rises add to avgSpeedRaw and drops add their size to maxSpeedRaw. Both are
            // stored with the location as ints.
            if (altDiff > 0) {
                session.avgSpeedRaw += altDiff;
            } else {
                session.maxSpeedRaw = session.maxSpeedRaw - altDiff;
            }

            SessionGpsData sessionGpsData = new SessionGpsData(l, locationData.getDuration(), (int) distanceCalculator.getDistance(),
                    locationData.getTimestamp(), (int) session.avgSpeedRaw, (int) session.maxSpeedRaw, session.sessionIndex.get());

            LatLng point = new LatLng(sessionGpsData.getLatitude(), sessionGpsData.getLongitude());
            session.routePoints.add(point);

            remoteControl.publishGpsTrace(l);

            ContentProviderDataManager.getInstance(context).addLocation(sessionGpsData);

            // With a speed/cadence sensor as source, its speed data is stored at each location.
            if (distanceCalculator.getSourceType() == Sensor.SourceType.SPEED_CADENCE_SENSOR) {
                addSpeedToContentProvider(speedData);
            }

            // Split and gradient errors are caught so one failed calculation does not stop
            // location recording, and each calculator reports to crash reporting only once.
            try {
                List<SplitItem> items = altitudeSplitCalculator.splitForGpsData(
                        sessionGpsData, 0, false);

                GradientCalculator.calculateGradeZones(items, session.getGradientData());
            } catch (Exception e) {
                Log.e("SessionManager", "Exception in tracking", e);

                if (!distanceErrorReported) {
                    CrashReporter.logException("SessionManager.Distance.Error.SplitCalculator", e);
                    distanceErrorReported = true;
                }
            }

            try {
                distanceTimeCalculator.addLocation(new DistanceTime((int) sessionGpsData.getDistance(),
                        sessionGpsData.getRunTime()));
            } catch (Exception e) {
                Log.e("SessionManager", "Exception in tracking", e);

                if (!timeErrorReported) {
                    CrashReporter.logException("SessionManager.Distance.Error.TimeCalculator", e);
                    timeErrorReported = true;
                }
            }

            // The next location measures its delta from the locationData and timestamp stored
            // here.
            postDistanceEvent();
            session.locationData = locationData;
            session.lastLocation = l;
            lastLocationTime = System.currentTimeMillis();

            EventBus.getDefault().postSticky(new GpsTraceChangedEvent());
        }

        // Posted sticky even when not running, so maps can show position and accuracy before
        // start.
        EventBus.getDefault()
                .postSticky(new LocationChangedEvent(new LatLng(l.getLatitude(), l.getLongitude()), l.getAccuracy()));

        ExpertModeManager expertModeManager = SettingsManager.getDataHolder();
        if (expertModeManager.isGpsAccuracyVisible()) {
            // With accuracy display on, the location's accuracy is placed in session.minSpeed.
            session.minSpeed.set(l.getAccuracy());
        }
        if (expertModeManager.isGpsDataToFileEnabled()) {
            GpsDataLogger.getInstance(context).setSessionValues(session.distance.get(),
                    accumulatedDistance);
        }
    }

    public void onSensorStatusChanged(final SensorStatusEvent event) {
        // Only the loss of a previously available sensor counts. Cadence loss writes a closing
        // zero record and falls back to GPS distance; heart-rate loss clears the flag the
        // heart-rate case set.
        if (event.wasSensorPrevouislyAvailable() && event.isSensorLost()) {
            if (event.getSensorCategory() == SourceCategory.CADENCE) {
                onSensorDisconnected();
            } else if (event.getSensorCategory() == SourceCategory.HEART_RATE) {
                session.setLocationEnabled(false);
            }
        }
    }

    private void setElevation(final AltitudeData altitudeData) {
        if (altitudeData == null) {
            return;
        }

        if (sessionRunning) {

            // Gain and loss are read after the sample is added, so the stored sample carries
            // totals that include itself.
            elevationTracker.addElevation(altitudeData);

            altitudeData.setElevationGain(elevationTracker.getElevation());
            altitudeData.setElevationLoss(elevationTracker.getAccuracy());

            ContentProviderDataManager.getInstance(context).addAltitudeData(altitudeData);
            // The altitude is truncated to short for the min/max comparison, so 312.7 m becomes
            // 312; a new minimum or maximum replaces the stored one.
            short avgElevation = (short) altitudeData.getAltitude();
            short minElevation = avgElevation < session.minAltitude.get() ? avgElevation
                    : session.minAltitude.get();
            short maxElevation = avgElevation <= session.maxAltitude.get() ? session.maxAltitude.get() : avgElevation;


            session.updateElevationData(altitudeData.getAltitude(),
                    elevationTracker.getElevation(),
                    elevationTracker.getAccuracy(),
                    (int) splitTracker.getGradient(),
                    minElevation,
                    maxElevation);

            // The gradient passed above is read before this sample reaches splitTracker, so it
            // reflects earlier samples.
            altitudeSplitCalculator.addAltitudeSample(altitudeData);
            splitTracker.addLocation(altitudeData, session.speed.get(), session.duration.get().intValue());
        } else {
            // Outside a session, only the current altitude is shown.
            session.setElevation(altitudeData.getAltitude());
        }

        postDashboardData();
    }

    public void onUpdateCalculationTime(final SessionTimeEvent event) {
        if (sessionRunning && event != null) {

            if (SettingsManager.getDataHolder().isLogEnabled()) {
                Log.v("dradatro", "onUpdateCalculationTime, event time:" + event.getDuration());
            }

            // Sensor statistics are reset on each calculation tick. The time-split summary then
            // gets the model's duration, calories, heart rate and distance before it is posted as
            // voice-feedback data.
            session.resetSensorStatistics();

            SessionData data = distanceTimeCalculator.calculateSession();
            data.setDuration((int) event.getDuration());
            data.setCalories(session.calories.get());
            data.setHeartRate(session.heartRate.get());
            data.setDistance(session.distance.get().intValue());
            data.setisDistanceIrrelevant(SportTypes.isExcluded(session.sportType.get()));

            EventBus.getDefault().post(new SessionDataEvent(data));

        }
    }

    public void postDistanceEvent() {
        if (!sessionRunning) {
            return;
        }

        // The distance is truncated to whole metres for both events.
        int distanceInt = (int) distanceCalculator.getDistance();
        EventBus.getDefault().post(new SessionDistanceEvent(distanceInt));

        if (SettingsManager.getDataHolder().isLogEnabled()) {
            Log.d("dradatro", "onUpdateDistanceChanged, distance: " + distanceInt);
        }

        SessionData data = new SessionData();
        data.setDistance(distanceInt);
        data.setisDistanceIrrelevant(SportTypes.isExcluded(session.sportType.get()));
        data.setCalories(session.calories.get());
        data.setHeartRate(session.heartRate.get());
        data.setDuration(session.duration.get().intValue());

        SplitItem item;
        // Recent splits are merged into one item for splitDistanceMeters. When none results, the
        // event carries only the totals.
        List<SplitItem> items = DistanceSplitTracker.getLastSplits(splitDistanceMeters - 2);
        item = DistanceSplitTracker.mergeSplits(splitDistanceMeters, items, null, true);

        if (item != null) {
            float pace;
            // A merged item over splitDistanceLarge uses its duration as is; a shorter one has it
            // doubled. Example: 1,000 m in 300,000 ms gives 5.0 min, and 480 m in 150,000 ms
            // doubles to 300,000 ms, also 5.0.
            if (item.getDistance() > splitDistanceLarge) {
                pace = item.getDuration();
            } else {
                pace = item.getDuration() * 2;
            }

            data.setSpeed(item.speed);
            data.setPace(pace / (60 * 1000));

            data.setDistance(item.overallDistance);
            data.setisDistanceIrrelevant(SportTypes.isExcluded(session.sportType.get()));
            data.setDuration(item.overallDuration);
        }

        SessionDataEvent event = new SessionDataEvent(data);

        // The interceptor may replace the event before it is posted.
        if (sessionDataInterceptor != null) {
            event = sessionDataInterceptor.adjustSessionData(event);
        }
        EventBus.getDefault().post(event);
    }

    protected final void setWeather(final WeatherData weatherData) {
        boolean isNight = weatherData.isNight();

        // At night the condition code is overridden before it reaches both the model and the
        // database, so both hold the night value.
        if (isNight) {
            weatherData.setCondition(5);
        }
        session.setWorkoutSchedule(weatherData.getSunRise(),
                weatherData.getSunSet(),
                weatherData.getDegreeCelsius(),
                weatherData.getCondition(),
                isNight,
                weatherData.getRelativeHumidity().intValue(),
                weatherData.getWindSpeed(),
                weatherData.getWindDirectionDeg());

        ContentProviderDataManager.getInstance(context).updateWeatherData(session.sessionIndex.get(),
                weatherData);
    }

    private void recoverSession(final SessionRecoveryUtil.SessionData sessionData, boolean useTimeAsRunTime) {
        // GPS is restored first because it sets the last location. The cadence and heart-rate
        // replays rebuild averages through the live handlers.
        recoverGpsTrace(sessionData);
        recoverHeartrateTrace(sessionData);
        recoverCadenceTrace(sessionData);
        recoverSpeedTrace(sessionData);
        recoverAltitudeTrace(sessionData);

        // With useTimeAsRunTime off, the first new location adds no distance from the restored
        // one.
        skipNextLocation = !useTimeAsRunTime;

        // regenerate the gradient zones...
        session.setGradientData(altitudeSplitCalculator.computeGradient(sessionData.getGpsData(),
                sessionData.getAltitudes()));

        // The calculator's distance is seeded with the recovered total, so new deltas add to it.
        distanceCalculator.setDistance(session.distance.get());
    }

    private void recoverAltitudeTrace(final SessionRecoveryUtil.SessionData sessionParts) {
        Log.d("SessionManager", "recoverAltitudeTrace");
        // Only the last sample matters. Its gain and loss seed the elevation tracker, so climbing
        // continues from the recovered totals.
        AltitudeData altitudeData = SessionUtils.lastElement(sessionParts.getAltitudes());
        if (altitudeData != null) {
            elevationTracker.setElevationRange(altitudeData.getElevationGain(), altitudeData.getElevationLoss());
            session.elevationGainValue.set(altitudeData.getElevationGain());
            session.elevationLossValue.set(altitudeData.getElevationLoss());
        }
    }

    private void recoverSpeedTrace(final SessionRecoveryUtil.SessionData sessionData) {
        Log.d("SessionManager", "recoverSpeedTrace");
        List<SpeedData> speedData = sessionData.getSpeeds();

        // A plain mean of samples, not time-weighted: speeds 10, 20 and 30 give an average of 20
        // and a maximum of 30. An empty list leaves the model unchanged.
        if (speedData != null && !speedData.isEmpty()) {
            double sum = 0;
            float max = 0;
            for (SpeedData sd : speedData) {
                sum += sd.getSpeed();
                if (max < sd.getSpeed()) {
                    max = sd.getSpeed();
                }
            }
            double avg = sum / speedData.size();
            lastSpeed = speedData.get(speedData.size() - 1).getSpeed();
            session.maxSpeed.set(max);
            session.avgSpeed.set((float) avg);
        }
    }

    private void recoverCadenceTrace(final SessionRecoveryUtil.SessionData sessionData) {
        Log.d("SessionManager", "recoverCadenceTrace");
        List<BikeDataNew> bikeData = sessionData.getBikeData();
        // Each record goes through onBikeData and then becomes the baseline itself, so the next
        // record measures from it whatever its cadence.
        for (BikeDataNew bike : bikeData) {
            onBikeData(bike);
            session.bikeData = bike;
        }
        session.maxCadence.set(maxCadence);
        // With no timed cadence, 0.0/0.0 gives NaN, which the int cast turns into 0.
        session.avgCadenceValue.set((int) (cadenceWeightedSum / cadenceTimeSum));
        session.crankRevolutions.set(lastCrankRevolutions);

        if (session.bikeData != null) {
            // lastCadenceTime resumes from the last record, so the throttle carries on across the
            // restart.
            lastCadenceTime = session.bikeData.getTimestamp();
        }

    }

    private void recoverHeartrateTrace(final SessionRecoveryUtil.SessionData sessionData) {
        Log.d("SessionManager", "recoverHeartrateTrace");
        List<HeartRateDataNew> heartRates = sessionData.getHeartRates();
        // The same replay for heart rate. A single record adds zero seconds, so the average comes
        // out as 0.
        for (HeartRateDataNew hr : heartRates) {
            onHeartRateData(hr);
        }
        session.maxHeartRate = maxHeartRate;
        session.avgHeartRate = (int) (heartRateSum / heartRateTimeSum);
        if (session.heartRateData != null) {
            lastHeartRateTime = session.heartRateData.getTimestamp();
        }
    }

    private void recoverGpsTrace(final SessionRecoveryUtil.SessionData sessionParts) {
        Log.d("SessionManager", "recoverGpsTrace");
        List<SessionGpsData> gpsData = sessionParts.getGpsData();
        List<LatLng> latLngs = sessionParts.getLatLngs();

        // The last stored location becomes the reference for the next distance delta, and all
        // stored points are appended to the route.
        SessionGpsData lastElement = SessionUtils.lastElement(gpsData);
        if (lastElement != null) {
            session.lastLocation = SessionUtils.toLocation(lastElement);
            session.locationData = new LocationData(lastElement, SourceType.LOCATION_GPS);
        }
        session.routePoints.addAll(latLngs);
    }

    /**
     * Takes over the traces a recovery event carries; nothing changes unless it reports a
     * recovered session.
     */
    public void onRecoverSession(final SessionRecoveryEvent event) {
        if (event == null || !event.isRecovered()) {
            return;
        }
        // Heart rates extend the running averages through onHeartRateData. The last location and
        // the last altitude sample are restored as in startSession recovery.
        if (event.getHeartRateData() != null) {
            for (HeartRateDataNew hr : event.getHeartRateData()) {
                onHeartRateData(hr);
            }
        }
        SessionGpsData lastGps = SessionUtils.lastElement(event.getGpsData());
        if (lastGps != null) {
            session.lastLocation = SessionUtils.toLocation(lastGps);
            session.locationData = new LocationData(lastGps, SourceType.LOCATION_GPS);
        }
        AltitudeData altitudeData = SessionUtils.lastElement(event.getAltitudeData());
        if (altitudeData != null) {
            elevationTracker.setElevationRange(altitudeData.getElevationGain(), altitudeData.getElevationLoss());
            session.elevationGainValue.set(altitudeData.getElevationGain());
            session.elevationLossValue.set(altitudeData.getElevationLoss());
        }
    }

    protected void onAutoPauseEventReceived(final AutoPauseData autoPauseData) {
        // Auto-pause becomes the same pause and resume events used elsewhere, both posted with
        // false.
        if (autoPauseData.isAutoPause()) {
                EventBus.getDefault().post(new PauseSessionEvent(false));
        } else {

                EventBus.getDefault().post(new ResumeSessionEvent(false));
        }
    }

    public void startMusicPlaylist(final long playListId) {
        // Sets playlistRequested, so later pauses and resumes also control this playlist; the
        // intent matches the one onSessionStarted sends.
        playlistRequested = true;
        Intent intent = createMusicIntent(5);
        intent.putExtra("playlist.id", playListId);
        intent.putExtra("repeat.mode", RepeatModes.RepeatMode.all.ordinal());

        context.startService(intent);
    }

    public void onDisplayStateChanged(final boolean screenOn) {

    }

    private void trackSessionStarted(boolean didStartLiveTracking) {
        // The RouteId pair is passed as null unless the session state has a non-empty id.
        // GpsAccuracy is null when no location arrived before start.
        String sessionTypeName = getSessionTypeName(session.workoutType.get(), session.workoutSubType.get());

        CrashReporter.logEvent("SportSession.Started",
                new KeyValuePair("SportType", String.valueOf(session.sportType.get())),
                new KeyValuePair("SportSessionType", sessionTypeName),
                new KeyValuePair("LiveTrackingEnabled", didStartLiveTracking),
                session.sessionState.get() != null && session.sessionState.get().getId() != null
                        && session.sessionState.get().getId().length() > 0
                        ? new KeyValuePair("RouteId", session.sessionState.get().getId())
                        : null,
                new KeyValuePair("VoiceFeedbackEnabled", DradatroVoiceFeedbackSettings.getInstance().vfEnabled.get()),
                new KeyValuePair("HeartRateEnabled",
                        (SettingsManager.getBleSettings().sensorType.get() != BaseHeartRateSettings.SensorType.DISABLED)),
                new KeyValuePair("AutoPauseEnabled", SettingsManager.getGeneralSettings().autoPause.get()),
                new KeyValuePair("GpsAccuracy", lastGpsAccuracy)
                        );
    }

    private String getSessionTypeName(WorkoutType.Type type, final WorkoutType.SubType subType) {
        // Types not listed map to an empty string.
        switch (type) {
        case BasicWorkout:
            return "Default";
        case WorkoutWithGoal:
            return "Workout";
        case Interval:
            return "Interval";
        case Indoor:
            return "Indoor";
        }
        return "";
    }

    private Intent createMusicIntent(int action) {
        // setPackage makes the intent explicit for the music app's package. Action codes pass
        // through unchanged, and load_last_played is always false.
        final Intent intent = new Intent("com.dradatro.musicplayer.control");
        intent.setPackage("com.dradatro.android.music");
        intent.putExtra("action", action);
        intent.putExtra("load_last_played", false);
        return intent;
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent event) {
        // Completion only refreshes the notification; recording is not stopped here.
        updateNotification();
    }

    public void setSessionDataInterceptor(final WorkoutGoal sessionDataInterceptor) {
        this.sessionDataInterceptor = sessionDataInterceptor;
    }

    public void onSensorDisconnected() {
        Log.i("SessionManager", "onSensorDisconnected");

        // Done only if the last stored cadence was positive, so repeated disconnects add no extra
        // zero; the displayed cadence is set to zero as well.
        if (session.bikeData != null && lastCadenceValue > 0) {
            // cadence sensor disconnected; give it one zero cadence record
            session.setCadences(0, maxCadence, getAverageCadence(), lastCrankRevolutions);
            BikeDataNew zeroCadence = session.bikeData.clone();
            zeroCadence.setCadence(0);
            zeroCadence.setTotalDistance(distanceCalculator.getDistance());
            ContentProviderDataManager.getInstance(context).addBikeData(zeroCadence);

            lastCadenceValue = zeroCadence.getCadence();
            session.setCadenceEnabled(false);
        }

        // Distance and speed fall back to GPS in every case.
        distanceCalculator.setSourceType(SourceType.SPEED_GPS);
    }

    private void addSpeedToContentProvider(final SpeedData speedData) {
        // Speed records are stored only when a preferred device address is set and non-empty.
        if (settings.preferredDeviceAddress != null && !"".equals(settings.preferredDeviceAddress.get())) {
            ContentProviderDataManager.getInstance(context).addSpeedData(speedData);
        }
    }

    private void registerTimeTickReceiver() {
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void unregisterTimeTickReceiver() {
        // Errors are caught and logged, so destruct may run even when the receiver is not
        // registered.
        try {
            context.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            Log.w("SessionManager", "unregisterTimeTickReceiver", e);
        }
    }
}
