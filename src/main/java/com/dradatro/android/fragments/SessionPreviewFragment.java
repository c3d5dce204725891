/*
 * Shows a preview of one history session: its GPS trace on an embedded map with split markers and
 * optional colored traces, a color legend, summary text and sliding top and bottom panels. A
 * HistorySessionSelectedEvent with a new id restarts cursor loader 0, and the loader callbacks use
 * the static helpers here: sessionBundleFromCursor turns the row into arguments, loadSessionData
 * builds the data off the UI thread, and showSessionData and showSessionSummary fill the views.
 * Two map fragments get the same trace: previewMapFragment is a child created here, and
 * boltMapFragment is set from outside. The resumed flag decides whether the live map or the
 * snapshot image is shown, and awaitingCameraSettle turns the first camera change after a new
 * trace into a delayed message on delayHandler.
 */
package com.dradatro.android.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.popup.OnPopupActionSelectedListener;
import com.dradatro.android.common.ui.view.popup.DradatroPopup;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.fragments.bolt.TabletBoltMapFragment;
import com.dradatro.android.layout.GradientView;
import com.dradatro.android.maps.ColorCalculator;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.DradatroFormatter;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the preview map's camera listener in onCreateView, so camera moves arrive in
 * onCameraChange.
 */
public class SessionPreviewFragment extends SherlockFragment implements GoogleMap.OnCameraChangeListener {

    /**
     * Shared by every panel and legend slide animation below, so they all ease the same way.
     */
    private static final Interpolator animationInterpolator = new AccelerateDecelerateInterpolator();
    protected ImageView snapshotView;
    protected View topPanel;
    protected TextView dateText;
    protected ImageView previousSessionButton;
    protected ImageView nextSessionButton;
    protected View bottomPanel;
    protected ImageView sportTypeIcon;
    protected TextView durationDistanceText;
    protected TextView workoutTypeText;
    protected View colorLegendPanel;
    protected ImageView mapTypeButton;
    protected ImageView traceOptionsButton;
    protected ImageView trackZoomButton;
    protected ImageView mapRecenterButton;
    protected ImageView infoIcon;
    protected View colorLegend;
    protected TextView secondaryValueText;
    protected TextView colorValueText;
    protected TextView tertiaryValueText;
    protected GradientView gradientView;
    ViewGroup rootView;
    SessionPreviewListener listener;
    /**
     * Starts at -1, so the first selected session with any other id triggers a load; a repeated id
     * is ignored.
     */
    int selectedSessionId = -1;
    /**
     * Child map created or restored in onCreateView; nulled in onDestroyView, so map calls are
     * only valid between those two.
     */
    TabletBoltMapFragment previewMapFragment;
    /**
     * Supplied through setBoltMapFragment; it receives the same trace as the preview map and the
     * drag-range padding.
     */
    TabletBoltMapFragment boltMapFragment;
    /**
     * Set once a trace is shown; the next camera change clears it and schedules the delayed
     * message, so only one message is queued per session.
     */
    boolean awaitingCameraSettle = false;
    DradatroPopup mapTypePopup;
    DradatroPopup traceOptionsPopup;
    /**
     * Whether the split-marker highlight is shown on the preview map; reset to false for each new
     * session and by resetMapState.
     */
    boolean mapOverlayVisible = false;
    /**
     * Becomes true on any camera change; zoomToTrack reads it to choose between the animated path
     * and the immediate one.
     */
    boolean cameraMoved = false;
    SessionData sessionData;
    SessionSummary sessionSummary;
    boolean resumed;
    /**
     * Set by zoomToTrack and consumed by the next camera change, which then notifies the listener
     * and resets the map.
     */
    private boolean zoomToTrackPending = false;
    /**
     * Bounds from setDragRange; zoomToTrack reuses them to recompute the same centre padding.
     */
    private int dragStartPos;
    private int dragEndPos;
    /**
     * Cursor loader callbacks for loader id 0, restarted with null arguments on each new
     * selection.
     */
    final LoaderManager.LoaderCallbacks<Cursor> sessionCursorLoaderCallbacks = new SessionCursorLoaderCallbacks(this);
    final LoaderManager.LoaderCallbacks<SessionData> sessionDataLoaderCallbacks = new SessionDataLoaderCallbacks(this);
    // Selection handlers
    private final OnPopupActionSelectedListener mapTypeSelectedListener = new MapTypeSelectedListener(this);
    /**
     * Listener for trace options menu actions
     */
    private OnPopupActionSelectedListener traceOptionSelectedListener = new TraceOptionSelectedListener(this);
    /**
     * Message 0 on this handler is the delayed work sent from onCameraChange; it is removed when
     * another session is selected.
     */
    private Handler delayHandler = new MapSnapshotHandler(this);

