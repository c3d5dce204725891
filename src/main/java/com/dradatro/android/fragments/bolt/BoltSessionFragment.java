/*
 * Drives the in-session screen: a tabbed ViewPager of workout pages above a dashboard of four
 * value tiles, a status bar of GPS, heart-rate, cadence, live-tracking and wearable indicators,
 * and a map that can be expanded over the dashboard. Data arrives mostly as sticky EventBus events
 * delivered on the main thread, plus observers on the music player, the sport type and the
 * live-tracking setting. Handlers copy values into one shared DashboardSessionData and repaint the
 * tiles through DashboardTileHelper, whose static key array decides which metric each tile slot
 * shows. A SessionControl taken from the parent fragment or activity in onAttach receives map
 * expand/collapse, lock and configuration-mode requests, so it must be set before onCreateView
 * runs. Long-pressing a tile opens a child configuration fragment, and introduction rules passed
 * to BehaviourReporter show one-off clings and bubbles.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SettingsPowerSongActivity;
import com.dradatro.android.adapter.bolt.WorkoutPagerAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.preferences.MusicPlayer;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.behaviour.rules.IntroductionRule;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.ui.view.PagerSlidingTabStrip;
import com.dradatro.android.common.ui.view.ShowcaseView;
import com.dradatro.android.common.ui.view.bubble.BubbleView2;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.permission.PermissionCallback;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.DashboardSessionData;
import com.dradatro.android.data.bolt.GpsQualityEvent;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.events.bolt.GpsTraceChangedEvent;
import com.dradatro.android.events.bolt.LocationChangedEvent;
import com.dradatro.android.events.bolt.OrbitConnectionStatusChangedEvent;
import com.dradatro.android.events.bolt.SessionSetupChangedEvent;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.events.bolt.music.ChangeMusicTabIconEvent;
import com.dradatro.android.events.model.ScreenView;
import com.dradatro.android.events.sensor.CadenceConnectionEvent;
import com.dradatro.android.events.sensor.HeartrateConnectionEvent;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.hints.rules.ClingsBaseRule;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.musiccontrols.MusicPlayerFragment;
import com.dradatro.android.remoteControl.receiver.WearableControl;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.BoltDashboardTile;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DashboardTileHelper;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.GeoTagPhotoUtils;
import com.dradatro.android.util.GlobalLayoutListener;
import com.dradatro.android.util.ImagePickerUtil;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.io.File;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back handling closes dashboard configuration mode and then an expanded map before the host
 * handles back. The class also receives tile picks from BoltDashboardConfigurationFragment and
 * overlay clicks from SessionMapOverlayFragment.
 */
public class BoltSessionFragment extends BaseFragment implements BackPressListener, PageChangeListener, PermissionCallback, BoltDashboardConfigurationFragment.OnTileClickListener, SessionMapOverlayFragment.MapOverlayClickListener {
    /**
     * Tag under which the configuration fragment is added to the child fragment manager; after a
     * recreation it is found again by container id instead.
     */
    private static final String FRAGMENT_TAG_DASHBOARD_CONFIGURATION = "dashboardConfigurationFragment";
    /**
     * The public cling fields are non-null only while their cling is on screen. Each rule's hidden
     * callback or onPageOffsetChanged sets them back to null, and expandMap refuses to run while
     * musicTabCling is set.
     */
    public ShowcaseView dashboardTileCling;
    public ShowcaseView musicTabCling;
    public ShowcaseView sessionSetupCling;
    private WorkoutPagerAdapter pagerAdapter;
    private CurrentSessionModel sessionModel;
    private SessionControl sessionControl;
    private ViewPager pager;
    private PagerSlidingTabStrip pagerTabStrip;
    private FrameLayout pagerClingContainer;
    private ImageView sessionSetupArrow;
    private ViewGroup dashboard;
    private ViewGroup dashboardMap;
    private ViewGroup smallValuesContainer;
    private ViewGroup statusBar;
    private TextView gpsStatus;
    private String gpsStatusText;
    private ImageView cadenceStatus;
    private ImageView heartRateStatus;
    private ImageView liveTrackingStatus;
    private ImageView wearableConnectedStatus;
    private ObjectAnimator heartRateStatusAnimator;
    private ObjectAnimator cadenceStatusAnimator;
    private View topView;
    private BoltDashboardTile dashboardTile1;
    private BoltDashboardTile dashboardTile2;
    private BoltDashboardTile dashboardTile3;
    private BoltDashboardTile dashboardTile4;
    private BoltDashboardTile dashboardMapTile1;
    private BoltDashboardTile dashboardMapTile2;
    private BoltDashboardTile dashboardMapTile3;

    /**
     * Set once the heart-rate introduction has been reported, so later heart-rate connection
     * events do not report it again for this fragment instance.
     */
    private boolean heartRateTracked;

    /**
     * Optional listener, set through setMapTabCallback, that follows how far the pager is from the
     * map tab; every call site checks it for null first.
     */
    private MapTabCallback mapTabCallback;

    /**
     * The position passed to onMapTabPositionChanged runs from 0 (left of the map tab) through 0.5
     * (on it) to 1 (right of it); onMapTabPageSelected gets the pager index once scrolling
     * settles.
     */
    public static interface MapTabCallback {
        public void onMapTabPositionChanged(float position);

        public void onMapTabPageSelected(int pos);
    }

    /**
     * One instance shared by all fragments; used for the status blink animators, tile
     * highlighting, map translation and the tile swap animation.
     */
    private static Interpolator adInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Reused buffer of the latest session metrics; the DashboardDataChangedEvent handler
     * overwrites every field, and all tile values are formatted from it.
     */
    private final DashboardSessionData currentSessionData = new DashboardSessionData();
    /**
     * Set when the power song action had to open SettingsPowerSongActivity because no song file
     * existed; onResume then retries once, without reopening settings, and clears it.
     */
    private boolean startSong;

