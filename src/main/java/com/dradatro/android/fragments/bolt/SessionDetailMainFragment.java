/*
 * Shows the detail page of one recorded workout: a scrolling column of summary tiles, value rows
 * and hint cards that sits over a map, which a tap can expand to full screen. Sticky EventBus
 * events deliver a SessionSummary, which fills the header, tiles, value rows and buttons and can
 * draw a preview trace, and a SessionData, which draws the full GPS trace, distance markers and
 * colored-trace menu. Both paths, plus map readiness and layout measurement, end in showTraces,
 * which draws only once every prerequisite is in place. Expanding slides the scroll view away and
 * locks the parent pager, and back press reverses it. Inner rule classes are handed to
 * BehaviourReporter and insert hint cards or a map cling when their cached trigger counts match.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.ui.activities.base.ActivityHost;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.ShowcaseView;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.hints.rules.ClingsBaseRule;
import com.dradatro.android.hints.rules.LiveColorBubbleRule;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sensor.speed.AutoPauseHelper;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.CardInfoViewHolder;
import com.dradatro.android.ui.ValueImageView;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.GlobalLayoutListener;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.common.ui.helpers.VisibilityAnimatorListener;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.googlefit.GoogleFitImportHelper;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides showing the page, the fragment is the map-ready callback for BoltMapFragment, a back
 * handler that collapses an expanded map, a pager listener that dismisses the map cling, and the
 * scroll listener that moves the map at half speed.
 */
public class SessionDetailMainFragment extends BaseFragment implements OnMapReadyCallback, BackPressListener, PageChangeListener, ObservableScrollView.ScrollCallbacks {

    /**
     * Wraps one inflated list_item_session_detail_value row. root is kept so callers can attach
     * upsell click listeners to the whole row or, for dehydration, append a hint view to it later.
     */
    class SessionDetailValueViewHolder {

        public View root;

        public ValueImageView icon;

        public TextView title;

        public TextView value;

        public View proBadge;

        public SessionDetailValueViewHolder(View root) {

            this.root = root;
            icon = (ValueImageView) root.findViewById(R.id.list_item_session_detail_value_icon);
            title = (TextView) root.findViewById(R.id.list_item_session_detail_value_title);
            value = (TextView) root.findViewById(R.id.list_item_session_detail_value_value);
            proBadge = root.findViewById(R.id.list_item_session_detail_value_pro_badge);
        }

    }

    /**
     * Tag under which the map child fragment is registered; initMapFragment looks it up so a
     * restored fragment is reused, and the summary handler finds it by this tag to hide it.
     */
    private static final String FRAGMENT_TAG_MAP = "boltDetailMap";

    private static final String KEY_CURRENT_SCREEN = "currentScreen";

    /**
     * Shared by every translateView call, so all slide animations of the scroll view use the same
     * easing.
     */
    private static Interpolator adInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Header icons that are currently available for this session, rebuilt on each summary event;
     * setHeader hides the tapped one and shows the others, and icons never added here stay hidden.
     */
    private ArrayList<ImageView> availableIcons = new ArrayList<ImageView>();

    /**
     * The tap-to-enlarge cling created by MapIntroductionRule; scrolling, page movement or the
     * cling's hidden callback dismiss it and clear this field so it is not dismissed twice.
     */
    private ShowcaseView mapCling;

    /**
     * Scroll view height minus the transparent spacer height, measured after layout; zero means
     * not measured yet, so showTraces waits and collapseMap leaves the padding untouched until it
     * is known.
     */
    private int bottomMapPadding;

    /**
     * Colored-trace hint created a while after the map expands; kept so back presses can be
     * forwarded to it.
     */
    private LiveColorBubbleRule coloredTraceRule;

    @Bind(R.id.fragment_session_detail_main_header_current_text)
    protected TextView currentText;

    /**
     * Overlay above the collapsed map that receives taps; hideMapProgress only fades it to alpha
     * 0, so it stays clickable and keeps feeding taps to the gesture detector.
     */
    @Bind(R.id.fragment_session_detail_main_map_curtain)
    protected View curtain;

    /**
     * The dehydration value row, kept so DehydrationIntroductionRule can append its message under
     * it; null until a summary has added that row.
     */
    private SessionDetailValueViewHolder dehydrationContainer;

    @Bind(R.id.fragment_session_detail_main_icon_fit)
    protected ImageView fitIcon;

    @Bind(R.id.fragment_session_detail_main_ghost_run_button)
    protected Button ghostRunButton;

    @Bind(R.id.fragment_session_detail_main_ghost_run_pro_badge)
    protected ImageView ghostRunProBadge;

    @Bind(R.id.fragment_session_detail_main_leaderboard)
    protected View leaderboardView;

    @Bind(R.id.fragment_session_detail_map_cling_container)
    protected FrameLayout mapClingContainer;

    @Bind(R.id.fragment_session_detail_main_map_container)
    protected View mapContainer;

    /**
     * Stays null when the alternative map fragment is used, which is why every map call checks it
     * first.
     */
    private BoltMapFragment mapFragment;

    /**
     * Transparent spacer at the top of the scroll content through which the map below shows while
     * collapsed.
     */
    @Bind(R.id.fragment_session_detail_main_padding)
    protected FrameLayout mapPadding;

    @Bind(R.id.fragment_session_detail_main_no_map_placeholder)
    protected View noMapPlaceHolder;

    @Bind(R.id.fragment_session_detail_main_progress)
    protected ProgressBar progress;

    private ViewGroup root;

    @Bind(R.id.fragment_session_detail_main_icon_route)
    protected ImageView routeIcon;

    @Bind(R.id.fragment_session_detail_main_content)
    protected ObservableScrollView scrollView;

    private SessionData sessionData;

    @Bind(R.id.fragment_session_detail_main_icon_session)
    protected ImageView sessionIcon;

    private SessionSummary sessionSummary;

    @Bind(R.id.fragment_session_detail_main_icon_sport_type)
    protected ImageView sportTypeIcon;

    @Bind(R.id.fragment_session_detail_main_icon_story_run)
    protected ImageView storyRunIcon;

    @Bind(R.id.fragment_session_detail_main_tile_content_3_description)
    protected TextView tileCaloriesDescription;

    @Bind(R.id.fragment_session_detail_main_tile_content_3_title)
    protected TextView tileCaloriesTitle;

    @Bind(R.id.fragment_session_detail_main_tile_content_1)
    protected LinearLayout tileDistanceContent;

    @Bind(R.id.fragment_session_detail_main_tile_content_1_description)
    protected TextView tileDistanceDescription;

    @Bind(R.id.fragment_session_detail_main_tile_content_1_title)
    protected TextView tileDistanceTitle;

    @Bind(R.id.fragment_session_detail_main_tile_content_2_description)
    protected TextView tileDurationDescription;

