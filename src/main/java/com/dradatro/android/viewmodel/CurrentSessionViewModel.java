/*
 * Holds the live state of a workout session as bindable observables and moves sensor, GPS, weather
 * and story-run updates onto the UI thread. Most update methods first write the new value into an
 * observable without notifying. If the activity is alive and has window focus, or the caller
 * forces it, they then post a runnable that notifies the bound views. setActivity must run before
 * commands, tiles or most update methods are used, because it builds them and registers the
 * once-a-minute time-of-day receiver. Five dashboard tile slots are read from stored keys,
 * migrated once from an older layout, and overridden by route, interval or story-run tiles.
 * Stopping fires the stop events, saves gradient data in an AsyncTask and then opens the
 * additional-info screen.
 */
package com.dradatro.android.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.AdditionalInfoActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.binding.FocusDependentObservable;
import com.dradatro.android.binding.FocusObservable;
import com.dradatro.android.binding.TileDependentObservable;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.LocationData;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.sensor.ReceiveRemainingSensorValuesEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.ui.LapCompletedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.Observable;
import minezo.binding.collections.ArrayListObservable;
import minezo.binding.observables.BooleanObservable;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The host activity can be swapped with updateActivity without rebuilding commands or tiles, so
 * observables and their bindings carry across activities.
 */
public class CurrentSessionViewModel {

	/**
	 * Keys under which TileDependentObservable stores which Tile fills each of the five dashboard
	 * slots. initTiles treats a stored KEY_ACTIVE_TILE1 with no KEY_ACTIVE_TILE5 as the older
	 * layout that needs migrating.
	 */
	public static final String KEY_ACTIVE_TILE1 = "KEY_ACTIVE_TILE1";
	public static final String KEY_ACTIVE_TILE2 = "KEY_ACTIVE_TILE2";
	public static final String KEY_ACTIVE_TILE3 = "KEY_ACTIVE_TILE3";
	public static final String KEY_ACTIVE_TILE4 = "KEY_ACTIVE_TILE4";
	public static final String KEY_ACTIVE_TILE5 = "KEY_ACTIVE_TILE5";
	/**
	 * Distance (in meters) from which on a progress dialog is shown while the
	 * session is saved
	 */
	private static final int MINUMUM_DISTANCE_FOR_PROGRESS = 1000;
	
	private static final int STORY_RUNNING_SEEK_JUMP = 30000;

	/**
	 * Null until setActivity runs. resetValues, refreshValues, updateCalories,
	 * updateWorkoutIntervalStatus and setRouteViewModel call runOnUiThread on it with no null
	 * check, so they need setActivity first.
	 */
	Activity activity;

	private boolean isSessionInvalid;
	private boolean locked = false;
	public Location lastLocation;
	public Location lastLocationForGeoTag;

	public BikeDataNew lastValidBikeData;
	public HeartRateDataNew lastValidHeartRate;
	public LocationData lastValidLocation;
	public int caloriesOld = 0;

	/**
	 * startTime, pauseTime and endTime use -1 for "not set". setEndTime stores its value rounded
	 * up to a whole second.
	 */
	long startTime = -1;
	int pauseTime = -1;
	long endTime = -1;
	private int numOfGeoTaggedPhotos = 0;
	/**
	 * Reset to 0 both by resetValues and by the stop sequence in StopRunnable.
	 */
	float caloriesDistance = 0;
	/**
	 * Null while no route is chosen. startButtonText depends on it, and setRouteTiles does nothing
	 * while it is null.
	 */
	public Observable<RouteViewModel> routeViewModel = new Observable<RouteViewModel>(RouteViewModel.class, null);
	/**
	 * A plain field set directly by updateWeather on the calling thread, not an observable, so no
	 * view is notified when it changes.
	 */
	boolean isNight = false;
	/**
	 * -1 means no server id yet. resetValues puts it back to -1 for the next session.
	 */
	private int serverSessionId = -1;

	public final GraphViewModel graphViewModel;
	public final SplitTableViewModel splitTableViewModel;
	public AdditionalInfoViewModel additionalInfoViewModel;
	public final BooleanObservable customizeParameters;
	public final FocusObservable<Boolean> isStartButtonEnabled;
	final DradatroSettingsViewModel settings;