    /**
     * Invalidates the options menu on playback changes so onPrepareOptionsMenu can swap the power
     * song icon. Observer calls may arrive on another thread, so the work is posted to the UI
     * thread and the activity is checked again there, as it may have finished in between.
     */
    private final Observer voiceFeedbackObserver = new Observer() {
        @Override
        public void onPropertyChanged(final IObservable<?> observable, final java.util.Collection<Object> args) {
            if (observable instanceof MusicPlayer) {
                final MusicPlayer.PlaybackState2 state = ((MusicPlayer) observable).getState();
                switch (state) {
                    case POWERSONG:
                    case PLAY:
                    case STOP:
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().supportInvalidateOptionsMenu();
                                    }
                                }
                            });
                        }
                    // POWERSONG, PLAY and STOP fall through to here after posting; every other
                    // playback state does nothing.
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Recolours the live-tracking indicator whenever the live-tracking setting changes; subscribed
     * in onViewCreated and removed in onDestroyView.
     */
    private final Observer liveTrackingObserver = new Observer() {
        @Override
        public void onPropertyChanged(final IObservable<?> observable, final java.util.Collection<Object> args) {
            updateLiveTrackingStatus();
        }
    };
    /**
     * Inflated layout; it is also the view whose global layout starts the top-view slide-in.
     */
    private View root;
    /**
     * True between expandMap and collapseMap on the phone path. It chooses whether updateDashboard
     * writes the four main tiles or the three map tiles, and it makes back collapse the map.
     */
    private boolean isMapExpanded = false;
    /**
     * Key of the tile being edited in configuration mode; onTileSelected writes the picked metric
     * under this key, and back clears it.
     */
    private String selectedTileKey = null;
    /**
     * Counts finished runs of the setup arrow animation and is never reset, so the first
     * onMapLoaded plays the arrow twice and every later call plays it once.
     */
    private int arrowAnimationCount;
    /**
     * Guards swapTiles so a second tap while a swap is animating is ignored; cleared when the
     * fade-in set ends.
     */
    private boolean isDashboardAnimationRunning = false;
    /**
     * Stops one visible period from posting the main ScreenView twice, once from
     * setUserVisibleHint and once from onStart; onStop clears it.
     */
    private boolean screenWasReported = false;
    /**
     * True while the configuration fragment is shown; it turns tile taps from swapping into
     * selecting and makes back close the fragment.
     */
    private boolean isInDashboardConfigurationMode = false;
    private BoltDashboardConfigurationFragment dashboardConfigurationFragment;
    /**
     * Indoor state that the loaded tile key set belongs to; onSportTypeChanged compares against it
     * so keys are switched only on a real indoor/outdoor change.
     */
    private boolean isIndoorSportType;

    /**
     * Hops to the UI thread and checks the activity again inside the runnable, because the sport
     * type may change off the UI thread and the activity may finish before the runnable runs.
     */
    private Observer sportTypeObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> observable, Collection<Object> args) {
            final FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            onSportTypeChanged();
                        }
                    }
                });
            }
        }
    };

    /**
     * Always recolours the GPS indicator, but only when the indoor flag flips does it swap the
     * tile key set, reload tiles, repaint titles and values, and refresh the pager. The guard
     * keeps it silent until the pager and its adapter exist.
     */
    private void onSportTypeChanged() {
        if (pager != null && pager.getAdapter() != null) {
            updateGpsStatus();

            boolean isNowIndoor = SportTypes.isInGroupTwo(sessionModel.sportType.get());
            if (isIndoorSportType != isNowIndoor) {
                // Replaces the shared static key array, so every later lookup by slot index in
                // this class reads the new set; the click listeners built in onCreateView keep the
                // keys they captured then.
                DashboardTileHelper.activeTileKeys = isNowIndoor ? DashboardTileHelper.indoorTileKeys : DashboardTileHelper.tileKeys;
                DashboardTileHelper.setDefaultTiles();
                updateDashboardValues();
                updateDashboard();
                // Stored only after the repaint, so the next call compares against the set just
                // applied.
                isIndoorSportType = isNowIndoor;
                updatePager();
            }
        }
    }

    /**
     * Recolours the GPS indicator when location providers change; the null check covers a
     * broadcast arriving after onAttach registers the receiver but before the view exists.
     */
    private BroadcastReceiver locationProviderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (gpsStatus != null) {
                updateGpsStatus();
            }
        }
    };

    /**
     * Casts without checking, so a host that is not a NavigatorActivity makes this throw
     * ClassCastException.
     */
    public NavigatorActivity getDradatroActivity() {
        return (NavigatorActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu carries the geotag and power song items handled further down.
        setHasOptionsMenu(true);

        // Tiles are loaded before any view reads currentTileKeys, and the indoor state recorded
        // here is the one the loaded keys belong to.
        DashboardTileHelper.setDefaultTiles();
        sessionModel = CurrentSessionModel.getInstance();
        isIndoorSportType = SportTypes.isInGroupTwo(sessionModel.sportType.get());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_session_bolt, container, false);

        // After a recreation the child manager restores the configuration fragment, and it is
        // removed at once, so configuration mode never survives a restore. This relies on onAttach
        // having already set sessionControl.
        if (savedInstanceState != null) {
            dashboardConfigurationFragment = (BoltDashboardConfigurationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_session_bolt_dashboard_configuration_container);
            if (dashboardConfigurationFragment != null) {
                hideDashboardConfigurationFragment();
            }
        }

        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration();

        // Runs the sport type check once by hand. On a first view the pager is still null here, so
        // onSportTypeChanged returns early; the real subscription is added near the end of this
        // method.
        sportTypeObserver.onPropertyChanged(null, null);

        pager = (ViewPager) root.findViewById(R.id.fragment_session_bolt_pager);
        pagerTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.fragment_session_bolt_tabs);

        pagerAdapter = new WorkoutPagerAdapter(getActivity(), getChildFragmentManager(), pager);
        // Keeps up to four pages on each side of the current one alive, so tab fragments are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(pager);

        // Chooses the start tab from the session state; 0 is not the value 10 that setCurrentPage
        // handles separately.
        setCurrentPage(0);
        // Tracks scrolling relative to page type 2, which this class treats as the map tab, to
        // slide the map and report progress to mapTabCallback. lastPosition suppresses repeat
        // callbacks for an unchanged value, and newPageSelected delays onMapTabPageSelected until
        // scrolling settles.
        pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float lastPosition = -1.0f;
            boolean newPageSelected = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any real drag dismisses the open clings through onPageOffsetChanged.
                if (positionOffset != 0) {
                    onPageOffsetChanged(position, positionOffset);
                }
                // position of the map tab
                int mapPos = pagerAdapter.findTabPosition(2);
                // Maps the scroll into 0..1 around the map tab plus a map x-offset from 1 to -1.
                // With mapPos 2: position 1, offset 0.4 gives newPosition 0.2 and mapTranslationX
                // 0.6; position 2, offset 0.4 gives 0.7 and -0.4; position 0 gives 0 and 1;
                // position 3 or more gives 1 and -1.
                if (mapPos != -1) {
                    int mapPosMin1 = mapPos - 1;
                    float newPosition = 0;
                    float mapTranslationX = -1;
                    if (position < mapPosMin1) {
                        newPosition = 0.0f;
                        mapTranslationX = 1;
                    } else if (position == mapPosMin1) {
                        newPosition = positionOffset / 2;
                        mapTranslationX = 1 - positionOffset;
                    } else if (position == mapPos) {
                        newPosition = positionOffset / 2 + 0.5f;
                        mapTranslationX = -1 * positionOffset;
                    } else {
                        newPosition = 1.0f;
                    }

                    // The map offset is pushed before the duplicate check, so it is sent even when
                    // newPosition repeats the last value.
                    sessionControl.setMapTranslationX(mapTranslationX);
                    if (newPosition == lastPosition) {
                        return;
                    }
                    lastPosition = newPosition;
                    if (mapTabCallback != null) {
                        mapTabCallback.onMapTabPositionChanged(newPosition);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only records the selection; the callback fires later, when the scroll state
                // returns to idle.
                newPageSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires once per settled selection with the pager's current index, then clears the
                // flag.
                if (state == ViewPager.SCROLL_STATE_IDLE && newPageSelected && mapTabCallback != null) {
                    newPageSelected = false;
                    mapTabCallback.onMapTabPageSelected(pager.getCurrentItem());
                }
            }
        });

        topView = root.findViewById(R.id.fragment_session_bolt_top);
        pagerClingContainer = (FrameLayout) root.findViewById(R.id.fragment_session_bolt_pager_cling_container);
        sessionSetupArrow = (ImageView) root.findViewById(R.id.fragment_session_bolt_arrow);
        statusBar = (ViewGroup) root.findViewById(R.id.fragment_session_bolt_status);
        gpsStatus = (TextView) root.findViewById(R.id.fragment_session_bolt_status_gps);
        gpsStatusText = getString(R.string.gps);
        cadenceStatus = (ImageView) root.findViewById(R.id.fragment_session_bolt_status_cadence);
        heartRateStatus = (ImageView) root.findViewById(R.id.fragment_session_bolt_status_hr);
        liveTrackingStatus = (ImageView) root.findViewById(R.id.fragment_session_bolt_status_live_tracking);
        wearableConnectedStatus = (ImageView) root.findViewById(R.id.fragment_session_bolt_status_wearable_connected);
        // Pulses the heart-rate icon between 0.3 and 0.5 alpha once a second, forever, until
        // stopHeartRateStatusBlink ends it.
        heartRateStatusAnimator = ObjectAnimator.ofFloat(heartRateStatus, "alpha", 0.3f, 0.5f, 0.3f);
        heartRateStatusAnimator.setRepeatMode(ObjectAnimator.RESTART);
        heartRateStatusAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        heartRateStatusAnimator.setDuration(1000);
        heartRateStatusAnimator.setInterpolator(adInterpolator);

        // Without the cadence feature the icon is hidden and no animator is built, which is why
        // the cadence blink methods check the animator for null.
        if (!configuration.isCadenceFeatureAvailable()) {
            cadenceStatus.setVisibility(View.GONE);
        } else {
            cadenceStatus.setVisibility(View.VISIBLE);
            cadenceStatusAnimator = ObjectAnimator.ofFloat(cadenceStatus, "alpha", 0.3f, 0.5f, 0.3f);
            cadenceStatusAnimator.setRepeatMode(ObjectAnimator.RESTART);
            cadenceStatusAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            cadenceStatusAnimator.setDuration(1000);
            cadenceStatusAnimator.setInterpolator(adInterpolator);
        }

        dashboard = (ViewGroup) root.findViewById(R.id.fragment_session_bolt_dashboard);
        dashboardMap = (ViewGroup) root.findViewById(R.id.fragment_session_bolt_dashboard_map);

        smallValuesContainer = (ViewGroup) root.findViewById(R.id.fragment_session_bolt_dashboard_small);

        dashboardTile1 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_1);
        dashboardTile2 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_2);
        dashboardTile3 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_3);
        dashboardTile4 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_4);
        dashboardMapTile1 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_map_1);
        dashboardMapTile2 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_map_2);
        dashboardMapTile3 = (BoltDashboardTile) root.findViewById(R.id.fragment_session_bolt_tile_map_3);
        // Tile 1's listener acts only in configuration mode; tiles 2 to 4 also swap with tile 1 on
        // a tap, with x-offsets of 10, 0 and -10. Each listener captures the key held in
        // currentTileKeys at this moment.
        dashboardTile1.setOnClickListener(new TileClickListener(DashboardTileHelper.activeTileKeys[0]));
        dashboardTile2.setOnClickListener(new TileClickListener(DashboardTileHelper.activeTileKeys[1], true, 10));
        dashboardTile3.setOnClickListener(new TileClickListener(DashboardTileHelper.activeTileKeys[2], true, 0));
        dashboardTile4.setOnClickListener(new TileClickListener(DashboardTileHelper.activeTileKeys[3], true, -10));
        // Long-click listeners take the slot index instead and read the key from currentTileKeys
        // when pressed.
        dashboardTile1.setOnLongClickListener(new TileLongClickListener(0));
        dashboardTile2.setOnLongClickListener(new TileLongClickListener(1));
        dashboardTile3.setOnLongClickListener(new TileLongClickListener(2));
        dashboardTile4.setOnLongClickListener(new TileLongClickListener(3));

        // With no outline provider, API 21+ draws no elevation shadow for the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBar.setOutlineProvider(null);
        }

        // dashboardMap exists only in some layouts, so every use is null-checked; tapping it
        // collapses the expanded map.
        if (dashboardMap != null) {
            dashboardMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseMap(false);
                }
            });
        }

        // On global layout the top view is slid down from one height above its place. The
        // introduction rules are reported only when the slide ends, so clings point at views
        // already in their final position.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(root) {
            @Override
            public void onGlobalLayout() {
                super.onGlobalLayout();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        reportBehaviorRules();
                    }
                };

                // useGroup2 is true for indoor sport types: indoor gives delay 0 and duration 0,
                // so the view appears at once; any other type waits 650 ms and slides for 400 ms.
                final boolean useGroup2 = SportTypes.isInGroupTwo(sessionModel.sportType.get());
                long delay = useGroup2 ? 0 : 650;
                long duration = !useGroup2 ? 400 : 0;

                // The start offset is set before the view becomes visible, so it never flashes at
                // its final place.
                topView.setTranslationY(-topView.getHeight());
                topView.setVisibility(View.VISIBLE);
                topView.animate().translationY(0).setDuration(duration).setInterpolator(InterpolatorProvider.getDefaultInterpolator()).setStartDelay(delay).withEndAction(runnable).start();
            }
        });
        // Needs sessionControl, which onAttach sets and onDetach clears.
        sessionControl.showMapFragment(getActivity());

        updateDashboard();
        // Subscribed last, once the pager and tiles exist, so a change cannot reach null views;
        // removed in onDestroyView.
        sessionModel.sportType.subscribe(sportTypeObserver);

        return root;
    }

    /**
     * Reports trigger 16777217 together with the four introduction rules, only when introductions
     * are not skipped and no session runs; the activity check covers the slide-in ending after the
     * fragment is gone.
     */
    private void reportBehaviorRules() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!SettingsManager.getGeneralSettings().skipIntroductions.get() && !sessionModel.isRecording()) {
            BehaviourReporter.report(16777217L, getDradatroActivity(), new TileIntroductionRule(getActivity()), new MusicTabIntroductionRule(getActivity()), new SessionSetupSwipeIntroductionRule(getActivity()), new SessionSetupActionIntroductionRule());
        }
    }

    /**
     * Jumps to the page of type 2; does nothing before the view exists or when the adapter has no
     * such page (position -1).
     */
    public void showMap(boolean animate) {
        if (pager == null || pagerAdapter == null) {
            return;
        }

        int pos = pagerAdapter.findTabPosition(2);
        if (pos != -1) {
            pager.setCurrentItem(pos, animate);
        }
    }

    public void setMapTabCallback(MapTabCallback callback) {
        this.mapTabCallback = callback;
    }

    /**
     * Only when the no-ads feature is locked and the device is not a tablet: shrinks the big tile,
     * the small-tile row and the map strip to their with-ad heights, and shrinks value text to
     * match.
     */
    private void adjustDashboardSize() {
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration()).isNoAdsFeatureUnlocked()) {
            if (!DeviceUtil.isTablet(getActivity())) {
                Resources res = getResources();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dashboardTile1.getLayoutParams();
                layoutParams.height = res.getDimensionPixelSize(R.dimen.fragment_session_bolt_dashboard_big_height_with_ad);
                dashboardTile1.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) smallValuesContainer.getLayoutParams();
                layoutParams.height = res.getDimensionPixelSize(R.dimen.fragment_session_bolt_dashboard_small_height_with_ad);
                smallValuesContainer.setLayoutParams(layoutParams);

                if (dashboardMap != null) {
                    RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) dashboardMap.getLayoutParams();
                    mapLayoutParams.height = res.getDimensionPixelSize(R.dimen.fragment_session_bolt_dashboard_small_height_with_ad);
                    dashboardMap.setLayoutParams(mapLayoutParams);
                }
                dashboardTile1.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_big_with_ad));
                dashboardTile2.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));
                dashboardTile3.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));
                dashboardTile4.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));

                if (dashboardMapTile1 != null) {
                    dashboardMapTile1.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));
                    dashboardMapTile2.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));
                    dashboardMapTile3.setValueTextSize(res.getDimensionPixelSize(R.dimen.text_size_main_tile_value_small_with_ad));
                }
            }
        }
    }

    /**
     * Plays a 600 ms bounce on the setup arrow: fade in and drop by a third of its height with
     * overshoot in the first 200 ms, squash to 1.1 by 0.8 scale from 200 to 400 ms, then rise and
     * fade out from 400 ms. The set waits 1000 ms first and 150 ms before its repeat.
     */
    private void startSessionSetupArrowAnimation() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(sessionSetupArrow, "alpha", 0.0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.setStartDelay(0);

        // getHeight() / 3 is integer division before the float conversion, so a 100 px arrow drops
        // 33 px.
        ObjectAnimator comeDown = ObjectAnimator.ofFloat(sessionSetupArrow, "translationY", 0.0f, sessionSetupArrow.getHeight() / 3);
        comeDown.setDuration(200);
        comeDown.setStartDelay(0);
        comeDown.setInterpolator(new OvershootInterpolator());

        ObjectAnimator pulseX = ObjectAnimator.ofFloat(sessionSetupArrow, "scaleX", 1.0f, 1.1f, 1.0f);
        pulseX.setDuration(200);
        pulseX.setStartDelay(200);
        pulseX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator pulseY = ObjectAnimator.ofFloat(sessionSetupArrow, "scaleY", 1.0f, 0.8f, 1.0f);
        pulseY.setDuration(200);
        pulseY.setStartDelay(200);
        pulseY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator goUp = ObjectAnimator.ofFloat(sessionSetupArrow, "translationY", sessionSetupArrow.getHeight() / 3, 0.0f);
        goUp.setDuration(200);
        goUp.setStartDelay(400);
        goUp.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(sessionSetupArrow, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(150);
        fadeOut.setStartDelay(400);
        fadeOut.setInterpolator(new DecelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeIn, comeDown, pulseX, pulseY, goUp, fadeOut);
        animatorSet.setStartDelay(1000);
        animatorSet.start();

        // Added after start(); it still hears the end. The count check allows one restart, after
        // which the listeners are removed and the set stays stopped.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                arrowAnimationCount++;
                if (arrowAnimationCount < 2) {
                    animatorSet.setStartDelay(150);
                    animatorSet.start();
                } else {
                    animatorSet.removeAllListeners();
                }
            }
        });
    }

    /**
     * Does nothing while detached or finishing. Otherwise posts the main ScreenView when the page
     * becomes visible and hides the session setup cling when it stops being visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            EventBus.getDefault().post(new ScreenView("main"));
            screenWasReported = true;
        }
        if (!isVisibleToUser && sessionSetupCling != null) {
            sessionSetupCling.hide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the fragment being visible again without a new setUserVisibleHint call, such as
        // after the app returns; the flag prevents a second report.
        if (getUserVisibleHint() && !screenWasReported) {
            EventBus.getDefault().post(new ScreenView("main"));
            screenWasReported = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing here lets the next onStart report the screen again.
        screenWasReported = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The live-tracking observer lives as long as the view, matching the unsubscribe in
        // onDestroyView.
        SettingsManager.getGeneralSettings().liveTrackingEnabled.subscribe(liveTrackingObserver);

        // With a session already running, posts GpsTraceChangedEvent so its subscribers update for
        // the newly created view.
        if (sessionModel.isRecording()) {
            EventBus.getDefault().post(new GpsTraceChangedEvent());
        }

        // Registering delivers the latest sticky event of every subscribed type at once, so tiles,
        // status icons and pager catch up with the current session straight away; it comes last
        // because those handlers need the views.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks a tab by page type. A change type of 10 selects page type 0; otherwise statistics (7)
     * wins, then indoor (1), then any non-basic workout (4), else the map (2). A type with no page
     * gives -1 and nothing changes.
     */
    private void setCurrentPage(int sessionSetupChangedType) {
        int page = -1;
        if (sessionSetupChangedType == 10) {
            page = pagerAdapter.findTabPosition(0);
        } else {
            if (sessionModel.showStatisticsTab()) {
                page = pagerAdapter.findTabPosition(7);
            } else if (SportTypes.isInGroupTwo(sessionModel.sportType.get())) {
                page = pagerAdapter.findTabPosition(1);
            } else if (sessionModel.workoutType.get() != WorkoutType.Type.BasicWorkout) {
                page = pagerAdapter.findTabPosition(4);
            } else {
                page = pagerAdapter.findTabPosition(2);
            }
        }
        if (page == -1) {
            return;
        }
        // Pre-sets the map tab position to match the target, as the scroll listener would. With
        // the map at 2: target 4 gives 1, target 0 gives 0, target 2 gives 0.5. With no map page
        // mapPagePos is -1, so every page counts as after it and gets 1.
        if (mapTabCallback != null) {
            int mapPagePos = pagerAdapter.findTabPosition(2);
            if (page == mapPagePos) {
                mapTabCallback.onMapTabPositionChanged(0.5f);
            } else if (page < mapPagePos) {
                mapTabCallback.onMapTabPositionChanged(0f);
            } else if (page > mapPagePos) {
                mapTabCallback.onMapTabPositionChanged(1f);
            }
        }
        pager.setCurrentItem(page);
    }

    /**
     * Repaints everything that may have changed while the fragment was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDashboard();
        updateGpsStatus();
        updateLiveTrackingStatus();
        updateWearableConnectionStatus();
        if (pager.getAdapter() != null) {
            // The pager refresh is posted to run after onResume returns; the activity check drops
            // it if the fragment lost its activity in between.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    updatePager();
                }
            });
        }
        // Retries the power song after returning from its settings screen; passing false keeps
        // settings from opening again when still no file was chosen.
        if(startSong) {
            onPowerSongActionClicked(false);
            startSong = false;
        }
    }

    /**
     * Primary colour when live tracking is on, secondary text colour when it is off.
     */
    private void updateLiveTrackingStatus() {
        final boolean isEnabled = SettingsManager.getGeneralSettings().liveTrackingEnabled.get();
        liveTrackingStatus.setColorFilter(isEnabled ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.text_color_secondary));
    }

    /**
     * Same colour rule for the wearable link, asked from WearableControl on each call.
     */
    private void updateWearableConnectionStatus() {
        final boolean isConnected = WearableControl.getInstance(getActivity()).isWearableConnected();
        wearableConnectedStatus.setColorFilter(isConnected ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.text_color_secondary));
    }

    /**
     * Undoes the subscriptions made for the view before the views go away, so no event or observer
     * reaches a dead view.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        if (heartRateStatusAnimator != null) {
            heartRateStatusAnimator.cancel();
        }

        SettingsManager.getGeneralSettings().liveTrackingEnabled.unsubscribe(liveTrackingObserver);
        sessionModel.sportType.unsubscribe(sportTypeObserver);

        super.onDestroyView();
    }

    /**
     * The location receiver and music observer live from attach to detach, longer than the view.
     * sessionControl is resolved here because onCreateView already uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerObservers();

        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        getActivity().registerReceiver(locationProviderReceiver, filter);

        // check both parent fragment and activity for a SessionControlsHandler
        if (getParentFragment() instanceof SessionControl) {
            sessionControl = (SessionControl) getParentFragment();
        } else if (activity instanceof SessionControl) {
            sessionControl = (SessionControl) activity;
        } else {
            // Fails at once when neither the parent fragment nor the activity implements
            // SessionControl.
            throw new ClassCastException("Activity or parent Fragment must implement SessionControlsHandler.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reverses onAttach; sessionControl becomes null, which is why the rules and clings check
        // it before use.
        getActivity().unregisterReceiver(locationProviderReceiver);
        unregisterObservers();
        sessionControl = null;
    }

    private void registerObservers() {
        MusicPlayer.getInstance().subscribe(voiceFeedbackObserver);
    }

    private void unregisterObservers() {
        MusicPlayer.getInstance().unsubscribe(voiceFeedbackObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 1337 only while a session runs and only on RESULT_OK: the picture at
        // session_last_geotag.jpg in the files directory is stored with the session id, duration,
        // distance and a coordinate. Without a last location an empty GpsCoordinate is used.
        if (sessionModel != null && sessionModel.isRecording() && requestCode == 1337) {
            if (resultCode == Activity.RESULT_OK) {
                GpsCoordinate coord;
                if (sessionModel.lastLocation != null) {
                    double longitude = sessionModel.lastLocation.getLongitude();
                    double latitude = sessionModel.lastLocation.getLatitude();
                    // Longitude goes before latitude, both narrowed to float; the third argument
                    // is always -32768.
                    coord = new GpsCoordinate((float) longitude, (float) latitude, -32768.0f);
                } else {
                    coord = new GpsCoordinate();
                }
                GeoTagPhotoUtils.addGeotaggedPhoto(getActivity(), sessionModel.sessionId.get().intValue(), coord, (int) sessionModel.duration.get().longValue(), sessionModel.distance.get().intValue(), Uri.fromFile(new File(getActivity().getFilesDir(), "session_last_geotag.jpg")));
            }
        }
        //Forward activity callbacks to music player fragment which is handled nested inside this fragment
        if (requestCode == 7768 || requestCode == 6875) {
            // Page 0 of the adapter receives the result only when it really is a
            // MusicPlayerFragment.
            Fragment musicPlayerFragment = pagerAdapter.getFragmentForTab(0);
            if (musicPlayerFragment instanceof MusicPlayerFragment) {
                musicPlayerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_session, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item may be missing from the menu, and then nothing below runs.
        final MenuItem menuPowersong = menu.findItem(R.id.menu_session_powersong);

        if (menuPowersong == null) {
            return;
        }

        final DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration();
        final boolean isPlaying = MusicPlayer.getInstance().getState() == MusicPlayer.PlaybackState2.POWERSONG;
        // With power song unlocked: the stop icon while the power song plays, else the power song
        // icon. When locked: the premium icon if premium is offered, else the pro icon.
        menuPowersong.setIcon(configuration.isPowersongFeatureUnlocked() ? isPlaying ? R.drawable.ic_action_stop : R.drawable.ic_action_powersong : UpsellManager.isPremiumAvailable() ? R.drawable.ic_music_powersong_premium : R.drawable.ic_action_powersong_pro);

        // hide all session-related menu items if we do not have a session running
        if (sessionModel != null && sessionModel.isRecording()) {
            menu.findItem(R.id.menu_session_geotag).setVisible(true);
            menu.findItem(R.id.menu_session_powersong).setVisible(true);
        } else {
            menu.findItem(R.id.menu_session_geotag).setVisible(false);
            menu.findItem(R.id.menu_session_powersong).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions still pass through to super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.menu_session_geotag: {
                onGeotagActionClicked();
                break;
            }
            case R.id.menu_session_powersong: {
                onPowerSongActionClicked(true);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Locked feature: opens the upsell only while paused or with no session running. Unlocked:
     * reports trigger 285212672 when no session runs, then posts a PowerSongEvent if the stored
     * file exists, or, when allowed, opens the settings screen and sets startSong so onResume
     * retries.
     */
    private void onPowerSongActionClicked(boolean showSettings) {
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration();
        if (!config.isPowersongFeatureUnlocked()) {
            if (sessionModel.isPaused() || !sessionModel.isRecording()) {
                startActivity(UpsellManager.getInstance().getProvider().createUpsellIntent(getActivity(), "session", "powersong", PremiumFeature.powersong));
            }
        } else {
            String powersongFile = SettingsManager.getGeneralSettings().powerSongPathAndName.get();
            PowerSongEvent event = new PowerSongEvent(powersongFile);

            if (!sessionModel.isRecording()) {
                BehaviourReporter.report(285212672L, getActivity());
            }

            if (event.fileExists()) {
                EventBus.getDefault().post(event);
            } else if (showSettings) {
                startSong = true;
                startActivity(new Intent(getActivity(), SettingsPowerSongActivity.class));
            }
        }
    }

    /**
     * Permission code 2 gates the image picker. When it is missing, this fragment asks through
     * PermissionHelper with itself as callback, and the answer comes back through
     * onPermissionGranted or onPermissionDenied.
     */
    private void onGeotagActionClicked() {
        Activity activity = getActivity();
        if (PermissionHelper.getInstance().isPermissionGranted(activity, 2)) {
            ImagePickerUtil.startImagePicker(activity);
        } else {
            PermissionHelper.getInstance().requestPermission(this, 2, true);
        }
    }

    /**
     * Blocked while the music tab cling is shown. Slides the top view up by its own height, brings
     * the map strip to 0 after 300 ms, hides the pager, switches the tiles to map mode and asks
     * sessionControl to expand with the strip height as the second argument.
     */
    private void expandMap() {
        if (musicTabCling != null) {
            return;
        }

        int topViewHeight = topView.getHeight();
        // Heights are read before any animation starts, while the views are still in place.
        int dashboardMapHeight = dashboardMap == null ? 0 : dashboardMap.getHeight();
        translateMapView(topView, -topViewHeight);
        if (dashboardMap != null) {
            translateMapView(dashboardMap, 0, 300);
        }
        pager.setVisibility(View.GONE);

        isMapExpanded = true;
        updateDashboard();

        sessionControl.expandMap(0, dashboardMapHeight, 0, -1);
    }

    /**
     * Three layouts: a landscape tablet passes the dashboard width as the first offset, a small
     * tablet in portrait passes the top view height, and other devices move the views back
     * themselves. Only the third path clears isMapExpanded and repaints the main tiles.
     */
    private void collapseMap(boolean animate) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (DeviceUtil.isTablet(activity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sessionControl.collapseMap(animate, dashboard.getWidth(), 0, 0, 0);
        } else if (DeviceUtil.isSmallTablet(activity) && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            sessionControl.collapseMap(animate, 0, topView.getHeight(), 0, -1);
        } else {
            int topViewHeight = topView.getHeight();
            int dashboardMapHeight = dashboardMap == null ? 0 : dashboardMap.getHeight();
            // With animate false (back or a tap on the strip) the top view returns after 300 ms,
            // the strip slides up out of view and the pager shows. With animate true (from
            // onMapLoaded) the strip is just placed one height up and made visible, ready for
            // expandMap to slide it in.
            if (!animate) {
                translateMapView(topView, 0, 300);
                if (dashboardMap != null) {
                    translateMapView(dashboardMap, -dashboardMapHeight);
                }
                pager.setVisibility(View.VISIBLE);
            } else if (dashboardMap != null) {
                dashboardMap.setTranslationY(-dashboardMapHeight);
                dashboardMap.setVisibility(View.VISIBLE);
            }

            isMapExpanded = false;
            updateDashboard();

            sessionControl.collapseMap(animate, 0, topViewHeight, 0, 0);
        }
    }

    private void translateMapView(View view, int translationY) {
        translateMapView(view, translationY, 0);
    }

    /**
     * ViewPropertyAnimator starts by itself on the next frame, so no start() is needed; every map
     * move lasts 300 ms.
     */
    private void translateMapView(View view, int translationY, long startDelay) {
        view.animate().translationY(translationY).setDuration(300).setStartDelay(startDelay).setInterpolator(adInterpolator);
    }

    /**
     * Reports trigger 520093697 with a bubble rule anchored on the big tile; does nothing once the
     * fragment has lost its activity.
     */
    public void showIndoorBubble() {
        if (getActivity() == null) {
            return;
        }
        BehaviourReporter.report(520093697L, getDradatroActivity(), new IndoorDashboardIntroductionBubbleRule(getActivity().getWindow(), dashboardTile1, getActivity(), 134217782L));
    }

    /**
     * Any page drag dismisses every open cling and drops its reference, so later checks and
     * expandMap see it as gone.
     */
    @Override
    public void onPageOffsetChanged(int position, float positionOffset) {
        if (sessionSetupCling != null) {
            sessionSetupCling.hide();
            sessionSetupCling = null;
        }
        if (dashboardTileCling != null) {
            dashboardTileCling.hide();
            dashboardTileCling = null;
        }
        if (musicTabCling != null) {
            musicTabCling.hide();
            musicTabCling = null;
        }
    }

    /**
     * index selects a slot of currentTileKeys, 0 to 3; returns the tile's toString form.
     */
    public String getDashboardValueDiscription(int index) {
        return DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[index]).toString();
    }

    @Override
    public void onPageSelected() {
    }

    /**
     * Puts the map into its collapsed layout without the back-style animation, then bounces the
     * setup arrow from a pivot at its bottom centre, so the scale pulse squashes toward its base,
     * and shows map actions where the device supports them.
     */
    public void onMapLoaded() {
        collapseMap(true);

        if (sessionSetupArrow != null) {
            sessionSetupArrow.setAlpha(0.0f);
            sessionSetupArrow.setPivotX(sessionSetupArrow.getWidth() / 2);
            sessionSetupArrow.setPivotY(sessionSetupArrow.getHeight());
            startSessionSetupArrowAnimation();
        }

        if (DeviceUtil.supportsMapActions(getActivity())) {
            sessionControl.showMapActions();
        }
    }

    /**
     * Dims the other three main tiles; map tiles are never highlighted.
     */
    private void hightlightTile(View selectedView) {
        hightlightTileInternally(selectedView, dashboardTile1, dashboardTile2, dashboardTile3, dashboardTile4);
    }

    /**
     * Returns all four main tiles to full alpha, normal scale, the primary background and no
     * highlight.
     */
    private void resetHighlightTile() {
        dashboardTile1.animate().setInterpolator(adInterpolator).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(150);
        dashboardTile2.animate().setInterpolator(adInterpolator).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(150);
        dashboardTile3.animate().setInterpolator(adInterpolator).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(150);
        dashboardTile4.animate().setInterpolator(adInterpolator).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(150);
        dashboardTile1.setBackgroundResource(R.drawable.selectable_item_primary);
        dashboardTile2.setBackgroundResource(R.drawable.selectable_item_primary);
        dashboardTile3.setBackgroundResource(R.drawable.selectable_item_primary);
        dashboardTile4.setBackgroundResource(R.drawable.selectable_item_primary);

        dashboardTile1.resetHighlight();
        dashboardTile2.resetHighlight();
        dashboardTile3.resetHighlight();
        dashboardTile4.resetHighlight();
    }

    /**
     * Selected tile: full alpha and scale, the light colour background and highlight on. Others:
     * 0.4 alpha, 0.9 scale, the light drawable background and highlight off. Each view must be a
     * BoltDashboardTile or the cast throws.
     */
    private void hightlightTileInternally(View selectedView, View... views) {
        for (View view : views) {
            if (selectedView.equals(view)) {
                view.animate().setInterpolator(adInterpolator).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(150);
                view.setBackgroundResource(R.color.selectable_item_light);
                ((BoltDashboardTile) view).highlight();
            } else {
                view.animate().setInterpolator(adInterpolator).alpha(0.4f).scaleX(0.9f).scaleY(0.9f).setDuration(150);
                view.setBackgroundResource(R.drawable.selectable_item_light);
                ((BoltDashboardTile) view).resetHighlight();
            }
        }
    }

    /**
     * tileKey is fixed at construction; animOffsetX matters only for small tiles, whose tap swaps
     * them with tile 1.
     */
    private class TileClickListener implements View.OnClickListener {
        private final String tileKey;
        private final boolean isSmallTile;
        private final int animOffsetX;

        public TileClickListener(String tileKey) {
            this(tileKey, false, 0);
        }

        public TileClickListener(String tileKey, boolean isSmallTile, int animOffsetX) {
            this.tileKey = tileKey;
            this.isSmallTile = isSmallTile;
            this.animOffsetX = animOffsetX;
        }

        @Override
        public void onClick(final View view) {
            // Configuration mode takes precedence, so a tap there selects the tile for editing
            // instead of swapping. Tile 1 is not small, so outside that mode tapping it does
            // nothing.
            if (isInDashboardConfigurationMode && dashboardConfigurationFragment != null) {
                selectedTileKey = tileKey;
                dashboardConfigurationFragment.setSelectedTile(DashboardTileHelper.getTileByKey(selectedTileKey));
                hightlightTile(view);
            } else if (isSmallTile) {
                swapTiles(tileKey, view, animOffsetX);
            }
        }
    }

    /**
     * Two 150 ms sets: the tapped tile and tile 1 fade to 0, shrink to 0.9 and move apart (tapped
     * up by 10 and sideways by the offset, tile 1 down and the opposite way). When that ends the
     * keys are swapped and repainted while invisible, then the reverse set brings both back.
     */
    private void swapTiles(final String tileToHideKey, final View tileToHide, final int tileTranslationX) {
        if (isDashboardAnimationRunning) {
            return;
        }
        isDashboardAnimationRunning = true;

        final AnimatorSet setOut = new AnimatorSet();
        setOut.playTogether(ObjectAnimator.ofFloat(tileToHide, "alpha", 1.0f, 0), ObjectAnimator.ofFloat(tileToHide, "scaleX", 1.0f, 0.9f), ObjectAnimator.ofFloat(tileToHide, "scaleY", 1.0f, 0.9f), ObjectAnimator.ofFloat(tileToHide, "translationY", 0, -10), ObjectAnimator.ofFloat(tileToHide, "translationX", 0, tileTranslationX), ObjectAnimator.ofFloat(dashboardTile1, "alpha", 1.0f, 0.0f), ObjectAnimator.ofFloat(dashboardTile1, "scaleX", 1.0f, 0.9f), ObjectAnimator.ofFloat(dashboardTile1, "scaleY", 1.0f, 0.9f),
                ObjectAnimator.ofFloat(dashboardTile1, "translationY", 0, 10), ObjectAnimator.ofFloat(dashboardTile1, "translationX", 0, -tileTranslationX));
        setOut.setInterpolator(adInterpolator);
        setOut.setStartDelay(50);
        setOut.setDuration(150);

        final AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(ObjectAnimator.ofFloat(tileToHide, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(tileToHide, "scaleX", 0.9f, 1.0f), ObjectAnimator.ofFloat(tileToHide, "scaleY", 0.9f, 1.0f), ObjectAnimator.ofFloat(tileToHide, "translationY", -10, 0), ObjectAnimator.ofFloat(tileToHide, "translationX", tileTranslationX, 0), ObjectAnimator.ofFloat(dashboardTile1, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(dashboardTile1, "scaleX", 0.9f, 1.0f),
                ObjectAnimator.ofFloat(dashboardTile1, "scaleY", 0.9f, 1.0f), ObjectAnimator.ofFloat(dashboardTile1, "translationY", 10, 0), ObjectAnimator.ofFloat(dashboardTile1, "translationX", -tileTranslationX, 0));
        setIn.setInterpolator(adInterpolator);
        setIn.setDuration(150);

        setOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed on end so each runs once per swap.
                setOut.removeAllListeners();

                // The swap happens between the two sets, so the label change is hidden while both
                // tiles are at 0 alpha.
                DashboardTileHelper.swapTileKeys(tileToHideKey, DashboardTileHelper.activeTileKeys[0]);
                updateDashboard();
                setIn.start();
            }
        });

        setIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setIn.removeAllListeners();
                isDashboardAnimationRunning = false;
            }
        });

        setOut.start();
    }

    /**
     * Bubble about indoor mode, allowed while the sport type is indoor and trigger 134217782 has a
     * count below 1.
     */
    private class IndoorDashboardIntroductionBubbleRule extends IntroductionRule {

        public IndoorDashboardIntroductionBubbleRule(Window window, View target, Context context, Long bubbleRuleId) {
            super(window, target, context, bubbleRuleId);
        }

        @Override
        public BubbleView2 createBubble(BubbleView2.Builder builder) {
            return builder.setTitleRes(R.string.indoor).setDescriptionRes(R.string.indoor_bubble).build();
        }

        @Override
        protected boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            // Reads the count of the id listed in getRequestedIds; the bubble is allowed only
            // before that count is 1.
            final long bubbleShownCount = values.get(134217782L).getCount();
            return SportTypes.isInGroupTwo(sessionModel.sportType.get())
                    && bubbleShownCount < 1;
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    134217782L,
            };
        }
    }

    /**
     * Stores the picked tile's enum name under the key being edited and repaints; relies on
     * selectedTileKey having been set by a long click or a tap in configuration mode.
     */
    @Override
    public void onTileSelected(TileHelper.Tile tile) {
        DashboardTileHelper.setTileKey(selectedTileKey, tile.name());
        updateDashboard();
    }

    /**
     * Leaving the picker goes the same way as back: configuration mode closes, the key is cleared
     * and highlights reset.
     */
    @Override
    public void onTileSelectionFinished() {
        onBackPressed();
    }

    /**
     * Enters configuration mode for slot index. Returns false while already in that mode, so the
     * press falls back to a normal click, which selects the tile; otherwise returns true to
     * consume it.
     */
    private class TileLongClickListener implements View.OnLongClickListener {
        private final int index;

        public TileLongClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onLongClick(final View view) {
            if (isInDashboardConfigurationMode) {
                return false;
            }

            // Reports trigger 83886085 only outside a session; TileIntroductionRule requires that
            // count to be 0, so the tile cling stops appearing once the user has long-pressed a
            // tile.
            if (!sessionModel.isRecording()) {
                BehaviourReporter.report(83886085L, getDradatroActivity());
            }

            if (dashboardTileCling != null) {
                dashboardTileCling.hide();
            }

            isInDashboardConfigurationMode = true;
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.drawer_fragment_fade_in, R.anim.drawer_fragment_fade_out, 0, 0);

            // The fragment is added when absent and only shown otherwise; since
            // hideDashboardConfigurationFragment removes it and nulls the field, each entry
            // normally adds a new one.
            if (dashboardConfigurationFragment == null) {
                dashboardConfigurationFragment = BoltDashboardConfigurationFragment.newInstance();
                transaction.add(R.id.fragment_session_bolt_dashboard_configuration_container, dashboardConfigurationFragment, FRAGMENT_TAG_DASHBOARD_CONFIGURATION);
            } else {
                transaction.show(dashboardConfigurationFragment);
            }
            // The key is read now, so a tile moved by an earlier swap is edited under its current
            // key.
            selectedTileKey = DashboardTileHelper.activeTileKeys[index];
            dashboardConfigurationFragment.setSelectedTile(DashboardTileHelper.getTileByKey(selectedTileKey));
            hightlightTile(view);
            transaction.commit();
            // Tells the host to enter its configuration state; hideDashboardConfigurationFragment
            // sends false.
            sessionControl.setDashboardConfigurationModeActive(true);

            return true;
        }
    }

    /**
     * Copies every metric from the session model into currentSessionData, converting boxed values
     * to the setter types (duration to long, distance to float, calories to int), then repaints
     * only the values. Being sticky, the last data arrive as soon as the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DashboardDataChangedEvent event) {
        currentSessionData.setDuration(sessionModel.duration.get().longValue());
        currentSessionData.setDistance(sessionModel.distance.get().floatValue());
        currentSessionData.setElevation(sessionModel.elevation.get().floatValue());
        currentSessionData.setElevationGain(sessionModel.elevationGainValue.get().floatValue());
        currentSessionData.setElevationLoss(sessionModel.elevationLossValue.get().floatValue());
        currentSessionData.setCalories(sessionModel.calories.get().intValue());
        currentSessionData.setSpeed(sessionModel.speed.get().floatValue());
        currentSessionData.setAvgSpeed(sessionModel.avgSpeed.get().floatValue());
        currentSessionData.setPace(sessionModel.pace.get().floatValue());
        currentSessionData.setAvgPace(sessionModel.avgPace2.get().floatValue());
        currentSessionData.setHeartrate(sessionModel.heartRate.get().intValue());
        currentSessionData.setAvgHeartrate(sessionModel.avgHeartRate);
        currentSessionData.setMaxHeartrate(sessionModel.maxHeartRate);
        currentSessionData.setTemperature(sessionModel.temperatureValue.get().floatValue());
        currentSessionData.setMaxSpeed(sessionModel.maxSpeed.get().floatValue());
        currentSessionData.setDehydration(sessionModel.getDehydration());
        currentSessionData.setGradient(sessionModel.gradient.get().intValue());
        currentSessionData.setRateOfClimb(sessionModel.rateOfClimb.get());
        currentSessionData.setCadence(sessionModel.cadence.get().intValue());
        currentSessionData.setAvgCadence(sessionModel.avgCadenceValue.get().intValue());
        currentSessionData.setStepFrequency(sessionModel.stepFrequency);

        updateDashboardValues();
    }

    /**
     * Tabs are refreshed first so setCurrentPage looks up positions in the new page set; a change
     * of type 10 jumps to page type 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSetupChangedEvent event) {
        updatePager();
        setCurrentPage(event.getWhatChanged());
    }

    /**
     * Only rebuilds the adapter pages so the music tab can show its new icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeMusicTabIconEvent event) {
        pagerAdapter.snapshotItemIds();
    }

    /**
     * A fresh start (not a resume) rebuilds the tabs and goes to the default page, while a resume
     * keeps the user's tab. Other statuses only refresh the menu and the live-tracking icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionStatusChangedEvent event) {
        if (pagerAdapter == null) {
            return;
        }

        switch (event.getStatus()) {
            case Running: {
                if (!event.wasResumed()) {
                    updatePager();
                    setCurrentPage(0);
                }
                break;
            }
            // On stop the tabs are rebuilt only when the pager already has its adapter, but the
            // default page is chosen either way.
            case Stopped: {
                if(pager.getAdapter() != null) {
                    updatePager();
                }
                setCurrentPage(0);
                break;
            }
        }

        // we need this at this point because this option menu depends on the sessionModel sessionStatus
        getActivity().supportInvalidateOptionsMenu();

        updateLiveTrackingStatus();
    }

    /**
     * Maps GPS quality onto three colour levels stored on the shared session model, where
     * updateGpsStatus reads it: excellent or good is green, moderate or poor orange, anything else
     * red.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GpsQualityEvent event) {
        switch (event.getQuality()) {
            case EXCELLENT:
            case GOOD:
                sessionModel.colorLevel = CurrentSessionModel.ColorLevel.Green;
                break;
            case MODERATE:
            case POOR:
                sessionModel.colorLevel = CurrentSessionModel.ColorLevel.Orange;
                break;
            default:
                sessionModel.colorLevel = CurrentSessionModel.ColorLevel.Red;
                break;
        }
        updateGpsStatus();
    }

    /**
     * Sport types without GPS always show grey; otherwise the stored level picks green, orange or
     * red, and black remains if the level matches none of them.
     */
    private void updateGpsStatus() {
        int color = Color.BLACK;
        if (!SportTypes.isInGroupTwo(sessionModel.sportType.get())) {
            switch (sessionModel.colorLevel) {
                case Green:
                    color = getResources().getColor(R.color.gps_green);
                    break;
                case Orange:
                    color = getResources().getColor(R.color.gps_orange);
                    break;
                case Red:
                    color = getResources().getColor(R.color.gps_red);
                    break;
            }
        } else {
            color = Color.GRAY;
        }

        gpsStatus.setTextColor(color);
    }

    /**
     * Shows the low battery dialog once per session model, only for a status from 1 to 9, with a
     * live activity and no other dialog or countdown on the parent. Example: 5 shows it and sets
     * the flag; 0 or 10 do nothing. The parent must be a SessionControlFragment or the cast
     * throws.
     */
    private void checkHeartRateBatteryStatus() {
        int batteryStatus = sessionModel.getHeartRateBatteryStatus();

        Activity activity = getActivity();
        if (batteryStatus > 0 && batteryStatus < 10 && !sessionModel.heartRateBatteryWarningShown && activity != null && !activity.isFinishing()
                && !((SessionControlFragment) getParentFragment()).isDialogshown() && !((SessionControlFragment) getParentFragment()).isInCountdown()) {
            ((SessionControlFragment) getParentFragment()).showHeartRateBatteryLowDialog();
            sessionModel.heartRateBatteryWarningShown = true;
        }
    }

    /**
     * The heart-rate introduction is reported once, only when the fragment is visible, its
     * activity is the task root and in the foreground, and the parent's current item is 1.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HeartrateConnectionEvent event) {
        if (!heartRateTracked && isVisible() && getActivity() != null
                && getActivity().isTaskRoot() && getDradatroActivity().isInForeground() && ((SessionControlFragment) getParentFragment()).getCurrentItem() == 1) {
            heartRateTracked = true;
            BehaviourReporter.report(369098753L, getDradatroActivity(), new HeartRateIntroductionRule());
        }

        checkHeartRateBatteryStatus();

        // State 2 colours the icon red and stops blinking; state 0 greys it and starts blinking;
        // state 4 greys it without blinking; any other state leaves the icon as it is.
        switch (event.getState()) {
            case 2: {
                heartRateStatus.setColorFilter(getResources().getColor(R.color.red));
                stopHeartRateStatusBlink();
                break;
            }
            case 0: {
                heartRateStatus.setColorFilter(getResources().getColor(R.color.text_color_secondary));
                startHeartRateStatusBlink();
                break;
            }
            case 4: {
                heartRateStatus.setColorFilter(getResources().getColor(R.color.text_color_secondary));
                stopHeartRateStatusBlink();
                break;
            }
        }
    }

    /**
     * Same state rule as heart rate, except state 2 colours the icon GPS green; there is no
     * cadence tile to blink along.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CadenceConnectionEvent event) {
        switch (event.getState()) {
            case 2: {
                cadenceStatus.setColorFilter(getResources().getColor(R.color.gps_green));
                stopCadenceStatusBlink();
                break;
            }
            case 0: {
                cadenceStatus.setColorFilter(getResources().getColor(R.color.text_color_secondary));
                startCadenceStatusBlink();
                break;
            }
            case 4: {
                cadenceStatus.setColorFilter(getResources().getColor(R.color.text_color_secondary));
                stopCadenceStatusBlink();
                break;
            }
        }
    }

    /**
     * With the developer option, the reported accuracy is put in front of the GPS label; otherwise
     * the plain label is restored, written only when the text differs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationChangedEvent event) {
        if (SettingsManager.getDataHolder().isGpsAccuracyVisible()) {
            gpsStatus.setText(event.accuracy + "  " + gpsStatusText);
        } else if (!gpsStatus.getText().equals(gpsStatusText)) {
            gpsStatus.setText(gpsStatusText);
        }
    }

    /**
     * cancel then start restarts the pulse from its first keyframe even when it was already
     * running. Whichever main tile shows heart rate blinks along.
     */
    private void startHeartRateStatusBlink() {
        if (heartRateStatusAnimator != null) {
            if (heartRateStatusAnimator.isRunning()) {
                heartRateStatusAnimator.cancel();
            }
            heartRateStatusAnimator.start();
        }

        if (getHeartRateTile() != null) {
            getHeartRateTile().startFlash();
        }
    }

    /**
     * end() jumps the animator to its last value, 0.3 alpha, so alpha is set back to 1 straight
     * after.
     */
    private void stopHeartRateStatusBlink() {
        if (heartRateStatusAnimator != null && heartRateStatusAnimator.isRunning()) {
            heartRateStatusAnimator.end();
            heartRateStatus.setAlpha(1.0f);
        }

        if (getHeartRateTile() != null) {
            getHeartRateTile().stopFlash();
        }
    }

    private void startCadenceStatusBlink() {
        if (cadenceStatusAnimator != null) {
            if (cadenceStatusAnimator.isRunning()) {
                cadenceStatusAnimator.cancel();
            }
            cadenceStatusAnimator.start();
        }
    }

    /**
     * Same as the heart-rate stop: end() leaves 0.3 alpha, so it is reset to 1.
     */
    private void stopCadenceStatusBlink() {
        if (cadenceStatusAnimator != null && cadenceStatusAnimator.isRunning()) {
            cadenceStatusAnimator.end();
            cadenceStatus.setAlpha(1.0f);
        }
    }

    /**
     * Writes titles in the user's unit system to whichever tile set is visible, then the values.
     * In map mode the three map tiles show slots 1, 0 and 3 in that order; slot 2 is not shown.
     */
    private void updateDashboard() {
        boolean metric = UserSettings2.getInstance().isMetric();
        if (!isMapExpanded) {
            dashboardTile1.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[0], getActivity(), metric));
            dashboardTile2.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[1], getActivity(), metric));
            dashboardTile3.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[2], getActivity(), metric));
            dashboardTile4.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[3], getActivity(), metric));
        } else {
            dashboardMapTile1.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[1], getActivity(), metric));
            dashboardMapTile2.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[0], getActivity(), metric));
            dashboardMapTile3.setTitle(DashboardTileHelper.getTileNameByKey(DashboardTileHelper.activeTileKeys[3], getActivity(), metric));
        }

        updateDashboardValues();
    }

    /**
     * Returns the first main tile, in slot order, whose key currently maps to heart rate, or null
     * when none does; map tiles are never returned.
     */
    private BoltDashboardTile getHeartRateTile() {
        if (DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[0]) == TileHelper.Tile.heartRate) {
            return dashboardTile1;
        } else if (DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[1]) == TileHelper.Tile.heartRate) {
            return dashboardTile2;
        } else if (DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[2]) == TileHelper.Tile.heartRate) {
            return dashboardTile3;
        } else if (DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[3]) == TileHelper.Tile.heartRate) {
            return dashboardTile4;
        }
        return null;
    }

    /**
     * The last getValue argument is false only for the big tile 1; the smaller tiles and all map
     * tiles pass true.
     */
    private void updateDashboardValues() {
        if (!isMapExpanded) {
            dashboardTile1.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[0], currentSessionData, false));
            dashboardTile1.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[0], currentSessionData, getActivity()));
            dashboardTile2.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[1], currentSessionData, true));
            dashboardTile2.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[1], currentSessionData, getActivity()));
            dashboardTile3.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[2], currentSessionData, true));
            dashboardTile3.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[2], currentSessionData, getActivity()));
            dashboardTile4.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[3], currentSessionData, true));
            dashboardTile4.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[3], currentSessionData, getActivity()));
        } else {
            dashboardMapTile1.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[1], currentSessionData, true));
            dashboardMapTile1.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[1], currentSessionData, getActivity()));
            dashboardMapTile2.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[0], currentSessionData, true));
            dashboardMapTile2.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[0], currentSessionData, getActivity()));
            dashboardMapTile3.setValue(DashboardTileHelper.getTileValue(getActivity(), DashboardTileHelper.activeTileKeys[3], currentSessionData, true));
            dashboardMapTile3.setColor(DashboardTileHelper.getHeartRateZoneColor(DashboardTileHelper.activeTileKeys[3], currentSessionData, getActivity()));
        }
    }

    /**
     * Clears the mode flag, removes the fragment with the fade animations, tells the host, and
     * nulls the field so the next long click adds a fresh fragment. dashboardConfigurationFragment
     * must be non-null when this runs.
     */
    private void hideDashboardConfigurationFragment() {
        isInDashboardConfigurationMode = false;
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.drawer_fragment_fade_in, R.anim.drawer_fragment_fade_out, 0, 0);
        transaction.remove(dashboardConfigurationFragment);
        transaction.commit();
        sessionControl.setDashboardConfigurationModeActive(false);
        dashboardConfigurationFragment = null;
    }

    /**
     * Indoor sessions never expand the map.
     */
    @Override
    public void onMapOverlayClicked() {
        if (SportTypes.isInGroupTwo(sessionModel.sportType.get())) {
            return;
        }
        expandMap();
    }

    /**
     * Configuration mode closes first, then an expanded map; returning false leaves back to the
     * host.
     */
    @Override
    public boolean onBackPressed() {
        if (isInDashboardConfigurationMode) {
            hideDashboardConfigurationFragment();
            selectedTileKey = null;
            resetHighlightTile();
            return true;
        }
        if (isMapExpanded) {
            collapseMap(false);
            return true;
        }
        return false;
    }

    /**
     * Passes the result to PermissionHelper, which answers through this fragment's
     * PermissionCallback methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Code 2 is the one onGeotagActionClicked asks for; once granted, the picker opens.
     */
    @Override
    public void onPermissionGranted(int permissionCode) {
        if (permissionCode == 2) {
            ImagePickerUtil.startImagePicker(getActivity());
        }
    }

    @Override
    public void onPermissionDenied(int permissionCode) {
        if (permissionCode == 2) {
            ImagePickerUtil.startImagePicker(getActivity());
        }
    }

    /**
     * Each part is null-checked so this can run before the view exists; the tab strip is told only
     * after the adapter has changed.
     */
    public void updatePager() {
        if (pagerAdapter != null) {
            pagerAdapter.snapshotItemIds();
        }
        if (pagerTabStrip != null) {
            pagerTabStrip.notifyDataSetChanged();
        }
    }

    /**
     * A wearable link change only recolours the wearable indicator.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrbitConnectionStatusChangedEvent event) {
        updateWearableConnectionStatus();
    }

    /**
     * Long-press cling on tile 3, offered when no session runs, trigger 16777217 has a count of at
     * least 2, and 83886085 and 134217736 both have a count of 0. The hidden callback reports
     * 134217736, which keeps the rule from firing again.
     */
    public class TileIntroductionRule extends ClingsBaseRule {

        public TileIntroductionRule(Context context) {
            super(context);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            final TriggerState appStartState = values.get(16777217L);
            final TriggerState clingTileIntroductionState = values.get(83886085L);
            final TriggerState bubbleTileIntroductionState = values.get(134217736L);

            return !sessionModel.isRecording() && appStartState.getCount() >= 2 && clingTileIntroductionState.getCount() == 0 && bubbleTileIntroductionState.getCount() == 0;
        }

        @Override
        public void destroy() {
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777217L,
                    83886085L,
                    134217736L,
            };
        }

        /**
         * Shows nothing when the fragment is gone, the host is detached or the dashboard is not in
         * a window. While the cling shows the host is locked; the hidden callback unlocks it,
         * reports and completes the queue entry with true.
         */
        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (sessionControl == null) {
                return;
            }

            if (!ViewCompat.isAttachedToWindow(dashboard)) {
                return;
            }

            dashboardTileCling = ShowcaseView.create(activity, ShowcaseView.ShowcaseGesture.LongPress, dashboardTile3, dashboard, getString(R.string.make_it_your_own), getString(R.string.tap_and_hold_to_see_what_you_want_to_see));
            dashboardTileCling.setCallbacks(new ShowcaseView.OnClingHiddenListener() {
                @Override
                public void onClingHidden() {
                    Activity activity = getActivity();
                    // Nulled first so the field is clear even when the checks below return early.
                    dashboardTileCling = null;
                    if (activity == null || activity.isFinishing() || sessionControl == null) {
                        return;
                    }
                    sessionControl.unlock();
                    if (!sessionModel.isRecording()) {
                        BehaviourReporter.report(134217736L, getDradatroActivity());
                    }
                    ruleStatusListener.complete(true);
                }
            });

            // Locking before show keeps the host locked for the whole time the cling is up.
            sessionControl.lock();
            dashboardTileCling.show();
        }

        /**
         * Back while the cling is up only hides it, and hiding runs the hidden callback.
         */
        @Override
        public boolean onBackPressed() {
            if (dashboardTileCling != null) {
                dashboardTileCling.hide();
                return true;
            }

            return false;
        }
    }

    /**
     * Swipe cling over the pager, offered with no session running, a count of at least 3 for
     * 16777217 and 0 for 100663302 and 134217737; hiding reports 134217737 so it does not return.
     * While it shows, expandMap does nothing.
     */
    public class MusicTabIntroductionRule extends ClingsBaseRule {

        public MusicTabIntroductionRule(Context context) {
            super(context);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            final TriggerState appStartState = values.get(16777217L);
            final TriggerState clingIntroductionState = values.get(100663302L);
            final TriggerState bubbleIntroductionState = values.get(134217737L);

            return !sessionModel.isRecording() && appStartState.getCount() >= 3 && clingIntroductionState.getCount() == 0 && bubbleIntroductionState.getCount() == 0;
        }

        @Override
        public void destroy() {
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777217L,
                    100663302L,
                    134217737L,
            };
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (sessionControl == null) {
                return;
            }

            if (!ViewCompat.isAttachedToWindow(pagerClingContainer)) {
                return;
            }

            musicTabCling = ShowcaseView.create(activity, ShowcaseView.ShowcaseGesture.SwipeHorizontalLeftToRight, pagerClingContainer, pagerClingContainer, getString(R.string.boost_motivation_with_music), getString(R.string.swipe_to_music));
            musicTabCling.setCallbacks(new ShowcaseView.OnClingHiddenListener() {
                @Override
                public void onClingHidden() {
                    Activity activity = getActivity();
                    musicTabCling = null;
                    if (activity == null || activity.isFinishing() || sessionControl == null) {
                        return;
                    }
                    sessionControl.unlock();
                    if (!sessionModel.isRecording()) {
                        BehaviourReporter.report(134217737L, getDradatroActivity());
                    }
                    ruleStatusListener.complete(true);
                }
            });

            sessionControl.lock();
            musicTabCling.show();
        }

        @Override
        public boolean onBackPressed() {
            if (musicTabCling != null) {
                musicTabCling.hide();
                return true;
            }

            return false;
        }
    }

    /**
     * Swipe-down cling over the dashboard, offered with no session running, a count of at least 5
     * for 16777217 and 0 for the other two ids. Unlike the other clings it does not lock the host,
     * and setUserVisibleHint hides it when the page is left.
     */
    public class SessionSetupSwipeIntroductionRule extends ClingsBaseRule {

        public SessionSetupSwipeIntroductionRule(Context context) {
            super(context);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            final TriggerState appStartState = values.get(16777217L);
            final TriggerState clingIntroductionState = values.get(100663322L);
            final TriggerState bubbleIntroductionState = values.get(134217774L);

            return !sessionModel.isRecording() && appStartState.getCount() >= 5 && clingIntroductionState.getCount() == 0 && bubbleIntroductionState.getCount() == 0;
        }

        @Override
        public void destroy() {
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    16777217L,
                    100663322L,
                    134217774L,
            };
        }

        @Override
        public void onSatisfied(final TaskQueue.Completion ruleStatusListener) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (sessionControl == null) {
                return;
            }

            if (!ViewCompat.isAttachedToWindow(dashboard)) {
                return;
            }

            sessionSetupCling = ShowcaseView.create(activity, ShowcaseView.ShowcaseGesture.SwipeVerticalTopToBottom, dashboard, dashboard, getString(R.string.cling_session_setup_title), getString(R.string.cling_session_setup_description));
            sessionSetupCling.setCallbacks(new ShowcaseView.OnClingHiddenListener() {
                @Override
                public void onClingHidden() {
                    // Reports 134217774 only outside a session, completes the queue entry and then
                    // clears the field; nothing is unlocked because nothing was locked.
                    if (!sessionModel.isRecording()) {
                        BehaviourReporter.report(134217774L, getDradatroActivity());
                    }
                    ruleStatusListener.complete(true);
                    sessionSetupCling = null;
                }
            });
            sessionSetupCling.show();
        }

        @Override
        public boolean onBackPressed() {
            if (sessionSetupCling != null) {
                sessionSetupCling.hide();
                return true;
            }

            return false;
        }
    }

    /**
     * Bubble on the setup menu action, offered when no session runs, 134217775 has a count below
     * 1, 486539264 has 0 and 16777217 at least 1. The constructor calls getActivity(), so the rule
     * must be built while attached.
     */
    public class SessionSetupActionIntroductionRule extends IntroductionRule {

        public SessionSetupActionIntroductionRule() {
            super(getActivity().getWindow(), null, getActivity(), 134217775L);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            final TriggerState bubbleIntroductionState = values.get(134217775L);
            final TriggerState wearableSyncIntroductionState = values.get(486539264L);
            final TriggerState appStartState = values.get(16777217L);

            return !sessionModel.isRecording() && bubbleIntroductionState.getCount() < 1 && wearableSyncIntroductionState.getCount() == 0 && appStartState.getCount() >= 1;
        }

        @Override
        public BubbleView2 createBubble(BubbleView2.Builder builder) {
            return builder.setTitleRes(R.string.go_go_go).setDescriptionRes(R.string.tap_to_select_activity).build();
        }

        /**
         * The constructor passes a null target, so the view is looked up in the activity each time
         * it is asked for.
         */
        @Override
        public View getTarget() {
            return getActivity().findViewById(R.id.menu_session_control_setup);
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    134217775L,
                    486539264L,
                    16777217L,
            };
        }
    }

    /**
     * Bubble on tile 4, offered while 134217773 has a count below 1 and no session runs; it is
     * reported from the heart-rate connection handler.
     */
    public class HeartRateIntroductionRule extends IntroductionRule {

        public HeartRateIntroductionRule() {
            super(getActivity().getWindow(), dashboardTile4, getActivity(), 134217773L);
        }

        @Override
        public boolean evaluateInternally(LongSparseArray<TriggerState> values) {
            final TriggerState bubbleIntroductionState = values.get(134217773L);
            return bubbleIntroductionState.getCount() < 1 && !sessionModel.isRecording();
        }

        /**
         * Example: heart rate in slot 1 swaps the keys of slots 3 and 1; in no slot, slot 3 is set
         * to heart rate; already in slot 3, nothing moves. The repaint is posted to the target so
         * it runs after the bubble is built. On tablets no bubble is returned.
         */
        @Override
        public BubbleView2 createBubble(BubbleView2.Builder builder) {
            int index = -1;
            for (int i = 0; i < DashboardTileHelper.activeTileKeys.length; i++) {
                if (DashboardTileHelper.getTileByKey(DashboardTileHelper.activeTileKeys[i]) == TileHelper.Tile.heartRate) {
                    index = i;
                    break;
                }
            }
            // move the heart rate tile to the fourth tile, which the bubble points at
            if(index == -1) {
                DashboardTileHelper.setTileKey(DashboardTileHelper.activeTileKeys[3], TileHelper.Tile.heartRate.name());
            } else if(index != 3) {
                DashboardTileHelper.swapTileKeys(DashboardTileHelper.activeTileKeys[3], DashboardTileHelper.activeTileKeys[index]);
            }
            target.post(new Runnable() {
                @Override
                public void run() {
                    updateDashboard();
                }
            });
            return !DeviceUtil.isTablet(context) ? builder.setTitleRes(R.string.here_is_your_hr).setDescriptionRes(R.string.tap_and_hold_to_change_tile).build() : null;
        }

        @Override
        public Long[] getRequestedIds() {
            return new Long[]{
                    369098753L,
                    134217773L,
            };
        }

        /**
         * Screenshot mode always suppresses this bubble; otherwise the result is that of
         * evaluateInternally.
         */
        @Override
        public boolean evaluate(LongSparseArray<TriggerState> values) {
            if (ApplicationStatus.getInstance().getConfiguration().isScreenshotMode()) {
                return false;
            }

            return evaluateInternally(values);
        }
    }
}
