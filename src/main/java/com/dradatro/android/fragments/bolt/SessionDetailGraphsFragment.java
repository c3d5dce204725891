/*
 * Draws a session's elevation, heart rate and pace or speed as zoomable line charts, with tiles
 * that show overall averages, values at a chart position, or the values of one split. Sticky
 * SessionSummary and SessionData events arrive off the main thread once onResume registers the
 * fragment. The summary sets the totals and the default split sizes. The data then builds two
 * split models (fine splits for drawing, user-sized splits for the overlay), the chart series and
 * the split overlays, and hands layer wiring to the UI thread. Popup choices change split type,
 * size or unit, persist type and unit in settings, regroup the shown splits and swap the chart's
 * layer set. currentSplitType (0 distance, 1 duration) and currentSplitUnit pick which of the
 * parallel series and layer lists are used.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.bolt.SplitTableAdapter;
import com.dradatro.android.adapter.bolt.SplitTableAdapter.SpeedOrPace;
import com.dradatro.android.adapter.bolt.SplitTableAdapter.SplitNumberMode;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.heartratezones.SplitsManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.charting.ChartView;
import com.dradatro.android.ui.charting.overlay.ChartOverlay;
import com.dradatro.android.ui.charting.overlay.SplitsOverlay;
import com.dradatro.android.ui.charting.renderers.DashedLineRenderer;
import com.dradatro.android.ui.charting.renderers.LineGraphRenderer;
import com.dradatro.android.ui.charting.renderers.RenderOptions;
import com.dradatro.android.ui.charting.renderers.RenderOptions.LabelFormatter;
import com.dradatro.android.ui.charting.series.ChartSeries;
import com.dradatro.android.ui.charting.series.ElevationSeries;
import com.dradatro.android.ui.charting.series.HeartRateSeries;
import com.dradatro.android.ui.charting.series.PaceSeries;
import com.dradatro.android.ui.charting.series.SpeedSeries;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DistanceSplitTracker;
import com.dradatro.android.util.TypefaceCache;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionDetailGraphsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PageChangeListener, PopupActionListener {

    /**
     * The graph split size is the session total divided by this and by the zoom factor; e.g. a
     * distance of 20000 gives 20000 / 40.01 ≈ 499.9 per split at zoom 1.
     */
    public static final float NUMBER_OF_SPLITS_TO_SHOW_IN_GRAPH = 40.01f;
    /**
     * Length in milliseconds of the scale and offset animation started by setZoom.
     */
    private static final int ZOOM_ANIMATION_DURATION = 400;
    private ViewGroup root;

    private int heartRateColor;
    private int altitudeColor;
    private int speedColor;
    /**
     * Built once in initLayerStyles and shared by the distance and duration renderers of the same
     * kind.
     */
    private RenderOptions altitudeStyle;
    private RenderOptions speedStyle;
    private RenderOptions avgSpeedStyle;
    private RenderOptions paceStyle;
    private RenderOptions avgHrStyle;
    private RenderOptions hrStyle;

    @Bind(R.id.fragment_session_detail_graphs_graph)
    protected ChartView chartView;

    @Bind(R.id.fragment_session_detail_graphs_graph_container)
    protected View chartViewContainer;

    @Bind(R.id.fragment_session_detail_graphs_progressbar)
    protected View progressBar;

    @Bind(R.id.split_table_header_split_type_chooser_text)
    protected TextView splitTypeChooserText;

    @Bind(R.id.split_table_header_split_type_chooser)
    protected View splitTypeChooser;

    @Bind(R.id.split_table_header_unit_chooser)
    protected View splitUnitChooser;

    @Bind(R.id.split_table_header_unit_chooser_text)
    protected TextView splitUnitChooserText;

    @Bind(R.id.split_table_header_split_value_chooser)
    protected View splitValueChooser;

    @Bind(R.id.split_table_header_split_value_chooser_text)
    protected TextView splitValueChooserText;

    @Bind(R.id.fragment_session_detail_graphs_value_card_title)
    protected TextView shownValuesTitle;

    @Bind(R.id.fragment_session_detail_graphs_speed_title)
    protected TextView tileSpeedTitle;

    @Bind(R.id.fragment_session_detail_graphs_speed_value)
    protected TextView tileSpeed;

    @Bind(R.id.fragment_session_detail_graphs_speed_unit)
    protected TextView tileSpeedUnit;

    @Bind(R.id.fragment_session_detail_graphs_pace_title)
    protected TextView tilePaceTitle;

    @Bind(R.id.fragment_session_detail_graphs_pace_value)
    protected TextView tilePace;

    @Bind(R.id.fragment_session_detail_graphs_top_value_pace_container)
    protected View tilePaceContainer;

    @Bind(R.id.fragment_session_detail_graphs_top_value_speed_container)
    protected View tileSpeedContainer;

    @Bind(R.id.fragment_session_detail_graphs_elevation_title)
    protected TextView tileElevationTitle;

    @Bind(R.id.fragment_session_detail_graphs_elevation_value)
    protected TextView tileElevation;

    @Bind(R.id.fragment_session_detail_graphs_elevation_unit)
    protected TextView tileElevationUnit;

    @Bind(R.id.fragment_session_detail_graphs_heartrate_title)
    protected TextView tileHeartRateTitle;

    @Bind(R.id.fragment_session_detail_graphs_heartrate_value)
    protected TextView tileHeartRate;

    @Bind(R.id.fragment_session_detail_graphs_3rd_tile)
    protected View thirdTile;

    @Bind(R.id.fragment_session_detail_graphs_3rd_tile_line)
    protected View thirdTileLine;

    private Popup popupSplitChooserDuration;
    private Popup popupSplitChooserDistance;

    private Popup popupTypeChooser;
    private Popup popupUnitChooser;

    /**
     * Split size tables shared with the pace table fragment; currentSplitValueIndex indexes one of
     * them, depending on currentSplitType.
     */
    private final float[] SPLIT_SIZES_DISTANCE = SessionDetailPaceTableFragment.SPLIT_SIZES_DISTANCE;
    private final int[] SPLIT_SIZES_DURATION = SessionDetailPaceTableFragment.SPLIT_SIZES_DURATION;

    /**
     * Base lists hold elevation and heart rate, while speed and pace lists hold a solid line plus
     * a dashed average. fillChartView combines base, the split overlay and one of speed or pace.
     * initLayersWithSeries recreates all of them.
     */
    private List<ChartOverlay> speedLayersDistance;
    private List<ChartOverlay> paceLayersDistance;
    private List<ChartOverlay> baseLayersDistance;
    private SplitsOverlay splitInfoLayerDistance;

    private List<ChartOverlay> speedLayersDuration;
    private List<ChartOverlay> paceLayersDuration;
    private List<ChartOverlay> baseLayersDuration;
    private SplitsOverlay splitInfoLayerDuration;

    /**
     * Replaced in the constructor from settings; PACE selects the pace layers and tile, SPEED the
     * speed ones.
     */
    private SpeedOrPace currentSplitUnit = SpeedOrPace.PACE;
    /**
     * Index into SPLIT_SIZES_DISTANCE or SPLIT_SIZES_DURATION for the current type; reset to that
     * type's default whenever switchToDistanceBasedUI or switchToDurationBasedUI runs.
     */
    private int currentSplitValueIndex = 0;
    /**
     * Set by the summary handler from session length; both are 1 while the pace table feature is
     * locked.
     */
    private int defaultSplitValueIndexDistance;
    private int defaultSplitValueIndexDuration;

    /**
     * 0 means distance-based splits and graphs, 1 means duration-based.
     */
    private int currentSplitType = 0;

    /**
     * Split items used to paint the graph. They don't have to have the most granular splits there are.
     */
    private SplitsManager splitTableModelForGraph;
    /**
     * Splits grouped at the user-chosen size, fed to the split overlay and the split tiles; built
     * from the same traces as the graph model but regrouped by calculateShownSplits.
     */
    private SplitsManager splitTableModelForShownSplits;

    /**
     * Written on the event thread in initSeries and read on the UI thread; the distance series
     * stay null when the session has no distance splits.
     */
    private volatile ElevationSeries altitudeSeriesDistance;
    private volatile HeartRateSeries heartRateSeriesDistance;
    private volatile PaceSeries paceSeriesDistance;
    private volatile SpeedSeries speedSeriesDistance;

    private volatile ElevationSeries altitudeSeriesDuration;
    private volatile HeartRateSeries heartRateSeriesDuration;
    private volatile PaceSeries paceSeriesDuration;
    private volatile SpeedSeries speedSeriesDuration;

    /**
     * Holds the data event, or keeps it until a summary arrives; onPause clears it so the sticky
     * event is processed again after resume.
     */
    private volatile SessionData sessionData;
    private SessionSummary sessionSummary;

    /**
     * True while the chart targets a scale other than 1; it is set when a zoom animation starts,
     * not when it ends.
     */
    public boolean zoomedIn;

    /**
     * Summary totals cast through int in the summary handler; used for the default split sizes and
     * the overall title.
     */
    private long duration;
    private long distance;
    private float avgSpeed;
    private float avgPace;
    private int avgHeartRate;
    private float overallElevationGain;

    /**
     * hasHeartRate is set in initSeries and hasDistance in the data handler; together they decide
     * which series, layers and tiles exist.
     */
    private boolean hasHeartRate;
    private boolean hasDistance;

    private int strokeWidth;
    private int strokeWidthDashed;

    /**
     * Read once when the fragment is constructed, so a unit change only shows up in a new fragment
     * instance.
     */
    final boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();

    public SessionDetailGraphsFragment() {
        super();
        AppSettings2 settings = SettingsManager.getGeneralSettings();
        // Restores the last chosen unit and split type from general settings;
        // onPopupActionSelected writes both back.
        currentSplitUnit = settings.showGraphsWithPaceUnit.get().booleanValue() ? SplitTableAdapter.SpeedOrPace.PACE : SplitTableAdapter.SpeedOrPace.SPEED;
        currentSplitType = settings.showGraphsDistanceBased.get().booleanValue() ? 0 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_session_detail_graphs, container, false);
        ButterKnife.bind(this, root);

        // The chart gets the activity's pager, found by id, so the hosting activity's layout must
        // contain that pager.
        chartView.setPagerReference((DradatroViewPager) getActivity().findViewById(R.id.fragment_session_detail_pager));

        // Both split-size popups use the value chooser as anchor; the click listener below shows
        // the one for the current split type.
        popupSplitChooserDistance = SessionDetailPaceTableFragment.getPopupSplitChooser(getActivity(), this.splitValueChooser, this, true, 0);
        popupSplitChooserDuration = SessionDetailPaceTableFragment.getPopupSplitChooser(getActivity(), this.splitValueChooser, this, false, 0);
        popupTypeChooser = SessionDetailPaceTableFragment.getPopupTypeChooser(getActivity(), this.splitTypeChooser, this);
        popupUnitChooser = SessionDetailPaceTableFragment.getPopupUnitChooser(getActivity(), splitUnitChooser, this);

        splitValueChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSplitType == 0) {
                    popupSplitChooserDistance.show();
                } else {
                    popupSplitChooserDuration.show();
                }
            }
        });

        splitTypeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupTypeChooser.show();
            }
        });

        splitUnitChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupUnitChooser.show();
            }
        });

        // Layout texts default to metric units, so imperial mode swaps the elevation, speed and
        // split-size unit texts.
        if (!isMetric) {
            tileElevationUnit.setText(R.string.feet_short);
            tileSpeedUnit.setText(R.string.mph);
            splitValueChooserText.setText(R.string.miles_short);
        }

        Typeface f = TypefaceCache.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        tileElevationTitle.setTypeface(f);
        tilePaceTitle.setTypeface(f);
        tileSpeedTitle.setTypeface(f);
        tileHeartRateTitle.setTypeface(f);

        speedColor = getResources().getColor(R.color.graph_speed);
        altitudeColor = getResources().getColor(R.color.graph_altitude);
        heartRateColor = getResources().getColor(R.color.graph_heartrate);

        // Converts 2 dp and 1.5 dp to pixels and truncates them; e.g. at density 3 they become 6
        // and 4 (4.5 truncated).
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        strokeWidthDashed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());

        // Must come after the colors and stroke widths above, because the styles receive those int
        // values when they are built.
        initLayerStyles();
        return root;
    }

    @Override
    public void onDestroyView() {
        // ButterKnife.unbind clears the bound view fields before the view is torn down.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers any sticky SessionSummary and SessionData at once, so the handlers
        // below run again on each resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both lets the equality check in the summary handler pass again, so the sticky
        // events rebuild the view after the next resume.
        sessionData = null;
        sessionSummary = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a background thread, so view updates are posted with runOnUiThread. A null summary,
     * a summary arriving before the view exists, or one equal to the current summary is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(SessionSummary eventSessionSummary) {
        if (eventSessionSummary != null && root != null && !eventSessionSummary.equals(sessionSummary)) {
            this.sessionSummary = eventSessionSummary;
            overallElevationGain = eventSessionSummary.getElevationGain();
            duration = (int) eventSessionSummary.getDuration();
            distance = (int) eventSessionSummary.getDistance();
            avgPace = eventSessionSummary.getAvgPace();
            avgSpeed = eventSessionSummary.getAvgSpeed();
            avgHeartRate = eventSessionSummary.getAvgHeartRate();

            // Distance thresholds are stretched by 1.609344 in imperial mode. E.g. 20000 is over
            // 12000 but not 24000 in metric, giving index 2. In imperial the limits are about
            // 19312 and 38624, also giving 2, while 15000 would give 2 in metric but 1 in
            // imperial.
            final float unit = isMetric ? 1 : 1.609344f;
            DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
            if (configuration.isPacetableFeatureUnlocked()) {
                if (distance <= 12 * 1000 * unit) {
                    defaultSplitValueIndexDistance = 1;
                } else if (distance <= 24 * 1000 * unit) {
                    defaultSplitValueIndexDistance = 2;
                } else if (distance <= 60 * 1000 * unit) {
                    defaultSplitValueIndexDistance = 3;
                } else if (distance <= 120 * 1000 * unit) {
                    defaultSplitValueIndexDistance = 4;
                } else {
                    defaultSplitValueIndexDistance = 5;
                }
            } else {
                // With the feature locked, index 1 is the only one shouldUpsell lets through, so
                // it is the default.
                defaultSplitValueIndexDistance = 1;
            }

            if (configuration.isPacetableFeatureUnlocked()) {
                // E.g. a duration of 5000000 is over 3600000 but not 7200000, giving index 1;
                // anything over 21600000 gives 4.
                if (duration <= 3600000L) {
                    defaultSplitValueIndexDuration = 0;
                } else if (duration <= 7200000L) {
                    defaultSplitValueIndexDuration = 1;
                } else if (duration <= 10800000L) {
                    defaultSplitValueIndexDuration = 2;
                } else if (duration <= 21600000L) {
                    defaultSplitValueIndexDuration = 3;
                } else {
                    defaultSplitValueIndexDuration = 4;
                }
            } else {
                defaultSplitValueIndexDuration = 1;
            }

            // isAdded guards against the fragment being detached by the time the posted work runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    tilePace.setText(WorkoutUiHelper.formatPace(avgPace));
                    tileSpeed.setText(WorkoutUiHelper.formatSpeed(avgSpeed));
                    tileHeartRate.setText(WorkoutUiHelper.formatBpm(avgHeartRate));
                    tileElevation.setText(WorkoutUiHelper.formatElevation(overallElevationGain));
                    // Applies the default split index for the current type and marks the popups
                    // before the tiles are filled with averages.
                    if (currentSplitType == 0) {
                        switchToDistanceBasedUI();
                    } else {
                        switchToDurationBasedUI();
                    }
                    updateUiSplitUnit();
                    popupUnitChooser.markSelected(currentSplitUnit == SpeedOrPace.PACE ? 0 : 1);
                    setDisplayedValuesToAverage();
                }
            });

            // Session data that arrived before the summary was only kept; it is replayed now that
            // the summary is set.
            if (sessionData != null) {
                onEventBackgroundThread(sessionData);
            }

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(final SessionData sessionData) {
        // Splits need the summary's averages and totals, so data is only kept until a summary has
        // been received.
        if (sessionSummary == null) {
            this.sessionData = sessionData;
            return;
        }
        // A session without a GPS trace stops here, so the progress bar is never hidden and no
        // chart is built.
        if ((sessionData == null) || (root == null) || (sessionData.gpsTrace == null) || (sessionData.gpsTrace.size() == 0)) {
            return;
        }
        this.sessionData = sessionData;
        // From here on, the summary bundled with the data replaces the one from the summary event.
        sessionSummary = sessionData.summary;


        // Graph model: splits are created from the traces, then resized by
        // calculateShownSplitsForGraph(1), which reads this.sessionData set above. Both models
        // receive the same 100 and 10000 arguments.
        splitTableModelForGraph = new SplitsManager(false);
        DistanceSplitTracker.createSplits(splitTableModelForGraph,
                sessionData.gpsTrace,
                100,
                10000,
                sessionData.altitudeTrace,
                sessionData.heartrateTrace,
                sessionData.heartRateZoneStatistics,
                sessionData.cadenceTrace,
                sessionData.summary.getSportType()
        );

        calculateShownSplitsForGraph(1);

        // Shown model: same traces, then sized by the current split type and index and regrouped
        // by calculateShownSplits.
        splitTableModelForShownSplits = new SplitsManager(false);
        DistanceSplitTracker.createSplits(splitTableModelForShownSplits,
                sessionData.gpsTrace,
                100,
                10000,
                sessionData.altitudeTrace,
                sessionData.heartrateTrace,
                sessionData.heartRateZoneStatistics,
                sessionData.cadenceTrace,
                sessionData.summary.getSportType()
        );

        if (currentSplitType == 0) {
            splitTableModelForShownSplits.setSplitDistance(getShownSplitDistance());
        } else {
            splitTableModelForShownSplits.setSplitDistance(SPLIT_SIZES_DURATION[currentSplitValueIndex]);
        }

        calculateShownSplits();
        // Must be set before initSeries, which builds distance series only when this is true.
        hasDistance = !splitTableModelForGraph.distanceSplits.isEmpty();

        // Series and split overlays are built here on the event thread; only layer wiring and view
        // changes go to the UI thread.
        initSeries();
        initPersistentLayers();
        // The UI step is skipped without a live activity; the check inside the Runnable repeats
        // this for when it actually runs.
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Sessions without distance splits are forced into duration mode with the type
                // chooser disabled. This must happen before initLayersWithSeries, so that
                // fillChartView picks the duration layers, since no distance layers or overlay
                // exist.
                if (!hasDistance) {
                    currentSplitType = 1;
                    switchToDurationBasedUI();
                    splitTypeChooser.setEnabled(false);
                    splitTypeChooserText.setTextColor(getResources().getColor(R.color.grey_disabled));
                }
                initLayersWithSeries();
                chartView.postInvalidate();
                // hasHeartRate was settled by initSeries, so the third tile is hidden when no
                // heart-rate points were produced.
                if (!hasHeartRate) {
                    thirdTile.setVisibility(View.GONE);
                    thirdTileLine.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the chart series for both axes from splitTableModelForGraph; called again after every
     * change of graph split size, both on data arrival and on zoom.
     */
    private void initSeries() {
        final SessionData sessionData = this.sessionData;
        if (sessionData == null) {
            return;
        }
        final SessionSummary sessionSummary = sessionData.summary;
        // hasHeartRate first tells whether a trace exists, then below whether the duration series
        // yields points.
        hasHeartRate = sessionData.heartrateTrace != null && !sessionData.heartrateTrace.isEmpty();
        if (hasHeartRate) {
            // E.g. splitCount 180, splitSize 160 and avgHeartRate 140 give max(180, 180) - (140 -
            // 40) = 80.
            float heartRateRange = (Math.max(splitTableModelForGraph.splitCount, splitTableModelForGraph.splitSize + 20))
                    - (avgHeartRate - (splitTableModelForGraph.splitCount - avgHeartRate));
            if (hasDistance) {
                this.heartRateSeriesDistance = new HeartRateSeries(splitTableModelForGraph, true, heartRateRange, true);
            }
            this.heartRateSeriesDuration = new HeartRateSeries(splitTableModelForGraph, false, heartRateRange, true);
            hasHeartRate = heartRateSeriesDuration.hasPoints();
        }

        // the speed range is limited to 0.4 - 1.9 times the average speed
        float speedRange = Math.min(1.9f * avgSpeed, sessionData.summary.getMaxSpeed()) - Math.max(avgSpeed * 0.4f, splitTableModelForGraph.startDistance);
        // The pace range is 3.6E06 divided by the speed range; e.g. a speed range of 20 gives
        // 180000.
        float minMaxAdjustedPace = 3.6E06f / speedRange;

        if (hasDistance) {
            // Distance series exist only with distance splits, while duration series are always
            // built, so duration mode always has series.
            altitudeSeriesDistance = new ElevationSeries(splitTableModelForGraph, hasHeartRate, true, 100);
            speedSeriesDistance = new SpeedSeries(splitTableModelForGraph, hasHeartRate, true, speedRange, sessionSummary.getMaxSpeed());
            paceSeriesDistance = new PaceSeries(sessionData.gpsTrace, splitTableModelForGraph, hasHeartRate, true, minMaxAdjustedPace);
        }

        altitudeSeriesDuration = new ElevationSeries(splitTableModelForGraph, hasHeartRate, false, 100);
        speedSeriesDuration = new SpeedSeries(splitTableModelForGraph, hasHeartRate, false, speedRange, sessionSummary.getMaxSpeed());
        paceSeriesDuration = new PaceSeries(sessionData.gpsTrace, splitTableModelForGraph, hasHeartRate, false, minMaxAdjustedPace);
    }

    private void initPersistentLayers() {
        // SplitsOverlay takes float sizes, so the int duration sizes are widened one by one.
        float[] splitSizes = new float[SPLIT_SIZES_DURATION.length];
        for (int i = 0; i < splitSizes.length; i++) {
            splitSizes[i] = SPLIT_SIZES_DURATION[i];
        }
        // The last element of durationSplits is read for the overall duration, so that list must
        // not be empty here.
        splitInfoLayerDuration = new SplitsOverlay(getActivity(),
                splitSizes,
                splitTableModelForGraph.durationSplits.get(splitTableModelForGraph.durationSplits.size() - 1).overallDuration,
                this,
                false);
        splitInfoLayerDuration.layout(getActivity(), chartView);

        if (hasDistance) {
            // Distance sizes are multiplied by 1.609344 in imperial mode, the same factor
            // getShownSplitDistance applies.
            final float factor = isMetric ? 1 : 1.609344f;
            float[] splitSizesDistance = new float[SPLIT_SIZES_DISTANCE.length];
            for (int i = 0; i < splitSizesDistance.length; i++) {
                splitSizesDistance[i] = SPLIT_SIZES_DISTANCE[i] * factor;
            }
            splitInfoLayerDistance = new SplitsOverlay(getActivity(),
                    splitSizesDistance,
                    splitTableModelForGraph.distanceSplits.get(splitTableModelForGraph.distanceSplits.size() - 1).getOverallDistance(),
                    this,
                    true
            );
            splitInfoLayerDistance.layout(getActivity(), chartView);
        }
    }

    /**
     * Recreates every layer list from the current series, lays them out and installs the set for
     * the current type and unit. Runs on the UI thread after data arrives, and from setZoom.
     */
    private void initLayersWithSeries() {
        if (sessionData == null) {
            return;
        }
        baseLayersDistance = new ArrayList<>();
        speedLayersDistance = new ArrayList<>();
        paceLayersDistance = new ArrayList<>();

        baseLayersDuration = new ArrayList<>();
        speedLayersDuration = new ArrayList<>();
        paceLayersDuration = new ArrayList<>();

        // Duration layers are always added; the null checks on speed and pace only guard the
        // dashed average lines.
        baseLayersDuration.add(new LineGraphRenderer(getActivity(), altitudeSeriesDuration, altitudeStyle));

        speedLayersDuration.add(new LineGraphRenderer(getActivity(), speedSeriesDuration, speedStyle));
        if (speedSeriesDuration != null) {
            // normalizeY maps the average into the series' y scale, so the dashed line sits at the
            // average; the pace average reuses avgSpeedStyle.
            speedLayersDuration.add(new DashedLineRenderer(getActivity(), speedSeriesDuration.normalizeY(avgSpeed), avgSpeedStyle));
        }

        paceLayersDuration.add(new LineGraphRenderer(getActivity(), paceSeriesDuration, paceStyle));
        if (paceSeriesDuration != null) {
            paceLayersDuration.add(new DashedLineRenderer(getActivity(), paceSeriesDuration.normalizeY(avgPace), avgSpeedStyle));
        }
        if (hasHeartRate) {
            baseLayersDuration.add(new LineGraphRenderer(getActivity(), heartRateSeriesDuration, hrStyle));
            baseLayersDuration.add(new DashedLineRenderer(getActivity(), heartRateSeriesDuration.normalizeY(avgHeartRate), avgHrStyle));

        }


        // only add distance based layers if the respective session has distance data.
        if (hasDistance) {
            baseLayersDistance.add(new LineGraphRenderer(getActivity(), altitudeSeriesDistance, altitudeStyle));

            speedLayersDistance.add(new LineGraphRenderer(getActivity(), speedSeriesDistance, speedStyle));
            speedLayersDistance.add(new DashedLineRenderer(getActivity(), speedSeriesDistance.normalizeY(avgSpeed), avgSpeedStyle));

            paceLayersDistance.add(new LineGraphRenderer(getActivity(), paceSeriesDistance, paceStyle));
            paceLayersDistance.add(new DashedLineRenderer(getActivity(), paceSeriesDistance.normalizeY(avgPace), avgSpeedStyle));
            if (hasHeartRate) {
                baseLayersDistance.add(new LineGraphRenderer(getActivity(), heartRateSeriesDistance, hrStyle));
                baseLayersDistance.add(new DashedLineRenderer(getActivity(), heartRateSeriesDistance.normalizeY(avgHeartRate), avgHrStyle));

            }
        }

        // Every list, shown or not, is laid out against the chart, so a later switch of type or
        // unit only needs fillChartView.
        prepareLayers(baseLayersDistance);
        prepareLayers(speedLayersDistance);
        prepareLayers(paceLayersDistance);

        prepareLayers(baseLayersDuration);
        prepareLayers(speedLayersDuration);
        prepareLayers(paceLayersDuration);


        fillChartView();
        // The overlay keeps its current selection here; popup actions pass true to clear it.
        updateInfoLayer(false);
    }

    /**
     * Builds the shared render styles from the colors and widths set in onCreateView; the label
     * formatters call getActivity() each time a label is made.
     */
    private void initLayerStyles() {
        altitudeStyle = new RenderOptions().setColor(altitudeColor)
                .setFilled(true)
                .setCornerRadius(10)
                .setLabelFormatter(new LabelFormatter() {
                    @Override
                    public String getLabel(float value) {
                        return WorkoutUiHelper.formatElevationWithUnit(value, getActivity());
                    }
                });
        speedStyle = new RenderOptions().setColor(speedColor)
                .setStrokeWidth(strokeWidth)
                .setCornerRadius(10)
                .setLabelFormatter(new LabelFormatter() {
                    @Override
                    public String getLabel(float value) {
                        return WorkoutUiHelper.formatSpeedWithUnit(value, getActivity());
                    }
                });
        // Average lines are dashed and thinner, and take the color of the solid line they go with.
        avgSpeedStyle = new RenderOptions().setColor(speedColor)
                .setStrokeWidth(strokeWidthDashed)
                .setDashed(true);
        paceStyle = new RenderOptions().setColor(speedColor)
                .setStrokeWidth(strokeWidth)
                .setCornerRadius(10)
                .setLabelFormatter(new LabelFormatter() {
                    @Override
                    public String getLabel(float value) {
                        return WorkoutUiHelper.formatPace(value);
                    }
                });
        hrStyle = new RenderOptions().setColor(heartRateColor)
                .setStrokeWidth(strokeWidth)
                .setCornerRadius(10)
                .setLabelFormatter(new LabelFormatter() {
                    @Override
                    public String getLabel(float value) {
                        return WorkoutUiHelper.formatBpmWithUnit((int) value, getActivity());
                    }
                });
        avgHrStyle = new RenderOptions().setColor(heartRateColor)
                .setStrokeWidth(strokeWidthDashed)
                .setDashed(true);

    }

    /**
     * Regroups the shown splits by the current split type and split size.
     */
    private void calculateShownSplits() {
        if (currentSplitType == 0) {
            // Callers set the split size first; this switches the shown model to mode 0 or 1 and
            // regroups at whatever size the model then reports.
            splitTableModelForShownSplits.setMode(0);
            splitTableModelForShownSplits.groupSplits(splitTableModelForShownSplits.getSplitDistance());
        } else {
            splitTableModelForShownSplits.setMode(1);
            splitTableModelForShownSplits.groupSplits(splitTableModelForShownSplits.getSplitDistance());
        }
    }

    /**
     * The distance split size chosen by currentSplitValueIndex. In imperial mode the stored split
     * size is in miles-based units, so it is scaled by 1609.344 / 1000; e.g. a table value of 1
     * becomes 1.609344.
     */
    private float getShownSplitDistance() {
        return isMetric ? SPLIT_SIZES_DISTANCE[currentSplitValueIndex] : SPLIT_SIZES_DISTANCE[currentSplitValueIndex] * 1609.344f / 1000.0f;
    }

    /**
     * Sets both graph split sizes so that about 40 splits span the session, divided further by
     * zoomFactor. E.g. a distance of 20000 at zoom 2 gives 20000 / 40.01 / 2 ≈ 249.9. A distance
     * of 2000 at zoom 1 gives ≈ 49.99, so the floor of 100 (160.9344 imperial) applies. Duration
     * is floored at 10000.
     */
    private void calculateShownSplitsForGraph(float zoomFactor) {
        final SessionData sessionData = this.sessionData;
        if (sessionData == null) {
            return;
        }
        float newDistance = Math.max(isMetric ? 100.0f : 160.9344f, sessionData.summary.getDistance() / NUMBER_OF_SPLITS_TO_SHOW_IN_GRAPH / zoomFactor);
        float newDuration = Math.max(10000, (float) sessionData.summary.getDuration() / NUMBER_OF_SPLITS_TO_SHOW_IN_GRAPH / zoomFactor);

        // The mode is switched before each setSplitDistance so each size is paired with its mode;
        // the model is left in mode 1.
        splitTableModelForGraph.setMode(0);
        splitTableModelForGraph.setSplitDistance(newDistance);
        splitTableModelForGraph.setMode(1);
        splitTableModelForGraph.setSplitDistance(newDuration);
    }

    /**
     * Replaces the chart's whole layer set with the base layers, then the split overlay for the
     * type, then pace or speed layers. The overlay for the current type must exist, which the
     * forced duration switch in the data handler keeps true for sessions without distance.
     */
    private void fillChartView() {
        List<ChartOverlay> layers = new ArrayList<>();
        if (currentSplitType == 0) {
            layers.addAll(baseLayersDistance);
            layers.add(splitInfoLayerDistance);
            if (currentSplitUnit == SplitTableAdapter.SpeedOrPace.PACE) {
                layers.addAll(paceLayersDistance);
            } else {
                layers.addAll(speedLayersDistance);
            }
        } else {
            layers.addAll(baseLayersDuration);
            layers.add(splitInfoLayerDuration);
            if (currentSplitUnit == SplitTableAdapter.SpeedOrPace.PACE) {
                layers.addAll(paceLayersDuration);
            } else {
                layers.addAll(speedLayersDuration);
            }
        }
        chartView.setLayers(layers);
    }

    /**
     * Points the overlay for the current type at the shown model's grouped splits and the current
     * split index; the pace flag follows currentSplitUnit.
     */
    private void updateInfoLayer(boolean clearSelection) {
        if (currentSplitType == 0) {
            splitInfoLayerDistance.setGraphIndex(currentSplitValueIndex);
            if (clearSelection) {
                splitInfoLayerDistance.clearSelection();
            }
            splitInfoLayerDistance.setSplits(splitTableModelForShownSplits.displayedDistanceSplits, currentSplitUnit == SplitTableAdapter.SpeedOrPace.PACE);
        } else {
            splitInfoLayerDuration.setGraphIndex(currentSplitValueIndex);
            if (clearSelection) {
                splitInfoLayerDuration.clearSelection();
            }
            splitInfoLayerDuration.setSplits(splitTableModelForShownSplits.displayedDurationSplits, currentSplitUnit == SplitTableAdapter.SpeedOrPace.PACE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}

    @Override
    public void onPageSelected() {}

    @Override
    public void onPageOffsetChanged(int index, float percentage) {}

    /**
     * Popup item types are 0 for distance size, 1 for duration size, 2 for split type and 3 for
     * speed or pace. A break on an unchanged value still runs the refresh at the end; only the
     * upsell branches return early.
     */
    @Override
    public void onPopupActionSelected(int index, Object selection, PopupItem popupItem) {
        // Nothing can be regrouped before session data has arrived, so selections made then are
        // ignored.
        if (sessionData == null) {
            return;
        }
        SessionDetailPaceTableFragment.PopupItem item = (SessionDetailPaceTableFragment.PopupItem) selection;
        switch (item.type) {
            case 0:
                float newSplitSize = (Float) item.value;
                if (newSplitSize == splitTableModelForShownSplits.getSplitDistance()) {
                    break;
                }

                // index is the popup position and becomes currentSplitValueIndex. With the feature
                // locked, any index but 1 opens the upsell screen and leaves the state unchanged.
                if (shouldUpsell(index)) {
                    startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "advanced_split_table", PremiumFeature.advancedSplitTable));
                    return;
                }

                splitTableModelForShownSplits.setSplitDistance(newSplitSize);
                currentSplitValueIndex = index;
                calculateShownSplits();

                break;
            case 1:
                // Duration sizes arrive as Integer and are widened to float for the comparison
                // with the model's current size.
                float newSplitDuration = ((Integer) item.value).intValue();
                if (newSplitDuration == splitTableModelForShownSplits.getSplitDistance()) {
                    break;
                }

                if (shouldUpsell(index)) {
                    startActivity(UpsellManager.getInstance().getProvider()
                            .createUpsellIntent(getActivity(), "session_detail", "advanced_split_table", PremiumFeature.advancedSplitTable));
                    return;
                }

                splitTableModelForShownSplits.setSplitDistance(newSplitDuration);
                currentSplitValueIndex = index;
                calculateShownSplits();

                break;
            case 2:
                // Switching type resets currentSplitValueIndex to that type's default, sizes the
                // shown model from it and persists the choice.
                int newSplitType = item.value == SplitNumberMode.DISTANCE ? 0 : 1;
                if (newSplitType != currentSplitType) {
                    currentSplitType = newSplitType;

                    if (currentSplitType == 0) {
                        switchToDistanceBasedUI();
                        splitTableModelForShownSplits.setSplitDistance(getShownSplitDistance());
                        SettingsManager.getGeneralSettings().showGraphsDistanceBased.set(true);
                    } else {
                        switchToDurationBasedUI();
                        splitTableModelForShownSplits.setSplitDistance(SPLIT_SIZES_DURATION[currentSplitValueIndex]);
                        SettingsManager.getGeneralSettings().showGraphsDistanceBased.set(false);
                    }

                    calculateShownSplits();
                    fillChartView();
                }
                break;
            case 3:
                SpeedOrPace value = (SpeedOrPace) item.value;
                if (value != currentSplitUnit) {
                    currentSplitUnit = value;
                    // The unit choice is persisted, and only the tiles and the layer set change;
                    // the splits stay as grouped.
                    SettingsManager.getGeneralSettings().showGraphsWithPaceUnit.set(currentSplitUnit == SplitTableAdapter.SpeedOrPace.PACE);

                    updateUiSplitUnit();
                    fillChartView();
                }
                break;
        }

        // Shared refresh: the chooser text, the overlay with its selection cleared, a redraw, then
        // a zoom reset to 1 at offset 0, which only acts if the chart is zoomed.
        SessionDetailPaceTableFragment.setSplitTitleText(getActivity(), currentSplitType == 0 ? true : false, currentSplitValueIndex, splitValueChooserText);
        updateInfoLayer(true);
        chartView.invalidate();
        setZoom(1.0f, 0f);
    }

    /**
     * Check whether a user should be upsold or not when the user selects a split size in the popup
     */
    private boolean shouldUpsell(int index) {
        // index 1 never needs an upsell
        if (index == 1) {
            return false;
        }
        // Any other index needs the pace table feature to be unlocked in the project
        // configuration.
        return !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration())
                .isPacetableFeatureUnlocked();
    }

    /**
     * progress scales the overall distance or duration for the title, e.g. 0.25 of 10000 shows
     * 2500. Returns normalized y values for elevation, pace or speed, and heart rate in that
     * order, with -1 where a series is missing or empty.
     */
    public float[] setDisplayedValues(float progress) {
        if (currentSplitType == 0) {
            shownValuesTitle.setText(WorkoutUiHelper.formatDistanceWithUnit(splitTableModelForGraph.distanceSplits.get(splitTableModelForGraph.distanceSplits.size() - 1).getOverallDistance() * progress, getActivity()));
        } else {
            shownValuesTitle.setText(WorkoutUiHelper.formatPace(splitTableModelForGraph.durationSplits.get(splitTableModelForGraph.durationSplits.size() - 1).overallDuration * progress));
        }

        // Series are picked by split type; distance series may be null, which the checks below
        // turn into -1.
        final ChartSeries altitudeSeries = currentSplitType == 0 ? altitudeSeriesDistance : altitudeSeriesDuration;
        final ChartSeries paceSeries = currentSplitType == 0 ? paceSeriesDistance : paceSeriesDuration;
        final ChartSeries speedSeries = currentSplitType == 0 ? speedSeriesDistance : speedSeriesDuration;
        final ChartSeries heartRateSeries = currentSplitType == 0 ? heartRateSeriesDistance : heartRateSeriesDuration;

        float[] verticalProgressHints = new float[3];

        if (altitudeSeries != null && altitudeSeries.hasPoints()) {
            float altitudeAtSeconds = altitudeSeries.valueAt(progress);
            verticalProgressHints[0] = altitudeSeries.normalizeY(altitudeAtSeconds);
            tileElevation.setText(WorkoutUiHelper.formatElevation(altitudeAtSeconds));
            tileElevationTitle.setText(getString(R.string.elevation));
        } else {
            verticalProgressHints[0] = -1;
        }

        // Only the tile for the current unit is updated, since updateUiSplitUnit hides the other
        // one.
        if (currentSplitUnit == SpeedOrPace.PACE) {
            if (paceSeries != null && paceSeries.hasPoints()) {
                float paceAtSeconds = paceSeries.valueAt(progress);
                verticalProgressHints[1] = paceSeries.normalizeY(paceAtSeconds);
                tilePace.setText(WorkoutUiHelper.formatPace(paceAtSeconds));
                tilePaceTitle.setText(R.string.pace);
            } else {
                verticalProgressHints[1] = -1;
            }
        } else {
            if (speedSeries != null && speedSeries.hasPoints()) {
                float speedAtSeconds = speedSeries.valueAt(progress);
                verticalProgressHints[1] = speedSeries.normalizeY(speedAtSeconds);
                tileSpeed.setText(WorkoutUiHelper.formatSpeed(speedAtSeconds));
                tileSpeedTitle.setText(getString(R.string.speed));
            } else {
                verticalProgressHints[1] = -1;
            }
        }

        if (heartRateSeries != null && heartRateSeries.hasPoints()) {
            float heartRateAtSeconds = heartRateSeries.valueAt(progress);
            verticalProgressHints[2] = heartRateSeries.normalizeY(heartRateAtSeconds);
            // Heart rate is rounded to a whole number before formatting.
            tileHeartRate.setText(WorkoutUiHelper.formatBpm(Math.round(heartRateAtSeconds)));
            tileHeartRateTitle.setText(R.string.heart_rate);
        } else {
            verticalProgressHints[2] = -1;
        }

        return verticalProgressHints;
    }

    /**
     * Shows one shown-model split in the title and tiles; index is a position in the displayed
     * split list for the current type, and invalid indexes are ignored.
     */
    public void setDisplayedValuesToSplitItem(final int index) {
        if (invalidSplits(index)) {
            return;
        }

        String value = "";

        if (currentSplitType == 0) {
            // custom: first split is called kilometer/mile 1 (instead of kilometer 0)
            if (currentSplitValueIndex == 1) {
                value = isMetric ? getString(R.string.charting_title_kilometer_x, Integer.valueOf(index + 1)) : getString(R.string.charting_title_mile_x, Integer.valueOf(index + 1));
            } else {
                // Other sizes show a from-to range; the upper end is capped by the last graph
                // split's overall distance, so the final, shorter split ends at the session total.
                float splitSize = getShownSplitDistance();
                value = getString(R.string.charting_title_x_to_y,
                        WorkoutUiHelper.formatDistance((float) index * splitSize, 1),
                        WorkoutUiHelper.formatDistanceWithUnit(Math.min(splitSize * (index + 1), splitTableModelForGraph.distanceSplits.get(splitTableModelForGraph.distanceSplits.size() - 1).getOverallDistance()), 1, getActivity()));
            }
        } else {
            // E.g. duration size 300000, index 3 and total 1000000 give 900000 to min(1200000,
            // 1000000) = 1000000.
            float splitSize = SPLIT_SIZES_DURATION[currentSplitValueIndex];
            value = getString(R.string.charting_title_x_to_y, WorkoutUiHelper.formatDuration((long) (index * splitSize)),
                    WorkoutUiHelper.formatDuration((long) Math.min(splitSize * (index + 1), splitTableModelForGraph.durationSplits.get(splitTableModelForGraph.durationSplits.size() - 1).overallDuration)));
        }
        shownValuesTitle.setText(value);

        final List<SplitItem> splits = currentSplitType == 0 ? splitTableModelForShownSplits.displayedDistanceSplits
                : splitTableModelForShownSplits.displayedDurationSplits;
        final SplitItem splitItem = splits.get(index);

        tileElevation.setText(WorkoutUiHelper.formatElevation(splitItem.elevationGain));
        tilePace.setText(WorkoutUiHelper.formatPace(splitItem.pace));
        tileSpeed.setText(WorkoutUiHelper.formatSpeed(splitItem.speed));
        tileHeartRate.setText(WorkoutUiHelper.formatBpm(splitItem.heartRate));
        // Switches the titles back from the live titles that setDisplayedValues may have set.
        setValueTitlesToAVG();
    }

    /**
     * True when the graph model has no splits of the current type, the shown list is missing, or
     * splitIndex is past its end; this guards the last-element and get(index) lookups in
     * setDisplayedValuesToSplitItem.
     */
    private boolean invalidSplits(int splitIndex) {
        return currentSplitType == 0 ?
                splitTableModelForGraph.distanceSplits == null
                        || splitTableModelForGraph.distanceSplits.isEmpty()
                        || splitTableModelForShownSplits.displayedDistanceSplits == null
                        || ((splitTableModelForShownSplits.displayedDistanceSplits != null) && splitTableModelForShownSplits.displayedDistanceSplits.size() <= splitIndex)
                :
                splitTableModelForGraph.durationSplits == null ||
                        splitTableModelForGraph.durationSplits.isEmpty()
                        || splitTableModelForShownSplits.displayedDurationSplits == null
                        || ((splitTableModelForShownSplits.displayedDurationSplits != null) && splitTableModelForShownSplits.displayedDurationSplits.size() <= splitIndex);
    }

    /**
     * Restores the overall title and the summary totals; the summary handler calls it after
     * applying the default split settings.
     */
    public void setDisplayedValuesToAverage() {
        String overall = currentSplitType == 0 ? WorkoutUiHelper.formatDistanceWithUnit(distance, getActivity()) : WorkoutUiHelper.formatDuration(duration);
        shownValuesTitle.setText(getString(R.string.charting_title_overall, overall));
        tileElevation.setText(WorkoutUiHelper.formatElevation(overallElevationGain));
        tilePace.setText(WorkoutUiHelper.formatPace(avgPace));
        tileSpeed.setText(WorkoutUiHelper.formatSpeed(avgSpeed));
        tileHeartRate.setText(WorkoutUiHelper.formatBpm(avgHeartRate));
        setValueTitlesToAVG();
    }

    private void setValueTitlesToAVG() {
        tileElevationTitle.setText(R.string.elevation_gain);
        tilePaceTitle.setText(R.string.avg_pace);
        tileSpeedTitle.setText(getString(R.string.avg_speed));
        tileHeartRateTitle.setText(R.string.heartrate_avg);
    }

    /**
     * Shows exactly one of the pace or speed tile containers and sets the unit chooser text to
     * match.
     */
    private void updateUiSplitUnit() {
        if (currentSplitUnit == SpeedOrPace.PACE) {
            this.tilePaceContainer.setVisibility(View.VISIBLE);
            this.tileSpeedContainer.setVisibility(View.GONE);
            this.splitUnitChooserText.setText(R.string.pace);
        } else {
            this.tilePaceContainer.setVisibility(View.GONE);
            this.tileSpeedContainer.setVisibility(View.VISIBLE);
            this.splitUnitChooserText.setText(R.string.speed);
        }
    }

    /**
     * Resets the split index to the distance default and syncs the popups and chooser texts; the
     * default is only meaningful once the summary handler has run.
     */
    private void switchToDistanceBasedUI() {
        currentSplitValueIndex = defaultSplitValueIndexDistance;
        this.popupSplitChooserDistance.markSelected(currentSplitValueIndex);
        splitTypeChooserText.setText(getString(R.string.distance));
        SessionDetailPaceTableFragment.setSplitTitleText(getActivity(), true, currentSplitValueIndex, splitValueChooserText);
        this.popupTypeChooser.markSelected(0);
    }

    private void switchToDurationBasedUI() {
        currentSplitValueIndex = defaultSplitValueIndexDuration;
        this.popupSplitChooserDuration.markSelected(currentSplitValueIndex);
        splitTypeChooserText.setText(getString(R.string.duration));
        SessionDetailPaceTableFragment.setSplitTitleText(getActivity(), false, currentSplitValueIndex, splitValueChooserText);
        this.popupTypeChooser.markSelected(1);
    }

    /**
     * Does nothing when the chart's scale already equals zoomFactor. Zooming out to 1 rebuilds the
     * coarse graph before animating; zooming in animates first and rebuilds at the finer size when
     * the animation ends.
     */
    public void setZoom(final float zoomFactor, final float offset) {
        if (chartView.getScale() != zoomFactor) {
            if (zoomFactor == 1.0f) {
                calculateShownSplitsForGraph(1);
                initSeries();
                initLayersWithSeries();
            }

            chartView.setZoomTarget(zoomFactor);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // zoomFactor divides the graph split size; e.g. zoom 2 turns about 499.9 into
                    // about 249.9 for a distance of 20000, giving more points once scaled.
                    if (zoomFactor != 1.0f) {
                        calculateShownSplitsForGraph(zoomFactor);
                        initSeries();
                        initLayersWithSeries();
                        chartView.invalidate();
                    } else {
                        // After zooming out, lays out again the lists that are not in the current
                        // chart set: the other type's three lists and this type's list for the
                        // other unit.
                        if (currentSplitType == 0) {
                            prepareLayers(baseLayersDuration);
                            prepareLayers(speedLayersDuration);
                            prepareLayers(paceLayersDuration);
                            if (currentSplitUnit == SpeedOrPace.PACE) {
                                prepareLayers(speedLayersDistance);
                            } else {
                                prepareLayers(paceLayersDistance);
                            }
                        } else {
                            prepareLayers(baseLayersDistance);
                            prepareLayers(speedLayersDistance);
                            prepareLayers(paceLayersDistance);
                            if (currentSplitUnit == SpeedOrPace.PACE) {
                                prepareLayers(speedLayersDuration);
                            } else {
                                prepareLayers(paceLayersDuration);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}
            });
            animatorSet.setDuration(ZOOM_ANIMATION_DURATION);
            // ObjectAnimator sets the chart's scale and offset properties through their setters;
            // with one value each, it animates from the current value to the target.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(chartView, "scale", new float[]{zoomFactor}),
                    ObjectAnimator.ofFloat(chartView, "offset", new float[]{offset})
            );
            animatorSet.start();
            // Set as soon as the animation starts.
            zoomedIn = zoomFactor != 1.0f;
        }
    }

    /**
     * Lays each layer out against the chart; returns without work for null or empty lists, or
     * before the chart is bound.
     */
    private void prepareLayers(List<ChartOverlay> layers) {
        if ((layers == null) || (layers.isEmpty()) || (chartView == null)) {
            return;
        }
        FragmentActivity activity = getActivity();
        for (ChartOverlay layer : layers) {
            layer.layout(activity, chartView);
        }
    }
}