	/**
	 * Builds every observable with a fixed starting value, for example elevation -32768,
	 * temperature -300 and humidity, wind and sensor quality -1. Views see these values before the
	 * first update arrives. Dependent observables take their sources as constructor arguments, so
	 * each source must be created on an earlier line. If a source were created later, the final
	 * field would still be null when it is passed.
	 */
	public CurrentSessionViewModel(DradatroSettingsViewModel settings) {
		this.settings = settings;

		activeTile1Changeable = new BooleanObservable(true);
		sessionPaused = new FocusObservable<Boolean>(Boolean.class, false);
		internalSessionId = new Observable<Integer>(Integer.class, -1);
		duration = new FocusObservable<Long>(Long.class, (long) 0);
		distance = new FocusObservable<Float>(Float.class, 0f);

		// avgPace and avgSpeed recompute from duration, which is created three lines above.
		avgPace = new CurrentSessionAvgPaceObservable(this, Float.class, duration);

		avgSpeed = new CurrentSessionAvgSpeedObservable(this, Float.class, duration);
		
		maxSpeed = new FocusObservable<Float>(Float.class,0f);
		heartRate = new FocusObservable<Integer>(Integer.class, 0);
		heartRateZone = new CurrentSessionHeartRateZoneObservable(this, HeartRateZoneStatistics.HrZone.class,
				HeartRateZoneStatistics.HrZone.Invalid);
		
		cadence = new FocusObservable<Integer>(Integer.class, 0);
		avgCadence = new FocusObservable<Integer>(Integer.class, 0);
		maxCadence = new FocusObservable<Integer>(Integer.class, 0);

		// The wheel circumference setting is stored as a string and parsed once here. A
		// non-numeric value throws NumberFormatException and stops construction. Later changes to
		// the setting do not reach this observable.
		wheelCircumference = new FocusObservable<Integer>(Integer.class, Integer.parseInt(settings.getGeneralSettings().wheelCircumference.get()));
		crankRevolutions = new FocusObservable<Integer>(Integer.class, 0);

		scSensorTracked = false;
		workout = new Observable<Workout>(Workout.class, null);
		intervalWorkoutIndex = new Observable<Integer>(Integer.class, 0);
		intervalWorkoutPercentage = new Observable<Float>(Float.class, 0f);
		avgHeartRate = 0;

		// calories is recomputed from distance, which therefore has to exist before this line.
		calories = new CurrentSessionCaloriesObservable(this, Integer.class, distance);

		this.elevation = new FocusObservable<Float>(Float.class, -32768f);
		elevationGain = new FocusObservable<Float>(Float.class, 0f);
		elevationLoss = new FocusObservable<Float>(Float.class, 0f);

		this.speed = new FocusObservable<Float>(Float.class, 0f);
		// pace depends on speed, created on the line above. Swapping these two lines would pass a
		// null source.
		pace = new CurrentSessionPaceObservable(this, Float.class, this.speed);

		this.currentUserName = new CurrentUserNameObservable(this, String.class, settings.getUserSettings().firstName, settings.getUserSettings().lastName);
		isGpsAvailable = new FocusObservable<Integer>(Integer.class, 0);

		isLiveSession = new FocusObservable<Boolean>(Boolean.class, false);
		sessionRunning = new FocusObservable<Boolean>(Boolean.class, false);
		metric = new CurrentSessionMetricObservable(this, Boolean.class, settings.getGeneralSettings().unitSystem);

		// Takes a snapshot of the sport type setting at construction. It is not bound to the
		// setting afterwards.
		sportType = new Observable<Integer>(Integer.class, settings.getGeneralSettings().sportType.get());

		sportTypeString = new CurrentSessionSportTypeStringObservable(this, String.class, sportType);

		this.workoutType = new CurrentSessionWorkoutTypeObservable(this, WorkoutType.Type.class, WorkoutType.Type.BasicWorkout);

		workoutSubType = new Observable<WorkoutType.SubType>(WorkoutType.SubType.class, null);
		workoutSubTypeData1 = new Observable<Float>(Float.class);
		workoutSubTypeData2 = new Observable<Integer>(Integer.class);
		workoutTypeString = new CurrentSessionWorkoutTypeStringObservable(this, String.class, workoutType, workoutSubType, workoutSubTypeData1, workoutSubTypeData2);

		sportTypeIcon = new SportTypeIconObservable(this, Integer.class, sportType);

		workoutTypeIcon = new WorkoutTypeIconObservable(this, Integer.class, workoutType);

		maxHeartRate = 0;
		relativeHumidity = new FocusObservable<Float>(Float.class, -1f);
		windSpeed = new FocusObservable<Float>(Float.class, -1f);
		windDirectionDegree = new FocusObservable<CommonConstants.Direction>(CommonConstants.Direction.class, DradatroConstants.INVALID_VALUES.DIRECTION);
		temperature = new FocusObservable<Float>(Float.class, -300f);
		sensorQuality = new FocusObservable<Float>(Float.class, -1f);
		sunRise = new FocusObservable<Calendar>(Calendar.class);
		sunSet = new FocusObservable<Calendar>(Calendar.class);
		this.condition = new CurrentSessionConditionObservable(this, Integer.class, 0);

		// routeViewModel is initialised at its declaration, so it is already non-null here even
		// though the constructor never assigns it.
		startButtonText = new StartButtonTextObservable(this, String.class, routeViewModel);

		// Starts at construction time. TimeTickReceiver replaces it once per minute after
		// setActivity registers the receiver.
		currentTime = new FocusObservable<Calendar>(Calendar.class,
				Calendar.getInstance());
		
		graphViewModel = new GraphViewModel();
		
		splitTableViewModel = new SplitTableViewModel(true, settings);
		customizeParameters = new BooleanObservable(false);
		isStartButtonEnabled = new FocusObservable<Boolean>(Boolean.class, true);
		// Must run before getHeartRateZoneSettings on the next line. It also needs ViewModel's
		// application context to be available while this object is built.
		settings.createHeartRateZoneSettings(ViewModel.getInstance().getApplicationContext());
		hrZonesStatistics = new HeartRateZoneStatistics(settings.getHeartRateZoneSettings());
		hrSensorTracked = false;
		gpsTrace = new ArrayListObservable<GpsCoordinate>(GpsCoordinate.class);
		this.currentGradient = new FocusObservable<Integer>(Integer.class, 0);
		this.currentRateOfClimb = new FocusObservable<Float>(Float.class, 0.0f);
		
		gradientData = new GradientData();
		
		storyRunPlaybackProgress = new FocusObservable<Long>(Long.class, (long)0);
		storyRunProgress = new FocusObservable<Integer>(Integer.class, 0);
		storyRunDuration = new FocusObservable<Long>(Long.class, (long)0);
		storyRunTotalTime = new FocusObservable<Long>(Long.class, (long)0);
		storyRunActive = new FocusObservable<Boolean>(Boolean.class, false);
		// Stays null until setStoryRun stores the story id. startAdditionalInfo only reads it when
		// storyRunActive is true.
		storyRunId = new FocusObservable<Integer>(Integer.class, null);
		storyRunAlreadyFinished = new FocusObservable<Boolean>(Boolean.class, false);
		storyRunKey = new FocusObservable<String>(String.class, null);
		storyRunLanguage = new FocusObservable<String>(String.class, null);
		storyRunAudioFile = new FocusObservable<String>(String.class, null);
		storyRunName = new FocusObservable<String>(String.class, null);
		storyRunSeekForwardAvailable = new FocusObservable<Boolean>(Boolean.class, false);
		storyRunSeekBackAvailable = new FocusObservable<Boolean>(Boolean.class, false);
		// Follows the session state: setSessionRunning copies the running flag into it, and
		// setSessionPaused stores the inverse of the paused flag.
		this.storyRunSeekEnabled = new BooleanObservable(false);
	}

	// Observables
	public final Observable<Boolean> activeTile1Changeable;
	/**
	 * Bound directly by views. Writers outside the constructor go through setSessionPaused so that
	 * a notification is posted to the UI thread.
	 */
	public final FocusObservable<Boolean> sessionPaused;
	public final Observable<Integer> internalSessionId;
	public final FocusObservable<Long> duration;
	public final FocusObservable<Float> distance;
	public final FocusDependentObservable<Float> avgPace;
	public final FocusDependentObservable<Float> avgSpeed;
	public final FocusObservable<Float> maxSpeed;
	public final FocusObservable<Integer> heartRate;
	public final FocusObservable<HeartRateZoneStatistics.HrZone> heartRateZone;
	public final FocusObservable<Integer> cadence;
	public final FocusObservable<Integer> avgCadence;
	public final FocusObservable<Integer> maxCadence;
	public final FocusObservable<Integer> wheelCircumference;
	public final FocusObservable<Integer> crankRevolutions;
	private boolean scSensorTracked;
	public final Observable<Workout> workout;
	public final Observable<Integer> intervalWorkoutIndex;
	public final Observable<Float> intervalWorkoutPercentage;
	/**
	 * A plain Integer rather than an observable. It is set elsewhere and passed as an extra to
	 * AdditionalInfoActivity; maxHeartRate below is handled the same way.
	 */
	public Integer avgHeartRate;
	public final FocusDependentObservable<Integer> calories;
	public final FocusObservable<Float> speed;
	public final FocusObservable<Float> elevation;
	public final FocusObservable<Float> elevationGain;
	public final FocusObservable<Float> elevationLoss;
	public final FocusDependentObservable<Float> pace;

	public final DependentObservable<String> currentUserName;

	public final FocusObservable<Integer> isGpsAvailable;
	public final FocusObservable<Boolean> isLiveSession;
	public final FocusObservable<Boolean> sessionRunning;
	public final DependentObservable<Boolean> metric;

	public final Observable<Integer> sportType;
	public final DependentObservable<String> sportTypeString;

	public final Observable<WorkoutType.Type> workoutType;
	public final Observable<WorkoutType.SubType> workoutSubType;
	public final Observable<Float> workoutSubTypeData1;
	public final Observable<Integer> workoutSubTypeData2;
	public final DependentObservable<String> workoutTypeString;
	public final DependentObservable<Integer> sportTypeIcon;
	public final DependentObservable<Integer> workoutTypeIcon;
	public Integer maxHeartRate;

	public final FocusObservable<Float> relativeHumidity;
	public final FocusObservable<Float> windSpeed;
	public final FocusObservable<CommonConstants.Direction> windDirectionDegree;
	public final FocusObservable<Float> temperature;
	public final FocusObservable<Float> sensorQuality;
	public final FocusObservable<Calendar> sunRise;
	public final FocusObservable<Calendar> sunSet;
	public final FocusObservable<Integer> condition;
	public final FocusObservable<Calendar> currentTime;
	public DependentObservable<String> startButtonText;

	// tiles view models *****************************************
	public TileDependentObservable activeTile1;
	/**
	 * activeTile1 to activeTile5 are the five dashboard slots. initTiles fills them through
	 * setActiveTile, and a slot stays null if its stored Tile has no tile built.
	 */
	public TileDependentObservable activeTile2;
	public TileDependentObservable activeTile3;
	public TileDependentObservable activeTile4;
	public TileDependentObservable activeTile5;