    /**
     * Copies the cursor's current row into a Bundle. The cursor must already be on a row. Keys are
     * renamed on the way, for example column _ID becomes "id" and hrTraceCount becomes
     * "heartRateTraceCount".
     */
    static Bundle sessionBundleFromCursor(SessionPreviewFragment fragment, Cursor cursor) {
        int sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
        // Flags are stored as integers; only 1 maps to true, so 0 or any other value gives false.
        boolean isGpsTraceSpeedInKmh = cursor.getInt(cursor.getColumnIndex("isGpsTraceSpeedInKmh")) == 1;
        boolean isGradientAvailable = cursor.getInt(cursor.getColumnIndex("isGradientZonesAvailable")) == 1;
        long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
        int speedTraceCount = cursor.getInt(cursor.getColumnIndex("speedTraceCount"));
        int elevationTraceCount = cursor.getInt(cursor.getColumnIndex("elevationTraceCount"));
        int heartRateTraceCount = cursor.getInt(cursor.getColumnIndex("hrTraceCount"));
        int sportType = cursor.getInt(cursor.getColumnIndex("sportType"));

        Bundle bundle = new Bundle();
        bundle.putInt("id", sessionId);
        bundle.putBoolean("isGpsTraceSpeedInKmh", isGpsTraceSpeedInKmh);
        bundle.putBoolean("isGradientAvailable", isGradientAvailable);
        bundle.putLong("startTime", startTime);
        bundle.putInt("speedTraceCount", speedTraceCount);
        bundle.putInt("elevationTraceCount", elevationTraceCount);
        bundle.putInt("heartRateTraceCount", heartRateTraceCount);
        bundle.putInt("sportType", sportType);
        return bundle;
    }

    /**
     * Builds the session data on the loader's thread: GPS trace, altitude (the recorded trace, else
     * taken from the GPS points), heart rate when recorded, zone statistics and the splits computed
     * from them.
     */
    static SessionData loadSessionData(SessionPreviewFragment fragment, int sessionId, boolean isGpsTraceSpeedInKmh,
            int speedTraceCount, int elevationTraceCount, int heartRateTraceCount, long startTime,
            boolean isGradientAvailable, int sportType) {
        SessionData data = new SessionData();
        // The speed trace returned here is not kept.
        ContentProviderManager.getInstance(fragment.getActivity()).getSpeedTrace(sessionId, isGpsTraceSpeedInKmh);
        // The GPS trace is read first because the altitude fallback and the split calculation both
        // need it.
        data.gpsTrace = ContentProviderManager.getInstance(fragment.getActivity()).getGpsTrace((long) sessionId);
        data.altitudeTrace = elevationTraceCount > 0 ? ContentProviderManager.getInstance(fragment.getActivity()).getAltitudeDataBySession((long) sessionId)
                : SessionUtils.toAltitudeData(data.gpsTrace, startTime);
        // With no recorded heart rate, heartrateTrace keeps whatever SessionData starts with, and
        // showSessionData checks it for null before offering heart-rate colors.
        if (heartRateTraceCount > 0) {
            data.heartrateTrace = ContentProviderManager.getInstance(fragment.getActivity()).getHeartRateDataBySession((long) sessionId);
        }
        data.heartRateZoneStatistics = ContentProviderManager.getInstance(fragment.getActivity()).getHeartRateStatistics((long) sessionId);
        // The grid passed to the split calculation is 100 for metric settings and 160 otherwise;
        // showSessionData later thins these items to one marker per 1000 or 1609.
        int splitInterval = !DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() ? 160 : 100;
        // This view model is passed to calculateSplits, and showSessionData and the color
        // calculator later read it through data.splitTableViewModel.
        data.splitTableViewModel = new SplitTableViewModel(false,
                DradatroViewModel.getInstance().getSettingsViewModel());
        SplitCalculator.calculateSplits(data.splitTableViewModel, data.gpsTrace, splitInterval, data.altitudeTrace,
                data.heartrateTrace, data.heartRateZoneStatistics, sportType);
        return data;
    }

