/*
 * Drives the live session screen, which shows dashboard tiles, session controls and an embedded
 * map child fragment, and moves between four overlapping modes: the normal layout, a fullscreen
 * map, a download-area selection laid over the fullscreen map, and a dashboard-tile configuration
 * overlay. A lock curtain can also be laid over everything. The flags fullscreenActive,
 * downloadMode and dashboardConfigShown record which modes are active, and handleBackPress unwinds
 * them in that order: configuration first, then download, then fullscreen. The menu items fetched
 * in onCreateOptionsMenu are used by the fullscreen and download code, so those paths expect the
 * options menu to have been created. Play-services availability decides whether a map fragment
 * exists at all, and every map action checks getMapFragment for null.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.ui.MapDistanceMarkerStatusChangedEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.fragments.bolt.BoltDashboardConfigurationFragment;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.util.DashboardTileHelper;
import com.dradatro.android.fragments.drawer.DrawerSessionFragment;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2SessionMapFragment;
import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.maps.GoogleV2OsmTileProvider;
import com.dradatro.android.maps.MapTileUtils;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.util.DradatroAdManager;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.util.VisibilityAnimatorListener;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;
import minezo.binding.BinderPlusPlus;

import java.util.HashMap;

/**
 * Implements the tile callbacks handled at the end of the class, which write the picked metric for
 * the tile being configured and close the configuration overlay.
 */
public class SessionMainFragment extends DradatroFragment implements BoltDashboardConfigurationFragment.OnTileClickListener {


    /**
     * Inflated and bound to the current session view model in onCreateView; unbound from that
     * model again in onDestroyView.
     */
    private View rootView;

    // the map action buttons
    private ColoredImageView fitTraceButton;
    /**
     * The fill colours of these buttons are recomputed from the mode flags by
     * updateMapActionIcons: accent when a mode is on, white when it is off.
     */
    private ColoredImageView fitLocationButton;
    private ColoredImageView alignNorthButton;
    private ColoredImageView markerButton;
    // the map controls (one of mapActionsView and mapDownloadActions is visible at a time)
    View mapActionsView;
    /**
     * Replaces mapActionsView while download mode is active; hideMapDownloadWindow swaps them
     * back.
     */
    private View mapDownloadActions;
    // container of the map
    View mapContainer;
    // curtain that covers the map while its layout changes
    View curtainView;

    // pointer to download control view
    MapDownloadView mapDownloadView;
    // pointer to download info TextView
    TextView mapDownloadInfo;
    // references to the download window buttons
    private Button mapDownloadCancelButton;
    /**
     * Also referenced as selectAreaButton further down; both fields name the same view.
     */
    Button mapDownloadStartButton;

    // reference to the tilesView in normal mode (within the normal layout)
    View tilesView;

    /**
     * Starts fully transparent in onCreateView; showLockCurtain and hideLockCurtain fade it in and
     * out over 300 ms.
     */
    private View lockCurtain;
    // reference to the controls section in normal mode
    View controlsView;


    // reference to the bottom section in normal mode
    View bottomView;

    /**
     * Filled lazily by getMapFragment from the child fragment manager's "map" tag; stays null
     * while no such child exists.
     */
    private GoogleV2SessionMapFragment mapFragment;

    /**
     * Assigned in onCreateOptionsMenu; stays null until then, so code that toggles its visibility
     * must run after the menu exists.
     */
    private MenuItem layersMenuItem;
    /**
     * Shown in fullscreen only when the project configuration enables tile download, and hidden
     * during download mode.
     */
    private MenuItem downloadMenuItem;

    // menu items of the available map layers, keyed by map type id
    private final HashMap<Integer, MenuItem> menuItemsByMapType = new HashMap<>();

    // OSM tile overlay currently added to the map
    TileOverlay tileOverlay;
    /**
     * Its icon is cleared while locked and set to the open-lock drawable on unlock.
     */
    private ImageButton lockButton;

    /**
     * Keeps track of whether the fullscreen view mode is currently active.
     */
    boolean fullscreenActive = false;

    /**
     * Keeps track of whether the map download mode is in action.
     */
    private boolean downloadMode = false;

    /**
     * Keeps track of whether the dashboard configuration window is shown.
     */
    private boolean dashboardConfigShown = false;

    /**
     * Keeps track of whether the distance markers are visible.
     */
    boolean distanceMarkersVisible = true;

    /**
     * Keeps track of whether the trace is focused.
     */
    boolean fitTraceEnabled = false;

    /**
     * Keeps track of whether the current location is focused.
     */
    boolean fitLocationEnabled = false;

    /**
     * Keeps track of whether the compass alignment is enabled.
     */
    boolean alignNorth = false;

    // reference to the dashboard configuration window
    private DashboardConfigurationFragment dashboardConfigFragment;

    /**
     * Ensures NavigatorActivity is told about this fragment at most once per instance, even if
     * onCreate runs again.
     */
    private boolean navigatorNotified = false;