    @Bind(R.id.fragment_session_detail_main_tile_content_2_title)
    protected TextView tileDurationTitle;

    /**
     * Action bar height, used as top map padding while collapsed so the trace is not drawn under
     * the bar.
     */
    private int topMapPadding;

    @Bind(R.id.fragment_session_detail_main_container)
    protected LinearLayout totalContainer;

    @Bind(R.id.fragment_session_detail_main_values)
    protected LinearLayout valuesContainer;

    private WorkoutType.SubType workoutSubType;

    private WorkoutType.Type workoutType;

    private DradatroConfiguration config;

    private boolean isMapExpanded = false;

    /**
     * True once the full trace from SessionData is drawn. It is reset on pause, on view
     * destruction and when a summary for another session arrives, so the next showTraces redraws
     * instead of skipping.
     */
    private boolean tracesLoaded = false;

    /**
     * True once a preview trace has been drawn; later preview attempts then return false so the
     * map is not refit needlessly.
     */
    private boolean tracesLoadedPreview = false;

    /**
     * -1 until the first scroll, then the map container's top at that moment, used as the fixed
     * base of the parallax offset.
     */
    private int originalMapTop = -1;

    /**
     * Label of the app that recorded a Google Fit session; while it is empty the fit icon is
     * hidden and not offered in the header.
     */
    private String sessionOrigin = "";

    private boolean mapReady = false;

    /**
     * Handles a pick from the colored-trace popup; data is the trace-type int given to
     * addColoredTraceItem in showDetailMapTrace.
     */
    private final PopupActionListener coloredTracePopupListener = new PopupActionListener() {

        @Override
        public void onPopupActionSelected(int actionId, Object data, PopupItem popupItem) {

            final int traceType = (Integer) data;

            // Locked trace types open the upsell screen and leave the stored option and the map
            // unchanged.
            if (showGoPro(traceType)) {
                final Intent intent = UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "colored_traces", PremiumFeature.coloredTraces);
                startActivity(intent);


            } else {
                // The choice is stored first because updateColoredTrace reads
                // lastColoredTraceOption back to build the trace info.
                SettingsManager.getGeneralSettings().lastColoredTraceOption.set(traceType);
                updateColoredTrace();
            }
        }

        // Returns true only when colored traces are locked and the type is neither 0 nor 1.
        // Example: locked and type 2 gives true, so the upsell opens; type 1 gives false and the
        // trace switches. This matches showDetailMapTrace, which adds types 0 and 1 without a
        // premium icon.
        private boolean showGoPro(int val) {

            if (config.isColoredTracesFeatureUnlocked()) {
                return false;
            }

            //these are free:
            if (val == 0 || val == 1) {
                return false;
            }

            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Almost every feature check below reads config, so it must be set here before
        // onCreateView runs.
        config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_session_detail_main, container, false);

        // Views must be bound before initMapFragment, which disables mapContainer, and before the
        // curtain and scroll view are wired.
        ButterKnife.bind(this, root);

        initMapFragment(savedInstanceState);

        // The fragment declares an options menu only when the configuration offers offline maps.
        setHasOptionsMenu(config.isOfflineMapsFeatureAvailable());