    /**
     * Runs on the UI thread with the loaded data and needs previewMapFragment, boltMapFragment,
     * traceOptionsPopup and snapshotView set. A null result or an empty trace clears the preview
     * map and snapshot instead, and swaps back to the snapshot view only while resumed.
     */
    static void showSessionData(SessionPreviewFragment fragment, SessionData data) {
        fragment.sessionData = data;
        if (data != null && data.gpsTrace.size() > 0) {
            // One marker at every full kilometre or mile
            List<LatLng> splitMarkers = new ArrayList<>();
            int splitDistance;
            if (!DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
                splitDistance = 1609;
            } else {
                splitDistance = 1000;
            }
            // A marker is placed at the first split item that reaches each threshold. With 1000,
            // items at 980, 1010, 1990 and 2030 give markers at 1010 and 2030. The threshold grows
            // by one step per marker, so one jump from 980 to 2100 moves it only to 2000, and the
            // next item at or past 2000 also gets a marker.
            Iterator<SplitItem> iterator = data.splitTableViewModel.Items.iterator();
            int nextSplitDistance = splitDistance;
            while (iterator.hasNext()) {
                SplitItem item = iterator.next();
                if (item.getOverallDistance() >= nextSplitDistance) {
                    nextSplitDistance += splitDistance;
                    // Coordinates are stored as integer microdegrees; dividing by 1E06 gives
                    // degrees, for example 48123456 becomes 48.123456.
                    splitMarkers.add(new LatLng(item.getReferenceLocation().getLatitudeE6() / 1E06,
                            item.getReferenceLocation().getLongitudeE6() / 1E06));
                }
            }
            fragment.previewMapFragment.setTrace(data.gpsTrace);
            fragment.previewMapFragment.setHighlightTrace(splitMarkers);
            // Each newly shown session starts with the split-marker highlight hidden.
            fragment.mapOverlayVisible = false;
            fragment.previewMapFragment.setHighlightVisible(fragment.mapOverlayVisible);
            fragment.boltMapFragment.setTrace(data.gpsTrace);
            // Arms the one-shot handling in onCameraChange for the camera move that follows the
            // new trace.
            fragment.awaitingCameraSettle = true;
            if (fragment.rootView != null && fragment.previewMapFragment != null) {
                // Queued on the root view with no delay, so it runs after the current UI work
                // finishes instead of inline.
                fragment.rootView.postDelayed(new PreviewMapVisibilityRunnable(fragment, true), 0L);
            }

            // Colored traces other than the standard one are marked when not unlocked
            boolean showProHint = !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isPro();
            // Appended to the colored-trace labels when the configuration is not the pro one.
            String proSuffix = " (" + fragment.getString(R.string.go_pro) + ")";
            // Cleared first so the popup lists only options that fit this session. Action ids are
            // not in list order: 0 standard (preselected), 2 pace, 1 speed, 3 elevation, 4 slope,
            // 5 heart rate, 6 heart-rate zones.
            fragment.traceOptionsPopup.clearActions();
            fragment.traceOptionsPopup.addAction(fragment.getString(R.string.standard), 0, true);
            // Colored options need split items. Heart-rate options also need a non-empty
            // heart-rate trace, and the zone option further needs zone statistics.
            if (fragment.sessionData.splitTableViewModel != null && fragment.sessionData.splitTableViewModel.Items.size() > 0) {
                fragment.traceOptionsPopup.addAction(showProHint ? fragment.getString(R.string.pace) + proSuffix
                        : fragment.getString(R.string.pace), 2);
                fragment.traceOptionsPopup.addAction(fragment.getString(R.string.speed), 1);
                fragment.traceOptionsPopup.addAction(showProHint ? fragment.getString(R.string.statistics_elevation) + proSuffix
                        : fragment.getString(R.string.statistics_elevation), 3);
                fragment.traceOptionsPopup.addAction(showProHint ? fragment.getString(R.string.slope) + proSuffix
                        : fragment.getString(R.string.slope), 4);
                if (fragment.sessionData.heartrateTrace != null && fragment.sessionData.heartrateTrace.size() > 0) {
                    fragment.traceOptionsPopup.addAction(showProHint ? fragment.getString(R.string.heart_rate) + proSuffix
                            : fragment.getString(R.string.heart_rate), 5);
                    if (fragment.sessionData.heartRateZoneStatistics != null) {
                        fragment.traceOptionsPopup.addAction(showProHint ? fragment.getString(R.string.heart_rate_zone) + proSuffix
                                : fragment.getString(R.string.heart_rate_zone), 6);
                    }
                }
            }
            // Writes the shared setting back to 0, so every newly shown session opens with the
            // standard trace and refreshColoredTrace hides the legend.
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(0);
            fragment.refreshColoredTrace();
        } else {
            fragment.previewMapFragment.clearTrace();
            fragment.snapshotView.setImageDrawable(null);
            // The fragment transaction in hidePreviewMap is committed only while resumed.
            if (fragment.resumed) {
                fragment.hidePreviewMap();
            }
        }
    }

