/*
 * Displays one recorded workout session as a set of tabbed pages and keeps that display in step
 * with the stored session row. loadSession restarts a cursor loader for the row. Its result
 * becomes a SessionSummary, which is posted as a sticky EventBus event. Then either the traces are
 * requested from the server, or the row's columns are copied into a Bundle and a background loader
 * runs getSessionData. onDataLoaded posts the resulting SessionData, adds or removes tabs and
 * evaluates hint rules. A ContentObserver on the session URI and sticky SessionSlot events both
 * trigger loadSession again; getSessionData reads the summary field, so the summary load must
 * finish first.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.AdditionalInfoActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.adapter.bolt.SessionDetailPagerAdapter;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ProjectionContract;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.CadenceZoneStatistics;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.hints.rules.CrossSellingRule;
import com.dradatro.android.hints.rules.EquipmentBubbleRule;
import com.dradatro.android.hints.rules.InterstitialAdRule;
import com.dradatro.android.hints.rules.ProUpsellRule;
import com.dradatro.android.hints.rules.RateUsRule;
import com.dradatro.android.hints.rules.ShareBubbleRule;
import com.dradatro.android.hints.rules.ThankYouDialogRule;
import com.dradatro.android.hints.rules.TrainingPlanCompletedRule;
import com.dradatro.android.inappmessage.FriendSuggestionRule;
import com.dradatro.android.modules.equipment.RetireMilestoneRule;
import com.dradatro.android.modules.goal.model.communication.GoalSyncItem;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.service.FitnessApiDeleteService;
import com.dradatro.android.service.SportSessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.service.TrainingPlanSync;
import com.dradatro.android.sharing.SessionCompletedShare;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.tablet.model.SessionSlot;
import com.dradatro.android.tablet.fragments.TabletHistoryFragment;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.AdTargetedBanner;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.SplitsCalculator;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.util.upsell.UpsellManager;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailFragment extends BaseFragment
{

	/**
	 * Request code passed when editAdditionalInfo opens the additional-info screen.
	 */
	private static final int EDIT_REQUEST_CODE = 1412;
	/**
	 * Keys read in onCreateView from the saved state or, on first creation, from the fragment
	 * arguments; onSaveInstanceState writes several of them back.
	 */
	public static final String EXTRA_IS_MANUAL_SESSION = "isManualSession";
	public static final String EXTRA_IS_NEW_SESSIONS = "isNewSession";
	public static final String EXTRA_IS_HEART_RATE_AVAILABLE = "isHeartRateAvailable";
	public static final String EXTRA_HAS_DISTANCE_FOR_GRAPHS = "hasDistanceForGraphs";
	public static final String EXTRA_SESSION_ID = "sessionId";
	public static final String EXTRA_START_SHARING = "startSharing";
	public static final String EXTRA_IS_GRADIENT_AVAILABLE = "isGradientAvailable";
	public static final String EXTRA_IS_CADENCE_AVAILABLE = "isCadenceAvailable";

	/**
	 * The summary loader runs first, and the details loader is started only from its result.
	 */
	private static final int LOADER_ID_SESSION_SUMMARY = 0;
	private static final int LOADER_ID_SESSION_DETAILS = 1;

	/**
	 * Metric split length. For imperial units getSessionData uses 160.9344 m, one tenth of a mile,
	 * instead.
	 */
	public static final int SPLIT_DISTANCE = 100; // meters
	/**
	 * Passed to SplitsCalculator.createSplits as the duration split.
	 */
	public static final int SPLIT_DURATION = 10000;
	// Show graphs only for sessions with at least 100 meters
	public static final int MINIMUM_DISTANCE_FOR_GRAPHS = 100; // meters
	/**
	 * Marks "no session selected": loadSession, editAdditionalInfo and the edit menu item all
	 * check for it.
	 */
	private static final int SESSION_INVALID = -1;

	/**
	 * Read once in the constructor; it gates loading the gradient zones in getSessionData and
	 * adding the gradient tab in onDataLoaded.
	 */
	private boolean isGradientFeatureAvailable;
	private AdTargetedBanner adManager;
	@Bind(R.id.fragment_session_detail_pager)
	protected DradatroViewPager pager;
	@Bind(R.id.fragment_session_detail_tabs)
	protected PagerSlidingTabStrip tabs;

	/**
	 * Built in onCreateView; onDataLoaded and the summary loader add or remove tabs on it
	 * afterwards.
	 */
	private SessionDetailPagerAdapter pagerAdapter;
	/**
	 * Set by the summary loader before the details loader starts; getSessionData reads it, so it
	 * must not be null there.
	 */
	private SessionSummary summary;
	/**
	 * Set only in onDataLoaded; evaluateRules reads its shoe and onResume uses null here to
	 * restart the details load.
	 */
	private SessionData sessionData;

	private boolean isNewSession;
	private int sessionId = SESSION_INVALID;
	private boolean isManualSession;
	private boolean hasDistanceForGraphs;
	/**
	 * Computed by getSessionData from whether a heart-rate trace was loaded, and passed to
	 * updateHeartRateTab.
	 */
	private boolean isHrZonesAvailable;
	/**
	 * Restored from the extras and only given to the adapter constructor; it is separate from
	 * isHrZonesAvailable.
	 */
	private boolean heartrateZonesAvailable;

	private boolean isCadenceZonesAvailable;

	/**
	 * One-shot request: onSummaryLoaded clears it after the first share, so reloads do not share
	 * again.
	 */
	private boolean startSharing;
	private boolean isGradientAvailable;

	/**
	 * Remember the shoe and its postpone count for which RetireMilestoneRule was last queued, so
	 * the rule is added again only when either one changes.
	 */
	private int rulesEvaluatedForPostponeRetireCount;
	private String rulesEvaluatedForShoeId;

	public static SessionDetailFragment newInstance()
	{
		return new SessionDetailFragment();
	}

	public SessionDetailFragment()
	{
		super();
		// The project configuration must already be set in ApplicationStatus when the fragment is
		// constructed.
		isGradientFeatureAvailable = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isGradientFeatureAvailable();
	}

	/**
	 * Builds the SessionData in the background from the Bundle made by
	 * getBundleForSessionDataLoader.
	 */
	final LoaderManager.LoaderCallbacks<SessionData> sessionDataLoader = new LoaderManager.LoaderCallbacks<SessionData>()
	{

		@Override
		public Loader<SessionData> onCreateLoader(int id, final Bundle args)
		{
			switch (id)
			{
				case LOADER_ID_SESSION_DETAILS:
					// A null Bundle is only logged here; the loader is still created, returns
					// null, and onLoadFinished then closes the activity.
					if (args == null)
					{
						CrashReporter.logException("SessionDetail.Args.Null", new RuntimeException("SessionDetail args are null"));
					}
					// The loader is kept in a field so that onDestroy can cancel a load that is
					// still running.
					sessionDataLoaderAsync = new AsyncTaskLoader<SessionData>(getActivity())
					{
						@Override
						public SessionData loadInBackground()
						{
							if (args == null)
							{
								CrashReporter.logException("SessionDetail.Args.Null.BackGround", new RuntimeException("SessionDetail args are null in Background"));
								return null;
							}
							// These keys must match the ones written in
							// getBundleForSessionDataLoader; a missing key reads as false, 0 or
							// null.
							boolean isSpeedKmh = args.getBoolean("isGpsTraceSpeedInKmh");
							boolean isGradientAvailable = args.getBoolean("isGradientAvailable");
							long startTime = args.getLong("startTime");

							int speedTraceCount = args.getInt("speedTraceCount");
							int elevationTraceCount = args.getInt("elevationTraceCount");
							int heartRateTraceCount = args.getInt("heartRateTraceCount");
							int cadenceTraceCount = args.getInt("cadenceTraceCount");

							int sportType = args.getInt("sportType");

							boolean elevationMinMax = args.getBoolean("isElevationMinMaxAvailable");
							boolean isLastLocationAvailable = args.getBoolean("isLastLocationAvailable");

							int workoutType = args.getInt("workoutType");
							double trainingPlanId = args.getDouble("workoutData1");
							int workoutId = args.getInt("workoutData2");
							int workoutDistance = args.getInt("workoutData3");
							int storyRun = args.getInt("storyRunId");
							String shoeId = args.getString("shoeId");

							final WorkoutType.SubType subType = WorkoutType.SubType.getSubType(args.getInt("workoutSubType"));


							// Runs on the loader's worker thread. Besides returning the data,
							// getSessionData sets isHrZonesAvailable, isCadenceZonesAvailable and
							// hasDistanceForGraphs, which onDataLoaded reads afterwards.
							final SessionData data = getSessionData(isSpeedKmh, speedTraceCount, elevationTraceCount, elevationMinMax, heartRateTraceCount, cadenceTraceCount,
									startTime, isGradientAvailable, sportType, isLastLocationAvailable, workoutType, subType, trainingPlanId, workoutId, workoutDistance, storyRun);

							// The shoe is looked up only when the row had a non-empty shoe id;
							// otherwise data.shoe is left as SessionData sets it.
							if (!TextUtils.isEmpty(shoeId)) {
								data.shoe = EquipmentContentProviderManager.getInstance(getContext()).getUserEquipment(shoeId);
							}
							return data;
						}
					};

					return sessionDataLoaderAsync;
			}

			return null;
		}

		@Override
		public void onLoadFinished(Loader<SessionData> arg0, SessionData data)
		{
			// A null result only comes from missing arguments; the host activity is finished
			// unless it is already finishing.
			if (data == null)
			{
				final FragmentActivity activity = getActivity();
				if (activity != null && !activity.isFinishing())
					activity.finish();
				return;
			}
			SessionDetailFragment.this.onDataLoaded(data);
		}
		@Override
		public void onLoaderReset(Loader<SessionData> arg0)
		{
		}
	};
	private boolean rulesAlreadyEvaluated = false;


	/**
	 * Loads the single session row; its result drives everything else on the screen.
	 */
	final LoaderManager.LoaderCallbacks<Cursor> summaryLoader = new LoaderManager.LoaderCallbacks<Cursor>()
	{
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			Loader<Cursor> loader = null;
			switch (id)
			{
				case LOADER_ID_SESSION_SUMMARY:
					// The args come from loadSession and must contain the "sessionId" key.
					int sessionId = args.getInt("sessionId");
					// The selection keeps the row only while its deletedAt value is negative.
					loader = new CursorLoader(getActivity(), DradatroContentProvider.getSessionUri(sessionId), ProjectionContract.SessionProjections.fullProjection, "deletedAt < 0", null, null);
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data)
		{
			if (data == null)
			{
				return;
			}

			// An empty cursor leaves the screen as it is and starts no details load.
			if (!data.moveToFirst() || data.getCount() == 0)
			{
				return;
			}

			summary = SessionSummary.fromCursor(data);
			summary.setIsNewSession(isNewSession);
			int dehydration = SessionDetailFragment.this.summary.getDehydration();
			// A value of -1 means no dehydration is stored yet. It is computed once and written
			// back, so later loads read the stored value; if the calculation also gives -1,
			// nothing is written.
			if (dehydration == -1)
			{
				dehydration = SessionDetailFragment.this.summary.calculateDehydration();
				if (dehydration != -1)
				{
					SessionDetailFragment.this.summary.setDehydration(dehydration);

					final ContentValues updateValues = new ContentValues(2);
					updateValues.put("dehydration", dehydration);
					updateValues.put("updatedAt", System.currentTimeMillis());

					final Activity activity = getActivity();
					// If the activity is gone this returns before onSummaryLoaded, so no summary
					// is posted and no details load starts.
					if (activity == null || activity.isFinishing())
					{
						return;
					}

					activity.getContentResolver().update(
							DradatroContentProvider.sessionsNoNotifyUri,
							updateValues, "_ID=?",
							new String[] { String.valueOf(summary.getSessionId()) });
				}
			}


			SessionDetailFragment.this.onSummaryLoaded(summary);

			setRemoteControlData(summary);

			// Traces are fetched from the server only for a logged-in user and a session that is
			// not a manual entry, and only when the summary says they are not loaded yet. In that
			// case no details loader is started in this pass.
			if (!summary.hasTracesLoaded() && UserSettings2.getInstance().isLoggedIn() &&
					WorkoutType.Type.getType(summary.getWorkoutType()) != WorkoutType.Type.ManualEntry )
			{
				downloadTraces(summary.getServerSessionId());
			}
			else
			{
				// The Bundle is kept in a field so that onResume can restart the details load with
				// the same values.
				sessionDataArgs = getBundleForSessionDataLoader(data);
				// restartLoader drops any earlier details loader with this id. forceLoad is needed
				// because an AsyncTaskLoader does not begin loading by itself.
				getLoaderManager().restartLoader(LOADER_ID_SESSION_DETAILS, sessionDataArgs, sessionDataLoader).forceLoad();
				// The cursor stays owned by the loader. The bundle has already copied every
				// column the details loader needs.
			}

			// A newly finished training-plan session marks its workout as done. If marking it
			// throws, a training-plan details sync is started instead.
			if (isNewSession && WorkoutType.Type.TrainingPlan == WorkoutType.Type.getType(summary.getWorkoutType()) && summary.getSessionId() != SESSION_INVALID
					&& getActivity() != null && isAdded())
			{
				try
				{
					// workoutData1 is stored as a double and is cut to an int here, e.g. 12.0
					// becomes 12; getSessionData rounds the same value with Math.round.
					final int trainingPlanId = (int)summary.getWorkoutData1();
					final int workoutId = summary.getWorkoutData2();

					TrainingPlanManager.getInstance(getActivity()).markActivityAccomplished(trainingPlanId, workoutId);
				}
				catch (Exception e)
				{
					SyncService.start(getActivity(), TrainingPlanSync.TrainingPlanDetailsSyncItem.class);
				}
			}

			// Short sessions lose the graph tabs right away, e.g. 80 m < 100 m. onDataLoaded
			// decides again after the details load.
			if(summary.getDistance() < MINIMUM_DISTANCE_FOR_GRAPHS)
			{
				pagerAdapter.removeGraphTabs();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
		}
	};
	/**
	 * Held so that onDestroy can cancel a load that is still in progress.
	 */
	private AsyncTaskLoader<SessionData> sessionDataLoaderAsync;
	public Bundle sessionDataArgs;
	/**
	 * Set through setShowDetailActions; it can only hide the share and delete items, never show
	 * them.
	 */
	private boolean showDetailActions = true;
	/**
	 * Set by sessionUpdatedObserver. It lets evaluateRules queue RetireMilestoneRule for a session
	 * that is not new.
	 */
	private boolean isSessionEdited = false;

	/**
	 * Reads every stored trace of the session and fills in statistics that are not stored yet,
	 * writing those back to the provider. It uses the fields sessionId and summary, so the summary
	 * loader must have finished, and it runs off the main thread.
	 */
	private SessionData getSessionData(final boolean isGpsTraceSpeedInKmh, int speedTrackCount, int elevationTrackCount, final boolean isElevationMinMaxAvailable,
									   int heartRateTrackCount, int cadenceTrackCount, final long startTime, final boolean isGradientAvailable, final int sportType,
									   final boolean isLastLocationAvailable, final int workoutType, final WorkoutType.SubType workoutSubType,
									   final double dataWorkoutData1, final int dataWorkoutData2, final int dataWorkoutData3, final int storyRunId)
	{
		final Context context = DradatroBaseApplication.getInstance();
		SessionData data;

		data = new SessionData();
		data.summary = summary;

		// Stores the speed-unit flag for the session before its GPS trace is read.
		ContentProviderDataManager.getInstance(context).setSessionFlag((long) sessionId, isGpsTraceSpeedInKmh);
		// load gps data
		data.gpsTrace = ContentProviderDataManager.getInstance(context).loadGpsData((long) sessionId);

		// load altitude data
		if (elevationTrackCount > 0)
			data.altitudeTrace = ContentProviderDataManager.getInstance(context).loadAltitudeData((long) sessionId);
		else
			data.altitudeTrace = SessionUtils.toAltitudeData(data.gpsTrace, startTime);

		// The workout name depends on the type. Interval looks the workout up by workoutData2.
		// TrainingPlan looks it up by workoutData1 rounded, e.g. 7.0 gives 7. WorkoutWithGoal
		// formats its goal from workoutData1 and workoutData2. Any other type uses the type's
		// string resource.
		switch (WorkoutType.Type.getType(workoutType))
		{
			case Interval: {
				Workout workout = TrainingPlanManager.getInstance(context).getWorkout(dataWorkoutData2);
				if (workout != null)
					data.workoutName = workout.name;
				break;
			}
			case TrainingPlan: {
				Workout workout = TrainingPlanManager.getInstance(context).getWorkoutById(Math.round(dataWorkoutData1));
				if (workout != null)
					data.workoutName = workout.name;
				break;
			}
			case WorkoutWithGoal:
				WorkoutType wt = new WorkoutType(
						WorkoutType.Type.getType(workoutType),
						workoutSubType,
						(float) dataWorkoutData1,
						dataWorkoutData2,
						null,
						UserSettings2.getInstance().isMetricUnitSystem());
				data.workoutName = wt.getStringForDialog(context);
				break;
			default:
				data.workoutName = context.getString(WorkoutType.getStringResourceId(WorkoutType.Type.getType(workoutType)));
		}

		// When the row has no stored min/max elevation (see the sentinels in
		// getBundleForSessionDataLoader), they are computed from the altitude trace and saved.
		if (!isElevationMinMaxAvailable)
		{
			updateMinMaxElevation(data.altitudeTrace);
		}
		// A missing last location is filled from the final GPS point of the trace.
		if (!isLastLocationAvailable)
		{
			updateLastLocation(data.gpsTrace);
		}

		// load route path
		if (summary.getServerRouteId() != null)
		{
			// The route path is loaded only when the summary has a server route id and a matching
			// route is stored.
			RouteData route = ContentProviderDataManager.getInstance(context)
					.getRouteByName(summary.getServerRouteId());
			if (route != null)
			{
				data.route = route.getLatLngs();
			}
		}

		// load heart rate data
		if (heartRateTrackCount > 0)
		{
			// With no heart-rate samples recorded, the trace is not loaded and the zone statistics
			// are not computed.
			data.heartrateTrace = ContentProviderDataManager.getInstance(context).loadHeartRateData((long) sessionId);
		}

		// Stored zone statistics are preferred. When they are missing and a trace exists, every
		// sample is fed into a new statistics object, which is saved asynchronously so the next
		// open reuses it.
		data.heartRateZoneStatistics = ContentProviderDataManager.getInstance(context).getHeartRateStatistics((long) sessionId);

		// calculate hr zones if not existent
		if (data.heartrateTrace != null)
		{
			if (data.heartRateZoneStatistics == null)
			{
				data.heartRateZoneStatistics = new HeartRateZoneStatistics(SettingsManager.getConnectionManager());
				for (HeartRateDataNew hrData:data.heartrateTrace)
				{
					data.heartRateZoneStatistics.addHeartRateData(hrData);
				}
				ContentProviderDataManager.getInstance(context).saveHeartRateStatisticsAsync(data.heartRateZoneStatistics, sessionId);
			}
			// True whenever a trace was loaded, whether its statistics came from storage or were
			// just computed.
			isHrZonesAvailable = true;
		}
		else
		{
			isHrZonesAvailable = false;
		}
		// load cadence data
		if (cadenceTrackCount > 0)
		{
			data.cadenceTrace = ContentProviderDataManager.getInstance(context).loadBikeData((long) sessionId);
		}

		// Cadence works the same way as heart rate: stored zones are preferred, and otherwise they
		// are built from every bike sample and saved.
		data.cadenceZoneStatistics = ContentProviderDataManager.getInstance(context).getCadenceZones(sessionId);

		// calculate cadence zones if not existent
		if (data.cadenceTrace != null)
		{
			if (data.cadenceZoneStatistics == null)
			{
				data.cadenceZoneStatistics = new CadenceZoneStatistics(SettingsManager.getDataManager());
				for (BikeDataNew bikedata:data.cadenceTrace)
				{
					data.cadenceZoneStatistics.addBikeData(bikedata);
				}
				ContentProviderDataManager.getInstance(context).saveCadenceZones(data.cadenceZoneStatistics, sessionId);
			}
			isCadenceZonesAvailable = true;
		}
		else
		{
			isCadenceZonesAvailable = false;
		}
		// Recomputed from the summary and replaces the value restored from the extras, e.g. 99 m
		// gives false and 100 m gives true.
		hasDistanceForGraphs = summary.getDistance() >= SessionDetailFragment.MINIMUM_DISTANCE_FOR_GRAPHS;

		ContentProviderDataManager.getInstance(context).saveRouteInfo((RouteInfo)null);

		// A storyRunId of 0 means the session has no story run.
		if (storyRunId != 0)
		{
			String storyRunName = ContentProviderDataManager.getInstance(context).getNameById(storyRunId);
			String packageName = context.getPackageName();
			String resIdentifier = storyRunName + "_title";
			// The story-run title is resolved by resource name, "<name>_title". If no such string
			// exists, getIdentifier returns 0 and no name is set.
			int resourceId = getResources().getIdentifier(resIdentifier, "string", packageName);
			if (resourceId != 0)
			{
				data.storyRunName = context.getString(resourceId);
			}
		}

		// Metric splits are 100 m long and imperial splits are 160.9344 m long.
		float metricsSplitDistance = (!UserSettings2.getInstance().isMetricUnitSystem() ? 160.9344f : SessionDetailFragment.SPLIT_DISTANCE);

		List<SessionGpsData> gpsCoords  = data.gpsTrace;
		// Without GPS points but with heart-rate samples, one point with zero coordinates is built
		// per sample. Each point carries the sample's duration, distance and timestamp, so splits
		// can still be calculated.
		if (((gpsCoords == null) || gpsCoords.isEmpty()) && (data.heartrateTrace != null) && !data.heartrateTrace.isEmpty()) {
			ArrayList<SessionGpsData> gpsData = new ArrayList<SessionGpsData>();
			for (HeartRateDataNew hrData : data.heartrateTrace) {
				gpsData.add(new SessionGpsData(0, 0, 0, 0, hrData.getDuration(), hrData.getDistance(),hrData.getTimestamp(),hrData.getTimestamp(),0,0,0, 0));
			}
			gpsCoords = gpsData;
		}

		// The splits model must be filled before the gradient calculation below, which reads its
		// distanceSplits.
		data.splitTableModel = new SplitsManager(false);
		SplitsCalculator.createSplits(data.splitTableModel, gpsCoords, metricsSplitDistance, SessionDetailFragment.SPLIT_DURATION, data.altitudeTrace, data.heartrateTrace, data.heartRateZoneStatistics, data.cadenceTrace, sportType, false);
		data.splitTableModel.setMode(1);

		boolean isSupportedTraceType = SessionUtils.isSupportedTraceType(sportType);

		// Gradient zones need the feature flag and a sport whose trace type is supported. Stored
		// zones are used when they exist; otherwise they are computed only when the distance
		// exceeds 100 m (metric) or 160.9344 m (imperial).
		if (isGradientFeatureAvailable && isSupportedTraceType)
		{
			//load gradient zones
			data.gradientData = ContentProviderDataManager.getInstance(context).getGradientData(sessionId);

			//calculate gradient zones if not existent in db
			if (data.gradientData == null)
			{
				// Example: an imperial session of 150 m stays below 160.9344 m, so gradientData
				// stays null and onDataLoaded removes the gradient tab.
				float metricGradientMinDistance = (UserSettings2.getInstance().isMetricUnitSystem() ? 100.0f : 160.9344f);
				if (summary.getDistance() > metricGradientMinDistance)
				{
					data.gradientData = new GradientData();
					GradientCalculator.calculateGradeZones(data.splitTableModel.distanceSplits, data.gradientData);
					ContentProviderDataManager.getInstance(context).saveGradientZonesForSession(data.gradientData, sessionId, (Boolean)false);
				}
			}
		}

		return data;
	}

	/**
	 * Copies the needed columns from the cursor's current row, which the caller has already moved
	 * to, into a Bundle. After this the details loader no longer needs the cursor.
	 */
	private Bundle getBundleForSessionDataLoader(final Cursor data) {
		boolean isSpeedKmh = data.getInt(data.getColumnIndex("isGpsTraceSpeedInKmh")) == 1;
		boolean isGradientZonesAvaiablable = data.getInt(data.getColumnIndex("isGradientZonesAvailable")) == 1;
		long srtTime = data.getLong(data.getColumnIndex("startTime"));
		int speedTraceCount = data.getInt(data.getColumnIndex("speedTraceCount"));
		int elevationtraceCount = data.getInt(data.getColumnIndex("elevationTraceCount"));
		int hrTraceCount = data.getInt(data.getColumnIndex("hrTraceCount"));
		int sportType = data.getInt(data.getColumnIndex("sportType"));
		int workoutType = data.getInt(data.getColumnIndex("workoutType"));
		double workoutData1 = data.getDouble(data.getColumnIndex("workoutData1"));
		int workoutData2 = data.getInt(data.getColumnIndex("workoutData2"));
		int workoutData3 = data.getInt(data.getColumnIndex("workoutData3"));
		int storyRunId = data.getInt(data.getColumnIndex("storyRunId"));
		int subType = data.getInt(data.getColumnIndex("workoutSubType"));
		short maxElevation = data.getShort(data.getColumnIndex("maxElevation"));
		short minElevation = data.getShort(data.getColumnIndex("minElevation"));
		// Short.MAX_VALUE as the minimum or Short.MIN_VALUE as the maximum marks elevation that
		// was never computed.
		boolean isElevationMinMaxAvailable = minElevation != Short.MAX_VALUE && maxElevation != Short.MIN_VALUE;
		float lastLatitude = data.getFloat(data.getColumnIndex("lastLatitude"));
		float lastLongitude = data.getFloat(data.getColumnIndex("lastLongitude"));
		// A latitude or longitude of exactly 0 is treated as having no last location, even when
		// the other coordinate is set.
		boolean isLastLocationAvailable = lastLatitude != 0 && lastLongitude != 0;
		int cadenceTraceCount = data.getInt(data.getColumnIndex("cadenceTraceCount"));
		String shoeId = data.getString(data.getColumnIndex("shoeId"));

		Bundle args = new Bundle();
		args.putBoolean("isGpsTraceSpeedInKmh", isSpeedKmh);
		args.putBoolean("isGradientAvailable", isGradientZonesAvaiablable);
		args.putLong("startTime", srtTime);
		args.putInt("speedTraceCount", speedTraceCount);
		args.putInt("elevationTraceCount", elevationtraceCount);
		args.putInt("heartRateTraceCount", hrTraceCount);
		args.putInt("cadenceTraceCount", cadenceTraceCount);
		args.putInt("sportType", sportType);
		args.putBoolean("isElevationMinMaxAvailable", isElevationMinMaxAvailable);
		args.putBoolean("isLastLocationAvailable", isLastLocationAvailable);
		args.putInt("workoutType", workoutType);
		args.putInt("workoutSubType", subType);
		args.putDouble("workoutData1", workoutData1);
		args.putInt("workoutData2", workoutData2);
		args.putInt("workoutData3", workoutData3);
		args.putInt("storyRunId", storyRunId);
		args.putString("shoeId", shoeId);
		return args;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
		// fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_session_detail, container, false);
		ButterKnife.bind(this, view);

		// On first creation the arguments are read through the same variable, so both cases use
		// the same keys.
		if (savedInstanceState == null)
		{
			savedInstanceState = this.getArguments();
		}

		if (savedInstanceState != null)
		{
			sessionId = savedInstanceState.getInt(EXTRA_SESSION_ID, SESSION_INVALID);
			isManualSession = savedInstanceState.getBoolean(EXTRA_IS_MANUAL_SESSION, false);

			isNewSession = savedInstanceState.getBoolean(EXTRA_IS_NEW_SESSIONS, false);
			heartrateZonesAvailable = savedInstanceState.getBoolean(EXTRA_IS_HEART_RATE_AVAILABLE, false);
			hasDistanceForGraphs = savedInstanceState.getBoolean(EXTRA_HAS_DISTANCE_FOR_GRAPHS, false);
			startSharing = savedInstanceState.getBoolean(EXTRA_START_SHARING, false);
			// These two are read without a default and so become false when the key is absent.
			isGradientAvailable = savedInstanceState.getBoolean(EXTRA_IS_GRADIENT_AVAILABLE);
			isCadenceZonesAvailable = savedInstanceState.getBoolean(EXTRA_IS_CADENCE_AVAILABLE);
		}

		// The tabs built from the restored flags are only a starting set; onDataLoaded corrects
		// them from the loaded data.
		pagerAdapter = new SessionDetailPagerAdapter(getActivity(), getChildFragmentManager(), isManualSession, heartrateZonesAvailable, hasDistanceForGraphs, isCadenceZonesAvailable, isGradientAvailable);
		pagerAdapter.setSessionId(sessionId);
		// Keeps up to four neighbouring pages alive; onEventMainThread changes this to 1 or 3
		// depending on the session type.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(pagerAdapter);

		tabs.setViewPager(pager);

		// Forwards a page change to the page's fragment when that fragment implements
		// PageChangeListener.
		final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected (int position)
			{
				final Fragment frag = pager.getFragment(getChildFragmentManager(), pagerAdapter.getItemId(position));
				if (frag instanceof PageChangeListener)
				{
					((PageChangeListener)frag).onPageSelected();
				}
			}

			@Override
			public void onPageScrollStateChanged (int state) {

			}
		};

		tabs.setOnPageChangeListener(listener);
		// Posted so that the first page also gets onPageSelected after layout, because the
		// listener does not fire for the initial page. The null-view check covers a view destroyed
		// before the post runs.
		tabs.post(new Runnable() {
			@Override
			public void run() {
				if (getView() == null) {
					return;
				}

				listener.onPageSelected(pager.getCurrentItem());
			}
		});

		pager.setDisableChildScroll(true);


		// With no saved state and no arguments, sessionId stays invalid and a SessionSlot event
		// has to start the load.
		if(savedInstanceState != null)
		{
			loadSession();
		}

		initAd((ViewGroup) view.findViewById(R.id.fragment_session_detail_ad_container));

		// Watches only this session's URI. onEventMainThread moves the observer to a new session
		// and onDestroyView removes it.
		getActivity().getContentResolver().registerContentObserver(DradatroContentProvider.getSessionUri(sessionId), false, sessionUpdatedObserver);

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Registering in onStart also delivers the last sticky SessionSlot. onStop unregisters the
		// fragment.
		EventBus.getDefault().register(this);

		// Screen views are reported only when an existing session is opened from history.
		if (!isNewSession)
			TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "history_detail");
	}

	/**
	 * Must run after sessionData is set, since it reads sessionData.shoe; onDataLoaded calls it.
	 * The main rule set is built only on the first call. The retirement rule can be queued on any
	 * call after an edit or for a new session.
	 */
	private void evaluateRules() {
		final List<TriggerCondition> rulesList = new ArrayList<>(10);

		final Activity activity = getActivity();

		final UserEquipment shoe = sessionData.shoe;

		if( !rulesAlreadyEvaluated )
		{
			rulesAlreadyEvaluated = true;


			// New manual sessions get a short set of rules, new recorded sessions get the full
			// set, and sessions opened from history get only the interstitial rule.
			if (isNewSession) {
				if (isManualSession) {
					rulesList.add(new ThankYouDialogRule(activity, this));
					rulesList.add(new InterstitialAdRule(activity, isNewSession));
				} else {
					rulesList.add(new TrainingPlanCompletedRule(this, this.summary));
					rulesList.add(new ProUpsellRule(activity));
					rulesList.add(new CrossSellingRule(activity));
					rulesList.add(new ThankYouDialogRule(activity, this));
					rulesList.add(new RateUsRule((BaseFragmentActivity) activity, this));
					rulesList.add(new InterstitialAdRule(activity, isNewSession));
					// The equipment bubble is anchored at tab index 1 and is added only when the
					// session has a shoe.
					if (shoe != null)
						rulesList.add(new EquipmentBubbleRule(activity.getWindow(), tabs.getTabView(1), activity));

					rulesList.add(new FriendSuggestionRule(getActivity()));
				}
			} else {
				rulesList.add(new InterstitialAdRule(activity, isNewSession));
			}

		}

		if( shoe != null )
		{
			if( isSessionEdited || isNewSession )
			{
				// Example: the first evaluation for shoe "a" with count 0 queues the rule. A
				// reload with "a" and 0 skips it, and a change of the count to 1 queues it again.
				if (!shoe.id.equals(rulesEvaluatedForShoeId) || shoe.postponeRetireCount != rulesEvaluatedForPostponeRetireCount ) rulesList.add(new RetireMilestoneRule(sessionData.shoe, getActivity()));
				rulesEvaluatedForShoeId = shoe.id;
				rulesEvaluatedForPostponeRetireCount = shoe.postponeRetireCount;
			}
		}

		final TriggerCondition[] rules = rulesList.toArray(new TriggerCondition[rulesList.size()]);
		// The first argument combines the app's major version, shifted left by 16 bits, with a
		// fixed constant.
		BehaviourReporter.evaluate((PackageUtils.getMajorVersion(activity) << 16) + 33554434L, (ActivityHost) activity, rules);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SessionSlot slot)
	{
		// slot.weekIndex is used as the session id. The same id is ignored, which also covers the
		// sticky event being delivered again on each onStart.
		if (slot.weekIndex == sessionId)
		{
			return; //don't update data when nothing was changed
		}
		// The slot's selected flag becomes the manual-session flag and sets how many pages are
		// kept alive.
		isManualSession = slot.selected;

		if (isManualSession)
		{
			pager.setOffscreenPageLimit(1);
		}
		else
		{
			pager.setOffscreenPageLimit(3);
		}

		sessionId = slot.weekIndex;
		// The observer is moved to the new session's URI before loading, so changes to the old
		// session no longer trigger reloads.
		getActivity().getContentResolver().unregisterContentObserver(sessionUpdatedObserver);
		getActivity().getContentResolver().registerContentObserver(DradatroContentProvider.getSessionUri(sessionId), false, sessionUpdatedObserver);
		loadSession();
	}

	/**
	 * An invalid id only refreshes the menu, which hides the edit item. Otherwise the sticky
	 * summary and data of the previous session are removed before the summary loader restarts, so
	 * the pages do not show old values.
	 */
	public void loadSession()
	{
		if (sessionId == SESSION_INVALID)
		{
			getActivity().invalidateOptionsMenu();
			return;
		}

		tabs.notifyDataSetChanged();

		EventBus.getDefault().removeStickyEvent(SessionSummary.class);
		EventBus.getDefault().removeStickyEvent(SessionData.class);

		final Bundle summaryLoaderArgs = new Bundle();
		summaryLoaderArgs.putInt("sessionId", sessionId);
		getLoaderManager().restartLoader(LOADER_ID_SESSION_SUMMARY, summaryLoaderArgs, SessionDetailFragment.this.summaryLoader).forceLoad();
	}

	public void resetViewPager()
	{
		// Jumps to the first page without animation.
		pager.setCurrentItem(0, false);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_session_detail, menu);


		// append upsell menu item
		final FragmentActivity activity = getActivity();
		// The upsell item's title and icon come from the current upsell provider.
		if (activity != null && !activity.isFinishing())
		{
			final MenuItem goUpsellItem = menu.findItem(R.id.menu_session_detail_go_upsell);

			goUpsellItem.setTitle(UpsellManager.getInstance().getProvider().getTitle(getContext()));
			goUpsellItem.setIcon(UpsellManager.getInstance().getProvider().getIcon(UpsellManager.IconSize.Large));


			// show the share bubble
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(activity.isFinishing())
						return;

					final ShareBubbleRule rule = new ShareBubbleRule(activity.getWindow(), activity);
					BehaviourReporter.evaluate(436207646L, getDradatroBaseActivity(), rule);
				}
			});
		}
	}

	public void setShowDetailActions(boolean show){
		this.showDetailActions = show;
		// Forces onPrepareOptionsMenu to run again so the new flag takes effect.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		final DradatroConfiguration configuration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();

		setMenuItemVisible(menu.findItem(R.id.menu_session_detail_share), showDetailActions);

		setMenuItemVisible(menu.findItem(R.id.menu_session_detail_delete), showDetailActions);

        // only show edit menu item when a session is selected
		setMenuItemVisible(menu.findItem(R.id.menu_session_detail_edit), sessionId != -1);
	}

	/**
	 * Can only hide an item: an item that is already hidden stays hidden even when visible is
	 * true.
	 */
	private void setMenuItemVisible(MenuItem menuItem, boolean visible)
	{
		menuItem.setVisible(menuItem.isVisible() && visible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final DradatroConfiguration conf;
		conf = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();

		switch (item.getItemId())
		{
			case R.id.menu_session_detail_share:
				shareSession();
				return true;

			// The current page may consume Up first. When it does not, phones open the navigator
			// and close this screen. On tablets, or when the page handled it, control falls
			// through to the superclass.
			case android.R.id.home:
				//check if we have a back stack inside the viewPager
				final boolean backPressInternalHandled = onBackPressed();

				//no backstack navigate up
				if (!backPressInternalHandled && !DeviceUtil.isTablet(getActivity()))
				{
					final Intent i = NavigatorActivity.createIntent(getActivity(), 102);
					startActivity(i);
					getActivity().finish();
					return true;
				}
			break;

			case R.id.menu_session_detail_delete:
				deleteSession();
				return true;

			case R.id.menu_session_detail_edit:
				editAdditionalInfo();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing until the summary has loaded. It starts SharingService with the share data and
	 * opens SharingActivity with the same data and the options.
	 */
	public void shareSession()
	{
		if (summary == null)
			return;

		final SessionCompletedShare sharingInfo = new SessionCompletedShare(summary);
		final SharingOptions optionsPageOptions = new SharingOptions();
		optionsPageOptions.setUrl("", false);
		optionsPageOptions.setSportType(summary.getSportType());

		final Intent intent = SharingService.createIntent(getActivity(), sharingInfo);
		getActivity().startService(intent);

		Intent optionsIntent = new Intent(getActivity(), SharingActivity.class);
		optionsIntent.putExtra("sharingInfo", sharingInfo);
		optionsIntent.putExtra("sharingOptions", optionsPageOptions);

		startActivity(optionsIntent);

	}

	/**
	 * Asks for confirmation first; nothing is changed when the user cancels.
	 */
	private void deleteSession()
	{
		PopupDialog deleteDialog = new PopupDialog(getActivity());
		deleteDialog.setupDefault(getString(R.string.delete),
				getString(R.string.history_delete),
				getString(R.string.delete),
				getString(R.string.cancel),
				0, new PopupDialog.PositiveClickListener()
				{
					@Override
					public void onClicked(PopupDialog dialog)
					{
						dialog.dismiss();
						// On tablets the parent history list drops its selection, since the
						// session it points to is being deleted.
						if (DeviceUtil.isTablet(getActivity()))
						{
							final Fragment parent = getParentFragment();
							if (parent instanceof TabletHistoryFragment)
							{
								((TabletHistoryFragment)parent).clearSelection();
							}
						}

						final boolean deleteFlag = UserSettings2.getInstance().isLoggedIn();
						ContentProviderDataManager.getInstance(getActivity()).setSessionSynced(sessionId, !deleteFlag);

						// The fitness API deletion is limited by the session's start and end time,
						// so it needs the summary.
						if (summary != null)
						{
							final Intent fitnessApiIntent = new Intent(getActivity(), FitnessApiDeleteService.class);
							fitnessApiIntent.putExtra("fitness_api_delete_start_time", summary.getStartTime());
							fitnessApiIntent.putExtra("fitness_api_delete_end_time", summary.getEndTime());
							getActivity().startService(fitnessApiIntent);
						}

						SessionUtils.clearEmptyNotification(getActivity());

						// Session and goal syncs are started after the local flag is set, so they
						// pick up the deletion.
						SyncService.start(getActivity(), SportSessionSyncTask.class);
						SyncService.start(getActivity(), GoalSyncItem.class);



						if (summary != null)
						{
							final String shoeId = summary.getShoeId();
							if (!TextUtils.isEmpty(shoeId))
							{
								final UserEquipment shoeForDeletion = EquipmentContentProviderManager.getInstance(getActivity()).getUserEquipment(shoeId);
								// When the shoe's completed distance is now below its retirement
								// distance, a nonzero postpone count is reset to 0. Example:
								// retirement at 800 with 750 completed resets a count of 2. The
								// shoe is synced in either case.
								if (shoeForDeletion.retirementDistance > shoeForDeletion.getCompletedDistance())
								{
									if (shoeForDeletion.postponeRetireCount != 0)
									{
										shoeForDeletion.postponeRetireCount = 0;
										EquipmentContentProviderManager.getInstance(getActivity()).updatePostponeRetireCount(shoeForDeletion);
									}
								}
								final EquipmentPreferences userSessionProvider = UserSessionProvider.getInstance(getActivity());
								userSessionProvider.syncEquipment(getActivity(), new UserEquipment[] { shoeForDeletion }, false, false);
							}
						}

						// On tablets the screen stays open, because the parent fragment still
						// shows the history list.
						if (!(DeviceUtil.isTablet(getActivity())))
						{
							getActivity().finish();
						}
					}
				},
				new PopupDialog.NegativeClickListener()
				{
					@Override
					public void onClicked(PopupDialog dialog)
					{
						dialog.dismiss();
					}
				});
		deleteDialog.show();
	}

	private void editAdditionalInfo()
	{
		// Editing needs a selected session.
		if (sessionId == SESSION_INVALID)
			return;

		Intent intent = new Intent(getActivity(), AdditionalInfoActivity.class);
		intent.putExtra(EXTRA_SESSION_ID, sessionId);
		startActivityForResult(intent, EDIT_REQUEST_CODE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putInt(EXTRA_SESSION_ID, sessionId);
		outState.putBoolean(EXTRA_IS_MANUAL_SESSION, isManualSession);
		outState.putBoolean(EXTRA_IS_HEART_RATE_AVAILABLE, heartrateZonesAvailable);
		outState.putBoolean(EXTRA_IS_CADENCE_AVAILABLE, isCadenceZonesAvailable);
		outState.putBoolean(EXTRA_IS_GRADIENT_AVAILABLE, isGradientAvailable);
		outState.putBoolean(EXTRA_START_SHARING, startSharing);
	}

	// ---------------------- event bus and data loading ------------------------ //
	private void onSummaryLoaded(final SessionSummary summary)
	{
		// Only a live, non-deleted session is posted to the pages, and the menu is then refreshed
		// to match it.
		if (getActivity() != null && !summary.isSessionDeleted())
		{
			EventBus.getDefault().postSticky(summary);

			getActivity().supportInvalidateOptionsMenu();
		}

		if (startSharing)
		{
			startSharing = false;
			SessionUtils.shareSession(getActivity(), summary);
		}
	}

	/**
	 * Passes the loaded summary and the new-session flag to the remote-control manager and sets
	 * its screen to the history view.
	 */
	private void setRemoteControlData(final SessionSummary sessionSummary)
	{
		final RemoteControlManager remoteControlManager = RemoteControlManager.getInstance();
		final RemoteControlSessionData remoteControlSessionData = RemoteControlSessionData.from(sessionSummary);
		remoteControlManager.setSessionDataAndNew(remoteControlSessionData, this.isNewSession);
		remoteControlManager.setScreenState(ScreenState.HISTORY);
	}

	/**
	 * Runs on the main thread after the details loader has finished and then sets the final set of
	 * tabs.
	 */
	private void onDataLoaded(SessionData data) {
		this.sessionData = data;

		final FragmentActivity activity = getActivity();
		if ( activity != null ) {
			activity.supportInvalidateOptionsMenu();
		}

		if (!data.summary.isSessionDeleted())
		{
			EventBus.getDefault().postSticky(data);
		}
		

		// Graph tabs need a session that is not manual, enough distance, an outdoor recording and
		// at least one GPS point.
		if (!isManualSession && hasDistanceForGraphs && !data.summary.isIndoor()&& data.gpsTrace != null && data.gpsTrace.size() > 0)
		{
			pagerAdapter.addGraphTabs();
		}
		else
		{
			pagerAdapter.removeGraphTabs();
		}

		if (!isManualSession && data.gradientData != null && isGradientFeatureAvailable){
			pagerAdapter.addGradientTab();
		} else {
			pagerAdapter.removeGradientTab();
		}
		pagerAdapter.updateHeartRateTab(isHrZonesAvailable);
		if( !isManualSession && isCadenceZonesAvailable )
			pagerAdapter.updateCadenceTab(true);
		else
			pagerAdapter.updateCadenceTab(false);
		
		// Both the adapter and the tab strip are notified, so the tab titles match the pages.
		pagerAdapter.notifyDataSetChanged();
		tabs.notifyDataSetChanged();
		if (sessionId != SESSION_INVALID)
		{
			evaluateRules();
		}
	}


	/**
	 * Slides the tab strip back into place over 300 ms.
	 */
	public void showTabStrip(long startDelay)
	{
		//show tabs
		tabs.animate().translationY(0).setDuration(300).setStartDelay(startDelay).start();
	}

	/**
	 * Moves the tab strip up by its own height, so it leaves view over 300 ms.
	 */
	public void hideTabStrip(long startDelay)
	{
		//hide tabs
		tabs.animate().translationY(-tabs.getHeight()).setDuration(300).setStartDelay(startDelay).start();
	}

	/**
	 * called if the back button is pressed. returns true if the current page fragment handled the back press
	 */
	public boolean onBackPressed()
	{
		// Finds the current page fragment by tag; false when that fragment does not handle back
		// presses.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(makeFragmentName());
		if (fragment instanceof BackPressListener)
		{
			return ((BackPressListener)fragment).onBackPressed();
		}
		return false;
	}

	/**
	 * @return Auto generated fragment name, to reuse an already added fragment
	 */
	private String makeFragmentName() {
		// Uses the tag format "android:switcher:<pager id>:<item id>" of the support library's
		// FragmentPagerAdapter.
		return "android:switcher:" + R.id.fragment_session_detail_pager + ":" + pagerAdapter.getItemId(pager.getCurrentItem());
	}

	public void setDisableViewPagerChildScroll(boolean disableScroll)
	{
		pager.setDisableChildScroll(disableScroll);
	}

	public void setViewPagerLocked(final boolean lockSwipe)
	{
		if (lockSwipe)
			pager.lockSwipe();
		else
			pager.unlockSwipe();
	}

	/**
	 * A negative server id means the session is not on the server, so nothing is requested.
	 */
	private void downloadTraces(long serverSessionId)
	{
		if (serverSessionId < 0)
			return;

		Webservice.syncSingleSession(serverSessionId, WebserviceRequests.createRunSessionDetailRequest(), new SessionDetailsNetworkListener());
	}

	/**
	 * Stores a successful detail response through the content provider; errors are ignored.
	 */
	private class SessionDetailsNetworkListener implements WebserviceCallback
	{

		@Override
		public void onSuccess(int requestId, Object result)
		{
			if (result instanceof RunSessionDetailResponse)
			{
				ContentProviderDataManager.getInstance(getActivity()).saveSessionDetailResponse((RunSessionDetailResponse)result);
			}
		}

		@Override
		public void onError(int requestId, Exception cause, String message)
		{

		}
	}

	/**
	 * Casts each altitude to short, so fractions are cut off, e.g. 412.7 becomes 412. Then it
	 * keeps the lowest and highest value and stores both for the session; an empty or null trace
	 * stores nothing.
	 */
	private void updateMinMaxElevation(final List<AltitudeData> altitudeTrace)
	{
		if (altitudeTrace == null || altitudeTrace.isEmpty())
		{
			return;
		}

		short min = Short.MAX_VALUE;
		short max = Short.MIN_VALUE;

		for (AltitudeData data : altitudeTrace)
		{
			final short altitude = (short)data.getAltitude();
			min = (short)Math.min(min, altitude);
			max = (short)Math.max(max, altitude);
		}
		ContentProviderDataManager.getInstance(getActivity()).insertShortPair(sessionId, min, max);
	}

	private void updateLastLocation(List<? extends GpsCoordinate> gps)
	{
		if (gps == null || gps.isEmpty())
		{
			return;
		}

		// Stores the longitude of the last point first and its latitude second.
		final GpsCoordinate l = SessionUtils.lastElement(gps);
		ContentProviderDataManager.getInstance(getActivity()).insertFloatPair(sessionId, l.getLongitude(), l.getLatitude());
	}

	/**
	 * Shows a banner only on phones without the no-ads unlock. Otherwise the container is hidden
	 * and adManager stays null, which onResume, onPause and onDestroyView check for.
	 */
	private void initAd(final ViewGroup adContainer)
	{
		if (adContainer == null)
			return;

		final DradatroConfiguration configuration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();


		if (!configuration.isNoAdsFeatureUnlocked() && !DeviceUtil.isTablet(getActivity()))
		{
			adContainer.setVisibility(View.VISIBLE);
			AdTargetedBanner.AdSlot adSlot;
			adSlot = new AdTargetedBanner.AdSlot("/00000000/AD_UNIT_ID_PLACEHOLDER");
			adManager = new AdTargetedBanner(adContainer, getActivity(), adSlot);
			adManager.loadAd();
		}
		else
			adContainer.setVisibility(View.GONE);

	}

	@Override
	public void onResume()
	{
		super.onResume();

		RemoteControlManager.getInstance().setScreenState(ScreenState.HISTORY);

		if (adManager != null)
		{
			adManager.resume();
		}

		// When a summary has loaded but no details arrived, the details load is started again with
		// the saved arguments; initLoader reuses an existing loader with this id.
		if( sessionData == null && summary != null && sessionDataArgs != null){
            getLoaderManager().initLoader(LOADER_ID_SESSION_DETAILS, sessionDataArgs, sessionDataLoader).forceLoad();
        }
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(null != adManager)
		{
			adManager.pause();
		}
	}

	@Override
	public void onDestroyView()
	{
		// The ad and the observer are released and the views unbound before super, while
		// getActivity is still available.
		if (adManager != null)
		{
			adManager.destroy();
		}
		getActivity().getContentResolver().unregisterContentObserver(sessionUpdatedObserver);
		ButterKnife.unbind(this);

		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The loaders are destroyed, and a background details load that is still running is
		// cancelled.
		getLoaderManager().destroyLoader(LOADER_ID_SESSION_DETAILS);
		getLoaderManager().destroyLoader(LOADER_ID_SESSION_SUMMARY);
		if (sessionDataLoaderAsync != null && sessionDataLoaderAsync.isStarted()){
			sessionDataLoaderAsync.cancelLoad();
		}
	}

	/**
	 * Built with new Handler(), so changes are delivered on the looper of the thread that
	 * constructs the fragment.
	 */
	private ContentObserver sessionUpdatedObserver = new ContentObserver(new Handler())
	{
		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			super.onChange(selfChange, uri);
			Uri sessionUri = DradatroContentProvider.getSessionUri(sessionId);
			// Reacts only to the currently shown session's URI. Marking the session as edited lets
			// evaluateRules check the shoe's retirement rule again after the reload.
			if (sessionUri.equals(uri))
			{
				isSessionEdited = true;
				loadSession();
			}
		}
	};


}