    /**
     * Non-null only when the layout has an ad container and the configuration is not ad-free;
     * every lifecycle call on it is guarded by a null check.
     */
    private DradatroAdManager adManager2;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment SessionMainFragment.
     */
    public static SessionMainFragment newInstance() {
        // Takes no arguments; all state comes from the shared DradatroViewModel singleton.
        return new SessionMainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is bound to the current session view model so bound views follow
        // live session values; BinderPlusPlus.unbindViews in onDestroyView undoes this binding.
        rootView = Binder.bindView(getActivity(),
                Binder.inflateView(getActivity(), R.layout.fragment_session_main, container, false),
                DradatroViewModel.getInstance().getCurrentSessionViewModel());
        // The sensor-quality status is always hidden on this screen.
        rootView.findViewById(R.id.fragment_session_main_status_sensor_quality).setVisibility(View.GONE);

        // Tile indexes are zero-based, so dashboard_tile_1 reports index 0. The first three tiles
        // are expected in every layout variant.
        rootView.findViewById(R.id.dashboard_tile_1).setOnClickListener(new TileClickListener(0));
        rootView.findViewById(R.id.dashboard_tile_2).setOnClickListener(new TileClickListener(1));
        rootView.findViewById(R.id.dashboard_tile_3).setOnClickListener(new TileClickListener(2));
        // A fourth and fifth tile exist only in some layout variants; without the null checks,
        // setOnClickListener would throw on layouts that lack them.
        if (rootView.findViewById(R.id.dashboard_tile_4) != null) {
            rootView.findViewById(R.id.dashboard_tile_4).setOnClickListener(new TileClickListener(3));

        }
        if (rootView.findViewById(R.id.dashboard_tile_5) != null) {
            rootView.findViewById(R.id.dashboard_tile_5).setOnClickListener(new TileClickListener(4));
        }

        tilesView = rootView.findViewById(R.id.fragment_session_main_tiles);
        controlsView = rootView.findViewById(R.id.fragment_session_main_controls);
        bottomView = rootView.findViewById(R.id.fragment_session_main_bottom);
        mapActionsView = rootView.findViewById(R.id.fragment_session_main_map_actions);
        // The fields declared near the end of the class alias these same views, so both sets of
        // names must be assigned together.
        valuesView = tilesView;
        statusView = bottomView;
        expandedMapControls = mapActionsView;
        markerButton = (ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_marker);
        fitTraceButton = (ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_fit_trace);
        alignNorthButton = (ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_align_north);
        // The align-north button is hidden, although its click listener is still attached below.
        alignNorthButton.setVisibility(View.GONE);
        fitLocationButton = (ColoredImageView) rootView.findViewById(R.id.fragment_session_main_map_action_fit_location);
        // Colours the buttons from the initial flags before any click: with distanceMarkersVisible
        // true and the rest false, only the marker button gets the accent colour. It also fires
        // the map lock and fit events.
        updateMapActionIcons();

        curtainView = rootView.findViewById(R.id.fragment_session_main_curtain);
        mapCoverView = curtainView;
        mapContainer = rootView.findViewById(R.id.fragment_session_main_map_container);
        mapDownloadView = (MapDownloadView) rootView.findViewById(R.id.fragment_session_main_map_download_window);
        mapDownloadActions = rootView.findViewById(R.id.fragment_session_main_map_download_actions);
        mapDownloadInfo = (TextView) rootView.findViewById(R.id.fragment_session_main_map_download_info);
        mapDownloadCancelButton = (Button) rootView.findViewById(R.id.fragment_session_main_map_download_cancel);
        mapDownloadStartButton = (Button) rootView.findViewById(R.id.fragment_session_main_map_download_start);
        selectAreaButton = mapDownloadStartButton;
        areaFrame = mapDownloadView;
        areaMessage = mapDownloadInfo;
        lockButton = (ImageButton) rootView.findViewById(R.id.fragment_session_fragment_main_lock);
        lockCurtain = rootView.findViewById(R.id.fragment_session_main_lock_curtain);
        // Transparent at first so the lock state only becomes visible once showLockCurtain fades
        // it in.
        ViewHelper.setAlpha(lockCurtain, 0);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockCurtain();
            }
        });
        // onDown returns true because a touch listener that does not consume ACTION_DOWN receives
        // no later events of that gesture, and onSingleTapUp would then never fire.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap only enters fullscreen; leaving it goes through handleBackPress.
                if (!fullscreenActive) {
                    enterFullscreen();
                }
                return true;
            }
        });

        // The expander view overlays the map in the normal layout, so taps on the map preview
        // reach the detector instead of the map. It is hidden in onActivityCreated when play
        // services are missing.
        rootView.findViewById(R.id.fragment_session_main_map_expander).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        markerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDistanceMarkers();
            }
        });

        alignNorthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAlignNorth();
            }
        });

        fitTraceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFitTrace();
            }
        });

        fitLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFitLocation();
            }
        });


        mapDownloadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMapDownloadWindow();
            }
        });

        mapDownloadStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapDownload();
            }
        });

        final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // Cleared here and rebuilt in onCreateOptionsMenu, so entries never point at items of a
        // menu from an earlier view.
        menuItemsByMapType.clear();

        // Only some layout variants contain an ad container, hence the null check.
        ViewGroup adContainer = (ViewGroup) rootView.findViewById(R.id.fragment_session_main_ad_container);
        if (adContainer != null) {
            DradatroConfiguration dradatroConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
            // In the ad-free case the container is hidden and adManager2 stays null, which the
            // pause, resume and destroy hooks rely on.
            if (dradatroConfiguration.isAdFree()) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                adManager2 = new DradatroAdManager(adContainer, getActivity(),
                        new DradatroAdManager.DradatroAdProviderBean(dradatroConfiguration.getAdProviderConfig()));
                adManager2.loadAds();
            }
        }
        return rootView;
    }

    /**
     * Enlarges the map to fullscreen mode.
     */
    private void enterFullscreen() {
        // Without play services no map fragment is added, so fullscreen is never entered and the
        // flag stays false.
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get().booleanValue()) {
            fullscreenActive = true;
            // The parent must be a DrawerSessionFragment; the cast throws if this fragment is
            // hosted anywhere else.
            DrawerSessionFragment parentFragment = (DrawerSessionFragment) getParentFragment();
            parentFragment.enterMapFullscreen();
            parentFragment.setMapFullscreen(true);
            DradatroMapTypeEntry entry = DradatroMapTypeEntry.fromTypeId(DradatroViewModel.getInstance()
                    .getSettingsViewModel().getAppSettings().selectedMapLayer.get().intValue());
            // drop cached OSM tiles
            if ((entry == DradatroMapTypeEntry.OSM_MAPNIK || entry == DradatroMapTypeEntry.OSM_OPENCYCLEMAP)
                    && tileOverlay != null) {
                tileOverlay.clearTileCache();
            }
            // On Honeycomb and later the curtain fades in over 50 ms and the relayout happens in
            // onAnimationEnd, so the map is covered while its container changes size; older
            // versions relayout at once with no curtain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewHelper.setAlpha(curtainView, 0);
                curtainView.setVisibility(View.VISIBLE);
                ViewPropertyAnimator.animate(curtainView).alpha(1.0f).setDuration(50L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Aligning the container to both the top and bottom of the parent
                        // stretches it to the full height, and hiding the tiles, controls and
                        // bottom section leaves the map alone on screen.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mapContainer.setLayoutParams(layoutParams);
                        tilesView.setVisibility(View.GONE);
                        controlsView.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        mapActionsView.setVisibility(View.VISIBLE);
                        mapContainer.setClickable(true);
                        if (getMapFragment() != null) {
                            getMapFragment().setParametersHidden(false);
                        }
                        ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(false);
                        EventManager.getInstance().fire(new MapLockStatusChangedEvent(false));
                        // showMapControls reveals the fullscreen menu items and hides the curtain
                        // again, ending the transition.
                        showMapControls();
                    }
                }).start();
            } else {
                // Same sequence as the animation callback above, run immediately.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mapContainer.setLayoutParams(layoutParams);
                tilesView.setVisibility(View.GONE);
                controlsView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                mapActionsView.setVisibility(View.VISIBLE);
                mapContainer.setClickable(true);
                if (getMapFragment() != null) {
                    getMapFragment().setParametersHidden(false);
                }
                ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(false);
                EventManager.getInstance().fire(new MapLockStatusChangedEvent(false));
                showMapControls();
            }
        }
    }

    /**
     * The flag only flips when a map fragment exists, but the icons are refreshed either way; the
     * event carries the new state, for example true to false on the first tap.
     */
    private void toggleDistanceMarkers() {
        if (getMapFragment() != null) {
            distanceMarkersVisible = !distanceMarkersVisible;
            EventManager.getInstance().fire(new MapDistanceMarkerStatusChangedEvent(distanceMarkersVisible));
        }
        updateMapActionIcons();
    }

    /**
     * Acts only when the map reports a current location. Turning north alignment on or off also
     * clears both fit modes, and the compass mode on the map follows the new flag.
     */
    private void toggleAlignNorth() {
        GoogleV2SessionMapFragment fragment = getMapFragment();
        if (fragment != null && fragment.refreshRoute().getMyLocation() != null) {
            alignNorth = !alignNorth;
            // disable other options
            fitLocationEnabled = false;
            fitTraceEnabled = false;
            fragment.setCompassMode(alignNorth);
        }
        updateMapActionIcons();
    }

    /**
     * Fit-trace and fit-location exclude each other: with location on, a tap here sets location to
     * false and trace to true. Neither of these two methods clears alignNorth.
     */
    private void toggleFitTrace() {
        if (getMapFragment() != null) {
            // disable other option
            if (fitLocationEnabled) {
                fitLocationEnabled = false;
            }
            fitTraceEnabled = !fitTraceEnabled;
        }
        updateMapActionIcons();
    }

    /**
     * Mirror of toggleFitTrace: turning this on clears fit-trace first.
     */
    private void toggleFitLocation() {
        if (getMapFragment() != null) {
            // disable other option
            if (fitTraceEnabled) {
                fitTraceEnabled = false;
            }
            fitLocationEnabled = !fitLocationEnabled;
        }
        updateMapActionIcons();
    }

    /**
     * Starts downloading the map tiles of the visible map area, unless a download is already running.
     */
    private void startMapDownload() {
        // If MapTileDownloadService is already running, only a toast appears and the window stays
        // open. Otherwise the visible region's bounds become top-left and bottom-right
        // coordinates, passed as four double extras together with the selected layer id.
        if (getMapFragment() != null) {
            if (PackageUtils.isServiceRunning(getActivity(), MapTileDownloadService.class)) {
                Toast.makeText(getActivity(), R.string.map_tile_downloader_already_running, Toast.LENGTH_SHORT).show();
            } else {
                LatLngBounds bounds = getMapFragment().refreshRoute().getProjection().getVisibleRegion().latLngBounds;
                GpsCoordinate topLeft = new GpsCoordinate();
                GpsCoordinate bottomRight = new GpsCoordinate();
                MapTileUtils.boundsToCoordinates(bounds, topLeft, bottomRight);
                Intent downloadMapTilesService = new Intent(getActivity(), MapTileDownloadService.class);
                downloadMapTilesService.putExtra("bottomRightLat", bottomRight.getLatitude());
                downloadMapTilesService.putExtra("bottomRightLon", bottomRight.getLongitude());
                downloadMapTilesService.putExtra("topLeftLat", topLeft.getLatitude());
                downloadMapTilesService.putExtra("topLeftLon", topLeft.getLongitude());
                downloadMapTilesService.putExtra("mapType",
                        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get());
                // Once the service starts, the download window is closed, which also restores the
                // map's gestures and camera listener.
                getActivity().startService(downloadMapTilesService);
                hideMapDownloadWindow();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Listeners are registered once per fragment instance here rather than per view, so they
        // remain in place across onCreateView and onDestroyView.
        registerEvents();
        setHasOptionsMenu(true);
        // The notification is sent only when the hosting activity is a NavigatorActivity, and only
        // once thanks to navigatorNotified.
        if (!this.navigatorNotified && getActivity() instanceof NavigatorActivity) {
            ((NavigatorActivity) getActivity()).onSessionMainFragmentCreated();
            this.navigatorNotified = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child fragments are restored by the fragment manager after recreation, so each add is
        // guarded by a tag lookup; without it a second map or placeholder fragment would be
        // stacked into the container.
        FragmentManager fragmentManager = getChildFragmentManager();
        // initialise map fragment
        if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().playServicesAvailable.get().booleanValue()) {
            if (fragmentManager.findFragmentByTag("map") == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_session_main_map_container,
                        GoogleV2SessionMapFragment.newPreviewInstance(true),
                        "map");
                transaction.commit();
            }
        } else {
            if (fragmentManager.findFragmentByTag("play_services") == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_session_main_map_container,
                        NoPlayServicesAvailableFragment.newInstance(),
                        "play_services");
                transaction.commit();
            }
            // Without a map, the expander that would trigger fullscreen is removed.
            rootView.findViewById(R.id.fragment_session_main_map_expander).setVisibility(View.GONE);
        }


        // initialise dashboard configuration fragment
        dashboardConfigFragment = (DashboardConfigurationFragment) fragmentManager.findFragmentByTag("dashboardConfiguration");
        if (dashboardConfigFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(dashboardConfigFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Locking is stored in the session view model, so a running, locked session shows the
        // curtain again after the fragment resumes.
        if (currentSessionViewModel.isSessionRunning() && currentSessionViewModel.isLocked()) {
            showLockCurtain();
        }
        if (adManager2 != null) {
            adManager2.resumeAds();
        }
    }

    @Override
    public void onDestroyView() {

        // Ads are torn down before the views are unbound and released.
        if (adManager2 != null) {
            adManager2.destroyAds();
        }
        BinderPlusPlus.unbindViews(rootView, DradatroViewModel.getInstance().getCurrentSessionViewModel());
        super.onDestroyView();
    }

    @Override
    protected final void registerEvents() {
        // Listeners are bound by method name string, so onSessionStarted and onSessionCompleted
        // must keep the names that EventMethod supplies.
        EventManager.getInstance().registerListener(this, EventMethod.SESSION_STARTED.getMethodName(), SessionStartedEvent.class);
        EventManager.getInstance().registerListener(this, EventMethod.SESSION_COMPLETED.getMethodName(), SessionCompletedEvent.class);
    }

    @Override
    protected final void unregisterEvents() {
        EventManager.getInstance().unregisterListener(this, SessionStartedEvent.class);
        EventManager.getInstance().unregisterListener(this, SessionCompletedEvent.class);
    }

    @Override
    public void onSessionCompleted(SessionCompletedEvent event) {
        // A finished session cannot stay locked, so the curtain is removed.
        hideLockCurtain();
    }

    /**
     * The event may arrive off the UI thread, so the map change is posted with runOnUiThread.
     * Nothing happens if the fragment is detached and getActivity returns null.
     */
    public void onSessionStarted(SessionStartedEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GoogleV2SessionMapFragment fragment = getMapFragment();
                    if (fragment != null && fragment.refreshRoute() != null) {
                        fragment.refreshRoute().setMyLocationEnabled(false);
                    }
                }
            });
        }
    }

    /*
    listener for clicks on the dashboard tiles
     */
    private class TileClickListener implements View.OnClickListener {

        /**
         * Zero-based position of the clicked tile, passed on to the configuration fragment.
         */
        private final int tileIndex;

        public TileClickListener(int tileIndex) {
            this.tileIndex = tileIndex;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks while the overlay is already shown, so repeated taps do not stack
            // transactions.
            if (!dashboardConfigShown) {
                dashboardConfigShown = true;
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    transaction.setCustomAnimations(R.anim.fade_in,
                            R.anim.fade_out);
                }
                // The first click creates the fragment under the "dashboardConfiguration" tag that
                // onActivityCreated looks up; later clicks reuse it with a new tile index and just
                // show it.
                if (dashboardConfigFragment == null) {
                    dashboardConfigFragment = DashboardConfigurationFragment.newInstance(tileIndex);
                    transaction.add(R.id.fragment_session_main_fragment_container, dashboardConfigFragment, "dashboardConfiguration");
                } else {
                    dashboardConfigFragment.setTileIndex(tileIndex);
                    transaction.show(dashboardConfigFragment);
                }
                // commitAllowingStateLoss avoids an exception if the click lands after state was
                // saved, at the cost of the transaction not being part of that saved state.
                transaction.commitAllowingStateLoss();

                // On newer versions the other views fade to alpha 0 but stay laid out;
                // hideDashboardConfiguration fades them back to 1. Older versions toggle
                // visibility instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ViewPropertyAnimator.animate(tilesView).alpha(0f).setDuration(150L).start();
                    ViewPropertyAnimator.animate(controlsView).alpha(0f).setDuration(150L).start();
                    ViewPropertyAnimator.animate(bottomView).alpha(0f).setDuration(150L).start();
                    ViewPropertyAnimator.animate(mapContainer).alpha(0f).setDuration(150L).start();
                } else {
                    tilesView.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Returns a {@link GoogleV2SessionMapFragment} associated with this
     * fragment. This is done "lazily" if not yet existing, and
     * should be checked for null before interacting with it.
     *
     * @return a {@link GoogleV2SessionMapFragment} associated with this
     * fragment.
     */
    final GoogleV2SessionMapFragment getMapFragment() {
        // Returns null while the "map" child has not been committed yet, or when play services are
        // missing and only the placeholder was added. Once found, the reference is cached.
        if (mapFragment == null) {
            mapFragment = (GoogleV2SessionMapFragment) getChildFragmentManager().findFragmentByTag("map");
            if (mapFragment == null) {
                return null;
            }
        }
        return mapFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_fullscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // store references to menu items
        downloadMenuItem = menu.findItem(R.id.menu_map_fullscreen_download);
        layersMenuItem = menu.findItem(R.id.menu_map_fullscreen_layers);
        // The layers item is hidden until fullscreen; showMapControls makes it visible.
        layersMenuItem.setVisible(false); // initially we are in non-fullscreen mode so hide the item for now

        // initially make all map types available
        final DradatroConfiguration appConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // Only map types offered by the project configuration receive an entry, so later lookups
        // for any other type return null.
        DradatroMapTypeEntry[] mapTypes = appConfig.getAvailableMapTypes();
        menuItemsByMapType.clear();
        for (DradatroMapTypeEntry entry : mapTypes) {
            if (entry == DradatroMapTypeEntry.GOOGLE_MAP) {
                menuItemsByMapType.put(entry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_map));
            } else if (entry == DradatroMapTypeEntry.GOOGLE_SATELLITE) {
                menuItemsByMapType.put(entry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_satellite));
            } else if (entry == DradatroMapTypeEntry.GOOGLE_TERRAIN) {
                menuItemsByMapType.put(entry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_google_terrain));
            } else if (entry == DradatroMapTypeEntry.OSM_OPENCYCLEMAP) {
                menuItemsByMapType.put(entry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_cyclemap));
            } else if (entry == DradatroMapTypeEntry.OSM_MAPNIK) {
                menuItemsByMapType.put(entry.getTypeId(), menu.findItem(R.id.menu_map_fullscreen_layers_osm_mapnik));
            }
        }

        // Every layer starts visible; selectMapType then hides the one in use.
        for (MenuItem item : menuItemsByMapType.values()) {
            // make all visible initially
            item.setVisible(true);
        }

        // select previous map type entry by triggering that item
        int mapType = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get().intValue();
        MenuItem associatedMapTypeItem = menuItemsByMapType.get(mapType);
        if (associatedMapTypeItem != null) {
            onOptionsItemSelected(associatedMapTypeItem);
        }
    }

    /**
     * Changes the selected map type to the specified entry and hides that item from the available layers menu.
     *
     * @param item       the respective action item to hide.
     * @param mapTypeRef the associated map type entry for the item.
     */
    private void selectMapType(MenuItem item, DradatroMapTypeEntry mapTypeRef) {

        // store in settings
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(Integer.valueOf(mapTypeRef.getTypeId()));

        // any previous tile overlays need to be removed
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }

        // reset item visibility states according to map type (invisibility indicates current map type)
        for (MenuItem menuItem : menuItemsByMapType.values()) {
            menuItem.setVisible(true);
        }
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // While the map is not ready, every item, including home, is consumed with true and no
        // action.
        if (getMapFragment() != null && getMapFragment().refreshRoute() != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    handleBackPress();
                    return true;

                case R.id.menu_map_fullscreen_layers_google_satellite:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_SATELLITE);
                    mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    return true;

                case R.id.menu_map_fullscreen_layers_google_map:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_MAP);
                    mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    return true;

                case R.id.menu_map_fullscreen_layers_google_terrain:
                    selectMapType(item, DradatroMapTypeEntry.GOOGLE_TERRAIN);
                    mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    return true;

                case R.id.menu_map_fullscreen_layers_osm_cyclemap:
                    // OSM layers use the NONE base type so only the overlay tiles are drawn. The
                    // overlay is kept in tileOverlay so a later selection can remove it.
                    selectMapType(item, DradatroMapTypeEntry.OSM_OPENCYCLEMAP);
                    mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_NONE);
                    tileOverlay = mapFragment.refreshRoute().addTileOverlay(
                            createTileOverlayOptions(DradatroMapTypeEntry.OSM_OPENCYCLEMAP));
                    return true;

                case R.id.menu_map_fullscreen_layers_osm_mapnik:
                    selectMapType(item, DradatroMapTypeEntry.OSM_MAPNIK);
                    mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_NONE);
                    tileOverlay = mapFragment.refreshRoute().addTileOverlay(
                            createTileOverlayOptions(DradatroMapTypeEntry.OSM_MAPNIK));
                    return true;

                // Download mode is only entered from fullscreen; otherwise the item is consumed
                // without effect.
                case R.id.menu_map_fullscreen_download:
                    if (getMapFragment() != null && fullscreenActive) {
                        final GoogleMap mapView = getMapFragment().refreshRoute();
                        // Replaces the map fragment's own camera listener so each pan or zoom
                        // recomputes the estimate; hideMapDownloadWindow restores the fragment as
                        // the listener.
                        mapView.setOnCameraChangeListener(cameraChangeListener);

                        downloadMode = true;

                        final Integer selectedMapType = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get();
                        // force tile provider to have it displayed on screen
                        if (selectedMapType != DradatroMapTypeEntry.OSM_MAPNIK.getTypeId()
                                && selectedMapType != DradatroMapTypeEntry.OSM_OPENCYCLEMAP.getTypeId()) {
                            onOptionsItemSelected(menuItemsByMapType.get(DradatroMapTypeEntry.OSM_OPENCYCLEMAP.getTypeId()));
                        }

                        CameraPosition oldPos = mapView.getCameraPosition();

                        // reset the bearing and un-tilt the map
                        CameraPosition zeroTilt = new CameraPosition.Builder(oldPos)
                                .bearing(0)
                                .tilt(0)
                                .build();
                        getMapFragment().refreshRoute().animateCamera(CameraUpdateFactory.newCameraPosition(zeroTilt));

                        // restrict gestures (bearing / tilt changes are not allowed in download mode)
                        UiSettings gmSettings =  mapView.getUiSettings();
                        // All gestures are turned off first and then only panning and zooming are
                        // turned back on, so rotation and tilt cannot return during selection.
                        gmSettings.setAllGesturesEnabled(false);
                        gmSettings.setScrollGesturesEnabled(true);
                        gmSettings.setZoomGesturesEnabled(true);

                        // hide menu items that are not relevant for download mode now
                        downloadMenuItem.setVisible(false);
                        layersMenuItem.setVisible(false);

                        getMapFragment().updateParametersVisibility(true, false);

                        // show the rect view and map actions for download mode
                        mapDownloadView.setVisibility(View.VISIBLE);
                        mapDownloadActions.setVisibility(View.VISIBLE);
                        mapDownloadInfo.setVisibility(View.VISIBLE);
                        // and hide the regular fullscreen actions
                        mapActionsView.setVisibility(View.GONE);
                        // update the estimate for the initial position
                        updateDownloadEstimate();
                    }

                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        // Reached only when the map is not ready; the item is reported as handled.
        return true;
    }

    /**
     * Creates tile overlay options from specified arguments. Additionally ensures that any Google Map base layer
     * is suppressed while tile overlays are in action.
     *
     * @param mapEntry whether to use mapnik or opencyclemaps.
     */
    private TileOverlayOptions createTileOverlayOptions(DradatroMapTypeEntry mapEntry) {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.visible(true);
        tileOverlayOptions.tileProvider(new GoogleV2OsmTileProvider(rootView.getContext(), mapEntry));
        // zIndex 0.5 sets where the OSM tiles sit among the map's overlays.
        tileOverlayOptions.zIndex(0.5f);
        // "hide" google maps base map for the time of osm tiles in action (display below osm tiles)
        mapFragment.refreshRoute().setMapType(GoogleMap.MAP_TYPE_NONE);
        return tileOverlayOptions;
    }

    /**
     * Shows the options menu items for fullscreen mode and hides the curtain.
     */
    final void showMapControls() {
        DrawerSessionFragment parentFragment = (DrawerSessionFragment) getParentFragment();
        parentFragment.setMapMenuVisible(true);

        // The download item follows the configuration flag, while the layers item is always shown
        // in fullscreen.
        downloadMenuItem.setVisible(((DradatroConfiguration) ApplicationStatus
                .getInstance().getProjectConfiguration()).isMapTileDownloadEnabled());
        layersMenuItem.setVisible(true);

        curtainView.setVisibility(View.GONE);
        parentFragment.refreshActionBar();
    }

    /**
     * Hides the options menu items and the curtain, that are not supposed to be visible outside fullscreen mode
     */
    final void hideMapControls() {
        // fullscreenActive is cleared here, so leaving fullscreen only counts as finished once
        // this runs, which happens at the end of the exit animation on newer versions.
        fullscreenActive = false;
        curtainView.setVisibility(View.GONE);
        downloadMenuItem.setVisible(false);
        layersMenuItem.setVisible(false);

        DrawerSessionFragment parentFragment = (DrawerSessionFragment) getParentFragment();
        parentFragment.exitMapFullscreen();
        parentFragment.setMapMenuVisible(false);
        parentFragment.resetActionBar();
        parentFragment.refreshSessionView();

    }

    /**
     * Intercepts the available back press and if applicable resets map state
     *
     * @return <code>true</code> if the back press was handled. <code>false</code> otherwise
     */
    public final boolean handleBackPress() {
        // Order matters: the configuration overlay and download mode both sit on top of
        // fullscreen, so each must close before fullscreen is left. Each back press unwinds
        // exactly one level.
        if (dashboardConfigShown) {
            // exit dashboard selection mode first
            hideDashboardConfiguration();
            return true;
        } else if (downloadMode) {
            // switch off map download and return to map full screen mode
            hideMapDownloadWindow();
            return true;
        } else if (fullscreenActive) {
            // exit map + controls fullscreen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ViewHelper.setAlpha(curtainView, 0);
                curtainView.setVisibility(View.VISIBLE);
                ViewPropertyAnimator.animate(curtainView).alpha(1.0f).setDuration(50L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        RelativeLayout.LayoutParams layoutParams;
                        // Portrait puts the map under the controls and stretches it to the bottom;
                        // landscape places it to the right of the center view, reaching the right
                        // edge. A square display takes the landscape branch.
                        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_session_main_controls);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.center);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }

                        mapContainer.setLayoutParams(layoutParams);
                        tilesView.setVisibility(View.VISIBLE);
                        controlsView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        mapActionsView.setVisibility(View.GONE);
                        mapContainer.setClickable(false);

                        if (getMapFragment() != null) {
                            // hide overlays again
                            getMapFragment().setParametersHidden(true);
                        }

                        // Fit modes and north alignment are reset so the next fullscreen session
                        // starts neutral, and the icons are recoloured to match.
                        fitTraceEnabled = false;
                        fitLocationEnabled = false;
                        resetAlignNorth();
                        updateMapActionIcons();

                        ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(true);
                        EventManager.getInstance().fire(new MapLockStatusChangedEvent(true));
                        // Runs last because it clears fullscreenActive and restores the parent's
                        // action bar.
                        hideMapControls();
                    }
                }).start();
            } else {
                RelativeLayout.LayoutParams layoutParams;
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_session_main_controls);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                } else {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.center);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                mapContainer.setLayoutParams(layoutParams);

                tilesView.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                mapActionsView.setVisibility(View.GONE);
                mapContainer.setClickable(false);

                if (getMapFragment() != null) {
                    // hide overlays again
                    getMapFragment().setParametersHidden(true);
                }

                fitTraceEnabled = false;
                fitLocationEnabled = false;
                resetAlignNorth();
                updateMapActionIcons();

                ((DrawerSessionFragment) getParentFragment()).setDrawerEnabled(true);
                EventManager.getInstance().fire(new MapLockStatusChangedEvent(true));
                hideMapControls();
            }
            return true;
        }
        // False tells the caller that nothing was consumed, so it can apply its own back handling.
        return false;
    }

    /**
     * Hides the download window and reenables the standard fullscreen mode. This can be triggered by the user dismissing the download window
     * or implicitly when the back navigation is clicked or the actual download starts.
     */
    final void hideMapDownloadWindow() {
        // Does nothing outside download mode, so the cancel button, back press and
        // startMapDownload can all call it safely.
        if (getMapFragment() != null && downloadMode) {
            // Handing the camera back to the map fragment stops estimate updates once the download
            // window is closed.
            getMapFragment().refreshRoute().setOnCameraChangeListener(getMapFragment());
            // reset available gestures
            getMapFragment().refreshRoute().getUiSettings().setAllGesturesEnabled(true);
            getMapFragment().updateParametersVisibility(false, false);
            // re-show menu items that were hidden for download mode
            downloadMenuItem.setVisible(true);
            layersMenuItem.setVisible(true);
            // hide the rect view and actions
            mapDownloadView.setVisibility(View.GONE);
            mapDownloadActions.setVisibility(View.GONE);
            mapDownloadInfo.setVisibility(View.GONE);
            // show regular fullscreen actions
            mapActionsView.setVisibility(View.VISIBLE);

            downloadMode = false;
        }
    }

    // camera change listener for the map during download mode
    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            updateDownloadEstimate();
        }
    };

    /**
     * Updates the download estimate in the info view.
     */
    protected final void updateDownloadEstimate() {
        // An activity is required for getString; without a map fragment no estimate can be
        // computed.
        if (getMapFragment() != null && getActivity() != null) {
            LatLngBounds bounds = getMapFragment().refreshRoute().getProjection().getVisibleRegion().latLngBounds;
            GpsCoordinate topLeft = new GpsCoordinate();
            GpsCoordinate bottomRight = new GpsCoordinate();
            MapTileUtils.boundsToCoordinates(bounds, topLeft, bottomRight);
            int sizeInKb = MapTileUtils.countTilesInArea(topLeft, bottomRight, null);
            StringBuilder builder = new StringBuilder(getString(R.string.estimated_size));
            builder.append(": ");
            // The count returned is treated as kilobytes and divided by 1024 with integer
            // division. For example, 3500 gives 3 and the text "3" plus the megabyte unit, while
            // 700 gives 0 and shows "< 1".
            int sizeInMb = sizeInKb / 1024;
            builder.append(sizeInMb > 0 ? sizeInMb : "< 1");
            builder.append(" ").append(getString(R.string.megabytes_short));
            mapDownloadInfo.setText(builder.toString());
        }
    }

    /**
     * Hides the dashboard tile configuration window and reverts to normal session UI.
     */
    public final void hideDashboardConfiguration() {
        // The flag is cleared first so handleBackPress and onTileSelectionFinished see the overlay
        // as closed.
        dashboardConfigShown = false;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            transaction.setCustomAnimations(R.anim.fade_in,
                    R.anim.fade_out);
        }

        // The fragment is hidden rather than removed so the next tile click can reuse it with a
        // new index. This assumes it was created by an earlier click.
        transaction.hide(dashboardConfigFragment);
        transaction.commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Counterpart of the fade-out in TileClickListener, bringing the four views back to
            // full opacity.
            ViewPropertyAnimator.animate(tilesView).alpha(1.0f).setDuration(150L).start();
            ViewPropertyAnimator.animate(controlsView).alpha(1.0f).setDuration(150L).start();
            ViewPropertyAnimator.animate(bottomView).alpha(1.0f).setDuration(150L).start();
            ViewPropertyAnimator.animate(mapContainer).alpha(1.0f).setDuration(150L).start();
        } else {
            tilesView.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fades in a "curtain" view that prevents the user from interacting with anything in the session view
     * besides the lock button. The lock state is stored in the session view model.
     */
    final void showLockCurtain() {
        // The lock flag goes into the session view model, which onResume reads to restore the
        // curtain.
        final CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        ViewPropertyAnimator.animate(lockCurtain).alpha(1.0f).setDuration(300L).setListener(new VisibilityAnimatorListener(lockCurtain, View.VISIBLE, VisibilityAnimatorListener.Moment.Start)).start();
        currentSessionViewModel.setLocked(true);
        // tapping the curtain unlocks the session view
        lockCurtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLockCurtain();
            }
        });
        lockButton.setImageDrawable(null);
    }

    /**
     * Hides the session view lock curtain, reversing the actions in {@link SessionMainFragment#showLockCurtain()}.
     */
    final void hideLockCurtain() {
        // setOnClickListener marks a view clickable even when passed null, so clickable is cleared
        // after it; otherwise the transparent curtain could keep swallowing taps.
        lockCurtain.setOnClickListener(null);
        lockCurtain.setClickable(false);
        final CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        ViewPropertyAnimator.animate(lockCurtain).alpha(0.0f).setDuration(300L).setListener(new VisibilityAnimatorListener(lockCurtain, View.GONE,
                VisibilityAnimatorListener.Moment.End)).start();
        currentSessionViewModel.setLocked(false);
        lockButton.setImageResource(R.drawable.ic_action_lock_open);
    }

    /**
     * Without a map fragment the flag is left unchanged.
     */
    final void resetAlignNorth() {
        GoogleV2SessionMapFragment fragment = getMapFragment();
        if (fragment != null) {
            alignNorth = false;
            fragment.setCompassMode(alignNorth);
        }

    }

    final void updateMapActionIcons() {
        // The lock event is true when any of the three camera modes is on, for example
        // fitLocationEnabled alone. The fit event carries the fit-trace flag and false.
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(fitTraceEnabled || fitLocationEnabled || alignNorth));
        EventManager.getInstance().fire(new MapFitStatusChangedEvent(fitTraceEnabled, false));

        final Resources resources = getResources();
        int neutralColor = resources.getColor(android.R.color.white);
        int positiveColor = resources.getColor(R.color.accent);

        markerButton.setFillColor(distanceMarkersVisible ? positiveColor : neutralColor);
        fitTraceButton.setFillColor(fitTraceEnabled ? positiveColor : neutralColor);
        fitLocationButton.setFillColor(fitLocationEnabled ? positiveColor : neutralColor);
        alignNorthButton.setFillColor(alignNorth ? positiveColor : neutralColor);

        markerButton.invalidate();
    }

    /**
     * Compares the default display's pixel width and height. For example, 1080 by 1920 is
     * portrait, 1920 by 1080 is landscape, and equal sides give ORIENTATION_SQUARE.
     */
    public final int getScreenOrientation() {
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();

        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors resumeAds in onResume.
        if (adManager2 != null) {
            adManager2.pauseAds();
        }
    }

    /*
     * Members used by the listener classes beside this fragment in its package. The view fields name the
     * same views as above, as those classes address them.
     */
    View valuesView;
    View statusView;
    View expandedMapControls;
    View mapCoverView;
    View selectAreaButton;
    MapDownloadView areaFrame;
    TextView areaMessage;

    /**
     * The following methods are thin forwards to the fragment's own actions under other names.
     */
    final void lockScreen() {
        showLockCurtain();
    }

    final int getOrientation() {
        return getScreenOrientation();
    }

    final void refreshViews() {
        updateMapActionIcons();
    }

    final void updateMap() {
        resetAlignNorth();
    }

    final void onMapExpanded() {
        showMapControls();
    }

    final void onMapCollapsed() {
        hideMapControls();
    }

    final void onMapAreaChanged() {
        updateDownloadEstimate();
    }

    /**
     * Same guard as the map tap gesture, so a second call while in fullscreen has no effect.
     */
    final void onMapButtonClick() {
        if (!fullscreenActive) {
            enterFullscreen();
        }
    }

    /**
     * The result of handleBackPress is dropped here.
     */
    final void onCloseButtonClick() {
        handleBackPress();
    }

    /**
     * These static helpers take the fragment explicitly and call its private toggles and download
     * start.
     */
    static void toggleDistanceMarkers(SessionMainFragment fragment) {
        fragment.toggleDistanceMarkers();
    }

    static void toggleAlignNorth(SessionMainFragment fragment) {
        fragment.toggleAlignNorth();
    }

    static void toggleFitTrace(SessionMainFragment fragment) {
        fragment.toggleFitTrace();
    }

    static void toggleFitLocation(SessionMainFragment fragment) {
        fragment.toggleFitLocation();
    }

    static void startMapDownload(SessionMainFragment fragment) {
        fragment.startMapDownload();
    }

    /** Stores the picked metric for the dashboard tile being configured. */
    @Override
    public void onTileSelected(TileHelper.Tile newSelectedTile) {
        // The key comes from the configuration fragment for the tile being edited. Nothing is
        // stored if that fragment does not exist yet or no tile was picked. The tile's name() is
        // what gets saved.
        String key = dashboardConfigFragment != null ? dashboardConfigFragment.getTileKey() : null;
        if (key != null && newSelectedTile != null) {
            DashboardTileHelper.setTileKey(key, newSelectedTile.name());
        }
    }

    @Override
    public void onTileSelectionFinished() {
        // Closes the overlay only if it is open, because hideDashboardConfiguration expects the
        // configuration fragment to exist.
        if (dashboardConfigShown) {
            hideDashboardConfiguration();
        }
    }

}