    /**
     * A null summary leaves the previous text, icon and sessionSummary in place.
     */
    static void showSessionSummary(SessionPreviewFragment fragment, SessionSummary summary) {
        if (summary != null) {
            fragment.sessionSummary = summary;

            Date sessionDate = new Date(summary.getStartTime());
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(fragment.getActivity());
            fragment.dateText.setText(dateFormat.format(sessionDate));

            // Resolves a drawable by name, for example sport type 3 looks up "sporttype3".
            // getIdentifier returns 0 when no such resource exists, and then the icon keeps its
            // previous image.
            int sportTypeIconId = fragment.getResources().getIdentifier("sporttype" + summary.getSportType(), "drawable",
                    fragment.getActivity().getPackageName());
            if (sportTypeIconId > 0) {
                fragment.sportTypeIcon.setImageResource(sportTypeIconId);
            }

            fragment.durationDistanceText.setText(DradatroFormatter.formatDuration(summary.getDuration()) + " - "
                    + DradatroFormatter.formatDistanceWithUnit(summary.getDistance(), fragment.getActivity()));

            WorkoutType workoutType = new WorkoutType();
            workoutType.setWorkoutType(WorkoutType.Type.getType(summary.getWorkoutType()));
            fragment.workoutTypeText.setText(workoutType.getWorkoutString(fragment.getActivity()));

            // The navigation buttons become visible once a summary has been shown.
            fragment.previousSessionButton.setVisibility(View.VISIBLE);
            fragment.nextSessionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets cameraMoved and returns false in every case.
     */
    static boolean clearCameraMoved(SessionPreviewFragment fragment, boolean value) {
        fragment.cameraMoved = false;
        return false;
    }

    public static SessionPreviewFragment newInstance() {
        return new SessionPreviewFragment();
    }

    /**
     * Must be called before setDragRange, which pads this map.
     */
    public final void setBoltMapFragment(TabletBoltMapFragment boltMapFragment) {
        this.boltMapFragment = boltMapFragment;
    }

    /**
     * A parent fragment that implements the listener wins over the activity. If neither implements
     * it, listener stays null, and both callers in this class check for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(getParentFragment() != null && getParentFragment() instanceof SessionPreviewListener) {
            listener = (SessionPreviewListener) getParentFragment();
        }
        else if(activity instanceof  SessionPreviewListener) {
            listener = (SessionPreviewListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so selection events are delivered only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The popups are dismissed before their references are dropped so their windows do not
        // outlive the view.
        if(traceOptionsPopup != null) {
            traceOptionsPopup.dismiss();
        }
        if(mapTypePopup != null) {
            mapTypePopup.dismiss();
        }

        // Dropped with the view. Methods that use these maps or popups must not run again until
        // onCreateView recreates them.
        boltMapFragment = null;
        previewMapFragment = null;
        mapTypePopup = null;
        traceOptionsPopup = null;

        super.onDestroyView();
    }

    // Events
    public void onEventMainThread(HistorySessionSelectedEvent event) {
        // Events for the session already selected are ignored. For a new id, the pending delayed
        // message and the settle flag are cleared so the old session's camera move does not act on
        // the new one. The live map is shown while resumed, then loader 0 is restarted.
        if(event.sessionId != selectedSessionId) {
            selectedSessionId = event.sessionId;
            delayHandler.removeMessages(0);
            awaitingCameraSettle = false;
            if (resumed) {
                showPreviewMap();
            }
            getLoaderManager().restartLoader(0, null, sessionCursorLoaderCallbacks);
        }
    }

    /**
     * Both horizontal paddings are half the drag range, and the panel heights give top and bottom.
     * For example, panBottom 200 and panTop 1000 give (1000 - 200) >> 1 = 400.
     */
    public final void setDragRange(int panBottom, int panTop) {
        dragStartPos = panBottom;
        dragEndPos = panTop;
        int center = (panTop - panBottom) >> 1;
        boltMapFragment.setMapPaddingAnimated(center, topPanel.getHeight(), center, bottomPanel.getHeight(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views.inject fills the protected view fields from this layout, so they are only valid
        // after this call.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_session_preview, container, false);
        Views.inject(this, rootView);

        // The snapshot starts hidden and is shown by hidePreviewMap.
        snapshotView.setVisibility(View.GONE);

        FragmentManager fragmentManager = getChildFragmentManager();

        // On first creation a new child map is added under a tag. After a restore the child
        // FragmentManager has already re-added it, so it is looked up by that tag instead of being
        // added twice.
        if (savedInstanceState == null) {
            previewMapFragment = TabletBoltMapFragment.newInstance(true);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_session_preview_map, previewMapFragment, "previewMapFragment");
            transaction.commit();
        } else {
            previewMapFragment = (TabletBoltMapFragment) fragmentManager.findFragmentByTag("previewMapFragment");
        }

        // Panel heights are only known after layout, so padding work is hooked to the top panel's
        // layout pass.
        topPanel.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewMapPaddingLayoutListener(this));

        previousSessionButton.setOnClickListener(new EarthViewClickListener(this));

        nextSessionButton.setOnClickListener(new ShareSessionClickListener(this));

        snapshotView.setOnClickListener(new SnapshotPreviewClickListener(this));

        bottomPanel.setOnClickListener(new BottomPanelPreviewClickListener(this));

        trackZoomButton.setOnClickListener(new MapOverlayToggleClickListener(this));

        mapRecenterButton.setOnClickListener(new ZoomToTrackClickListener(this));

        previewMapFragment.setCameraChangeListener(this);

        // Both popups must exist before resetMapState or showSessionData runs, since those use
        // them without null checks.
        createMapTypePopup();

        traceOptionsPopup = new DradatroPopup.Builder(getActivity())
                .setAnchor(traceOptionsButton)
                .setListener(traceOptionSelectedListener)
                .setHighlightSelected(true)
                .build();

        traceOptionsButton.setOnClickListener(new TraceOptionsPopupClickListener(this));

        return rootView;
    }

    /**
     * Builds the color event from the stored trace option and sessionData, then recolors the
     * preview map. Option 0 hides the legend. Any other option needs sessionData with split items,
     * which feed the gradient colors together with the GPS point count.
     */
    final void refreshColoredTrace() {
        DradatroViewModel viewModel = DradatroViewModel.getInstance();
        MapTrackColorChangedEvent event = DradatroUtils.createSessionTrackColorEvent(getActivity(), sessionData, sessionSummary,
                viewModel.getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get().intValue());

        previewMapFragment.updateTrackColors(this.sessionData, event);

        if (event.getColoredTraceOption() == 0) {
            setColorLegendVisible(false);
        } else {
            ColorCalculator<SplitItem> colorCalculator = new DradatroColorCalculator(getActivity(),
                    sessionData.splitTableViewModel.Items, event, sessionData.gpsTrace.size());

            colorValueText.setText(event.getPrimaryLegendText());
            secondaryValueText.setText(event.getSecondaryLegendText());
            tertiaryValueText.setText(event.getTertiaryLegendText());
            gradientView.setColors(colorCalculator.getGradientColors(), event.getGradientPositions());
            setColorLegendVisible(true);
        }
    }

    private void setColorLegendVisible(boolean visible) {
        colorLegend.setVisibility(visible ? View.VISIBLE: View.GONE);

        // Posted so the follow-up runs after the visibility change has been laid out.
        colorLegend.post(new ColorLegendPaddingRunnable(this, visible));
    }

    // View State transitions
    public final void hidePanels() {
        // Slides the top panel up and the bottom panel down by their own heights, moving both off
        // screen.
        ObjectAnimator topTransition = ObjectAnimator.ofFloat(topPanel, "translationY", -topPanel.getHeight());
        ObjectAnimator bottomTransition = ObjectAnimator.ofFloat(bottomPanel, "translationY", bottomPanel.getHeight());

        // Only the bottom animation carries the end listener; both run in one set with a 350 ms
        // duration, so they finish together.
        bottomTransition.addListener(new OpenAnimationEndListener(this));

        AnimatorSet transitionSet = new AnimatorSet();
        transitionSet.playTogether(topTransition, bottomTransition);
        transitionSet.setDuration(350);
        transitionSet.setInterpolator(animationInterpolator);

        transitionSet.start();
    }

    public final void showPanels() {
        // Restores map padding to the panel heights before the panels slide back in.
        previewMapFragment.setMapPaddingAnimated(0, topPanel.getHeight(), 0, bottomPanel.getHeight(), true);

        // While resumed with a non-empty trace, swaps back to the snapshot image.
        if(resumed && sessionData != null && sessionData.gpsTrace.size() > 0) {
            hidePreviewMap();
        }

        ObjectAnimator topTransition = ObjectAnimator.ofFloat(topPanel, "translationY", 0.0f);
        ObjectAnimator bottomTransition = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0.0f);

        AnimatorSet transitionSet = new AnimatorSet();
        transitionSet.playTogether(topTransition, bottomTransition);
        transitionSet.setDuration(350);
        transitionSet.setInterpolator(animationInterpolator);

        transitionSet.start();
    }

    // Preview Map custom implementation

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Any camera move counts, including moves caused by this class.
        cameraMoved = true;
        // The first camera change after a new trace schedules message 0 one second later. Clearing
        // the flag keeps later moves from scheduling more.
        if (awaitingCameraSettle) {
            delayHandler.sendEmptyMessageDelayed(0, 1000);
            awaitingCameraSettle = false;
        }

        // Finishes a zoomToTrack that waited for the camera: notifies the listener, then resets
        // layer, colors and popups.
        if(zoomToTrackPending) {
            if(listener != null) {
                listener.onTrackZoomRequested();
            }

            resetMapState();
            zoomToTrackPending = false;
        }
    }