	/**
	 * One tile per metric, built in initTiles. cadenceTile and avgCadenceTile stay null when the
	 * configuration has no cadence support.
	 */
	public DependentObservable<TileViewModel> durationTile;
	public DependentObservable<TileViewModel> distanceTile;
	public DependentObservable<TileViewModel> avgSpeedTile;
	public DependentObservable<TileViewModel> avgPaceTile;
	public DependentObservable<TileViewModel> speedTile;
	public DependentObservable<TileViewModel> paceTile;
	public DependentObservable<TileViewModel> elevationGainTile;
	public DependentObservable<TileViewModel> elevationLossTile;
	public DependentObservable<TileViewModel> elevationTile;

	public DependentObservable<TileViewModel> caloriesTile;
	public DependentObservable<TileViewModel> intervalTile;
	public DependentObservable<TileViewModel> heartRateTile;
	public DependentObservable<TileViewModel> heartRateZoneTile;
	public DependentObservable<TileViewModel> currentTimeTile;
	public DependentObservable<TileViewModel> goalTile;
	public DependentObservable<TileViewModel> gradientTile;
	public DependentObservable<TileViewModel> rateOfClimbTile;
	public DependentObservable<TileViewModel> cadenceTile;
	public DependentObservable<TileViewModel> avgCadenceTile;
	
	public final ArrayListObservable<GpsCoordinate> gpsTrace;
	public final FocusObservable<Integer> currentGradient;
	public final FocusObservable<Float> currentRateOfClimb;
	public double gpsElevationGain;
	public double gpsElevationLoss;
	/**
	 * Swapped for a new instance in resetValues and written to storage by SaveAsyncTask together
	 * with the session's end time.
	 */
	private GradientData gradientData;
	
	// story run stuff
	public final FocusObservable<Long> storyRunPlaybackProgress;
	public final FocusObservable<Integer> storyRunProgress;
	public final FocusObservable<Long> storyRunDuration;
	public final FocusObservable<Long> storyRunTotalTime;
	public final FocusObservable<Boolean> storyRunActive;
	public final FocusObservable<Integer> storyRunId;
	public final FocusObservable<Boolean> storyRunAlreadyFinished;
	public final FocusObservable<String> storyRunKey;
	public final FocusObservable<String> storyRunLanguage;
	public final FocusObservable<String> storyRunAudioFile;
	public final FocusObservable<String> storyRunName;
	public final FocusObservable<Boolean> storyRunSeekForwardAvailable;
	public final FocusObservable<Boolean> storyRunSeekBackAvailable;
	public final BooleanObservable storyRunSeekEnabled;

	// hr zones *********************************************
	HeartRateZoneStatistics hrZonesStatistics;

	/**
	 * hrSensorTracked and scSensorTracked are cleared by resetValues. They are only read and
	 * written through their accessors here.
	 */
	private boolean hrSensorTracked;

	boolean isIndoorSession;
	String indoorSessionProvider;
	
	/**
	 * Sensor connection state, kept apart from the tracked flags and never touched by resetValues.
	 */
	private boolean isHeartRateSensorConnected = false;
	private boolean isSpeedAndCadenceSensorConnected = false;

	/**
	 * Must run before the commands, tiles or update methods are used, because it builds the
	 * commands and tiles from this activity's resources. Calling unregister before register keeps
	 * at most one time-tick receiver, even when setActivity is called again.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		splitTableViewModel.setActivity(activity);
		initCommands();
		initTiles(activity.getApplicationContext().getResources());

		unregisterTimeTickReceiver();
		registerTimeTickReceiver();
	}

	/**
	 * Swaps the host without rebuilding commands or tiles. A receiver registered on the old
	 * activity has to be unregistered from that same activity, so this happens before the field
	 * changes. The receiver is only re-registered on the new activity if one existed before.
	 */
	public void updateActivity(NavigatorActivity activity) {
		boolean hadTimeTickReceiver = timeTickReceiver != null;
		unregisterTimeTickReceiver();
		this.activity = activity;
		splitTableViewModel.setActivity(activity);
		if (hadTimeTickReceiver) {
			registerTimeTickReceiver();
		}
	}

	/**
	 * Registers a new tick receiver on the current activity.
	 */
	private void registerTimeTickReceiver() {
		// ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered in
		// code. The receiver is registered on activity, so unregisterTimeTickReceiver has to use
		// the same activity.
		timeTickReceiver = new TimeTickReceiver();

		IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		activity.registerReceiver(timeTickReceiver, timeTickFilter);
	}

	/**
	 * Each command holds this model. setActivity recreates all of them, so a view bound to an old
	 * command instance keeps calling that instance.
	 */
	private void initCommands() {
		start = new StartSessionCommand(this, new PreStartSessionEvent());

		// pauseResume receives both events, and the command itself decides which one to fire.
		pauseResume = new PauseResumeSessionCommand(this, new PauseSessionEvent(true), new ResumeSessionEvent(true));

		stop = new StopSessionCommand(this);

		// lap uses ButtonCommand, which only fires LapCompletedEvent and needs no access to the
		// model.
		lap = new ButtonCommand(new  LapCompletedEvent());

		changeSportType = new CurrentSessionChangeSportTypeCommand(this);

		changeWorkoutType = new CurrentSessionChangeWorkoutTypeCommand(this);

		chooseRoute = new ChooseRouteCommand(this);

		login = new CurrentSessionLoginCommand(this);
		
		seekStoryRunBackward = new SeekStoryRunBackwardCommand(this);
		
		seekStoryRunForward = new SeekStoryRunForwardCommand(this);
		
		storyRunSeek = new StoryRunSeekCommand(this);
	}

	public Command start;
	public Command pauseResume;
	public Command stop;
	public Command lap;
	public Command change;
	public Command changeSportType;
	public Command chooseRoute;
	public Command changeWorkoutType;
	public Command login;
	public Command seekStoryRunForward;
	public Command seekStoryRunBackward;
	public Command storyRunSeek;

	/**
	 * progress is totalTime minus newDuration, and the percentage works out to newDuration /
	 * totalTime × 100. Example: totalTime 600000 and newDuration 150000 give progress 450000 and
	 * value 25. With totalTime 0 the float division yields NaN, and casting NaN to int gives 0.
	 */
	public void updateStoryRunModelValues(long totalTime, long newDuration, boolean notify) {
		long progress = totalTime - newDuration;
		storyRunPlaybackProgress.setAndNotifyIfFocused(progress, notify);
		int value = (int) ((((float) (totalTime - progress) / (float) totalTime)) * 100F);
		storyRunProgress.setAndNotifyIfFocused(value, notify);
	}

	/**
	 * Resets the plain per-session state on the calling thread, then posts ResetValuesRunnable so
	 * the observables are reset on the UI thread. The new HeartRateZoneStatistics reads the
	 * current zone settings, so a zone change takes effect from the next session.
	 */
	public void resetValues() {
		serverSessionId = -1;
		isSessionInvalid = false;
		hrSensorTracked = false;
		scSensorTracked = false;
		hrZonesStatistics = new HeartRateZoneStatistics(settings.getHeartRateZoneSettings());
		caloriesDistance = 0;
		gpsTrace.clear();
		numOfGeoTaggedPhotos = 0;
		gradientData = new GradientData(); 
		activity.runOnUiThread(new ResetValuesRunnable(this));
	}

	/**
	 * Posts RefreshValuesRunnable unconditionally. Unlike refreshStaticValues, it does not check
	 * for a null or finishing activity.
	 */
	public void refreshValues() {
		activity.runOnUiThread(new RefreshValuesRunnable(this));
	}