        topMapPadding = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);

        // A single tap expands the map only after the full trace is loaded and while it is still
        // collapsed; it returns true in every case, so the tap counts as handled even when nothing
        // happens.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {

                if (tracesLoaded && !isMapExpanded) {
                    expandMap();
                }

                return true;
            }
        });

        // Being clickable and focusable lets the curtain receive the whole touch stream rather
        // than letting it fall through to the map.
        curtain.setClickable(true);
        curtain.setFocusable(true);

        // Every event goes to the gesture detector and is consumed, so the collapsed map below
        // never gets touches directly; a single tap is the only action.
        curtain.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Posted so the first collapse runs after the view hierarchy is attached; force=true sets
        // the collapsed state, shows the tab strip and unlocks the pager without any slide
        // animation or refit.
        root.post(new Runnable() {

            @Override
            public void run() {

                collapseMap(true);
            }
        });

        // Scroll events go to onScrollChanged, which drives the map parallax and dismisses the
        // cling.
        scrollView.setCallbacks(this);

        return root;
    }

    /**
     * Reuses the map fragment restored under the tag, else creates a Google map or the alternative
     * map according to the user setting. Only a BoltMapFragment is locked, configured and given
     * this fragment as ready callback; with the alternative map, mapFragment stays null and
     * showTraces never draws.
     */
    private void initMapFragment(Bundle savedInstanceState) {

        // The container is disabled because taps on the collapsed map are handled by the curtain
        // above it.
        mapContainer.setEnabled(false);

        //the map fragment
        Fragment f = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAP);

        if (f == null) {
            if (SettingsManager.getGeneralSettings().useGoogleMaps.get()) {
                f = BoltMapFragment.newInstance(true);
            } else {
                f = com.dradatro.android.fragments.AlternativeMapFragment.newInstance();
            }
        }

        if (f instanceof BoltMapFragment) {
            mapFragment = (BoltMapFragment) f;
            mapFragment.setMapLocked(true); //hmm, no gestures in bolt!
            mapFragment.setDistMarkerVisibleWhenLocked(false);
            mapFragment.setOnMapReadyCallback(this);
        }

        // Added only on a fresh start; after a restore the child FragmentManager already holds the
        // fragment under the tag, and replacing again would create a second map.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_session_detail_main_map_container, f, FRAGMENT_TAG_MAP).commit();
        }
    }

    /**
     * Flags are cleared so a recreated view waits for a new map-ready callback and redraws both
     * traces instead of assuming they are still shown.
     */
    @Override
    public void onDestroyView() {

        ButterKnife.unbind(this);
        mapReady = false;
        tracesLoaded = false;
        tracesLoadedPreview = false;

        if (mapFragment != null) {
            mapFragment.setOnMapReadyCallback(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Sticky events are delivered again on register, so each resume replays the latest
        // SessionSummary and SessionData and repopulates the page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        EventBus.getDefault().unregister(this);

        // Cleared so that the sticky SessionData replayed on the next resume redraws the full
        // trace instead of being skipped.
        tracesLoaded = false;
    }

    /**
     * Expands the map: blocks the scroll view, reports the expand under its behaviour id,
     * dismisses the cling, slides the scroll view down by its own height, sets map padding, shows
     * the map actions, schedules the colored-trace hint and a refit, then hides the tab strip and
     * locks the parent pager so horizontal swipes stay on the map. The parent must be a
     * SessionDetailFragment.
     */
    private void expandMap() {

        //block clicks on scrollview
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                return true;
            }
        });

        if (getActivity() == null) {
            return;
        }

        // This id is the one MapIntroductionRule reads as its map-expanded count, so after one
        // expansion the tap-to-enlarge cling is no longer offered.
        BehaviourReporter.report(117440519L, getActivity());

        if (mapCling != null) {
            mapCling.dismiss();
        }

        isMapExpanded = true;

        // Translating by the full height moves the whole scroll view below the screen, leaving the
        // map uncovered.
        final int height = scrollView.getHeight();
        translateView(scrollView, height);

        // Resetting the scroll to the top keeps the spacer lined up with the map when the view
        // slides back.
        scrollView.smoothScrollTo(0, 0);

        if (mapFragment != null) {

            // Expanded, only the map's bottom bar height is reserved, so the trace fits the full
            // map area above the action bar.
            mapFragment.setMapPadding(0, 0, 0, mapFragment.getBottomBarHeight(), false);
            mapFragment.showMapActions(300);

            // The hint waits 1200 ms and then rechecks that the activity is alive and the map is
            // still expanded, since the user may have collapsed or left meanwhile.
            root.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (getActivity() != null && !getActivity().isFinishing() && isMapExpanded) {
                        //hint for colored trace
                        coloredTraceRule = new LiveColorBubbleRule(getActivity().getWindow(), mapFragment.getActionColoredTrace(), getActivity());
                        BehaviourReporter.evaluateRules(452984847L, getDradatroActivity(), coloredTraceRule);
                    }
                }
            }, 1200);

            // Refits 50 ms later with animation, after the new padding and action bar have been
            // applied.
            fitToTraceDelayed(50, true);
        }

        ((SessionDetailFragment) getParentFragment()).hideTabStrip(0L);
        ((SessionDetailFragment) getParentFragment()).setDisableViewPagerChildScroll(false);
        ((SessionDetailFragment) getParentFragment()).setViewPagerLocked(true);
    }

    /**
     * Collapses the map and restores the page. force=true is the initial layout with no slide or
     * refit; force=false is a back press that slides the scroll view back over 300 ms and refits
     * when the slide ends.
     */
    private void collapseMap(boolean force) {

        if (getActivity() == null) {
            return;
        }

        //unblock scrollview
        if (scrollView != null) {
            // Removes the touch blocker installed by expandMap so the page scrolls again.
            scrollView.setOnTouchListener(null);
        }

        isMapExpanded = false;

        if (mapFragment != null) {
            // Collapsed padding keeps the trace between the action bar and the top of the scroll
            // content; it is skipped while bottomMapPadding is still unmeasured.
            if (bottomMapPadding != 0) {
                mapFragment.setMapPadding(0, topMapPadding, 0, bottomMapPadding, true, 0);
            }

            mapFragment.hideMapActions(0);
        }

        if (!force) {
            translateView(scrollView, 0, 300, null);
            // Refit is delayed by the 300 ms slide so it uses the final layout.
            fitToTraceDelayed(300, true);
        }

        // Restores the tab strip and unlocks the pager, undoing the parent changes made by
        // expandMap.
        final SessionDetailFragment f = (SessionDetailFragment) getParentFragment();
        f.showTabStrip(300);
        f.setDisableViewPagerChildScroll(true);
        f.setViewPagerLocked(false);
    }

    public ActivityHost getDradatroActivity() {

        return (ActivityHost) getActivity();
    }

    /**
     * Immediate 300 ms slide with no start delay and no listener.
     */
    private void translateView(final View view, int y) {

        translateView(view, y, 0, null);
    }

    /**
     * Only configures the animator; a ViewPropertyAnimator starts on its own at the next frame, so
     * no start() call is needed. The duration is always 300 ms.
     */
    private void translateView(final View view, int y, long delay, Animator.AnimatorListener listener) {

        final ViewPropertyAnimator va = view.animate();
        va.translationY(y);
        va.setDuration(300);
        va.setStartDelay(delay).setInterpolator(adInterpolator);

        if (listener != null) {
            va.setListener(listener);
        }
    }

    /**
     * Sticky, main-thread handler for the session summary. It returns early until the view and
     * activity exist, then rebuilds the header, tiles, value rows, ghost run and leaderboard
     * buttons and finally tries to draw traces.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSummary ss) {

        if (ss == null) {
            return;
        }

        if (root == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        Log.d("SessionDetailFragment", "Session server id in detail fragment: " + ss.getServerSessionId());

        // A summary for a different session invalidates the drawn full trace so the new session's
        // trace replaces it.
        if (sessionSummary != null && sessionSummary.getSessionId() != ss.getSessionId()) {
            tracesLoaded = false;
        }

        // For Google Fit sessions the recording app's label becomes a header option shown with the
        // fit icon.
        if (ss.isGoogleFitSession()) {
            sessionOrigin = GoogleFitImportHelper.getAppLabel(getActivity(), ss.getGoogleFitOrigin());
        }

        sessionSummary = ss;

        // bottomMapPadding can only be measured after layout. Example: a 1600 px tall scroll view
        // with a 600 px spacer gives 1000 px, so the collapsed trace fits into the 600 px strip
        // left visible above the content.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(scrollView) {

            @Override
            public void onGlobalLayout() {

                super.onGlobalLayout();

                if (scrollView == null) {
                    return;
                }

                bottomMapPadding = scrollView.getHeight() - mapPadding.getHeight();
                showTraces();
            }
        });

        workoutType = WorkoutType.Type.getType(ss.getWorkoutType());
        workoutSubType = WorkoutType.SubType.getSubType(ss.getWorkoutSubType());

        // The map is shown only for non-manual sessions with a distance on phones. Otherwise the
        // spacer and curtain go away, a placeholder appears and the map fragment is hidden, so it
        // cannot be tapped open.
        if (workoutType != WorkoutType.Type.ManualEntry && sessionSummary.getDistance() != 0 && !DeviceUtil.isTablet(getActivity())) {
            mapPadding.setVisibility(View.VISIBLE);
        } else {

            mapPadding.setVisibility(View.GONE);
            curtain.setVisibility(View.GONE);
            noMapPlaceHolder.setVisibility(View.VISIBLE);

            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction t = fm.beginTransaction();
            t.hide(fm.findFragmentByTag(FRAGMENT_TAG_MAP));
            t.commit();
        }

        // Zero-distance sessions hide the distance tile.
        if (sessionSummary.getDistance() == 0) {
            tileDistanceContent.setVisibility(View.GONE);
        } else if (sessionSummary.getDistance() != 0) {
            tileDistanceContent.setVisibility(View.VISIBLE);
        }


        final FragmentActivity activity = getActivity();

        setActionBarTitle(sessionSummary.getStartTime(), sessionSummary.getDuration());

        tileDistanceTitle.setText(WorkoutUiHelper.formatDistance(sessionSummary.getDistance()));
        tileDistanceDescription.setText(getString(R.string.distance) + " (" + WorkoutUiHelper.getDistanceUnit(activity) + ")");
        tileDurationTitle.setText(WorkoutUiHelper.formatDuration(sessionSummary.getDuration()));
        tileDurationDescription.setText(getString(R.string.duration));
        tileCaloriesTitle.setText(WorkoutUiHelper.formatCalories(sessionSummary.getCalories()));
        tileCaloriesDescription.setText(getString(R.string.calories));

        // Cleared first because the sticky summary is replayed on each resume; without this the
        // value rows would be appended again and again.
        valuesContainer.removeAllViews();

        // Pace, speed, step and elevation rows are shown only for sport types not listed as
        // excluded.
        if (!SportTypes.isExcluded(sessionSummary.getSportType())) {

            addValue(activity, R.drawable.ic_values_pace_overlay, 3, getResources().getColor(R.color.blue), R.string.avg_pace, WorkoutUiHelper.formatPace(sessionSummary.getAvgPace(), activity), true);
            addValue(activity, R.drawable.ic_values_speed_overlay, 3, getResources().getColor(R.color.blue), R.string.avg_speed, WorkoutUiHelper.formatSpeed(sessionSummary.getAvgSpeed(), activity),
                    true);
            addValue(activity, R.drawable.ic_values_speed, R.string.max_speed, WorkoutUiHelper.formatSpeed(sessionSummary.getMaxSpeed(), activity), true);

            // show step information only for supported sport types
            if (sessionSummary.getStepCount() > 0
                    && AutoPauseHelper.checkStepFrequencySupport(sessionSummary.getSportType())) {
                // Step rows need a positive step count and a sport type that supports step
                // frequency; each of the three rows also needs its own value above zero.
                if (sessionSummary.getAvgStepFrequency() > 0) {
                    addValue(activity, R.drawable.ic_steps_overlay, 3, getResources().getColor(R.color.blue), R.string.avg_steps,
                            WorkoutUiHelper.formatStepFrequency(sessionSummary.getAvgStepFrequency(), activity), true);
                }

                if (sessionSummary.getMaxStepFrequency() > 0) {
                    addValue(activity, R.drawable.ic_steps_overlay, 2, getResources().getColor(R.color.green), R.string.max_steps,
                            WorkoutUiHelper.formatStepFrequency(sessionSummary.getMaxStepFrequency(), activity), true);
                }

                if (sessionSummary.getStepLength() > 0) {
                    addValue(activity, R.drawable.ic_step_length, R.string.step_length, WorkoutUiHelper.formatElevation(sessionSummary.getStepLength(), activity), true);
                }
            }

            // Elevation rows appear only for outdoor sessions. The max-elevation value is hidden
            // behind a pro badge while locked, and tapping its row opens the upsell screen.
            if (!sessionSummary.isIndoor()) {

                addValue(activity, R.drawable.ic_values_elevation_overlay, 5, getResources().getColor(R.color.green), R.string.elevation_gain,
                        WorkoutUiHelper.formatElevation(sessionSummary.getElevationGain(), activity), true);
                addValue(activity, R.drawable.ic_values_elevation_overlay, 4, getResources().getColor(R.color.red), R.string.elevation_loss,
                        WorkoutUiHelper.formatElevation(sessionSummary.getElevationLoss(), activity), true);

                final SessionDetailValueViewHolder holder = addValue(activity, R.drawable.ic_values_elevation_overlay, 2, getResources().getColor(R.color.green),
                        R.string.elevation_max, WorkoutUiHelper.formatElevation((float) sessionSummary.getMaxElevation(), activity), config.isAdditionalSessionParametersUnlocked());

                if (!config.isAdditionalSessionParametersUnlocked()) {
                    holder.root.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "more_activity_values", PremiumFeature.moreActivityValues));
                        }
                    });

                }
            }


        }

        // Heart-rate rows appear only when a value was recorded; while the feature is locked they
        // show the pro badge and open the upsell screen on tap.
        if (sessionSummary.getAvgHeartRate() > 0) {
            final SessionDetailValueViewHolder holder = addValue(activity, R.drawable.ic_values_heartrate_overlay, 3, getResources().getColor(R.color.blue),
                    R.string.heartrate_avg, WorkoutUiHelper.formatHeartRate(sessionSummary.getAvgHeartRate(), activity), config.isHeartRateFeatureUnlocked());

            if (!config.isHeartRateFeatureUnlocked()) {
                holder.root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "hr_measurement", PremiumFeature.hrMeasurement));
                    }

                });
            }
        }

        if (sessionSummary.getMaxHeartRate() > 0) {
            final SessionDetailValueViewHolder holder = addValue(activity, R.drawable.ic_values_heartrate_overlay, 2, getResources().getColor(R.color.green),
                    R.string.heartrate_max, WorkoutUiHelper.formatHeartRate(sessionSummary.getMaxHeartRate(), activity), config.isHeartRateFeatureUnlocked());

            if (!config.isHeartRateFeatureUnlocked()) {
                holder.root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "hr_measurement", PremiumFeature.hrMeasurement));
                    }
                });
            }
        }

        // Equivalent to locked or value not -1: a locked app always shows the row as a teaser,
        // while an unlocked app shows it only when a dehydration value exists.
        if (!config.isHydrationFeatureUnlocked() || (config.isHydrationFeatureUnlocked() && sessionSummary.getDehydration() != -1)) {
            dehydrationContainer = addValue(activity, R.drawable.ic_values_dehydration, R.string.dehydration, WorkoutUiHelper.formatDehydration(sessionSummary.getDehydration(), activity),
                    config.isHydrationFeatureUnlocked());

            if (!config.isHydrationFeatureUnlocked()) {
                dehydrationContainer.root.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "dehydration", PremiumFeature.hydration));
                    }
                });
            }
        }

        addValue(activity, R.drawable.ic_values_time, R.string.start_time, WorkoutUiHelper.formatTime(getActivity(), sessionSummary.getStartTime()), true);

        // A pause row is added only when the pause exceeds 10000, in the same unit passed to
        // formatDuration.
        if (sessionSummary.getPause() > 10000) {
            addValue(activity, R.drawable.ic_values_pause, R.string.pause, WorkoutUiHelper.formatDuration(sessionSummary.getPause()), true);
        }

        valuesContainer.setVisibility(View.VISIBLE);

        // A session counts as located when any of the four first or last coordinates is non-zero;
        // all four at zero means no location.
        final boolean hasLocation = sessionSummary.getFirstLatitude() != 0 || sessionSummary.getFirstLongitude() != 0 || sessionSummary.getLastLatitude() != 0 || sessionSummary.getLastLongitude() != 0;

        // Ghost run needs loaded traces, more than 1000 distance and a location; non-pro users
        // also see a pro badge next to the button.
        if (sessionSummary.hasTracesLoaded() && sessionSummary.getDistance() > 1000 && hasLocation) {
            ghostRunButton.setVisibility(View.VISIBLE);
            ghostRunProBadge.setVisibility(config.isPro() ? View.GONE : View.VISIBLE);
        } else {
            ghostRunButton.setVisibility(View.GONE);
            ghostRunProBadge.setVisibility(View.GONE);
        }

        // Rebuilt in header order: sport type, workout type, story run, route, Google Fit. Icons
        // skipped here were set to GONE and setHeader will never show them.
        availableIcons.clear();

        sportTypeIcon.setImageResource(WorkoutUiHelper.getSportTypeIcon(sessionSummary.getSportType(), getActivity()));
        availableIcons.add(sportTypeIcon);

        if (workoutType == WorkoutType.Type.BasicWorkout) {
            sessionIcon.setVisibility(View.GONE);
        } else {

            sessionIcon.setImageResource(WorkoutUiHelper.getWorkoutTypeIcon(workoutType, workoutSubType));
            availableIcons.add(sessionIcon);
        }

        if (sessionSummary.getStoryRunId() < 1) {
            storyRunIcon.setVisibility(View.GONE);
        } else {
            availableIcons.add(storyRunIcon);
        }

        if (TextUtils.isEmpty(sessionSummary.getRouteName())) {
            routeIcon.setVisibility(View.GONE);
        } else {
            availableIcons.add(routeIcon);
        }

        if (TextUtils.isEmpty(sessionOrigin)) {
            fitIcon.setVisibility(View.GONE);
        } else {
            availableIcons.add(fitIcon);
        }

        // The header starts on the sport type entry, which also hides the sport type icon.
        headerSportTypeClick();

        // The leaderboard link needs sport type id 1 or 14, a new session and a logged-in user.
        final boolean isEligibleForLeaderboard = (sessionSummary.getSportType() == 1 || sessionSummary.getSportType() == 14) && sessionSummary.isNewSession();

        if (isEligibleForLeaderboard && UserSettings2.getInstance().isLoggedIn()) {
            leaderboardView.setVisibility(View.VISIBLE);
        } else {
            leaderboardView.setVisibility(View.GONE);
        }

        // Tries drawing now; the layout listener and onMapReady retry later if something is still
        // missing.
        showTraces();

    }

    /**
     * Sticky handler for the full session data. It stores the data, hands the five hint rules to
     * BehaviourReporter under the same id, and tries to draw the full trace.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sd) {

        Log.d("SessionDetailFragment", "Sessiondata loaded: " + sd.workoutName);

        sessionData = sd;

        BehaviourReporter.evaluateRules(16777231L, getDradatroActivity(), new DehydrationIntroductionRule(), new LoginToBackupRule(), new LoginForCalorieCalculation(), new TellAboutDradatroRule(), new MapIntroductionRule(getActivity()));

        showTraces();
    }

    /**
     * Draws whichever trace is available once the padding is measured, the map fragment exists and
     * is ready, and some session info is loaded. It is called from both events, the layout
     * listener and onMapReady, so the last of them to arrive performs the drawing. Full data wins
     * over the summary preview.
     */
    private void showTraces() {

        if (bottomMapPadding == 0) {
            return;
        }
        if (mapFragment == null) {
            return;
        }
        if (!mapReady) {
            return;
        }
        if (sessionSummary == null && sessionData == null) {
            return;
        }

        boolean traceLoaded = false;

        // The progress fade starts as soon as all prerequisites are met, even if no new trace is
        // drawn this time.
        hideMapProgress();

        if (sessionData != null) {
            traceLoaded = showDetailMapTrace(sessionData);
        } else if (sessionSummary != null) {
            traceLoaded = showPreviewMapTrace(sessionSummary);
        }

        // Collapsed padding is reapplied before an unanimated fit so the trace lands in the
        // visible strip; while expanded the expanded padding is kept.
        if (traceLoaded) {

            if (!isMapExpanded) {
                mapFragment.setMapPadding(0, topMapPadding, 0, bottomMapPadding, true, 0);
            }

            fitToTraceDelayed(0, false);
        }
    }

    /**
     * Plain row without an overlay: overlay type 0 and color 0.
     */
    private SessionDetailValueViewHolder addValue(Context context, @DrawableRes int drawableId, @StringRes int titleId, String value, boolean valueVisible) {

        return addValue(context, drawableId, 0, 0, titleId, value, valueVisible);
    }

    /**
     * Inflates one value row into valuesContainer and returns its holder. With valueVisible false
     * the value text is still set but hidden, and the pro badge is shown in its place.
     */
    private SessionDetailValueViewHolder addValue(Context context, @DrawableRes int drawableId, int overlayId, @ColorInt int overlayColor, @StringRes int titleId, String value,
            boolean valueVisible) {

        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_session_detail_value, valuesContainer, false);
        final SessionDetailValueViewHolder holder = new SessionDetailValueViewHolder(view);

        holder.icon.setValueIcon(drawableId);
        // Fixed grey ARGB tint for the base icon; only the overlay colour varies between rows.
        holder.icon.setValueIconColor(0xFF7E7E7F);
        holder.icon.setOverlayType(overlayId);
        holder.icon.setOverlayColor(overlayColor);
        holder.title.setText(titleId);
        holder.value.setText(value);

        if (valueVisible) {
            holder.value.setVisibility(View.VISIBLE);
            holder.proBadge.setVisibility(View.GONE);
        } else {
            holder.value.setVisibility(View.GONE);
            holder.proBadge.setVisibility(View.VISIBLE);
        }

        valuesContainer.addView(view);

        return holder;
    }

    /**
     * Both views fade to alpha 0 over 150 ms after a 550 ms delay; only the progress bar is
     * switched to GONE when its fade ends.
     */
    private void hideMapProgress() {

        curtain.animate().alpha(0).setDuration(150).setStartDelay(550).start();
        progress.animate().alpha(0).setDuration(150).setStartDelay(550).setListener(new VisibilityAnimatorListener(progress, View.GONE, VisibilityAnimatorListener.AnimationPhase.End)).start();
    }

    /**
     * Posts the fit on root after the delay and rechecks mapFragment inside the runnable, since it
     * may change before it runs.
     */
    private void fitToTraceDelayed(long delay, final boolean animate) {

        if (mapFragment == null) {
            return;
        }

        root.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (mapFragment != null) {
                    mapFragment.fitToTrace(animate);
                }
            }
        }, delay);
    }

    /**
     * The colored-trace hint always sees the back press first. The press is consumed only when it
     * collapses an expanded map; otherwise the host handles it.
     */
    @Override
    public boolean onBackPressed() {

        if (coloredTraceRule != null) {
            coloredTraceRule.onBackPressed();
        }

        if (isMapExpanded) {
            collapseMap(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds colored-trace info from the session and the stored option, so callers must write
     * lastColoredTraceOption before calling.
     */
    private void updateColoredTrace() {

        if (mapFragment == null) {
            return;
        }

        final ColoredTraceInfo ctInfo = SessionUtils.createColoredTraceInfo(getActivity(), sessionData, sessionSummary, SettingsManager.getGeneralSettings().lastColoredTraceOption.get());

        mapFragment.setColoredTrace(sessionData, ctInfo);
    }

    /**
     * Moves the map up at half the scroll speed. Example: originalMapTop 0 and scroll 401 gives
     * top -200, because t / 2 is integer division. Any scroll also dismisses the cling.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

        if (originalMapTop == -1) {
            originalMapTop = mapContainer.getTop();
        }

        if (mapCling != null) {
            mapCling.dismiss();
            mapCling = null;
        }

        mapContainer.setTop(originalMapTop - t / 2);
    }

    /**
     * Locked users get the upsell screen; others turn this session into a ghost run.
     */
    @OnClick(R.id.fragment_session_detail_main_ghost_run_button)
    protected void challengeClick() {

        if (!config.isGhostRunFeatureUnlocked()) {
            Intent intent = UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session_detail", "ghostrun_workouts", PremiumFeature.ghostRun);
            startActivity(intent);
        } else {
            setSessionAsGhostRun();
        }
    }

    /**
     * Prepares the ghost run from this session's id, then posts an event to open the session
     * screen.
     */
    private void setSessionAsGhostRun() {

        SessionUtils.setupGhostRun(getActivity(), sessionSummary.getSessionId());
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 4));
    }

    /**
     * Any pager movement dismisses the cling so it is not left over another page.
     */
    @Override
    public void onPageOffsetChanged(int position, float offset) {
        if (mapCling != null) {
            mapCling.dismiss();
            mapCling = null;
        }
    }

    @Override
    public void onPageSelected() {

    }

    /**
     * Each header click below returns while the needed data is missing and otherwise routes
     * through setHeader.
     */
    @OnClick(R.id.fragment_session_detail_main_icon_fit)
    protected void headerGoogleFitClick() {

        if (sessionSummary == null) {
            return;
        }

        setHeader(sessionOrigin, fitIcon);
    }

    /**
     * Shows the sport type label, with the location name appended after a comma when one exists.
     */
    @OnClick(R.id.fragment_session_detail_main_icon_sport_type)
    protected void headerSportTypeClick() {

        if (sessionSummary == null) {
            return;
        }

        final String st = SportTypes.getSportTypeLabel(getActivity(), sessionSummary.getSportType());

        setHeader(sessionSummary.getLocationName() != null ? st + ", " + sessionSummary.getLocationName() : st, sportTypeIcon);
    }

    @OnClick(R.id.fragment_session_detail_main_icon_route)
    protected void headerRouteClick() {

        if (sessionSummary == null) {
            return;
        }

        setHeader(sessionSummary.getRouteName(), routeIcon);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing NavigatorActivity forward instead of stacking a
     * new one; the extra selects its item 108.
     */
    @OnClick(R.id.fragment_session_detail_main_leaderboard)
    protected void onLeaderboardClicked() {

        Intent intent = new Intent(getActivity(), NavigatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_item", 108);
        startActivity(intent);
    }

    /**
     * Needs both summary and data: manual entries show a fixed label, all others the workout name
     * from SessionData.
     */
    @OnClick(R.id.fragment_session_detail_main_icon_session)
    protected void headerSessionTypeClick() {

        if (sessionSummary == null || sessionData == null) {
            return;
        }

        setHeader(workoutType == WorkoutType.Type.ManualEntry ? getString(R.string.manual_entry) : sessionData.workoutName, sessionIcon);
    }

    /**
     * Does nothing while no story run name is loaded.
     */
    @OnClick(R.id.fragment_session_detail_main_icon_story_run)
    protected void headerStoryRunClick() {

        if (sessionData == null || TextUtils.isEmpty(sessionData.storyRunName)) {
            return;
        }

        setHeader(sessionData.storyRunName, storyRunIcon);
    }

    /**
     * The tapped icon is hidden and every other available icon shown, so the header text always
     * names the one icon missing from the row. Example: tapping the route icon shows the route
     * name, hides the route icon and shows sport type again.
     */
    private void setHeader(String text, ImageView selectedIcon) {

        for (ImageView icon : availableIcons) {
            icon.setVisibility(icon == selectedIcon ? View.GONE : View.VISIBLE);
        }
        currentText.setText(text);
    }

    /**
     * The cutoff is two days before now with its time fields cleared. A session ending after it
     * gets a relative date, capped at the current time; an older one gets a short weekday and the
     * locale's short date. The host must be an AppCompatActivity with a support action bar.
     */
    private void setActionBarTitle(long sessionStartMillis, long sessionDuration) {

        final Calendar sevenDaysAgo = Calendar.getInstance();
        sevenDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        sevenDaysAgo.clear(Calendar.HOUR_OF_DAY);
        sevenDaysAgo.clear(Calendar.HOUR);
        sevenDaysAgo.clear(Calendar.AM_PM);
        sevenDaysAgo.clear(Calendar.MINUTE);
        sevenDaysAgo.clear(Calendar.SECOND);
        sevenDaysAgo.clear(Calendar.MILLISECOND);
        final long sevenDaysAgoMillis = sevenDaysAgo.getTimeInMillis();

        final Calendar c = Calendar.getInstance();
        final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        final long sessionEndMillis = sessionStartMillis + sessionDuration;

        if (sessionEndMillis > sevenDaysAgoMillis) {

            actionBar.setTitle(WorkoutUiHelper.formatRelativeDate(getActivity(), Math.min(sessionEndMillis, System.currentTimeMillis())));
        } else {
            c.setTimeInMillis(sessionEndMillis);
            final Date sessionEndDate = c.getTime();
            actionBar.setTitle(dayFormat.format(sessionEndDate) + ", " + dateFormat.format(sessionEndDate));
        }
    }

    /**
     * Once the map exists, showTraces can draw if the rest is already in place.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mapReady = true;
        showTraces();
    }

    /**
     * Returns false when a preview was already drawn, since there is nothing new to fit. Returns
     * true without drawing when the full trace is already shown, so the caller still refits.
     * Otherwise draws the encoded trace if present and marks the preview done even when there was
     * nothing to draw.
     */
    private boolean showPreviewMapTrace(SessionSummary summary) {

        if (tracesLoadedPreview) {
            return false;
        }

        if (tracesLoaded) {
            return true;
        }

        if (summary.getEncodedTraceList() != null) {
            mapFragment.setTracePreview(summary.getEncodedTraceList());
        }

        tracesLoadedPreview = true;

        return true;
    }

    /**
     * Draws the full trace once per load: removes the preview, places distance markers, sets the
     * GPS and route traces and fills the colored-trace menu. Returns false when already loaded so
     * the caller skips the refit.
     */
    private boolean showDetailMapTrace(SessionData sessionData) {

        if (tracesLoaded) {
            return false;
        }

        mapFragment.removeTracePreview();

        final List<LatLng> markers = new ArrayList<>();

        // step size for markers in meters
        int stepSize = 1000; // 1km

        // The imperial step is the int-truncated 1000 * 1.609344, so 1609.
        if (!UserSettings2.getInstance().isMetricUnitSystem()) {
            // imperial
            stepSize = (int) (1000 * 1.609344f); // 1.609344km (1mile)
        }

        // One marker per split that reaches the next target. Example, metric: splits at 980, 1010,
        // 1995 and 2003 give markers at 1010, where the target rises to 2000, and at 2003, where
        // it rises to 3000; 1995 is below 2000 and gets none.
        int targetDistance = stepSize;
        if (sessionData.splitTableModel != null) {
            for (SplitItem item : sessionData.splitTableModel.distanceSplits) {
                if (item.getOverallDistance() >= targetDistance) {
                    // Split locations are stored in microdegrees; dividing by 1E06 gives degrees
                    // for LatLng.
                    markers.add(new LatLng(item.getReferenceLocation().getLatitudeE6() / 1E06, item.getReferenceLocation().getLongitudeE6() / 1E06));
                    targetDistance += stepSize;
                }
            }
        }

        // Icon resource 0 means no premium badge; locked users see the small premium icon on the
        // paid trace options.
        final int premiumIconRes = config.isColoredTracesFeatureUnlocked() ? 0 : UpsellManager.getInstance().getProvider().getPremiumIcon(UpsellManager.IconSize.Small);

        mapFragment.setSessionGpsTrace(sessionData.gpsTrace);
        mapFragment.setDistanceMarkers(markers);
        mapFragment.setRouteTrace(sessionData.route);

        // The type derived from this session's data is written over any earlier choice, so each
        // newly loaded session starts on it.
        final int coloredTraceType = SessionUtils.getColoredTraceType(sessionData);
        SettingsManager.getGeneralSettings().lastColoredTraceOption.set(coloredTraceType);

        mapFragment.setPopupColoredTraceListener(coloredTracePopupListener);
        mapFragment.clearColoredTraceItems();

        // Standard is always offered. Pace, speed, elevation and slope need a GPS trace and
        // splits; heart rate needs a heart-rate trace, and heart-rate zone also needs zone
        // statistics. Speed is added without a premium icon, matching its free status in
        // showGoPro.
        mapFragment.addColoredTraceItem(getString(R.string.standard), 0, 0, coloredTraceType == 0);

        if (sessionData.gpsTrace != null && !sessionData.gpsTrace.isEmpty() && sessionData.splitTableModel != null) {
            mapFragment.addColoredTraceItem(getString(R.string.pace), premiumIconRes, 2, coloredTraceType == 2);
            mapFragment.addColoredTraceItem(getString(R.string.speed), 0, 1, coloredTraceType == 1);
            mapFragment.addColoredTraceItem(getString(R.string.statistics_elevation), premiumIconRes, 3, coloredTraceType == 3);
            mapFragment.addColoredTraceItem(getString(R.string.slope), premiumIconRes, 4, coloredTraceType == 4);
        }

        if (sessionData.heartrateTrace != null && sessionData.heartrateTrace.size() > 0) {
            mapFragment.addColoredTraceItem(getString(R.string.heart_rate), premiumIconRes, 5, coloredTraceType == 5);

            if (sessionData.heartRateZoneStatistics != null) {
                mapFragment.addColoredTraceItem(getString(R.string.heart_rate_zone), premiumIconRes, 6, coloredTraceType == 6);
            }
        }

        // The trace is colored before tracesLoaded is set, so a pass that fails midway is retried
        // on the next showTraces.
        updateColoredTrace();

        tracesLoaded = true;

        return true;
    }

    /**
     * Appends a hydration message under the dehydration row once the counter read under 16777231
     * reaches 10, until this hint's own counter under 134217778 is non-zero.
     */
    public class DehydrationIntroductionRule extends TriggerCondition {

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> cachedTriggerState) {
            TriggerState sessionState = cachedTriggerState.get(16777231L);
            TriggerState introState = cachedTriggerState.get(134217778L);
            return sessionState.getCount() >= 10 && introState.getCount() < 1;
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            final FragmentActivity activity = getActivity();

            // The rule completes and builds its view only while the activity is alive and a
            // dehydration row exists to attach it to.
            if (activity != null && !activity.isFinishing() && dehydrationContainer != null) {
                ruleStatusListener.complete(true);
                final TextView messageText =  new TextView(activity);
                messageText.setText(R.string.hydration_is_important);
                messageText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
                messageText.setTextColor(getResources().getColor(R.color.primary));
                messageText.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
                // The append and the report run together on the row's message queue, so the hint
                // is counted as shown only once it is actually added.
                dehydrationContainer.root.post(new Runnable() {

                    @Override
                    public void run() {
                        ((ViewGroup) dehydrationContainer.root).addView(messageText);
                        BehaviourReporter.report(134217778L, activity);
                    }
                });
            }
        }

        /**
         * Ids whose cached trigger states evaluateInternally reads.
         */
        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777231L,
                    134217778L,
            };
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Shows a tap-to-enlarge cling over the collapsed map and keeps the parent pager locked while
     * it is visible.
     */
    public class MapIntroductionRule extends ClingsBaseRule {

        public MapIntroductionRule(Context context) {
            super(context);
        }

        /**
         * A back press while the cling is up dismisses it and is consumed; the colored-trace hint
         * sees the press first.
         */
        @Override
        public boolean onBackPressed() {

            if (coloredTraceRule != null) {
                coloredTraceRule.onBackPressed();
            }

            if (mapCling != null) {
                mapCling.dismiss();
                return true;
            }

            return false;
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> cachedTriggerState) {
            TriggerState sessionCountState = cachedTriggerState.get(16777231L);
            TriggerState mapExpandedState = cachedTriggerState.get(117440519L);
            TriggerState mapIntroductionState = cachedTriggerState.get(134217738L);

            // All must hold: counter 16777231 at least 2, the map never expanded and the cling
            // never reported, map now collapsed, a non-manual session with distance, this page
            // visible to the user, and the content scrolled to the top.
            return sessionCountState.getCount() >= 2 &&
                    mapExpandedState.getCount() == 0 &&
                    mapIntroductionState.getCount() <= 0 && !isMapExpanded &&
                    workoutType != WorkoutType.Type.ManualEntry &&
                    sessionSummary.getDistance() > 0 &&
                    getUserVisibleHint() &&
                    scrollView.getScrollY() == 0;
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            final Activity activity = getActivity();

            // The cling is shown only while the activity is alive and the container is attached to
            // a window; otherwise the method returns without completing the rule.
            if (activity != null && !activity.isFinishing() && mapClingContainer != null) {
                if(!ViewCompat.isAttachedToWindow(mapClingContainer)) {
                    return;
                }

                mapCling = ShowcaseView.showCling(activity,
                        ShowcaseView.ShowcaseGesture.Tap,
                        mapClingContainer,
                        mapClingContainer,
                        getString(R.string.more_details_one_tap_away),
                        getString(R.string.tap_to_enlarge));

                // Hiding the cling by any route unlocks the pager, records that it was shown,
                // completes the rule and clears the field.
                mapCling.setCallbacks(new ShowcaseView.OnClingHiddenListener() {

                    @Override
                    public void onClingHidden() {
                        ((SessionDetailFragment) getParentFragment()).setViewPagerLocked(false);
                        BehaviourReporter.report(134217738L, getActivity());
                        ruleStatusListener.complete(true);
                        mapCling = null;
                    }
                });

                ((SessionDetailFragment) getParentFragment()).setViewPagerLocked(true);
                mapCling.show();
            }
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777217L,
                    117440519L,
                    134217738L
            };
        }
    }

    /**
     * Adds a website card at the top of the page for logged-in users whose counter under 16777231
     * is a positive multiple of 5. Example: 5, 10 and 15 qualify, 7 does not.
     */
    public class TellAboutDradatroRule extends TriggerCondition {

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> cachedTriggerState) {
            TriggerState sessionState = cachedTriggerState.get(16777231L);
            TriggerState tellState = cachedTriggerState.get(117440529L);
            // The counter under 117440529 is raised only by tapping the card's button, so the card
            // returns every fifth count until it is used.
            return UserSettings2.getInstance().isLoggedIn() && sessionState.getCount() >= 5 && sessionState.getCount() % 5 == 0 && tellState.getCount() < 1;

        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            ruleStatusListener.complete(true);
            final RelativeLayout cardInfoview = CardInfoViewHolder.createCardView(getActivity(), 16, 0, 16, 16);
            final CardInfoViewHolder cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
            cardInfoViewHolder.setCardType(29);
            cardInfoViewHolder.title.setText(R.string.visit_dradatro_com);
            cardInfoViewHolder.description.setText(R.string.go_to_our_website_advanced_features);
            cardInfoViewHolder.image.setImageResource(R.drawable.ic_laptop);
            cardInfoViewHolder.button1.setText(R.string.show_me);
            cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BehaviourReporter.report(117440529L, getActivity());
                    AppLinkUtil.openWebsite(getActivity());
                }
            });
            // Index 0 places the card above all other content in totalContainer.
            totalContainer.addView(cardInfoview, 0);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777231L,
                    117440529L
            };
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Adds a login card for logged-out users exactly when the counter under 16777231 equals 2.
     */
    public class LoginToBackupRule extends TriggerCondition {

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> cachedTriggerState) {
            TriggerState backupState = cachedTriggerState.get(134217744L);
            TriggerState sessionState = cachedTriggerState.get(16777231L);
            // The card reports under 134217744 as soon as it is shown, so it appears at most once
            // whichever button is tapped.
            return !UserSettings2.getInstance().isLoggedIn() && backupState.getCount() < 1 && sessionState.getCount() == 2;
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            ruleStatusListener.complete(true);
            BehaviourReporter.report(134217744L, getActivity());
            final RelativeLayout cardInfoview = CardInfoViewHolder.createCardView(getActivity(), 16, 0, 16, 16);
            final CardInfoViewHolder cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
            cardInfoViewHolder.setCardType(31);
            cardInfoViewHolder.title.setText(R.string.backup_your_stats);
            cardInfoViewHolder.description.setText(R.string.login_to_save_on_dradatro);
            cardInfoViewHolder.button1.setText(R.string.join_now);
            cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OpenLoginScreenEvent());
                }
            });
            cardInfoViewHolder.image.setImageResource(R.drawable.ic_user_male);
            cardInfoViewHolder.button2.setText(R.string.no_thanks);
            cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No thanks only hides this card and records nothing.
                    cardInfoview.setVisibility(View.GONE);
                }
            });
            // Inserted at index 1, below the first child of totalContainer.
            totalContainer.addView(cardInfoview, 1);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777231L,
                    134217744L,
            };
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Adds a login card about calorie accuracy for logged-out users when the counter under
     * 16777231 leaves remainder 1 modulo 5, so at 1, 6, 11 and so on.
     */
    public class LoginForCalorieCalculation extends TriggerCondition {


        private CardInfoViewHolder cardInfoViewHolder;

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> cachedTriggerState) {
            final long caloriesState = cachedTriggerState.get(184549425L).getCount();
            final long loginFromCalorieCalculation = cachedTriggerState.get(352321585L).getCount();
            final long sessionCount = cachedTriggerState.get(16777231L).getCount();
            // Either button records its own id and stops the card for good; if neither is tapped
            // the card comes back at the next qualifying count.
            return !UserSettings2.getInstance().isLoggedIn() && caloriesState < 1 && loginFromCalorieCalculation < 1 && sessionCount % 5 == 1;
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            ruleStatusListener.complete(true);
            final RelativeLayout cardInfoview = CardInfoViewHolder.createCardView(getActivity(), 16, 0, 16, 16);
            // The holder is kept in a field, unlike the other card rules, which keep theirs local.
            cardInfoViewHolder = new CardInfoViewHolder(cardInfoview);
            cardInfoViewHolder.setCardType(31);
            cardInfoViewHolder.title.setText(R.string.accuracy_counts);
            cardInfoViewHolder.description.setText(R.string.login_for_calorie_calculation);
            cardInfoViewHolder.button1.setText(R.string.join_now);
            cardInfoViewHolder.button2.setText(R.string.no_thanks);
            cardInfoViewHolder.image.setImageResource(R.drawable.ic_values_calories);
            cardInfoViewHolder.button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OpenLoginScreenEvent());
                    BehaviourReporter.report(352321585L, getActivity());
                }
            });
            cardInfoViewHolder.button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BehaviourReporter.report(184549425L, getActivity());
                    cardInfoview.setVisibility(View.GONE);
                }
            });
            totalContainer.addView(cardInfoview, 1);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    184549425L,
                    352321585L,
                    16777231L,
            };
        }

        @Override
        public void destroy() {

        }
    }

}