    /**
     * Requires sessionData to be set whenever the camera has moved. After a move with a trace, it
     * pads the map to the drag-range centre and runs the zoom 150 ms later; the camera change that
     * follows completes the request. Otherwise it notifies and resets at once.
     */
    public final void zoomToTrack () {
        if (cameraMoved && sessionData.gpsTrace.size() > 0) {
            zoomToTrackPending = true;
            int center = (dragEndPos - dragStartPos) >> 1;
            previewMapFragment.setMapPaddingAnimated(center, topPanel.getHeight(), center, bottomPanel.getHeight(), true);
            rootView.postDelayed(new ZoomToTraceRunnable(this), 150);
        } else {
            if(listener != null) {
                listener.onTrackZoomRequested();
            }
            resetMapState();
        }
    }

    /**
     * Shows the live map and then, after 250 ms, sends message 0 to a new HideSnapshotHandler.
     */
    final void showPreviewMap() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(previewMapFragment);
        transaction.commit();

        Handler onWokeUpHandler = new HideSnapshotHandler(this);

        onWokeUpHandler.sendEmptyMessageDelayed(0, 250);
    }

    final void hidePreviewMap() {
        // The snapshot is made visible before the map is hidden, so the area is not left empty
        // between the two.
        snapshotView.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(previewMapFragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public final void hideLegendPanel() {
        // Slides the legend panel up by its own height; showLegendPanel moves it back to zero.
        ObjectAnimator transition = ObjectAnimator.ofFloat(colorLegendPanel, "translationY", -colorLegendPanel.getHeight());
        transition.setDuration(350);
        transition.setInterpolator(animationInterpolator);
        transition.start();
    }

    public final void showLegendPanel() {
        ObjectAnimator transition = ObjectAnimator.ofFloat(colorLegendPanel, "translationY", 0.0f);
        transition.setDuration(350);
        transition.setInterpolator(animationInterpolator);
        transition.start();
    }

    /**
     * Adds one action per configured map type, in the configuration's order, and skips types
     * without a matching branch. The entry whose type id equals the stored map layer is
     * preselected.
     */
    private void createMapTypePopup() {
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        DradatroConstants.DradatroMapTypeEntry[] mapTypes = config.getMapTypes();

        mapTypePopup = new DradatroPopup.Builder(getActivity())
                .setAnchor(mapTypeButton)
                .setHighlightSelected(true)
                .setListener(mapTypeSelectedListener)
                .build();

        int selectedMapLayer = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get()
                .intValue();

        for (DradatroConstants.DradatroMapTypeEntry mapTypeEntry : mapTypes) {
            if (mapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_MAP) {
                mapTypePopup.addAction(getString(R.string.standard), mapTypeEntry, mapTypeEntry.getTypeId() == selectedMapLayer);
            } else if (mapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_SATELLITE) {
                mapTypePopup.addAction(getString(R.string.satellite), mapTypeEntry, mapTypeEntry.getTypeId() == selectedMapLayer);
            } else if (mapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_TERRAIN) {
                mapTypePopup.addAction(getString(R.string.terrain), mapTypeEntry, mapTypeEntry.getTypeId() == selectedMapLayer);
            } else if (mapTypeEntry == DradatroConstants.DradatroMapTypeEntry.OSM_OPENCYCLEMAP) {
                mapTypePopup.addAction(getString(R.string.open_cycle_map), mapTypeEntry, mapTypeEntry.getTypeId() == selectedMapLayer);
            } else if (mapTypeEntry == DradatroConstants.DradatroMapTypeEntry.OSM_MAPNIK) {
                mapTypePopup.addAction(getString(R.string.osm_mapnik), mapTypeEntry, mapTypeEntry.getTypeId() == selectedMapLayer);
            }
        }

        mapTypeButton.setOnClickListener(new MapTypePopupClickListener(this));
    }

    /**
     * Returns the preview to its defaults: highlight hidden, map layer set to the GOOGLE_MAP id,
     * and colored option 0 with the legend hidden. Each popup is set to its first entry, which for
     * the trace options is the standard action.
     */
    private void resetMapState() {
        mapOverlayVisible = false;
        previewMapFragment.setHighlightVisible(mapOverlayVisible);

        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(
                DradatroConstants.DradatroMapTypeEntry.GOOGLE_MAP.getTypeId());
        previewMapFragment.updateMapType();

        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(0);
        refreshColoredTrace();

        mapTypePopup.setSelectedIndex(0);
        traceOptionsPopup.setSelectedIndex(0);
        setColorLegendVisible(false);
    }

    /**
     * Implemented by the parent fragment or the hosting activity, as resolved in onAttach.
     */
    public static interface SessionPreviewListener {
        void onTrackZoomRequested();

        void onSessionPreviewClicked();

        void onSnapshotTaken();
    }

}