	/**
	 * Skipped when there is no activity or it is finishing, so a late call during shutdown does
	 * nothing.
	 */
	public void refreshStaticValues() {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new RefreshStaticValuesRunnable(this));
		}
	}

	/**
	 * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
	 * that builds this model. updateDuration sends it message 1 for LiveValuesNotifyHandler to
	 * handle.
	 */
	private final Handler handler = new LiveValuesNotifyHandler(this);

	private TimeTickReceiver timeTickReceiver;

	/**
	 * Both values are stored without notifying. Views are refreshed through the handler message,
	 * which is sent only while the activity has window focus. Without focus the values are kept
	 * and appear at the next notification.
	 */
	public void updateDuration(Long duration, Float currentRateOfClimb) {
		this.duration.setAndNotifyIfFocused(duration, false);
		this.currentRateOfClimb.setAndNotifyIfFocused(currentRateOfClimb, false);
		if (activity != null && activity.hasWindowFocus()) {
			handler.sendEmptyMessage(1);
		}
	}

	public void updateLiveSessionIcon(Boolean newLiveState) {
		setOnUiThread(isLiveSession,newLiveState,true);
	}

	/**
	 * Stores the distance without any notification, so bound views only show it when something
	 * later notifies or refreshes.
	 */
	public void updateDistance(Float distance) {
		this.distance.setAndNotifyIfFocused(distance, false);
	}
	
	/**
	 * Both paths force the UI post. With forceUpdate, UpdateGpsIconDelegate computes and refreshes
	 * the icon instead of only setting isGpsAvailable.
	 */
	public void updateGpsIcon(final Integer newGpsState, boolean forceUpdate) {
		if(!forceUpdate) {
			setOnUiThread(isGpsAvailable,newGpsState, true);
		} else {
			setOnUiThread(new UpdateGpsIconDelegate(this, newGpsState), true);
		}
	}

	/**
	 * Not forced: the speed is always stored, but views are only refreshed while the activity has
	 * window focus.
	 */
	public void updateSpeed(final Float newSpeed) {
		setOnUiThread(new UpdateSpeedDelegate(this, newSpeed), false);
	}
	
	/**
	 * Posts straight to the UI thread, whatever the window focus, and needs a non-null activity.
	 */
	public void updateCalories(final int calories) {
		activity.runOnUiThread(new UpdateCaloriesRunnable(this, calories));
	}

	public void forceUpdateSpeed(Float newSpeed) {
		setOnUiThread(speed,newSpeed,true);
	}

	public void updateSensorQuality(Float sensorQuality) {
		setOnUiThread(this.sensorQuality,sensorQuality,false);
	}

	/**
	 * Posts straight to the UI thread with no focus check, so it needs setActivity to have run.
	 */
	public void updateWorkoutIntervalStatus(final int workoutIntervalIndex, final float workoutIntervalPercentage) {

		activity.runOnUiThread(new UpdateWorkoutIntervalRunnable(this, workoutIntervalIndex, workoutIntervalPercentage));

	}

	/**
	 * gpsSignalCount is handed to UpdateElevationDelegate together with the three elevation
	 * values, which are stored before any UI refresh.
	 */
	public void updateElevation(final Float newElevation, final Float newGain, final Float newLoss, final int gpsSignalCount) {

		setOnUiThread(new UpdateElevationDelegate(this, newElevation, newGain, newLoss, gpsSignalCount),false);
	}

	public void updatePaceCaloriesSpeed() {
		setOnUiThread(new UpdatePaceCaloriesSpeedDelegate(this),false);
		
	}

	public void updateHeartRate(final Integer heartRate, final Integer avgHeartRate, final Integer maxHeartRate) {
		setOnUiThread(new UpdateHeartRateDelegate(this, heartRate, avgHeartRate, maxHeartRate) ,false);
	}

	public void updateCadence(final Integer currentCadence, final Integer maximumCadence, final Integer averageCadence, final Integer curankRevolutions) {
		setOnUiThread(new UpdateCadenceDelegate(this, currentCadence, averageCadence, maximumCadence, curankRevolutions) ,false);
	}

	/**
	 * isNight is stored on the calling thread before the delegate runs. The weather refresh is
	 * forced, so it also reaches views without window focus.
	 */
	public void updateWeather(final Calendar newSunRise, final Calendar newSunSet, final Float newTemperature, final int newCondition, boolean isNight, final Float newWindSpeed, final Float newRelativeHumidity, final CommonConstants.Direction windDirectionDegree) {

		this.isNight = isNight;
		
		setOnUiThread(new UpdateWeatherDelegate(this, newSunRise, newSunSet, newTemperature, newCondition, newWindSpeed, windDirectionDegree, newRelativeHumidity),true);

	}

	public boolean isNight() {
		return isNight;
	}
	
	/**
	 * The value is always stored first, so getters return it even when no view is refreshed. The
	 * notify runnable is posted only for a live, non-finishing activity that has window focus or
	 * when forceUpdate is set. Example: a background update while another window holds focus, with
	 * forceUpdate false, is stored but not shown yet.
	 */
	private <T> void setOnUiThread(final FocusObservable<T> observable, final T value, final boolean forceUpdate) {
		observable.setAndNotifyIfFocused(value, false);
		if (activity != null && !activity.isFinishing() && (activity.hasWindowFocus() || forceUpdate)) {
			activity.runOnUiThread(new NotifyFieldRunnable(this, observable));
		}
		
	}
	
	/**
	 * update(false) stores the new values on the calling thread. refreshUI then runs on the UI
	 * thread under the same activity and focus test as the generic overload, with ui acting as the
	 * force flag.
	 */
	private void setOnUiThread(final UpdateUiDelegate delegate,final boolean ui) {
			 delegate.update(false);
			if(activity != null && !activity.isFinishing() && ( activity.hasWindowFocus() || ui)){
				activity.runOnUiThread(new RefreshDelegateUiRunnable(this, delegate));
			}
		}

	/**
	 * update(notify) writes the delegate's values into the model's observables. refreshUI pushes
	 * them to the bound views and is only called on the UI thread.
	 */
	public interface UpdateUiDelegate{
		void update(boolean notify);
		void refreshUI();
	}
	
	public GraphViewModel getGraphViewModel() {
		return graphViewModel;
	}
	public AdditionalInfoViewModel getAdditionalInfoViewModel() {
		return additionalInfoViewModel;
	}

	/**
	 * Tile.name() becomes TileViewModel.name in initTiles, so renaming a constant changes that
	 * string. interval has no case in getTile and resolves to speedTile.
	 */
	public enum Tile {
		duration, distance, speed, avgSpeed, avgPace, pace, calories, elevationGain, elevationLoss, elevation, gradient, rateOfClimb, heartRate, heartRateZone, currentTime, interval, cadence, avgCadence;
	}

	/**
	 * Display data for one dashboard tile. unit1 holds the metric unit and unit2 the imperial one,
	 * for example km_short and miles_short. tileType is a numeric id passed through to tile
	 * consumers, and each tile built here uses a different value.
	 */
	public class TileViewModel {

		public TileViewModel(String name, int imageResourceId, String textDesc, String unit1, String unit2, int type) {
			this.name = name;
			this.imageId = imageResourceId;
			this.textDesc = textDesc;
			this.unit1 = unit1;
			this.unit2 = unit2;
			tileType = type;
		}

		
		public int tileType;
		public int imageId;
		public String name;
		public String textDesc;
		public String unit1;
		public String unit2;
		public Object text;

	}

	/**
	 * Disables the pressed view while the events fire in order, then enables it again.
	 */
	class ButtonCommand extends Command {
		protected final Event[] event;

		public ButtonCommand(Event... event) {
			this.event = event;
		}

		@Override
		public void Invoke(View view, Object... args) {
			view.setEnabled(false);
			for (Event event : this.event) {
				EventManager.getInstance().fire(event);
			}
			view.setEnabled(true);
		}
	}

	/**
	 * Builds all metric tiles, fills in default slots when no configuration version is stored,
	 * resolves the five slots from their keys, migrates an older layout, and finally lets the
	 * workout type override slots. isOldTileConfiguration is computed before setDefaultTiles
	 * because that call stores a missing KEY_ACTIVE_TILE5, which would hide the old-layout signal.
	 */
	private void initTiles(final Resources resources) {
		DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

		// available tiles
		durationTile = new TileDependentObservable(new TileViewModel(Tile.duration.name(), R.drawable.ic_main_value_duration, resources.getString(R.string.duration), "", "", 12), duration);
		distanceTile = new TileDependentObservable(new TileViewModel(Tile.distance.name(), R.drawable.ic_main_value_distance, resources.getString(R.string.distance), resources.getString(R.string.km_short), resources.getString(R.string.miles_short), 11), distance);
		avgPaceTile = new TileDependentObservable(new TileViewModel(Tile.avgPace.name(), R.drawable.ic_main_value_avg_pace, resources.getString(R.string.avg_pace), resources.getString(R.string.pace_metric), resources.getString(R.string.pace_imperial), 1), avgPace);
		paceTile = new TileDependentObservable(new TileViewModel(Tile.pace.name(), R.drawable.ic_main_value_pace, resources.getString(R.string.pace), resources.getString(R.string.pace_metric), resources.getString(R.string.pace_imperial), 2), pace);
		speedTile = new TileDependentObservable(new TileViewModel(Tile.speed.name(), R.drawable.ic_main_value_speed, resources.getString(R.string.speed), resources.getString(R.string.kph), resources.getString(R.string.mph), 3), speed);
		avgSpeedTile = new TileDependentObservable(new TileViewModel(Tile.avgSpeed.name(), R.drawable.ic_main_value_avg_speed, resources.getString(R.string.avg_speed), resources.getString(R.string.kph), resources.getString(R.string.mph), 4), avgSpeed);
		elevationTile = new TileDependentObservable(new TileViewModel(Tile.elevation.name(), R.drawable.ic_main_value_elevation, resources.getString(R.string.altitude), resources.getString(R.string.meter_short), resources.getString(R.string.feet_short), 7), elevation);
		elevationGainTile = new TileDependentObservable(new TileViewModel(Tile.elevationGain.name(), R.drawable.ic_main_value_elevation_gain, resources.getString(R.string.elevation_gain), resources.getString(R.string.meter_short), resources.getString(R.string.feet_short), 5), elevationGain);
		elevationLossTile = new TileDependentObservable(new TileViewModel(Tile.elevationLoss.name(), R.drawable.ic_main_value_elevation_loss, resources.getString(R.string.elevation_loss), resources.getString(R.string.meter_short), resources.getString(R.string.feet_short), 6), elevationLoss);
		caloriesTile = new TileDependentObservable(new TileViewModel(Tile.calories.name(), R.drawable.ic_main_value_calories, resources.getString(R.string.calories), resources.getString(R.string.calories_short), resources.getString(R.string.calories_imp_short), 8), calories);
		heartRateTile = new TileDependentObservable(new TileViewModel(Tile.heartRate.name(), R.drawable.ic_main_value_heart_rate, resources.getString(R.string.heart_rate), resources.getString(R.string.bpm), resources.getString(R.string.bpm), 9), heartRate);
		heartRateZoneTile = new TileDependentObservable(new TileViewModel(Tile.heartRateZone.name(), R.drawable.ic_main_value_hr_zone, resources.getString(R.string.heart_rate_zone), "", "", 16), heartRateZone);
		currentTimeTile = new TileDependentObservable(new TileViewModel(Tile.currentTime.name(), R.drawable.ic_main_value_time, resources.getString(R.string.time_of_day), "", "", 15), currentTime);
		gradientTile = new TileDependentObservable(new TileViewModel(Tile.gradient.name(), R.drawable.ic_main_value_gradient_up, resources.getString(R.string.gradient), "%", "%", 18), currentGradient);
		rateOfClimbTile = new TileDependentObservable(new TileViewModel(Tile.rateOfClimb.name(), R.drawable.ic_main_value_rate_of_climb, resources.getString(R.string.rate_of_climb), resources.getString(R.string.meter_per_minute_short), resources.getString(R.string.feet_per_minute_short), 19), currentRateOfClimb);
		
		// Without cadence support these two tiles stay null. A slot stored as cadence or
		// avgCadence then makes setActiveTile return null.
		if(config.isCadenceAvailable()){
		cadenceTile = new TileDependentObservable(new TileViewModel(Tile.cadence.name(), R.drawable.ic_main_value_cadence, resources.getString(R.string.cadence), resources.getString(R.string.rpm), resources.getString(R.string.rpm), 23), cadence);
		avgCadenceTile = new TileDependentObservable(new TileViewModel(Tile.avgCadence.name(), R.drawable.ic_main_value_avg_cadence, resources.getString(R.string.avg_cadence), resources.getString(R.string.rpm), resources.getString(R.string.rpm), 24), avgCadence);
		}
		
		int tileConfigVersion = settings.getAppSettings().lastTileConfigurationVersion.get();
		// Example: version -1, slot 1 stored and slot 5 missing gives true. Once version 1 is
		// stored, or slot 5 exists, this is false and the migration does not run again.
		boolean isOldTileConfiguration = (tileConfigVersion == -1) && (TileDependentObservable.hasTile(KEY_ACTIVE_TILE1)) && (!TileDependentObservable.hasTile(KEY_ACTIVE_TILE5));

		if( tileConfigVersion == -1 ){
			setDefaultTiles();
		}

		activeTile1 = setActiveTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE1), KEY_ACTIVE_TILE1);
		activeTile2 = setActiveTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE2), KEY_ACTIVE_TILE2);
		activeTile3 = setActiveTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE3), KEY_ACTIVE_TILE3);
		activeTile4 = setActiveTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE4), KEY_ACTIVE_TILE4);
		activeTile5 = setActiveTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE5), KEY_ACTIVE_TILE5);

		// Each old slot moves two places down (1→3, 2→4, 3→5), and slots 1 and 2 become duration
		// and distance. Writing from slot 5 downwards reads every source slot before that slot is
		// itself changed.
		if( isOldTileConfiguration ){
			//migrate tiles to new "standard" tile configuration (positions switched)
			DependentObservable<TileViewModel> tile;
			tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE3));
			activeTile5.changeTileViewModel(tile.get(), activity, tile);
			tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE2));
			activeTile4.changeTileViewModel(tile.get(), activity, tile);
			tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE1));
			activeTile3.changeTileViewModel(tile.get(), activity, tile);
			activeTile2.changeTileViewModel(distanceTile.get(), activity, distanceTile);
			activeTile1.changeTileViewModel(durationTile.get(), activity, durationTile);

			// The version is written only here. On a fresh install it stays -1, so setDefaultTiles
			// runs at each initTiles call but only fills keys that are still missing.
			settings.getAppSettings().lastTileConfigurationVersion.set(1);
		}
		
		// Route, interval and story-run workouts replace some standard slots after the stored
		// layout has been applied, so the stored choices are not changed.
		if (workoutType.get() == WorkoutType.Type.Route) {
			setRouteTiles();
		} else {
			if (workoutType.get() == WorkoutType.Type.Interval) {
				setIntervalTile();
			} else if(workoutType.get() == WorkoutType.Type.StoryRun) {
				setStoryRunTile();
			}
		}
	}

	/**
	 * Running apps default to pace and, where heart rate is supported, a heart-rate slot. Other
	 * app types default to speed and elevation gain. Slots 1, 3 and 5 are the same in both.
	 */
	private void setDefaultTiles() {
		DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
		if (config.getDradatroAppType() == CommonConstants.DradatroAppType.Running) {
			setDefaultTile(KEY_ACTIVE_TILE1, Tile.duration );
			setDefaultTile(KEY_ACTIVE_TILE2, Tile.pace );
			setDefaultTile(KEY_ACTIVE_TILE3, Tile.distance );
			setDefaultTile(KEY_ACTIVE_TILE4, config.isHeartRateSupported() ? Tile.heartRate : Tile.speed );
			setDefaultTile(KEY_ACTIVE_TILE5, Tile.calories );
		} else {
			setDefaultTile(KEY_ACTIVE_TILE1, Tile.duration );
			setDefaultTile(KEY_ACTIVE_TILE2, Tile.speed );
			setDefaultTile(KEY_ACTIVE_TILE3, Tile.distance );
			setDefaultTile(KEY_ACTIVE_TILE4, Tile.elevationGain );
			setDefaultTile(KEY_ACTIVE_TILE5, Tile.calories );
		}
	}
	
	/**
	 * Acts only when the key has no stored tile, so tiles the user has chosen are never replaced
	 * by defaults.
	 */
	private void setDefaultTile(String key, Tile value){
		if(!TileDependentObservable.hasTile(key)){
			setActiveTile(TileDependentObservable.getTile(key, value), key);
		}		
	}

	/**
	 * Puts the stored tile back into each of the five slots, removing any route, interval or
	 * story-run override, and unlocks slot 1 again.
	 */
	public void setActiveTilesToDefaultState() {
		DependentObservable<TileViewModel> tile;
		tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE1));
		activeTile1.changeTileViewModel(tile.get(), activity, tile);
		tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE2));
		activeTile2.changeTileViewModel(tile.get(), activity, tile);
		tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE3));
		activeTile3.changeTileViewModel(tile.get(), activity, tile);
		tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE4));
		activeTile4.changeTileViewModel(tile.get(), activity, tile);
		tile = getTile(TileDependentObservable.getTile(KEY_ACTIVE_TILE5));
		activeTile5.changeTileViewModel(tile.get(), activity, tile);
		activeTile1Changeable.set(true);
	}

	/**
	 * Slot 1 shows the interval fraction built from intervalWorkoutPercentage and
	 * intervalWorkoutIndex and is locked against changes. Without an activity this does nothing.
	 */
	public void setIntervalTile() {
		if (activity != null) {
			intervalTile = TileDependentObservable.TileDependentObservableFactory.createIntervalFraction(new TileViewModel(null, R.drawable.ic_main_value_interval, activity.getString(R.string.interval), activity.getString(R.string.km_short), activity.getString(R.string.miles_short), 17),
				intervalWorkoutPercentage, intervalWorkoutIndex);
			activeTile1.changeTileViewModel(intervalTile.get(), activity, intervalTile);
			activeTile1Changeable.set(false);
		}
	}
	
	/**
	 * length is used as the story id and as workoutSubTypeData2, and the story details are copied
	 * into the heart-rate-zones CurrentSessionModel singleton. Example: totalTime 600000 and
	 * timePlayed 150000 give playback progress 450000 and progress round(25.0) = 25. With
	 * totalTime 0 and timePlayed 0, NaN rounds to 0.
	 */
	public void setStoryRun(int length, String key, long totalTime, long timePlayed, String storyName, String language, String audioFile) {
		storyRunId.set(length);
		storyRunLanguage.set(language);
		storyRunKey.set(key);
		storyRunDuration.set(totalTime);
		storyRunTotalTime.set(totalTime);
		storyRunAudioFile.set(audioFile);
		storyRunName.set(storyName);
		this.workoutType.set(WorkoutType.Type.StoryRun);
		com.dradatro.android.heartratezones.CurrentSessionModel.getInstance().storyRunKey.set(key);
		com.dradatro.android.heartratezones.CurrentSessionModel.getInstance().storyRunName.set(storyName);
		// the session manager plays the story from the session model when the session starts
		com.dradatro.android.heartratezones.CurrentSessionModel.getInstance().setSessionInfo(length, storyName, totalTime, timePlayed, key, language, audioFile);
		this.workoutSubTypeData2.set(length);
		storyRunActive.set(true);
		storyRunSeekBackAvailable.set(false);
		storyRunSeekEnabled.set(false);

		storyRunPlaybackProgress.set(totalTime - timePlayed);
		storyRunProgress.set(Math.round(((float)timePlayed / totalTime) * 100));
		
		setStoryRunTile();
	}

	/**
	 * Starts a story from the beginning (timePlayed 0). Note that the argument order differs from
	 * the full overload: totalTime comes before key.
	 */
	public void setStoryRun(int length, long totalTime, String key, String storyName, String language, String audioFile) {
		setStoryRun(length, key, totalTime, 0, storyName, language, audioFile);
	}
	
	/**
	 * Slot 1 shows the story name and is bound to storyRunPlaybackProgress, then locked.
	 * activeTile1 must already exist, so initTiles has to have run.
	 */
	public void setStoryRunTile(){
		TileViewModel tileViewModel = new TileViewModel(null, 0, storyRunName.get(), "", "", 22);

		long totalTime = storyRunTotalTime.get();
		TileDependentObservable longValue = TileDependentObservable.TileDependentObservableFactory.createLongValue(tileViewModel, storyRunPlaybackProgress);
		activeTile1.changeTileViewModel(longValue.get(), activity, longValue);

		activeTile1Changeable.set(false);
	}

	/**
	 * Returns the tile built in initTiles for the given type. Interval and any other unlisted type
	 * fall back to speedTile. Cadence types return null when cadence is not configured.
	 */
	public DependentObservable<TileViewModel> getTile(Tile type) {
		ApplicationStatus.getInstance().getProjectConfiguration();

		switch (type) {
		case avgCadence:
			return avgCadenceTile;
		case cadence:
			return cadenceTile;
		case duration:
			return durationTile;
		case distance:
			return distanceTile;
		case speed:
			return speedTile;
		case avgSpeed:
			return avgSpeedTile;
		case calories:
			return caloriesTile;
		case avgPace:
			return avgPaceTile;
		case pace:
			return paceTile;
		case elevationGain:
			return elevationGainTile;
		case elevationLoss:
			return elevationLossTile;
		case elevation:
			return elevationTile;
		case heartRate:
			return heartRateTile;
		case heartRateZone:
			return heartRateZoneTile;
		case currentTime:
			return currentTimeTile;
		case gradient:
			return gradientTile;
		case rateOfClimb:
			return rateOfClimbTile;
		default:
			return speedTile;
		}
	}

	/**
	 * Wraps the chosen tile in a PassThroughTileObservable tied to the storage key. It returns
	 * null when that tile was never built, and the slot is then left null.
	 */
	public TileDependentObservable setActiveTile(Tile tile, final String key) {
		final DependentObservable<TileViewModel> tileViewModel = getTile(tile);
		if (tileViewModel != null) {
			return new PassThroughTileObservable(this, tileViewModel.get(), key, tile, tileViewModel);
		} else {
			return null;
		}
	}

	/**
	 * isSessionRunning and isSessionPaused fall back to false if the observable is null.
	 */
	public boolean isSessionRunning() {
		return sessionRunning == null ? false : sessionRunning.get();
	}
	
	/**
	 * The argument is the running flag, despite its name. Seeking in a story run is enabled
	 * exactly while the session runs.
	 */
	public void setSessionRunning(Boolean notify) {
		setOnUiThread(sessionRunning, notify, true);
		storyRunSeekEnabled.set(notify);
	}

	public boolean isSessionPaused() {
		return this.sessionPaused == null ? false : sessionPaused.get();
	}

	/**
	 * Seeking is enabled only while not paused. A null argument throws NullPointerException when
	 * !key unboxes it.
	 */
	public void setSessionPaused(Boolean key) {
		setOnUiThread(sessionPaused, key, true);
		storyRunSeekEnabled.set(!key);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	public int getPauseTime() {
		return pauseTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Rounds up to whole seconds. Example: 12345 becomes ceil(12.345) = 13 × 1000 = 13000, while
	 * 12000 stays 12000.
	 */
	public void setEndTime(long endTime) {

		this.endTime = (long) (Math.ceil(endTime / 1000.0)) * 1000;
	}

	public int getNumOfGeoTaggedPhotos() {
		return numOfGeoTaggedPhotos;
	}

	public void setNumOfGeoTaggedPhotos(int numOfGeoTaggedPhotos) {
		this.numOfGeoTaggedPhotos = numOfGeoTaggedPhotos;
	}

	public void setServerSessionId(int serverSessionId) {
		this.serverSessionId = serverSessionId;
	}

	public int getServerSessionId() {
		return serverSessionId;
	}

	/**
	 * Posts to the UI thread, so the route and its dependent bindings change only there. Needs a
	 * non-null activity.
	 */
	public void setRouteViewModel(final RouteViewModel routeViewModel) {

		activity.runOnUiThread(new SetRouteViewModelRunnable(this, routeViewModel));

	}

	/**
	 * Both remaining-value tiles use createRemainingFloat against distance and the route distance
	 * truncated to a whole number. Devices with a big dashboard get them in slots 4 and 5, others
	 * in slots 2 and 3. Nothing changes while no route is set.
	 */
	final void setRouteTiles() {
		// Set remaining distance / duration
		if (routeViewModel.get() != null) {
			TileViewModel tileViewModelKm = new TileViewModel(null, R.drawable.ic_main_value_distance, activity.getString(R.string.remaining_distance), activity.getString(R.string.km_short), activity.getString(R.string.miles_short),
					21);
			TileViewModel tileViewModelDuration = new TileViewModel(null, R.drawable.ic_main_value_duration, activity.getString(R.string.remaining_duration),"","",20);
			TileDependentObservable remainingDistanceKm = TileDependentObservable.TileDependentObservableFactory.createRemainingFloat(tileViewModelKm, distance, (float) routeViewModel.get().distance.get().intValue());
			TileDependentObservable remainingDuration = TileDependentObservable.TileDependentObservableFactory.createRemainingFloat(tileViewModelDuration, distance, (float) routeViewModel.get().distance.get().intValue());
			if (activity.getResources().getBoolean(R.bool.has_big_dashboard)) {
				activeTile4.changeTileViewModel(tileViewModelKm, activity, remainingDistanceKm);
				activeTile5.changeTileViewModel(tileViewModelDuration, activity, remainingDuration);
			} else {
				activeTile2.changeTileViewModel(tileViewModelKm, activity, remainingDistanceKm);
				activeTile3.changeTileViewModel(tileViewModelDuration, activity, remainingDuration);						
			}
		}
	}

	public void setSessionInvalid(boolean isSessionInvalid) {
		this.isSessionInvalid = isSessionInvalid;
	}

	public boolean isSessionInvalid() {
		return isSessionInvalid;
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * and that exception is ignored here. finally clears the field in every case, so
	 * updateActivity then sees no receiver to carry over.
	 */
	public void unregisterTimeTickReceiver() {
		if (activity != null && timeTickReceiver != null) {
			try {
				activity.unregisterReceiver(timeTickReceiver);
			} catch (IllegalArgumentException iae) {
				// receiver was not registered
			} finally {
				timeTickReceiver = null;
			}

		}
	}

	/**
	 * Updates currentTime on the model held by the DradatroViewModel singleton, not on the
	 * enclosing instance. It uses set, which notifies the bindings.
	 */
	public class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
				DradatroViewModel.getInstance().getCurrentSessionViewModel().currentTime.set(Calendar.getInstance());
			}
		}
	}
	
	public HeartRateZoneStatistics getHrZonesStatistics() {
		return hrZonesStatistics;
	}
	
	/**
	 * Always replaces the previous instance with a new one for the current internalSessionId.
	 */
	public AdditionalInfoViewModel createAdditionalInfoViewModel(){
		
		if(additionalInfoViewModel != null)
			additionalInfoViewModel = null;
		
		additionalInfoViewModel = new AdditionalInfoViewModel(this.internalSessionId.get());
		return additionalInfoViewModel;
	}
	
	/**
	 * Feeds each heart-rate sample into the zone statistics. resetValues replaces that object at
	 * the start of the next session.
	 */
	public void updateHrStatistics(HeartRateDataNew data){
		hrZonesStatistics.addHeartRateData(data);
	}
	
	/**
	 * Fills the model with fixed demo values for screenshots: running state, weather with two
	 * fixed sunrise and sunset times, GPS state, user name and metric values. It then pushes a
	 * snapshot to the remote control.
	 */
	public void setScreenShot() {

		Calendar c = new GregorianCalendar();
		c.set(2012, 05, 31, 7, 52);

		Calendar c1 = new GregorianCalendar();
		c1.set(2012, 05, 31, 17, 03);

		setSessionRunning(true);
		updateWeather(c, c1, 16.2f, 1, false, 50f, 5f, CommonConstants.Direction.North);

		updateGpsIcon(2, true);

		currentUserName.set("Alex Sample");

		distance.set(4200.0f);
		duration.set(1211000l);
		heartRate.set(152);
		calories.set(297);
		cadence.set(103);
		this.currentGradient.set(2);
		this.elevation.set(240.0f);
		pace.set(285000f);
		speed.set(12.6f);
		isLiveSession.set(true);
		sendRemoteDataEvent();
	}

	/**
	 * The snapshot mixes live observable values with fixed numbers for average heart rate,
	 * elevation gain and loss, and temperature. It also sets the remote-control screen state to
	 * the running-session screen.
	 */
	private void sendRemoteDataEvent() {
		RemoteControlSessionData remoteControlSessionData = new RemoteControlSessionData();
		remoteControlSessionData.setAvgHeartrate(160);
		remoteControlSessionData.setAvgPace(avgPace.get());
		remoteControlSessionData.setAvgSpeed(avgSpeed.get());
		remoteControlSessionData.setCalories(calories.get());
		remoteControlSessionData.setDistance(distance.get());
		remoteControlSessionData.setDuration(duration.get());
		remoteControlSessionData.setElevation(elevation.get());
		remoteControlSessionData.setElevationGain(126f);
		remoteControlSessionData.setElevationLoss(80f);
		remoteControlSessionData.setTemperature(22f);
		remoteControlSessionData.setHeartrate(heartRate.get());
		remoteControlSessionData.setLiveSession(isLiveSession.get());
		remoteControlSessionData.setMaxSpeed(maxSpeed.get());
		remoteControlSessionData.setMaxHeartrate(maxHeartRate);
		remoteControlSessionData.setMetric(metric.get());
		remoteControlSessionData.setPace(pace.get());
		remoteControlSessionData.setSpeed(speed.get());
		remoteControlSessionData.setCadence(cadence.get());
		remoteControlSessionData.setAvgCadence(avgCadence.get());
		remoteControlSessionData.setMaxCadence(maxCadence.get());
		remoteControlSessionData.setWheelCircumference(wheelCircumference.get());
		remoteControlSessionData.setCrankRevolutions(crankRevolutions.get());

		DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.MAIN_SESSION_RUNNING);
		DradatroViewModel.getInstance().getRemoteControlViewModel().setSessionData(remoteControlSessionData);

	}

	public boolean isHrSensorTracked() {
		return hrSensorTracked;
	}

	public void setHrSensorTracked(final boolean hrSensorTracked) {
		this.hrSensorTracked = hrSensorTracked;
	}



	public boolean isScSensorTracked() {
		return scSensorTracked;
	}

	public void setScSensorTracked(final boolean scSensorTracked) {
		this.scSensorTracked = scSensorTracked;
	}
	
	/**
	 * Forced, so the start button state reaches the view even when the activity has no window
	 * focus.
	 */
	public void setStartButtonEnabled(boolean flag) {
		setOnUiThread(isStartButtonEnabled, flag, true);
	}
	
	/**
	 * Creates a new task on each call, because an AsyncTask instance can only be executed once.
	 * AsyncTask needs to be started from the UI thread, which performStopButtonAction ensures.
	 */
	public void stopSession() {
		SaveAsyncTask task = new SaveAsyncTask(activity, this);
		task.execute();
	}

	public boolean isIndoorSession() {
		return isIndoorSession;
	}

	public void setIndoorSession(boolean isIndoorSession) {
		this.isIndoorSession = isIndoorSession;
	}

	public void setIndoorSessionProvider(String indoorSessionProvider) {
		this.indoorSessionProvider = indoorSessionProvider;
	}

	public String getIndoorSessionProvider() {
		return indoorSessionProvider;
	}
	
	public void setHeartRateSensorConnected(boolean flag) {
		this.isHeartRateSensorConnected = flag;
	}
	
	public boolean isHeartRateSensorConnected() {
		return this.isHeartRateSensorConnected;
	}
	
	public void setSpeedAndCadenceSensorConnected(boolean flag) {
		this.isSpeedAndCadenceSensorConnected = flag;
	}
	
	public boolean isSpeedAndCadenceSensorConnected() {
		return this.isSpeedAndCadenceSensorConnected;
	}

	/**
	 * Resets the calorie bookkeeping, notifies duration and reads calories, discarding the result.
	 * It then fires ReceiveRemainingSensorValuesEvent, then StopSessionEvent, and only after both
	 * starts saving.
	 */
	private final class StopRunnable implements Runnable {
		@Override
		public final void run() {
			caloriesOld = 0;
			caloriesDistance = 0;

			duration.notifyChanged();
			CurrentSessionViewModel.this.calories.get();

			EventManager.getInstance().fire(new ReceiveRemainingSensorValuesEvent());
			EventManager.getInstance().fire(new StopSessionEvent());
			stopSession();
		}
	}

	/**
	 * Runs the stop sequence on the UI thread, where the save task and its ProgressDialog are
	 * created.
	 */
	public void performStopButtonAction() {
		activity.runOnUiThread(new StopRunnable());
	}
	
	/**
	 * Saves on a background thread and then opens the additional-info screen. doInBackground also
	 * reads the outer model's activity and fields; stopSession passes that same model.
	 */
	public class SaveAsyncTask extends AsyncTask<Object, Object, Object> {
		private final Context context;
		private final CurrentSessionViewModel model;
		private final ProgressDialog dialog;

		public SaveAsyncTask(final Context context, final CurrentSessionViewModel model) {
			this.context = context;
			this.model = model;
			this.dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.please_wait);
			dialog.setMessage(context.getString(R.string.please_wait_storing_session));
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only from 1000 m upwards. Example: 850 shows no dialog and 1200
			// shows it. startAdditionalInfo dismisses it under the same test.
			if (model.distance.get()  >= MINUMUM_DISTANCE_FOR_PROGRESS) {
				Dialogs.showDialog((Activity) context, dialog);
			}
		}

		@Override
		protected Object doInBackground(final Object... params) {
			// Runs off the UI thread and writes the gradient data for this session id with the
			// rounded end time.
			ContentProviderManager.getInstance(activity).updateGradientData(internalSessionId.get(),
					getEndTime(), model, model.getGradientData());
			return null;
		}

		/**
		 * AsyncTask.onCancelled(Object) exists only from API 11, hence the lint suppression.
		 * Cancelling still leads to the additional-info screen.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
			startAdditionalInfo();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			startAdditionalInfo();
		}

		/**
		 * Starts the activity from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
		 * storyRunId is added only for story runs. SessionCompletedEvent fires after the activity
		 * has been started.
		 */
		private void startAdditionalInfo() {
			if (model.distance.get() >= MINUMUM_DISTANCE_FOR_PROGRESS) {
	            dialog.dismiss();
            }
			final Context appContext = context.getApplicationContext();
			final Intent intent = new Intent(appContext, AdditionalInfoActivity.class);
			intent.putExtra("sessionId", model.internalSessionId.get());
			intent.putExtra("temperature", model.temperature.get());
			intent.putExtra("avgHeartRate", model.avgHeartRate);
			intent.putExtra("maxHeartRate", model.maxHeartRate);
			intent.putExtra("isLiveSession", model.isLiveSession.get());
			intent.putExtra("calories", model.calories.get());
			intent.putExtra("condition", model.condition.get());
			if (storyRunActive.get()) {
				intent.putExtra("storyRunId", model.storyRunId.get());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
			EventManager.getInstance().fire(new SessionCompletedEvent(model.internalSessionId.get()));

		}
	}

	/**
	 * All three conditions must hold. Calling equals on the literal returns false rather than
	 * throwing when no provider is set.
	 */
	public boolean isLifeFitnessSession() {
		return "lifeFitness".equals(indoorSessionProvider) 
				&& workoutType.get() == WorkoutType.Type.Indoor
				&& workoutSubType.get() == WorkoutType.SubType.LifeFitness;
	}

	public boolean isStoryRunningSession() {
		return workoutType.get() == WorkoutType.Type.StoryRun;
	}

	/**
	 * A plain flag, read and written only through these accessors here.
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public GradientData getGradientData() {
		return gradientData;
	}

	public void setGradientData(GradientData loadGradientData) {
		this.gradientData = loadGradientData;
	}


	/**
	 * Sets each value to itself to push the current story progress to the views. Seeking forward
	 * stays available below 100 percent and seeking back above 0. Example: 0 percent allows
	 * forward seeking only.
	 */
	public void updateStoryRunProgress() {
		if (storyRunActive.get()) {
			setOnUiThread(this.storyRunPlaybackProgress, this.storyRunPlaybackProgress.get(), false);
			setOnUiThread(this.storyRunProgress, this.storyRunProgress.get(), false);
			setOnUiThread(this.storyRunSeekForwardAvailable, this.storyRunProgress.get() != 100, true);
			setOnUiThread(this.storyRunSeekBackAvailable, this.storyRunProgress.get() > 0, true);
		}
	}

	/**
	 * The finish tracking event is sent only the first time, guarded by storyRunAlreadyFinished.
	 * Playback then goes to 0 and progress to 100, and updateStoryRunProgress leaves forward
	 * seeking off and back seeking on.
	 */
	public void storyRunSongCompleted() {
		if(!storyRunAlreadyFinished.get()) {
			DradatroTrackingHelper.getInstance().trackEvent(activity, "finish", storyRunKey.get(), (Long)null);			
		}
		storyRunAlreadyFinished.set(true);
		
		setOnUiThread(this.storyRunSeekForwardAvailable, false, true);
		setOnUiThread(this.storyRunPlaybackProgress, (long)0, true);
		setOnUiThread(this.storyRunProgress, 100, true);
		updateStoryRunProgress();
	}

	/**
	 * True only for a story-run workout whose storyRunDuration is 0. setStoryRun sets
	 * storyRunDuration to the total time, so it only reaches 0 through some other writer.
	 */
	public Boolean isStoryRunFinished() {
		return (isStoryRunningSession()
				&& storyRunDuration.get() == 0);
	}
	
}
