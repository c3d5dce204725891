/*
 * Backs the workout history screen by loading sessions grouped by year and month into an async
 * cursor collection and exposing overall totals, a session-available flag and a unit flag as
 * observables. The constructor stores the activity in static fields, so each new instance replaces
 * the activity that nested row models and commands use for loaders, casts and dialogs. Loader IDs
 * are split: 0 for the month groups, 1 for overall statistics, and a static counter from 2 for
 * each month's session list, loaded lazily in onLoadChildren. Commands read the long-pressed row
 * id from the expandable list context menu and hand it to static helpers that start activities or
 * show dialogs.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.HistoryDetailActivity;
import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.binding.AsyncCursorCollection;
import com.dradatro.android.binding.FocusArrayListObservable;
import com.dradatro.android.binding.FocusObservable;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.DetailViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.SQLiteTables;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.loader.OverallStatisticsLoader;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.Collection;

import minezo.binding.Command;
import minezo.binding.DependentObservable;
import minezo.binding.IObservable;
import minezo.binding.Observable;
import minezo.binding.Observer;
import minezo.binding.collections.LazyLoadParent;
import minezo.binding.cursor.FloatField;
import minezo.binding.cursor.IdField;
import minezo.binding.cursor.IntegerField;
import minezo.binding.cursor.LongField;
import minezo.binding.cursor.RowModel;
import minezo.binding.cursor.ShortField;
import minezo.binding.cursor.StringField;
import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.IntegerObservable;

public class HistoryViewModel {

	/**
	 * Loader IDs must be unique within the activity's loader manager; child collections start at 2
	 * so they never reuse 0 or 1.
	 */
	private static final int LOADER_ID_GROUPS = 0;

	private static final int LOADER_ID_OVERALL_STATISTISTICS = 1;

	/**
	 * Next loader ID for a month's session list; the constructor resets it to 2 and each first
	 * expansion of a month takes the current value and then increments it.
	 */
	protected static int childrenLoaderIdCounter;

	/**
	 * Static, so shared by every instance and by the static nested classes; the constructor sets
	 * it and context to the same activity.
	 */
	protected static FragmentActivity activity;

	protected static Context context;

	/**
	 * Replaced on every call to startOverallStatisticsLoaders; the loader receives this view model
	 * and ID 1.
	 */
	private OverallStatisticsLoader overallStatisticsLoader;

	/**
	 * One row per year/month pair, newest first; each row is a SessionSummaryViewModel whose
	 * fields read the aliased aggregate columns.
	 */
	public AsyncCursorCollection<SessionSummaryViewModel> Groups;

	public FocusObservable<Long> overallDistance;

	public FocusObservable<Integer> overallSessionCount;

	public DependentObservable<Boolean> sessionAvailable;

	public FocusObservable<Long> overallDuration;

	public FocusObservable<Long> overallCalories;

	public FocusObservable<Integer> overallCheerings;

	public Command openHistoryDetail;

	public Command upload;

	public Command share;

	public Command delete;

	public Command goPRO;

	public Command watchTour;

	public DependentObservable<Boolean> metric;

	public HistoryViewModel(FragmentActivity activity) {
		context = activity;
		HistoryViewModel.activity = activity;

		childrenLoaderIdCounter = 2;

		// The aliases here must match the column names used by SessionSummaryViewModel's fields
		// (sumDistance, sumRuntime, sessionCount, year, month); sumCalories and sumCheerings are
		// projected but no field of that row model reads them.
		String[] listProjection = new String[] { "COUNT(*) AS sessionCount", "SUM(runtime) AS sumRuntime",
				"SUM(calories) AS sumCalories", "SUM(numberOfCheeringsReceived) AS sumCheerings",
				"SUM(distance) AS sumDistance", "year", "month" };
		Groups = new AsyncCursorCollection<SessionSummaryViewModel>(SessionSummaryViewModel.class, activity, LOADER_ID_GROUPS,
				DradatroContentProvider.CONTENT_URI_SESSION_GROUPED, listProjection, null, null,
				"year desc, month desc", DradatroContentProvider.CONTENT_URI_SESSION);

		overallDistance = new FocusObservable<Long>(Long.class, 0l);
		overallSessionCount = new FocusObservable<Integer>(Integer.class, 0);
		// Recomputes whenever overallSessionCount changes: a null or missing value gives false, 0
		// gives false, and 3 gives true.
		sessionAvailable = new DependentObservable<Boolean>(Boolean.class, overallSessionCount) {

			@Override
			public Boolean calculateValue(Object... args) throws Exception {
				if (args == null || args.length <= 0 || args[0] == null) {
					return false;
				}
				return ((Integer) args[0]).intValue() != 0;
			}
		};

		overallDuration = new FocusObservable<Long>(Long.class, 0l);
		overallCalories = new FocusObservable<Long>(Long.class, 0l);
		overallCheerings = new FocusObservable<Integer>(Integer.class, 0);

		// Follows the general unit setting; the result is true only when that setting is 1.
		this.metric = new DependentObservable<Boolean>(Boolean.class, DradatroViewModel.getInstance().getSettingsViewModel()
				.getGeneralSettings().unitSystem) {

			@Override
			public Boolean calculateValue(Object... args) throws Exception {
				return (Integer) args[0] == 1;
			}
		};
		// Field initializers run before the constructor body, so metricObserver is already
		// assigned when it is subscribed here; its handler does nothing when notified.
		DradatroViewModel.getInstance().getCurrentSessionViewModel().metric.subscribe(metricObserver);
		// Statistics loading and command setup come before registration so the singleton only ever
		// receives a fully initialised instance.
		startOverallStatisticsLoaders();

		initCommands();
		DradatroViewModel.getInstance().setHistoryViewModel(this);
	}

	/**
	 * Kept as a field so the same observer instance is the one subscribed in the constructor.
	 */
	private final Observer metricObserver = new Observer() {
		@Override
		public void onPropertyChanged(IObservable<?> observable, Collection<Object> initiators) {
		};
	};

	/**
	 * Three commands are anonymous classes using the static context; the remaining three are
	 * static nested classes that receive this instance but do not keep it.
	 */
	private void initCommands() {
		this.openHistoryDetail = new Command() {

			@Override
			public void Invoke(View view, Object... args) {
				// args[0] must be the group row view; the session id is read from its hidden id
				// text view, and Integer.parseInt throws NumberFormatException if that text is not
				// an integer.
				View groupView = (View) args[0];
				TextView txtId = (TextView) groupView.findViewById(R.id.history_item_txt_id);
				if (txtId != null) {
					int detailEntryId = Integer.parseInt(txtId.getText().toString());

					// The intent is built from the clicked view's context rather than the static
					// one, so it follows the view that was tapped.
					Intent showWorkoutIntent = new Intent(view.getContext(), HistoryDetailActivity.class);
					showWorkoutIntent.putExtra("historyDetailInternalSessionId", detailEntryId);
					showWorkoutIntent.putExtra("historyDetailIsNewSession", false);

					view.getContext().startActivity(showWorkoutIntent);
				}
			}
		};

		this.upload = new Command() {
			@Override
			public void Invoke(View view, Object... args) {
				// args[0] is the context menu item; its ExpandableListContextMenuInfo id is the
				// row id of the long-pressed entry and is used as the session id.
				if (args != null && args.length > 0 && args[0] != null) {
					MenuItem menuItem = (MenuItem) args[0];
					ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
					long rowId = menuInfo.id;
					// The static context is cast to Activity, so it must be the activity passed to
					// the constructor.
					HistoryViewModel.doUpload((Activity) context, rowId);
				}
			}
		};

		this.share = new Command() {
			@Override
			public void Invoke(View view, Object... args) {
				// Same menu-item handling as upload; only the helper called differs.
				if (args != null && args.length > 0 && args[0] != null) {
					MenuItem menuItem = (MenuItem) args[0];
					ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
					long rowId = menuInfo.id;
					HistoryViewModel.doShare((Activity) context, rowId);
				}
			}
		};

		this.delete = new DeleteCommand(this);

		this.goPRO = new GoProCommand(this);

		this.watchTour = new WatchTourCommand(this);
	}

	/**
	 * Each call creates a new loader with ID 1; the earlier one stays referenced only by whatever
	 * holds it.
	 */
	public void startOverallStatisticsLoaders() {
		overallStatisticsLoader = new OverallStatisticsLoader(this, HistoryViewModel.activity, LOADER_ID_OVERALL_STATISTISTICS);
	}

	/**
	 * Start upload activity.
	 */
	static void doUpload(Activity activity, Long sessionId) {
		// Identical to doShare except for the upload mode value handed to SocialSharingActivity.
		HistoryViewModel.startSharingActivity(activity, sessionId, 2);
	}

	/**
	 * Share a tour with friends and social networks.
	 */
	static void doShare(Activity activity, long sessionId) {
		HistoryViewModel.startSharingActivity(activity, sessionId, 1);
	}

	/**
	 * Watch Tour
	 */
	static void doWatchTour(DradatroFragmentActivity activity, long sessionId) {
		// Delegates entirely to DradatroUtils with the session id taken from the context menu.
		DradatroUtils.startEarthView(activity, sessionId);
	}

	/**
	 * Start SocialSharingActivity
	 */
	private static void startSharingActivity(final Activity activity, Long sessionId, int uploadMode) {
		// A user settings id above 0 is treated as logged in; otherwise no activity starts and
		// only a toast appears.
		if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().longValue() > 0) {
			Intent intent = new Intent(activity, SocialSharingActivity.class);
			// The boxed Long session id is narrowed with intValue before being put into the
			// intent.
			intent.putExtra("socialSharingSessionId", sessionId.intValue());
			intent.putExtra("socialSharingUploadType", uploadMode);
			activity.startActivity(intent);
		} else {
			// Posting the toast with runOnUiThread lets this helper be called from a thread other
			// than the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// user not logged in
					Toast.makeText(activity, R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Show delete confirmation dialog and delete tour.
	 */
	static void doDelete(final Context context, final long sessionId) {
		// Create the progress dialog first so it can be attached to the delete procedure
		final AlertDialog dialog = DradatroDialogs.createProgressDialog(context, R.string.please_wait, false);

		// Show the delete confirmation dialog
		final DradatroAlertDialog alertDialog = new DradatroAlertDialog((Activity) context);
		// Title and positive button both use the delete string; cancel only dismisses the
		// confirmation.
		alertDialog.configure(context.getString(R.string.delete), context.getString(R.string.history_delete),
				context.getString(R.string.delete), context.getString(R.string.cancel), 0,
				new DradatroAlertDialog.PositiveButtonClickListener() {

					@Override
					public void onClicked(DradatroAlertDialog dialogw) {
						// On confirm, the confirmation closes, the progress dialog appears, and it
						// is attached to the session id through ContentProviderManager; nothing
						// here dismisses the progress dialog.
						dialogw.dismiss();
						dialog.show();
						ContentProviderManager mManager = ContentProviderManager.getInstance(null);
						mManager.attachDialog(sessionId, dialog);
					}
				}, new DradatroAlertDialog.NegativeButtonClickListener() {

					@Override
					public void onClicked(DradatroAlertDialog dialog) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Row model for one month group, filled from the grouped cursor; its session rows are created
	 * only when the group asks for its children.
	 */
	public static class SessionSummaryViewModel extends RowModel implements LazyLoadParent {

		public DependentObservable<Boolean> metric;

		public LongField distance;

		public LongField duration;

		public IntegerField sessionCount;

		public DependentObservable<String> sessionCountString;

		public IntegerField month;

		public IntegerField year;

		/**
		 * Stays null until onLoadChildren runs, which marks whether the month's sessions were
		 * already requested.
		 */
		public AsyncCursorCollection<SessionDetailViewModel> SubItems = null;

		public SessionSummaryViewModel() {
			distance = new LongField("sumDistance");
			duration = new LongField("sumRuntime");
			sessionCount = new IntegerField("sessionCount");
			month = new IntegerField("month");
			year = new IntegerField("year");

			// Recomputed from sessionCount whenever that field changes.
			sessionCountString = new SummarySessionCountStringObservable(this, String.class, sessionCount);

			// Uses the same unit setting and the same rule as the outer metric observable.
			metric = new SummaryMetricObservable(this, Boolean.class, DradatroViewModel.getInstance()
					.getSettingsViewModel().getGeneralSettings().unitSystem);
		}

		/**
		 * Generates "unique" ids for month and year combination. For example October 1991 = 199110
		 */
		@Override
		public long getId(int position) {
			// The position argument is ignored; the id comes only from the row's year and month.
			long returnValue = -1;
			try {
				// Digits are concatenated without padding, so year 2015 and month 3 give "20153",
				// which parses to 20153, while month 12 gives 201512.
				returnValue = Long.parseLong(String.valueOf(year.get()) + String.valueOf(month.get()));
			} catch (NumberFormatException e) {
				returnValue = -1;
			}

			return returnValue;
		}

		@Override
		public void onLoadChildren(Context activity) {
			// The session URI is passed both as the query URI and as the final constructor
			// argument of the collection.
			Uri uri = DradatroContentProvider.CONTENT_URI_SESSION;
			if (SubItems == null) {
				// Builds the filter from the row's values, so year 2015 and month 3 produce
				// "year=2015 and month=3".
				String selection = "year=" + String.valueOf(year.get()) + " and month=" + String.valueOf(month.get());

				// Reads the static activity and the current loader counter, so IDs differ for each
				// month expanded during one HistoryViewModel's lifetime.
				SubItems = new AsyncCursorCollection<SessionDetailViewModel>(SessionDetailViewModel.class, HistoryViewModel.activity,
						HistoryViewModel.childrenLoaderIdCounter, uri, SQLiteTables.SessionTable.listProjection, selection, null,
						"startTime desc", uri);
				HistoryViewModel.childrenLoaderIdCounter++;
			} else {
				// Later expansions reuse the existing collection and only log.
				Log.d("Android Loader", "Childs already loaded");
			}
		}
	}

	/**
	 * Row model for one session within a month, bound to session table columns, with derived
	 * display values, trace lists, split table and gradient figures.
	 */
	public static class SessionDetailViewModel extends DetailViewModel {

		public IntegerField cheerings;

		public IntegerField weather;

		public IntegerField surface;

		public IntegerField feeling;

		public FloatField temperature;

		public DependentObservable<Integer> condition;

		public IntegerField isHeartRateAvailable;

		public IntegerField isCadenceAvailable;

		public IntegerField isGpsAvailable;

		public IntegerField isGpsTraceSpeedInKmh;

		public IntegerField isAltitudeAvailable;

		public IntegerField isSpeedAvailable;

		public IntegerField isLiveTracking;

		public IntegerField isIndoor;

		public IntegerField avgHeartRate;

		public IntegerField maxHeartRate;

		public IntegerField avgCadence;

		public IntegerField maxCadence;

		public FloatField maxSpeed;

		public DependentObservable<Float> avgSpeed;

		public DependentObservable<Float> avgPace;

		public ShortField elevationGain;

		public ShortField elevationLoss;

		public StringField note;

		public IntegerField crankRevolutions;

		public IntegerField wheelCircumference;

		public IntegerField hasGeoTags;

		public IntegerField numberOfGeoTaggedPhotos;

		public IntegerField heartRateTraceCount;

		public IntegerField cadenceTraceCount;

		public IntegerField gpsTraceCount;

		public IntegerField speedTraceCount;

		public IntegerField elevationTraceCount;

		public IntegerField heartRateTraceVersion;

		public IntegerField cadenceTraceVersion;

		public IntegerField gpsTraceVersion;

		public IntegerField speedTraceVersion;

		public IntegerField elevationTraceVersion;

		public FloatField firstLatitude;

		public FloatField firstLongitude;

		public IntegerField isHrZoneStatAvailable;

		/**
		 * Set through setHrStatistics and cleared to null by reset.
		 */
		private HeartRateZoneStatistics heartRateZoneStatistics;

		public FocusArrayListObservable<HeartRateDataNew> heartRateTrace;

		public FocusArrayListObservable<BikeDataNew> cadenceTrace;

		public FocusArrayListObservable<SpeedData> speedTrace;

		public FocusArrayListObservable<SessionGpsData> gpsTrace;

		public FocusArrayListObservable<AltitudeData> elevationTrace;

		/**
		 * Created in the constructor rather than in initFields, and reset together with the
		 * traces.
		 */
		public SplitTableViewModel splitTableViewModel;

		public FloatField workoutData1;

		public IntegerField workoutData2;

		public IntegerField workoutType;

		public IntegerField workoutSubType;

		public StringField serverRouteId;

		public StringField routeName;

		public Observable<String> trainingPlanName;

		public DependentObservable<String> workoutTypeString;

		public DependentObservable<String> storyRunName;

		public DependentObservable<String> sportTypeString;

		public DependentObservable<Boolean> metric;

		public DependentObservable<Boolean> showGrade;

		private GradientData gradient;

		/**
		 * Whole-number percentages taken from the gradient's upward zone, or 0 when none is valid.
		 */
		public IntegerObservable maxGradientUpwards;

		public IntegerObservable avgGradientUpwards;

		public IntegerField isGradientAvailable;

		public BooleanObservable isGradeFeatureAvailable;

		public DependentObservable<Boolean> showInfos;

		/**
		 * Package-private and only assigned by setContext; nothing else in this class reads it.
		 */
		Context context;

		public SessionDetailViewModel() {
			super();
			splitTableViewModel = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * Each field binds to a session table column by name; fields such as Id, sportType,
		 * distance and startTime are declared in DetailViewModel and assigned here.
		 */
		@Override
		protected void initFields() {
			// data from session
			Id = new IdField("_id");
			sportType = new IntegerField("sportType");
			workoutType = new IntegerField("workoutType");
			workoutSubType = new IntegerField("workoutSubType");
			workoutData1 = new FloatField("workoutData1");
			workoutData2 = new IntegerField("workoutData2");
			distance = new IntegerField("distance");
			startTime = new LongField("startTime");
			duration = new LongField("runtime");
			isHeartRateAvailable = new IntegerField("isHrAvailable");
			isCadenceAvailable = new IntegerField("isCadenceAvailable");
			isGpsAvailable = new IntegerField("isGpsAvailable");
			isAltitudeAvailable = new IntegerField("isElevationAvailable");
			isSpeedAvailable = new IntegerField("isSpeedAvailable");
			isLiveTracking = new IntegerField("isLiveTracking");
			isOnline = new IntegerField("isOnline");
			isSharedOnFb = new IntegerField("isSharedOnFb");
			isSharedOnTwitter = new IntegerField("isSharedOnTwitter");
			isSharedOnGPlus = new IntegerField("isSharedOnGPlus");

			cheerings = new IntegerField("numberOfCheeringsReceived");
			numberOfGeoTaggedPhotos = new IntegerField("numberOfGeoTaggedPhotos");
			weather = new IntegerField("weatherId");
			feeling = new IntegerField("feelingId");
			surface = new IntegerField("surfaceId");
			temperature = new FloatField("temperature");

			// Derived from the weatherId column value through its own observable class.
			condition = new SessionDetailConditionObservable(this, Integer.class, weather);

			serverSessionId = new LongField("serverSessionId");

			avgHeartRate = new IntegerField("avgPulse");
			maxHeartRate = new IntegerField("maxPulse");

			avgCadence = new IntegerField("avgCadence");
			maxCadence = new IntegerField("maxCadence");

			maxSpeed = new FloatField("maxSpeed");

			calories = new IntegerField("calories");

			elevationGain = new ShortField("elevationGain");
			elevationLoss = new ShortField("elevationLoss");

			pause = new IntegerField("pauseInMillis");
			note = new StringField("note");

			crankRevolutions = new IntegerField("crankRevolutions");
			wheelCircumference = new IntegerField("wheelCircumference");

			isIndoor = new IntegerField("isIndoor");

			endTime = new LongField("endTime");

			heartRateTraceCount = new IntegerField("hrTraceCount");
			heartRateTraceVersion = new IntegerField("hrTraceVersion");

			cadenceTraceCount = new IntegerField("cadenceTraceCount");
			cadenceTraceVersion = new IntegerField("cadenceTraceVersion");

			gpsTraceCount = new IntegerField("gpsTraceCount");
			gpsTraceVersion = new IntegerField("gpsTraceVersion");

			speedTraceCount = new IntegerField("speedTraceCount");
			speedTraceVersion = new IntegerField("speedTraceVersion");

			elevationTraceCount = new IntegerField("elevationTraceCount");
			elevationTraceVersion = new IntegerField("elevationTraceVersion");

			firstLatitude = new FloatField("firstLatitude");
			firstLongitude = new FloatField("firstLongitude");

			isGpsTraceSpeedInKmh = new IntegerField("isGpsTraceSpeedInKmh");

			isHrZoneStatAvailable = new IntegerField("isHrZoneStatAvailable");

			serverRouteId = new StringField("routeId");
			routeName = new StringField("routeName");
			// Not bound to a column, so the cursor never fills it; its value must be set from
			// outside.
			trainingPlanName = new Observable<String>(String.class);

			// Created here, although the other derived observables are created in initObservables.
			showInfos = new SessionDetailShowInfosObservable(this, Boolean.class);
		}

		@Override
		protected void initObservables() {

			// These observables depend on fields assigned in initFields, so initFields has to have
			// run before this method.
			workoutTypeString = new SessionDetailWorkoutTypeStringObservable(this, String.class, workoutType, workoutSubType,
					workoutData1, workoutData2);

			storyRunName = new SessionDetailStoryRunNameObservable(this, String.class, workoutType, workoutData1,
					workoutData2);

			sportTypeString = new SessionDetailSportTypeStringObservable(this, String.class, sportType);

			// Both pace and speed depend on the same two inputs, runtime and distance, and update
			// when either changes.
			avgPace = new SessionDetailAvgPaceObservable(this, Float.class, duration, distance);

			avgSpeed = new SessionDetailAvgSpeedObservable(this, Float.class, duration, distance);

			this.metric = new SessionDetailMetricObservable(this, Boolean.class, DradatroViewModel.getInstance()
					.getSettingsViewModel().getGeneralSettings().unitSystem);

			gpsTrace = new SessionDetailGpsTraceObservable(this, SessionGpsData.class);

			heartRateTrace = new SessionDetailHeartRateTraceObservable(this, HeartRateDataNew.class);

			cadenceTrace = new SessionDetailCadenceTraceObservable(this, BikeDataNew.class);

			speedTrace = new SessionDetailSpeedTraceObservable(this, SpeedData.class);

			elevationTrace = new SessionDetailElevationTraceObservable(this, AltitudeData.class);

			// The cast assumes the project configuration is a DradatroConfiguration.
			DradatroConfiguration conf = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
			// Bound to its column here instead of in initFields, so it exists only once
			// initObservables has run.
			isGradientAvailable = new IntegerField("isGradientZonesAvailable");
			// Evaluated once when the row model is built: true only if the feature is both
			// supported and enabled at that moment.
			isGradeFeatureAvailable = new BooleanObservable(conf.isGradientFeatureSupported() && conf.isGradeFeatureEnabled());
			maxGradientUpwards = new IntegerObservable(0);
			avgGradientUpwards = new IntegerObservable(0);
			// Depends on the column flag and the configuration flag together.
			showGrade = new SessionDetailShowGradeObservable(this, Boolean.class, isGradientAvailable,
					isGradeFeatureAvailable);
		}

		/**
		 * Session rows define no commands of their own; the history commands live on
		 * HistoryViewModel.
		 */
		@Override
		protected void initCommands() {
		}

		/**
		 * Empties all five trace lists, resets the split table and drops heart rate zone
		 * statistics; gradient data and its two observables are not touched here.
		 */
		@Override
		public void reset() {
			speedTrace.clear();
			elevationTrace.clear();
			heartRateTrace.clear();
			cadenceTrace.clear();
			gpsTrace.clear();

			splitTableViewModel.reset();

			heartRateZoneStatistics = null;
		}

		public HeartRateZoneStatistics getHeartRateZoneStatistics() {
			return heartRateZoneStatistics;
		}

		public void setHrStatistics(HeartRateZoneStatistics heartRateZoneStatistics) {
			this.heartRateZoneStatistics = heartRateZoneStatistics;
		}

		public GradientData getGradient() {
			return gradient;
		}

		/**
		 * A null gradient or an upward zone that fails isValid(true) sets both values to 0;
		 * otherwise they are rounded, so a maximum of 7.5 becomes 8 and an average of 3.2 becomes
		 * 3.
		 */
		public void setGradient(GradientData gradient) {
			this.gradient = gradient;
			if (gradient != null && gradient.getUpwardZone().isValid(true)) {
				this.maxGradientUpwards.set(Math.round(gradient.getUpwardZone().getMaxPercent()));
				this.avgGradientUpwards.set(Math.round(gradient.getUpwardZone().getAveragePercent()));
			} else {
				this.maxGradientUpwards.set(0);
				this.avgGradientUpwards.set(0);
			}
		}
	}

	/**
	 * The constructor argument is accepted but not stored; the command uses the static context.
	 */
	static class DeleteCommand
	  extends Command
	{
	  DeleteCommand(HistoryViewModel historyViewModel) {}

	  @Override
	  public void Invoke(View view, Object... args)
	  {
	    // args[0] is the context menu item of the selected history entry
	    if ((args != null) && (args.length > 0) && (args[0] != null)) {
	      // args[0] is the context menu item, and its ExpandableListContextMenuInfo id is the
	      // session row id.
	      long id = ((ExpandableListView.ExpandableListContextMenuInfo)((MenuItem)args[0]).getMenuInfo()).id;
	      // doDelete casts this context to Activity for the confirmation dialog.
	      HistoryViewModel.doDelete(HistoryViewModel.context, id);
	    }
	  }
	}

	static class GoProCommand
	  extends Command
	{
	  GoProCommand(HistoryViewModel historyViewModel) {}

	  @Override
	  public void Invoke(View view, Object... args)
	  {
	    ApplicationStatus.getInstance().getProjectConfiguration();
	  }
	}

	/**
	 * Expects args[0] to be the context menu item and the static context to be a
	 * DradatroFragmentActivity.
	 */
	static class WatchTourCommand
	  extends Command
	{
	  WatchTourCommand(HistoryViewModel historyViewModel) {}

	  @Override
	  public void Invoke(View view, Object... args)
	  {
	    HistoryViewModel.doWatchTour((DradatroFragmentActivity)HistoryViewModel.context, ((ExpandableListView.ExpandableListContextMenuInfo)((MenuItem)args[0]).getMenuInfo()).id);
	  }
	}

	/**
	 * True only when the unit setting is 1; the row model argument is not kept.
	 */
	static class SummaryMetricObservable
	  extends DependentObservable<Boolean>
	{
	  SummaryMetricObservable(HistoryViewModel.SessionSummaryViewModel viewModel, Class valueType, IObservable... dependents)
	  {
	    super(valueType, dependents);
	  }

	  @Override
	  public Boolean calculateValue(Object... args)
	    throws Exception
	  {
	    return Boolean.valueOf(((Integer)args[0]).intValue() == 1);
	  }
	}

	/**
	 * Wraps the session count in parentheses, so a count of 4 becomes "(4)".
	 */
	static class SummarySessionCountStringObservable
	  extends DependentObservable<String>
	{
	  SummarySessionCountStringObservable(HistoryViewModel.SessionSummaryViewModel viewModel, Class valueType, IObservable... dependents)
	  {
	    super(valueType, dependents);
	  }

	  @Override
	  public String calculateValue(Object... args)
	    throws Exception
	  {
	    return "(" + args[0].toString() + ")";
	  }
	}
}
