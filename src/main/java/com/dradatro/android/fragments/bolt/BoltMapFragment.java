/*
 * Hosts a Google map that shows the user's position, the recorded GPS trace with a shadow and
 * distance markers, a planned route, an optional trace preview and a colorized trace with a
 * legend, plus an offline tile download mode. The map arrives asynchronously: onCreateView calls
 * initMap to request it, and onMapReady then creates the position marker and the four route
 * overlays that every drawing method checks for before use. Live data comes from sticky EventBus
 * location and trace events and from a split marker observable subscribed in onAttach. The host
 * screen drives padding, locking, action bar visibility and colored traces through the public
 * methods, and its callbacks can be registered before the map is ready.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.ViewTooltipUtils;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.events.bolt.GpsTraceChangedEvent;
import com.dradatro.android.events.bolt.LocationChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.layout.GradientView;
import com.dradatro.android.layout.MapDownloadView;
import com.dradatro.android.map.MapRouteOverlay;
import com.dradatro.android.map.MapTileUtils;
import com.dradatro.android.map.MapUtils;
import com.dradatro.android.map.OsmTileProvider;
import com.dradatro.android.map.RouteTraceColorizer;
import com.dradatro.android.map.SplitMarkerObserver;
import com.dradatro.android.map.SplitTraceColorizer;
import com.dradatro.android.map.TraceColorizer;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.Route;
import com.dradatro.android.service.MapTileDownloadService;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.ui.TouchableWrapper;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.UpsellConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the map, camera, location and touch callbacks itself, so map readiness, camera moves,
 * location fixes and user touches all arrive as methods on this fragment.
 */
public class BoltMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback, TouchableWrapper.TouchCallbacks {
    /**
     * The animations in this class pass the value 300 directly rather than reading this constant.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * newInstance and onCreate both use the same literal key, so they must stay equal to this
     * value.
     */
    public static final String ARG_IS_DETAIL_MAP = "isDetailMap";
    /**
     * Same threshold as the zoom of 10 that the download camera listener uses to flag an area as
     * too large to download.
     */
    private static final float MIN_ZOOM = 10.0F;
    /**
     * Same value as the zoom floor of 16 used when centering on the user in
     * jumpToLastKnownLocation, applyCurrentMapPadding, animateToLastLatLng and onMyLocationChange.
     */
    private static final float ZOOM_DEFAULT = 16.0F;
    /**
     * Shared by every fragment instance; showMapActions and hideMapActions use it to ease the
     * action bar in and out.
     */
    private static Interpolator adInterpolator = new AccelerateDecelerateInterpolator();
    private LinearLayout actionColoredTrace;
    private ColoredImageView actionColoredTraceIcon;
    private View actionColoredTraceNotSelectedContainer;
    private ColoredImageView actionColoredTraceNotSelectedIcon;
    private View actionColoredTraceSelectedContainer;
    private ColoredImageView actionDistanceMarker;
    private ColoredImageView actionDownload;
    private ColoredImageView actionFitToTrace;
    private ColoredImageView actionLocateMe;
    private ColoredImageView actionMapType;
    private LinearLayout actions;
    /**
     * Holds a runnable that postActionsbarRunnable received before the actions view existed;
     * onCreateView posts it once the view is inflated, and it is cleared after posting.
     */
    private Runnable actionsbarRunnable;
    private View boltRoot;
    private GradientView coloredTraceGradient;
    private TextView coloredTraceLabel;
    private LinearLayout coloredTraceLegend;
    private TextView coloredTraceValueFrom;
    private TextView coloredTraceValueTo;
    /**
     * The four padding fields keep the last padding the host requested, so it can be reapplied
     * once the map is ready and so the error banner's bottom padding follows the map's bottom
     * padding.
     */
    private int currentPaddingBottom;
    private int currentPaddingLeft;
    private int currentPaddingRight;
    private int currentPaddingTop;
    private View dashboard;
    protected TextView errorMessage;
    protected RelativeLayout errorMessageContainer;
    /**
     * True between enterDownloadMode and leaveDownloadMode; both return early when the flag
     * already has their target value, so repeated calls do nothing.
     */
    boolean isInDownloadMode;
    private boolean isShowingMapActions;
    /**
     * Becomes true on the first camera move in animateToLastLatLng, so only that first move forces
     * zoom 16 and later moves keep the user's zoom.
     */
    private boolean isZoomedToDefault;
    /**
     * Latest known user position, set from the last known location, location events, the end of
     * the live trace or my-location callbacks; camera centering always targets this value.
     */
    private LatLng lastLatLng;
    private GoogleMap map;
    private Circle mapCircle;
    /**
     * Both host callbacks are only stored here; onMapLoaded and the end of onMapReady forward to
     * them, so they can be set before the map exists.
     */
    private GoogleMap.OnMapLoadedCallback mapLoadCallback;
    private OnMapReadyCallback mapReadyCallback;
    private MapView mapView;
    /**
     * Created hidden at latitude and longitude 0 in onMapReady; every place that sets a real
     * position also makes it visible.
     */
    private Marker myLocationMarker;
    /**
     * Non-null only while an OSM map type is active; removeTileOverlay clears it before any map
     * type change.
     */
    private TileOverlay osmTileOverlay;
    private Popup popupColoredTrace;
    private Popup popupMapType;
    private MapRouteOverlay routeOverlay;
    private View sessionControl;
    /**
     * Route handed to setRouteTrace before the route overlay existed; onMapReady draws it and
     * clears this field.
     */
    private List<LatLng> tempRouteTrace;
    @Bind({R.id.fragment_map_bolt_map_download_info})
    protected TextView textViewDownloadInfo;
    private TouchableWrapper touchableWrapper;
    private MapRouteOverlay traceOverlay;
    private MapRouteOverlay tracePreviewOverlay;
    private MapRouteOverlay traceShadow;
    /**
     * Bound to the main looper, so padding changes and route fitting always run on the UI thread
     * even when requested from elsewhere.
     */
    private Handler uiHandler;

    @Bind({R.id.fragment_map_bolt_map_download_actions})
    protected View viewDownloadMapControlsContainer;
    @Bind({R.id.fragment_map_bolt_map_download_start})
    protected View viewDownloadMapStart;

    @Bind({R.id.fragment_map_bolt_map_download_window})
    protected MapDownloadView viewDownloadMapWindow;

    @Bind({R.id.fragment_map_bolt_map_control_actions})
    protected View viewMapControlActionsContainer;

    /**
     * Installed as the map's only camera listener while in download mode, replacing this
     * fragment's own listener. Example: zooming out to 9.5 sets the flag, disables the start
     * button and shows the warning text; zooming back in to 11 clears it, re-enables the button
     * and recomputes the size estimate.
     */
    GoogleMap.OnCameraChangeListener mapDownloadCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        // Lives as long as the fragment, so the too-big state carries over from one download
        // session to the next; enterDownloadMode calls the listener once to re-evaluate it.
        boolean isMapAreaTooBig = false;

        @Override
        public void onCameraChange(CameraPosition position) {
            // Enters the warning state only on the transition below zoom 10, so the warning text
            // and colors are set once rather than on every camera move.
            if ((!this.isMapAreaTooBig) && (position.zoom < 10.0F)) {
                this.isMapAreaTooBig = true;
                BoltMapFragment.this.viewDownloadMapStart.setEnabled(false);
                BoltMapFragment.this.viewDownloadMapWindow.setFrameBorderColor(Color.RED);
                BoltMapFragment.this.textViewDownloadInfo.setText(BoltMapFragment.this.getString(R.string.map_area_too_big));
                BoltMapFragment.this.textViewDownloadInfo.setTextColor(Color.RED);
            } else if ((this.isMapAreaTooBig) && (position.zoom > 10.0F)) {
                this.isMapAreaTooBig = false;
                BoltMapFragment.this.viewDownloadMapStart.setEnabled(true);
                BoltMapFragment.this.viewDownloadMapWindow.setFrameBorderColor(Color.WHITE);
                BoltMapFragment.this.textViewDownloadInfo.setTextColor(Color.WHITE);
                BoltMapFragment.this.updateMapSize();
            } else if (!this.isMapAreaTooBig) {
                BoltMapFragment.this.updateMapSize();
                if (!this.isMapAreaTooBig) {
                    BoltMapFragment.this.viewDownloadMapStart.setEnabled(true);
                }
            }
        }
    };
    /**
     * When true, all map gestures are off and the camera follows the user whatever isFollowing
     * says; setMapLocked is the only writer.
     */
    private boolean isLocked = false;


    /**
     * Stores the chosen type id in the general settings and then lets updateMapType rebuild the
     * map from that setting, so the setting is the single place the map type lives.
     */
    private final PopupActionListener mapTypeListener = new PopupActionListener() {
        @Override
        public void onPopupActionSelected(int position, Object value, PopupItem item) {
            UpsellConfig.MapType mapType = (UpsellConfig.MapType) value;
            SettingsManager.getGeneralSettings().selectedMapType.set(Integer.valueOf(mapType.getId()));
            BoltMapFragment.this.updateMapType();
        }
    };
    /**
     * Detail maps show a finished trace: the camera never follows the user, locate-me is hidden,
     * fit-to-trace is shown and the trace end marker is visible.
     */
    private boolean isDetailMap = false;
    /**
     * Count of live route points already drawn; 0 means nothing is drawn yet, so the next trace
     * event redraws the whole route and location events may still move the marker.
     */
    private int lastLocationIndex = 0;
    /**
     * Starts at -1, which no real zoom level matches, so the first camera change always refreshes
     * the distance markers.
     */
    private float oldZoom = -1.0F;
    /**
     * -1 until a colored trace is set, 0 means plain trace, and 1 to 6 select the icon in
     * updateActionColors.
     */
    private int currentColoredTraceType = -1;
    /**
     * Cleared by initMap when the maps library cannot initialize; most public methods check it,
     * and the popups are never built without it, so the popup setters below depend on this check.
     */
    private boolean playServicesAvailable = true;
    /**
     * Split marker notifications may come from a non-UI thread, so the handler moves marker
     * drawing onto the UI thread before touching map objects.
     */
    private final SplitMarkerObserver distanceMarkerHandler = new SplitMarkerObserver() {
        @Override
        public void onMarkersChanged(final List<LatLng> markerPoints, List<Integer> markerValues) {
            BoltMapFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BoltMapFragment.this.setDistanceMarkers(markerPoints);
                }
            });
        }
    };
    private boolean internetConnectionAvailable = true;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; each connectivity broadcast
     * re-checks the network and refreshes the error banner.
     */
    private final BroadcastReceiver networkChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BoltMapFragment.this.internetConnectionAvailable = NetworkUtil2.isNetworkAvailable(BoltMapFragment.this.getActivity());
            BoltMapFragment.this.loadErrorMessage();
        }
    };
    private boolean isTabletLandScape = false;
    private boolean applyMapPaddingPending = false;
    private boolean isDark = false;
    private boolean isFitToTrace = false;
    private boolean isFollowing = true;
    private boolean isUpdatingTrace = true;
    /**
     * The shadow line under the trace is drawn only on API level 17 and above; every shadow draw
     * or clear checks this flag.
     */
    private boolean isShowingShadowTrace = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * When false, locking the map hides distance markers even though the user setting has them on;
     * see updateDistanceMarkersVisibility.
     */
    private boolean distMarkerVisibleWhenLocked = true;

    public BoltMapFragment() {
    }

    /**
     * The fragment must be created through this factory, because onCreate reads the flag from the
     * arguments bundle without a null check.
     */
    public static BoltMapFragment newInstance(boolean forDetailMap) {
        BoltMapFragment fragment = new BoltMapFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isDetailMap", forDetailMap);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isDetailMap = getArguments().getBoolean("isDetailMap");
        // Handler for posting work to the main thread from setMapPadding and fitToRouteTrace.
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        View view = inflater.inflate(R.layout.fragment_map_bolt, container, false);
        // Binds the annotated download views; must run before anything touches them, and
        // onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        this.mapView = ((MapView) view.findViewById(R.id.fragment_map_bolt_map));
        // MapView needs every lifecycle call forwarded by its host, starting here with onCreate,
        // then onResume, onPause, onLowMemory and onDestroy below.
        this.mapView.onCreate(savedInstanceState);
        // These three views belong to the host activity's layout and may be null when it lacks
        // them, which is why download mode checks them before use.
        this.dashboard = getActivity().findViewById(R.id.fragment_session_bolt_dashboard_map);
        this.boltRoot = getActivity().findViewById(R.id.fragment_session_bolt_root);
        this.sessionControl = getActivity().findViewById(R.id.fragment_session_control);
        this.touchableWrapper = ((TouchableWrapper) view.findViewById(R.id.fragment_map_bolt_touch_wrapper));
        this.coloredTraceLegend = ((LinearLayout) view.findViewById(R.id.fragment_map_bolt_colored_trace_legend));
        this.coloredTraceValueFrom = ((TextView) view.findViewById(R.id.fragment_map_bolt_colored_trace_value_from));
        this.coloredTraceLabel = ((TextView) view.findViewById(R.id.fragment_map_bolt_colored_trace_label));
        this.coloredTraceValueTo = ((TextView) view.findViewById(R.id.fragment_map_bolt_colored_trace_value_to));
        this.coloredTraceGradient = ((GradientView) view.findViewById(R.id.fragment_map_bolt_colored_trace_gradient));
        this.errorMessage = ((TextView) view.findViewById(R.id.fragment_map_bolt_error_message));
        this.errorMessageContainer = ((RelativeLayout) view.findViewById(R.id.fragment_map_bolt_error_message_container));
        this.actions = ((LinearLayout) view.findViewById(R.id.fragment_map_bolt_actions));
        // Posts a runnable that the host queued before the actions view was inflated; passing the
        // stored field makes postActionsbarRunnable keep it and post it now.
        postActionsbarRunnable(this.actionsbarRunnable);
        this.actionMapType = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_map_type));
        this.actionColoredTrace = ((LinearLayout) view.findViewById(R.id.fragment_map_bolt_action_colored_trace));
        this.actionColoredTraceSelectedContainer = view.findViewById(R.id.fragment_map_bolt_action_colored_trace_selected);
        this.actionColoredTraceIcon = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_colored_trace_icon));
        this.actionColoredTraceNotSelectedContainer = view.findViewById(R.id.fragment_map_bolt_action_colored_trace_not_selected);
        this.actionColoredTraceNotSelectedIcon = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_colored_trace_not_selected_icon));
        this.actionDistanceMarker = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_distance_marker));
        this.actionFitToTrace = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_fit_to_trace));
        this.actionLocateMe = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_locate_me));
        this.actionDownload = ((ColoredImageView) view.findViewById(R.id.fragment_map_bolt_action_download));
        // A detail map swaps locate-me for fit-to-trace; a live map hides both colored trace and
        // fit-to-trace actions.
        if (this.isDetailMap) {
            this.actionLocateMe.setVisibility(View.GONE);
            this.actionFitToTrace.setVisibility(View.VISIBLE);
        } else {
            this.actionColoredTrace.setVisibility(View.GONE);
            this.actionFitToTrace.setVisibility(View.GONE);
        }
        // The download action is optional in the layout and is shown only when offline maps are
        // both available and unlocked in the project configuration.
        if (this.actionDownload != null) {
            if ((configuration.isOfflineMapsFeatureAvailable()) && (configuration.isOfflineMapsFeatureUnlocked())) {
                this.actionDownload.setVisibility(View.VISIBLE);
                this.actionDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Toggles download mode and recolors the action bar so the state change is
                        // visible at once.
                        if (BoltMapFragment.this.isInDownloadMode) {
                            BoltMapFragment.this.leaveDownloadMode();
                        } else {
                            BoltMapFragment.this.enterDownloadMode();
                        }
                        BoltMapFragment.this.updateActionColors();
                    }
                });
            } else {
                this.actionDownload.setVisibility(View.GONE);
            }
        }
        this.actionDistanceMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Without play services there is no map or overlay, so the map actions do nothing.
                if (!BoltMapFragment.this.playServicesAvailable) {
                    return;
                }
                BoltMapFragment.this.toggleDistanceMarkers();
            }
        });
        this.actionFitToTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // With no recorded points but a planned route, fit the camera to the route plus
                // the user's marker instead; otherwise fit to the trace or its preview.
                if ((!BoltMapFragment.this.playServicesAvailable) || (BoltMapFragment.this.traceOverlay == null)) {
                    return;
                }
                if ((!BoltMapFragment.this.traceOverlay.hasPoints()) && (BoltMapFragment.this.routeOverlay.hasPoints())) {
                    BoltMapFragment.this.fitToRouteTrace();
                    return;
                }
                BoltMapFragment.this.fitToTrace();
            }
        });
        this.actionLocateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (!BoltMapFragment.this.playServicesAvailable) {
                    return;
                }
                // Flips following and forces a camera move to the last position, even when
                // following was just turned off.
                BoltMapFragment.this.isFollowing = (!BoltMapFragment.this.isFollowing);
                BoltMapFragment.this.animateToLastLatLng(true);
                BoltMapFragment.this.updateActionColors();
            }
        });
        ViewTooltipUtils.setupWithResId(this.actionMapType, R.string.action_choose_map_type);
        ViewTooltipUtils.setupWithResId(this.actionColoredTrace, R.string.colored_traces);
        ViewTooltipUtils.setupWithResId(this.actionDistanceMarker, R.string.toggle_distance_marker);
        ViewTooltipUtils.setupWithResId(this.actionFitToTrace, R.string.fit_to_trace);
        ViewTooltipUtils.setupWithResId(this.actionLocateMe, R.string.my_location);
        // Touches on the map reach onUserInterection, which stops following and fit-to-trace mode.
        this.touchableWrapper.setCallbacks(this);
        // initMap either requests the map asynchronously or clears playServicesAvailable, so the
        // popups and styling below run only when a map can come.
        initMap();
        if (this.playServicesAvailable) {
            initPopupMapType();
            initPopupColoredTrace();
            setLightStyle();
            // updateMapType and jumpToLastKnownLocation return early while map is still null;
            // onMapReady calls updateMapType again.
            updateMapType();
            updateDistanceMarkersVisibility();
            jumpToLastKnownLocation();
        }
        loadErrorMessage();
        this.internetConnectionAvailable = NetworkUtil2.isNetworkAvailable(getActivity());
        // The receiver keeps internetConnectionAvailable current after this first check; it is
        // unregistered in onDestroyView.
        getActivity().registerReceiver(this.networkChangedReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        updateActionColors();
        // Location and trace events are sticky, so registering delivers the latest ones at once
        // and the map catches up immediately.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the fullscreen download item is handled here; it toggles download mode like the
        // download action button.
        if (item.getItemId() != R.id.menu_map_fullscreen_download) {
            return super.onOptionsItemSelected(item);
        }
        if (this.isInDownloadMode) {
            leaveDownloadMode();
        } else {
            enterDownloadMode();
        }
        return true;
    }

    /**
     * Recolors every map action: an action is highlighted when its popup is open or its feature is
     * active, otherwise it takes the plain color and alpha chosen by isDark. Popup dismiss
     * listeners and state changes call it, so any new state flag must be reflected here.
     */
    private void updateActionColors() {
        // Called from popup dismiss listeners and posted callbacks that can run after the fragment
        // leaves its activity, when getResources would fail.
        if ((getActivity() == null) || (getActivity().isFinishing()) || (isDetached())) {
            return;
        }
        // The action views are set in onCreateView, so a null here means the view has not been
        // created yet.
        if (this.actionDistanceMarker == null) {
            return;
        }
        AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        int highlightColor = getResources().getColor(R.color.primary_light);
        if ((this.popupMapType != null) && (this.popupMapType.isShowing())) {
            this.actionMapType.setFillColor(highlightColor);
            this.actionMapType.setAlpha(1.0F);
        } else {
            // Dark style uses full alpha and light style 0.7, matching the dark or light
            // background set by setDarkStyle and setLightStyle.
            this.actionMapType.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionMapType.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
        if ((this.popupColoredTrace != null) && (this.popupColoredTrace.isShowing())) {
            this.actionColoredTraceIcon.setFillColor(highlightColor);
            this.actionColoredTraceIcon.setAlpha(1.0F);
            this.actionColoredTraceNotSelectedIcon.setFillColor(highlightColor);
            this.actionColoredTraceNotSelectedIcon.setAlpha(1.0F);
        } else {
            this.actionColoredTraceIcon.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionColoredTraceIcon.setAlpha(this.isDark ? 1.0F : 0.7F);
            this.actionColoredTraceNotSelectedIcon.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionColoredTraceNotSelectedIcon.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
        // Type 0 shows the not-selected icon; any other value, including the initial -1, shows the
        // selected container.
        if (this.currentColoredTraceType == 0) {
            this.actionColoredTraceNotSelectedContainer.setVisibility(View.VISIBLE);
            this.actionColoredTraceSelectedContainer.setVisibility(View.GONE);
        } else {
            this.actionColoredTraceNotSelectedContainer.setVisibility(View.GONE);
            this.actionColoredTraceSelectedContainer.setVisibility(View.VISIBLE);
            int iconResId = 0;
            // Types 3 and 4 share the elevation icon, and 5 and 6 the heart rate icon; unknown
            // types keep whatever icon was set before.
            switch (this.currentColoredTraceType) {
                case 1:
                    iconResId = R.drawable.ic_values_speed;
                    break;
                case 2:
                    iconResId = R.drawable.ic_values_pace;
                    break;
                case 3:
                case 4:
                    iconResId = R.drawable.ic_values_elevation;
                    break;
                case 5:
                case 6:
                    iconResId = R.drawable.ic_values_heartrate;
                    break;
                default:
                    break;
            }
            if (iconResId != 0) {
                this.actionColoredTraceIcon.setImageResource(iconResId);
            }
        }
        // The distance marker action reflects the persisted user setting, not whether markers are
        // currently drawn while locked.
        if (generalSettings.mapDistanceMarkersVisible.get().booleanValue()) {
            this.actionDistanceMarker.setAlpha(1.0F);
            this.actionDistanceMarker.setFillColor(highlightColor);
        } else {
            this.actionDistanceMarker.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionDistanceMarker.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
        if (this.isFitToTrace) {
            this.actionFitToTrace.setAlpha(1.0F);
            this.actionFitToTrace.setFillColor(highlightColor);
        } else {
            this.actionFitToTrace.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionFitToTrace.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
        if (this.isFollowing) {
            this.actionLocateMe.setAlpha(1.0F);
            this.actionLocateMe.setFillColor(highlightColor);
        } else {
            this.actionLocateMe.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionLocateMe.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
        // The download action is never highlighted, even while download mode is active.
        if (this.actionDownload != null) {
            this.actionDownload.setFillColor(this.isDark ? Color.WHITE : Color.BLACK);
            this.actionDownload.setAlpha(this.isDark ? 1.0F : 0.7F);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subscribes while attached and unsubscribes in onDetach, so split markers are only
        // delivered while the fragment has an activity.
        CurrentSessionModel.getInstance().getSessionTracker().distanceSplits.subscribe(this.distanceMarkerHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CurrentSessionModel.getInstance().getSessionTracker().distanceSplits.unsubscribe(this.distanceMarkerHandler);
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so no sticky event reaches the overlays after they are released
        // below.
        EventBus.getDefault().unregister(this);
        if (this.traceOverlay != null) {
            this.traceOverlay.clearTileOverlay();
            this.traceOverlay = null;
        }
        if (this.traceShadow != null) {
            this.traceShadow.clearTileOverlay();
            this.traceShadow = null;
        }
        // mapView becomes null here, which fitToLatLngBounds checks before reading the view's
        // width.
        this.mapView.onDestroy();
        this.mapView = null;
        getActivity().unregisterReceiver(this.networkChangedReceiver);
        if (this.map != null) {
            // Detaches the camera listener before dropping the reference so the map no longer
            // calls back into this fragment.
            this.map.setOnCameraChangeListener(null);
            this.map = null;
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void initMap() {
        // A non-zero status from MapsInitializer means the maps library is unusable;
        // playServicesAvailable then stays false and loadErrorMessage shows the play services
        // message.
        if (MapsInitializer.initialize(getActivity()) != 0) {
            this.playServicesAvailable = false;
            return;
        }
        // Completes in onMapReady, which sets map and creates the overlays.
        this.mapView.getMapAsync(this);
    }

    /**
     * Centers a live map on the device's last known location before any fix arrives. Zoom is at
     * least 16: a camera at 12 jumps to 16, one at 18 stays at 18.
     */
    private void jumpToLastKnownLocation() {
        if ((this.isDetailMap) || (this.map == null)) {
            return;
        }
        Location location = SessionUtils.getLastKnownLocation(getActivity());
        if (location != null) {
            this.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // map is only ever set in onMapReady, which also creates the marker, so the marker
            // exists once map is non-null.
            this.myLocationMarker.setVisible(true);
            this.myLocationMarker.setPosition(this.lastLatLng);
            if (this.lastLatLng != null) {
                float zoom = Math.max(16.0F, this.map.getCameraPosition().zoom);
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.lastLatLng, zoom));
            }
        }
    }

    private void initPopupMapType() {
        // The available map types come from the project configuration; popup entries follow its
        // order.
        UpsellConfig.MapType[] supportedMapModes = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getSupportedMapModes();
        this.popupMapType = new Popup.Builder(getActivity()).setAnchorView(this.actionMapType).setHighlightSelected(true).setActionListener(this.mapTypeListener).build();
        this.popupMapType.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BoltMapFragment.this.updateActionColors();
            }
        });
        int selectedMapTypeId = SettingsManager.getGeneralSettings().selectedMapType.get().intValue();
        // Each supported type gets a localized label and is preselected when its id matches the
        // stored setting; types without a label here are left out of the popup.
        for (UpsellConfig.MapType mapType : supportedMapModes) {
            if (mapType == UpsellConfig.MapType.GOOGLE_MAP) {
                this.popupMapType.addItem(getString(R.string.standard), mapType, mapType.getId() == selectedMapTypeId);
            } else if (mapType == UpsellConfig.MapType.GOOGLE_SATELLITE) {
                this.popupMapType.addItem(getString(R.string.satellite), mapType, mapType.getId() == selectedMapTypeId);
            } else if (mapType == UpsellConfig.MapType.GOOGLE_TERRAIN) {
                this.popupMapType.addItem(getString(R.string.terrain), mapType, mapType.getId() == selectedMapTypeId);
            } else if (mapType == UpsellConfig.MapType.OSM_OPENCYCLEMAP) {
                this.popupMapType.addItem(getString(R.string.open_cycle_map), mapType, mapType.getId() == selectedMapTypeId);
            } else if (mapType == UpsellConfig.MapType.OSM_MAPNIK) {
                this.popupMapType.addItem(getString(R.string.osm_mapnik), mapType, mapType.getId() == selectedMapTypeId);
            }
        }
        // Shows the popup and recolors the actions so the map type action is highlighted while the
        // popup is open.
        this.actionMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                BoltMapFragment.this.popupMapType.show();
                BoltMapFragment.this.updateActionColors();
            }
        });
    }

    /**
     * Rebuilds the map's base layer from the stored setting. Any OSM overlay is removed first so
     * switching types never stacks tile overlays; Google types use the normal, satellite and
     * terrain map types, and OSM types set MAP_TYPE_NONE so only the OSM tile overlay is visible.
     */
    private void updateMapType() {
        if (this.map == null) {
            return;
        }
        UpsellConfig.MapType mapType = UpsellConfig.MapType.fromId(SettingsManager.getGeneralSettings().selectedMapType.get().intValue());
        removeTileOverlay();
        if (mapType == UpsellConfig.MapType.GOOGLE_MAP) {
            this.map.setMapType(1);
        } else if (mapType == UpsellConfig.MapType.GOOGLE_SATELLITE) {
            this.map.setMapType(2);
        } else if (mapType == UpsellConfig.MapType.GOOGLE_TERRAIN) {
            this.map.setMapType(3);
        } else if (mapType == UpsellConfig.MapType.OSM_OPENCYCLEMAP) {
            this.map.setMapType(0);
            this.osmTileOverlay = this.map.addTileOverlay(getOSMTileOverlayOptions(UpsellConfig.MapType.OSM_OPENCYCLEMAP));
        } else if (mapType == UpsellConfig.MapType.OSM_MAPNIK) {
            this.map.setMapType(0);
            this.osmTileOverlay = this.map.addTileOverlay(getOSMTileOverlayOptions(UpsellConfig.MapType.OSM_MAPNIK));
        }
    }

    /**
     * The popup is built empty; the host fills it and sets its listener through
     * setPopupColoredTraceListener, clearColoredTraceItems and addColoredTraceItem.
     */
    public void initPopupColoredTrace() {
        this.popupColoredTrace = new Popup.Builder(getActivity()).setAnchorView(this.actionColoredTrace).setHighlightSelected(true).build();
        this.popupColoredTrace.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BoltMapFragment.this.updateActionColors();
            }
        });
        this.actionColoredTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                BoltMapFragment.this.popupColoredTrace.show();
                BoltMapFragment.this.updateActionColors();
            }
        });
    }

    /**
     * The popup exists only when play services are available, so these three methods do nothing
     * otherwise.
     */
    public void setPopupColoredTraceListener(PopupActionListener listener) {
        if (this.playServicesAvailable) {
            this.popupColoredTrace.setActionListener(listener);
        }
    }

    public void clearColoredTraceItems() {
        if (this.playServicesAvailable) {
            this.popupColoredTrace.clearItems();
        }
    }

    /**
     * The trace type is stored as the item value; enterDownloadMode later finds the item with
     * value 0 to mark plain trace as selected.
     */
    public void addColoredTraceItem(String title, int iconResId, int traceType, boolean selected) {
        if (this.playServicesAvailable) {
            this.popupColoredTrace.addItem(title, iconResId, Integer.valueOf(traceType), selected);
        }
    }

    /**
     * Removes the OSM tile layer from the map and forgets it, so a later Google type shows no
     * leftover tiles.
     */
    private void removeTileOverlay() {
        if (this.osmTileOverlay != null) {
            this.osmTileOverlay.remove();
            this.osmTileOverlay = null;
        }
    }

    /**
     * Builds a visible tile layer whose tiles come from OsmTileProvider for the given OSM type.
     */
    private TileOverlayOptions getOSMTileOverlayOptions(UpsellConfig.MapType mapType) {
        TileOverlayOptions options = new TileOverlayOptions();
        options.visible(true);
        options.tileProvider(new OsmTileProvider(getActivity(), mapType));
        options.zIndex(0.5F);
        return options;
    }

    /**
     * The light style is used for the plain trace; isDark steers the icon colors that
     * updateActionColors applies next.
     */
    private void setLightStyle() {
        setPopupLight(this.popupMapType);
        setPopupLight(this.popupColoredTrace);
        this.actions.setBackgroundResource(R.color.background_overlay);
        this.isDark = false;
    }

    /**
     * The dark style goes with colorized traces, which setColoredTrace shows over a world mask.
     */
    private void setDarkStyle() {
        setPopupDark(this.popupMapType);
        setPopupDark(this.popupColoredTrace);
        this.actions.setBackgroundResource(R.color.background_overlay_dark);
        this.isDark = true;
    }

    /**
     * Styles the popup list to match the light action bar background; setPopupDark is the dark
     * counterpart.
     */
    private void setPopupLight(Popup popup) {
        popup.setListBackground(new ColorDrawable(getResources().getColor(R.color.background_overlay)));
        popup.setListDivider(new ColorDrawable(285212672));
        popup.setTextColor(R.color.text_color_popup_light);
    }

    private void setPopupDark(Popup popup) {
        popup.setListBackground(new ColorDrawable(getResources().getColor(R.color.background_overlay_dark)));
        popup.setListDivider(new ColorDrawable(301989887));
        popup.setTextColor(R.color.text_color_popup_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the MapView as its lifecycle requires.
        this.mapView.onResume();
        // The root view must be focusable and focused to receive the back key in the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View keyView, int keyCode, KeyEvent event) {
                // Action 1 is ACTION_UP and key 4 is KEYCODE_BACK; back is consumed only to leave
                // download mode and is otherwise passed on to the activity.
                if ((event.getAction() == 1) && (keyCode == 4)) {
                    if (BoltMapFragment.this.isInDownloadMode) {
                        BoltMapFragment.this.leaveDownloadMode();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }

    /**
     * Delivered on the main thread, including the last sticky event at registration. Moves the
     * position marker and maintains the accuracy circle.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationChangedEvent event) {
        if (!this.playServicesAvailable) {
            return;
        }
        if (!this.isUpdatingTrace) {
            return;
        }
        // Only moves the marker while no live trace is drawn; once trace points exist, the trace
        // handler places the marker on the last trace point instead.
        if ((this.myLocationMarker != null) && (event.newLatLng != null) && (this.lastLocationIndex == 0)) {
            LatLng newLatLng = event.newLatLng;
            this.lastLatLng = new LatLng(newLatLng.latitude, newLatLng.longitude);
            this.myLocationMarker.setVisible(true);
            this.myLocationMarker.setPosition(this.lastLatLng);
            animateToLastLatLng();
        }
        // The circle is created lazily on the first event with the setting on, then its center and
        // radius (event.accuracy, in meters) follow each event.
        if (SettingsManager.getDataHolder().isAccuracyCircleEnabled()) {
            if (this.mapCircle == null) {
                // With no map yet, initMap is requested again and this event is skipped; the
                // circle is created on a later event.
                if (this.map == null) {
                    initMap();
                    return;
                }
                this.mapCircle = this.map.addCircle(new CircleOptions().center(event.newLatLng).radius(event.accuracy).strokeColor(Color.argb(144, 0, 0, 255)).strokeWidth(SessionUtils.dpToPx(getActivity(), 2.0F)).fillColor(Color.argb(80, 0, 0, 255)));
                return;
            }
            this.mapCircle.setCenter(event.newLatLng);
            this.mapCircle.setRadius(event.accuracy);
            return;
        }
        // Turning the setting off removes the circle; it is recreated if the setting is turned
        // back on.
        if (this.mapCircle != null) {
            this.mapCircle.remove();
            this.mapCircle = null;
        }
    }

    /**
     * Draws the live trace from CurrentSessionModel's shared route point list, appending only
     * points not drawn yet.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GpsTraceChangedEvent event) {
        if (!this.playServicesAvailable) {
            return;
        }
        // Both overlays are created in onMapReady, so events that arrive earlier are ignored;
        // onStart replays one later.
        if ((this.traceShadow == null) || (this.traceOverlay == null)) {
            return;
        }
        if (!this.isUpdatingTrace) {
            return;
        }
        ArrayList<LatLng> routePoints = CurrentSessionModel.getInstance().routePoints;
        // An empty list means the session has no points, so both lines, the distance markers and
        // the drawn count are reset.
        if (routePoints.isEmpty()) {
            if (this.isShowingShadowTrace) {
                this.traceShadow.clearRoute();
            }
            this.traceOverlay.clearRoute();
            this.distanceMarkerHandler.reset();
            this.lastLocationIndex = 0;
            return;
        }
        // Example: with nothing drawn and 5 points, drawRoute draws all 5 and the count becomes 5;
        // with 8 points next time, appendPoints adds from index 5. A single first point goes
        // through appendPoints from index 0.
        if ((this.lastLocationIndex == 0) && (routePoints.size() > 1)) {
            if (this.isShowingShadowTrace) {
                this.traceShadow.drawRoute(routePoints);
            }
            this.traceOverlay.drawRoute(routePoints);
        } else {
            if (this.isShowingShadowTrace) {
                this.traceShadow.appendPoints(routePoints, this.lastLocationIndex);
            }
            this.traceOverlay.appendPoints(routePoints, this.lastLocationIndex);
        }
        this.lastLocationIndex = routePoints.size();
        // Moves the marker to the last trace point; the marker exists because the overlays checked
        // above are created together with it.
        if (this.lastLocationIndex > 0) {
            LatLng lastPoint = routePoints.get(this.lastLocationIndex - 1);
            this.lastLatLng = new LatLng(lastPoint.latitude, lastPoint.longitude);
            this.myLocationMarker.setVisible(true);
            this.myLocationMarker.setPosition(this.lastLatLng);
            animateToLastLatLng();
        }
    }

    /**
     * Applies the padding on the next main loop pass with no extra delay.
     */
    public void setMapPadding(int left, int top, int right, int bottom, boolean mapLocked) {
        setMapPadding(left, top, right, bottom, mapLocked, 0L);
    }

    /**
     * Runs on the main handler after the delay. The padding is always stored and the error banner
     * updated, but the map padding is applied only when the map exists. Locking happens before
     * centering and unlocking after, so the locked state is in force while the camera animates.
     */
    public void setMapPadding(final int left, final int top, final int right, final int bottom, final boolean mapLocked, long delay) {
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BoltMapFragment.this.playServicesAvailable) {
                    return;
                }
                BoltMapFragment.this.currentPaddingLeft = left;
                BoltMapFragment.this.currentPaddingTop = top;
                BoltMapFragment.this.currentPaddingRight = right;
                BoltMapFragment.this.currentPaddingBottom = bottom;
                BoltMapFragment.this.loadErrorMessage();
                if (BoltMapFragment.this.map == null) {
                    return;
                }
                BoltMapFragment.this.map.setPadding(left, top, right, bottom);
                if (mapLocked) {
                    BoltMapFragment.this.setMapLocked(true);
                    BoltMapFragment.this.animateToLastLatLng();
                    return;
                }
                BoltMapFragment.this.animateToLastLatLng();
                BoltMapFragment.this.setMapLocked(false);
            }
        }, delay);
    }

    /**
     * Stores the padding and applies it now, or marks it pending for onMapReady when the map is
     * not ready. The map is locked except on tablets in landscape.
     */
    public void setInitialMapPadding(int currentPaddingLeft, int currentPaddingTop, int currentPaddingRight, int currentPaddingBottom) {
        this.currentPaddingLeft = currentPaddingLeft;
        this.currentPaddingTop = currentPaddingTop;
        this.currentPaddingRight = currentPaddingRight;
        this.currentPaddingBottom = currentPaddingBottom;
        applyCurrentMapPadding();
        setMapLocked(!this.isTabletLandScape);
    }

    /**
     * Applies the stored padding and re-centers on the user at zoom 16 or more, since the padding
     * shifts the visible center.
     */
    private void applyCurrentMapPadding() {
        if (this.map != null) {
            this.map.setPadding(this.currentPaddingLeft, this.currentPaddingTop, this.currentPaddingRight, this.currentPaddingBottom);
            if (this.lastLatLng != null) {
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.lastLatLng, Math.max(16.0F, this.map.getCameraPosition().zoom)));
            }
            this.applyMapPaddingPending = false;
            return;
        }
        // onMapReady checks this flag and applies the padding once the map exists.
        this.applyMapPaddingPending = true;
    }

    private void animateToLastLatLng() {
        animateToLastLatLng(false);
    }

    /**
     * Animates over 300 ms to the last position when forced, locked or following; detail maps
     * never move here. The first move forces zoom 16, later moves keep the current zoom.
     */
    private void animateToLastLatLng(boolean force) {
        if (this.isDetailMap) {
            return;
        }
        if ((force || this.isLocked || this.isFollowing) && (this.lastLatLng != null) && (this.map != null)) {
            float zoom = this.map.getCameraPosition().zoom;
            if (!this.isZoomedToDefault) {
                this.isZoomedToDefault = true;
                zoom = 16.0F;
            } else if (!this.isFollowing) {
                Math.max(16.0F, this.map.getCameraPosition().zoom);
                this.isZoomedToDefault = true;
            }
            this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(this.lastLatLng, zoom), 300, null);
        }
    }

    /**
     * Persists the flipped setting, then updates the markers and the action highlight from it.
     */
    private void toggleDistanceMarkers() {
        AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        boolean visible = !generalSettings.mapDistanceMarkersVisible.get().booleanValue();
        generalSettings.mapDistanceMarkersVisible.set(Boolean.valueOf(visible));
        updateDistanceMarkersVisibility();
        updateActionColors();
    }

    /**
     * Markers show when the setting is on and the map is either unlocked or allowed to show them
     * while locked. Example: locked with distMarkerVisibleWhenLocked false hides them even with
     * the setting on.
     */
    private void updateDistanceMarkersVisibility() {
        if (this.traceOverlay != null) {
            this.traceOverlay.setDistanceMarkersEnabled(((!this.isLocked) || (this.distMarkerVisibleWhenLocked)) && SettingsManager.getGeneralSettings().mapDistanceMarkersVisible.get().booleanValue());
        }
    }

    /**
     * On tablets in landscape the colored trace legend forms the bottom bar; elsewhere the action
     * bar does.
     */
    public int getBottomBarHeight() {
        if (this.isTabletLandScape) {
            return this.coloredTraceLegend.getHeight();
        }
        return this.actions.getHeight();
    }

    /**
     * Locking turns off every map gesture and forces following on; unlocking leaves following
     * unchanged. The setting is stored even before the map exists, and onMapReady applies it.
     */
    public void setMapLocked(boolean isLocked) {
        this.isLocked = isLocked;
        if (this.map != null) {
            this.map.getUiSettings().setAllGesturesEnabled(!isLocked);
        }
        if (isLocked) {
            this.isFollowing = true;
        }
        updateActionColors();
        updateDistanceMarkersVisibility();
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    /**
     * On phones the action bar slides back to offset 0; on tablets in landscape its shown position
     * is 1.1 times its height downward.
     */
    public void showMapActions(long delay) {
        if (!this.isTabletLandScape) {
            this.actions.animate().translationY(0.0F).setDuration(300L).setStartDelay(delay).setInterpolator(adInterpolator);
        } else {
            this.actions.animate().translationY((int) (1.1D * this.actions.getHeight())).setDuration(300L).setStartDelay(delay).setInterpolator(adInterpolator);
        }
        this.isShowingMapActions = true;
    }

    /**
     * Slides the bar out of view, down by its height on phones or up by 1.1 times its height on
     * tablets in landscape, and leaves download mode since its controls share this area.
     */
    public void hideMapActions(long delay) {
        if (!this.isTabletLandScape) {
            this.actions.animate().translationY(this.actions.getHeight()).setDuration(300L).setStartDelay(delay).setInterpolator(adInterpolator);
        } else {
            this.actions.animate().translationY((int) (-1.1D * this.actions.getHeight())).setDuration(300L).setStartDelay(delay).setInterpolator(adInterpolator);
        }
        this.isShowingMapActions = false;
        leaveDownloadMode();
    }

    public void fitToTrace() {
        fitToTrace(true);
    }

    /**
     * Fits the camera to the recorded trace when it has points, otherwise to the preview; when
     * both are empty the camera is left as is.
     */
    public void fitToTrace(boolean animate) {
        if (!this.playServicesAvailable) {
            return;
        }
        LatLngBounds bounds;
        if ((this.traceOverlay != null) && (!this.traceOverlay.getPoints().isEmpty())) {
            bounds = this.traceOverlay.getBounds();
        } else if ((this.tracePreviewOverlay != null) && (!this.tracePreviewOverlay.getPoints().isEmpty())) {
            bounds = this.tracePreviewOverlay.getBounds();
        } else {
            bounds = null;
        }
        if (bounds != null) {
            fitToLatLngBounds(bounds, animate);
        }
    }

    public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback mapLoadCallback) {
        this.mapLoadCallback = mapLoadCallback;
    }

    public void setOnMapReadyCallback(OnMapReadyCallback mapReadyCallback) {
        this.mapReadyCallback = mapReadyCallback;
    }

    /**
     * A null argument reposts the stored runnable. When the actions view does not exist yet the
     * runnable is kept, and onCreateView posts it once the view is inflated. Each runnable is
     * posted only once.
     */
    public void postActionsbarRunnable(Runnable actionsbarRunnable) {
        if (actionsbarRunnable != null) {
            this.actionsbarRunnable = actionsbarRunnable;
        }
        if ((this.actions != null) && (this.actionsbarRunnable != null)) {
            this.actions.post(this.actionsbarRunnable);
            this.actionsbarRunnable = null;
        }
    }

    /**
     * The Maps API needs a laid-out map view for bounds updates, hence the width check. sideMargin
     * pads the bounds in pixels, and fit mode stays on until the user touches the map.
     */
    private void fitToLatLngBounds(LatLngBounds bounds, boolean animate) {
        if ((getActivity() == null) || (this.mapView == null) || (this.mapView.getWidth() <= 0) || (this.map == null)) {
            return;
        }
        int sideMargin = MapUtils.getSideMargin(getActivity());
        if (animate) {
            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, sideMargin), 300, null);
        } else {
            this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, sideMargin));
        }
        this.isFitToTrace = true;

        updateActionColors();
    }

    /**
     * Takes no snapshot and never calls the callback while there is no map.
     */
    public void snapshot(GoogleMap.SnapshotReadyCallback callback) {
        if (this.map == null) {
            return;
        }
        this.map.snapshot(callback);
    }

    /**
     * Needs the map to be ready, since traceOverlay is created in onMapReady.
     */
    public void setShowEndMarker(boolean showEndMarker) {
        this.traceOverlay.setEndMarkerVisible(showEndMarker);
    }

    /**
     * Converts stored GPS samples to map points in the same order and replaces the drawn trace
     * with them.
     */
    public void setSessionGpsTrace(List<SessionGpsData> gpsData) {
        List<LatLng> trace = new ArrayList<>();
        for (SessionGpsData data : gpsData) {
            trace.add(new LatLng(data.getLatitude(), data.getLongitude()));
        }
        setTrace(trace);
    }

    /**
     * Replaces the whole trace. traceShadow and traceOverlay are created together, so checking one
     * covers both.
     */
    public void setTrace(List<LatLng> trace) {
        if (this.traceShadow == null) {
            return;
        }
        if (!this.playServicesAvailable) {
            return;
        }
        if (this.isShowingShadowTrace) {
            this.traceShadow.clearRoute();
        }
        this.traceOverlay.clearRoute();
        if (this.isShowingShadowTrace) {
            this.traceShadow.drawRoute(trace);
        }
        this.traceOverlay.drawRoute(trace);
    }

    /**
     * Before the map is ready the route is buffered for onMapReady; afterwards it is redrawn at
     * once, and null only clears it.
     */
    public void setRouteTrace(List<LatLng> tempRouteTrace) {
        if (!this.playServicesAvailable) {
            return;
        }
        if (this.routeOverlay != null) {
            this.routeOverlay.clearRoute();
            if (tempRouteTrace != null) {
                this.routeOverlay.drawRoute(tempRouteTrace);
            }
        } else {
            this.tempRouteTrace = tempRouteTrace;
        }
    }

    public void clearRouteTrace() {
        if (!this.playServicesAvailable) {
            return;
        }
        if (this.routeOverlay != null) {
            this.routeOverlay.clearRoute();
        }
    }

    /**
     * Called by the map's my-location feature. It calls MapUtils.enableMyLocation with false and
     * no listener, the counterpart of the true and this call in onMapReady, then moves the marker
     * and, on a live map that is locked or following, animates there over 100 ms at zoom 16 or
     * more.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if ((this.map == null) || (!this.playServicesAvailable)) {
            return;
        }
        MapUtils.enableMyLocation(getActivity(), this.map, false, null);
        this.lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        this.myLocationMarker.setVisible(true);
        this.myLocationMarker.setPosition(this.lastLatLng);
        if ((!this.isDetailMap) && (this.isLocked || this.isFollowing) && (this.lastLatLng != null)) {
            float zoom = Math.max(16.0F, this.map.getCameraPosition().zoom);
            this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(this.lastLatLng, zoom), 100, null);
        }
    }

    /**
     * Redraws distance markers only when the zoom level changes, not on pans, using oldZoom to
     * tell the two apart.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (!this.playServicesAvailable) {
            return;
        }
        if (position.zoom != this.oldZoom) {
            this.traceOverlay.updateDistanceMarkers(false);
            this.oldZoom = position.zoom;
        }
    }

    /**
     * Called on the UI thread by distanceMarkerHandler; ignored until the trace overlay exists.
     */
    public void setDistanceMarkers(List<LatLng> markerPoints) {
        if ((this.playServicesAvailable) && (this.traceOverlay != null)) {
            this.traceOverlay.drawDistanceMarkers(markerPoints);
        }
    }

    /**
     * Type 0 returns to the plain trace. Any other type colors the trace from the session's split
     * items, shows the world mask and colored polylines, fills the legend, switches to the dark
     * style for contrast and shows the legend.
     */
    public void setColoredTrace(SessionData sessionData, ColoredTraceInfo traceInfo) {
        if (!this.playServicesAvailable) {
            return;
        }
        this.currentColoredTraceType = traceInfo.getTraceType();
        if (this.currentColoredTraceType == 0) {
            hideColoredTraceUi();
        } else {
            TraceColorizer<SplitItem> colorizer = new SplitTraceColorizer(getActivity(), sessionData.splitTableModel.distanceSplits, traceInfo, sessionData.gpsTrace.size());
            this.traceOverlay.showColorizedTrace(getActivity(), colorizer);
            this.traceOverlay.setWorldMaskVisible(true);
            this.traceOverlay.setPolylinesVisible(true);
            this.coloredTraceLabel.setText(traceInfo.getLabel());
            this.coloredTraceValueFrom.setText(traceInfo.getMinLabel());
            this.coloredTraceValueTo.setText(traceInfo.getMaxLabel());
            // The legend gradient uses the same key positions as the colorizer, so the legend
            // matches the trace colors.
            this.coloredTraceGradient.setColors(colorizer.computeKeyPositions(), traceInfo.isFixedColors());
            setDarkStyle();
            setColoredTraceLegendVisible(true);
        }
        updateActionColors();
    }

    /**
     * Resets to the plain trace and light style; callers update the action colors afterwards.
     */
    private void hideColoredTraceUi() {
        this.currentColoredTraceType = 0;
        this.traceOverlay.setWorldMaskVisible(false);
        this.traceOverlay.setPolylinesVisible(false);
        setLightStyle();
        setColoredTraceLegendVisible(false);
    }

    /**
     * Same as the session version but colors the trace from a planned route's split table, and
     * shows the legend only while the map is unlocked.
     */
    public void setColoredTrace(RouteData routeData, ColoredTraceInfo traceInfo) {
        if (!this.playServicesAvailable) {
            return;
        }
        this.currentColoredTraceType = traceInfo.getTraceType();
        if (this.currentColoredTraceType == 0) {
            hideColoredTraceUi();
        } else {
            TraceColorizer<Route> colorizer = new RouteTraceColorizer(getActivity(), traceInfo, routeData.getStats().routePoints, routeData.getGpsData().size());
            this.traceOverlay.showColorizedTrace(getActivity(), colorizer);
            this.traceOverlay.setWorldMaskVisible(true);
            this.traceOverlay.setPolylinesVisible(true);
            this.coloredTraceLabel.setText(traceInfo.getLabel());
            this.coloredTraceValueFrom.setText(traceInfo.getMinLabel());
            this.coloredTraceValueTo.setText(traceInfo.getMaxLabel());
            this.coloredTraceGradient.setColors(colorizer.computeKeyPositions(), traceInfo.isFixedColors());
            setDarkStyle();
            if (!this.isLocked) {
                setColoredTraceLegendVisible(true);
            }
        }
        updateActionColors();
    }

    /**
     * Hiding the legend on a tablet in landscape resets the map's bottom padding to 0 through
     * setMapPadding, which also unlocks the map. Otherwise, after the next layout pass, the camera
     * is refit when in fit mode, since the legend change alters the visible area.
     */
    private void setColoredTraceLegendVisible(boolean visible) {
        this.coloredTraceLegend.setVisibility(visible ? View.VISIBLE : View.GONE);
        if ((!visible) && (this.isTabletLandScape)) {
            setMapPadding(this.currentPaddingLeft, this.currentPaddingTop, this.currentPaddingRight, 0, false);
        } else {
            this.coloredTraceLegend.post(new Runnable() {
                @Override
                public void run() {
                    // The posted work can run after the fragment is detached or the map released,
                    // so both are checked first.
                    if ((!BoltMapFragment.this.isAdded()) || (BoltMapFragment.this.getActivity() == null) || (BoltMapFragment.this.map == null)) {
                        return;
                    }
                    if (BoltMapFragment.this.isFitToTrace) {
                        BoltMapFragment.this.fitToTrace();
                    }
                }
            });
        }
    }

    /**
     * Posted to the main handler so it runs after pending layout. The route bounds are extended
     * with the position marker, when it is shown, so both the route and the user stay in view.
     */
    public void fitToRouteTrace() {
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!BoltMapFragment.this.playServicesAvailable) {
                    return;
                }
                LatLngBounds bounds = BoltMapFragment.this.routeOverlay.getBounds();
                if (BoltMapFragment.this.myLocationMarker.isVisible()) {
                    bounds = bounds.including(BoltMapFragment.this.myLocationMarker.getPosition());
                }
                BoltMapFragment.this.fitToLatLngBounds(bounds, true);
            }
        });
    }

    /**
     * Forwards the map loaded event to the host callback set through setOnMapLoadedCallback.
     */
    @Override
    public void onMapLoaded() {
        if (this.mapLoadCallback != null) {
            this.mapLoadCallback.onMapLoaded();
        }
    }

    public View getActionColoredTrace() {
        return this.actionColoredTrace;
    }

    /**
     * Missing play services take priority over a missing connection. The banner's bottom padding
     * matches the map's bottom padding so it stays above UI overlapping the map's bottom.
     */
    private void loadErrorMessage() {
        if (!this.playServicesAvailable) {
            this.errorMessage.setText(R.string.no_google_play_services_available);
            this.errorMessageContainer.setVisibility(View.VISIBLE);
            this.errorMessageContainer.setPadding(0, 0, 0, this.currentPaddingBottom);
        } else if (!this.internetConnectionAvailable) {
            this.errorMessage.setText(R.string.no_internet_connection);
            this.errorMessageContainer.setVisibility(View.VISIBLE);
            this.errorMessageContainer.setPadding(0, 0, 0, this.currentPaddingBottom);
        } else {
            this.errorMessageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The preview uses its own overlay but shares the shadow with the main trace, so a preview
     * replaces the drawn shadow.
     */
    public void setTracePreview(List<LatLng> trace) {
        if (this.traceShadow == null) {
            return;
        }
        if (!this.playServicesAvailable) {
            return;
        }
        if (this.isShowingShadowTrace) {
            this.traceShadow.clearRoute();
        }
        this.tracePreviewOverlay.clearRoute();
        if (this.isShowingShadowTrace) {
            this.traceShadow.drawRoute(trace);
        }
        this.tracePreviewOverlay.drawRoute(trace);
    }

    /**
     * Clears only the preview line; the shadow drawn by setTracePreview stays.
     */
    public void removeTracePreview() {
        this.tracePreviewOverlay.clearRoute();
    }

    /**
     * Must be set before the layout-dependent methods are used, since padding, locking, bar height
     * and action bar animations all branch on it.
     */
    public void setIsTabletLandscape(boolean isTabletLandScape) {
        this.isTabletLandScape = isTabletLandScape;
    }

    /**
     * Any touch on the map stops following and fit-to-trace mode, and the action highlights update
     * to match.
     */
    @Override
    public void onUserInterection() {
        this.isFollowing = false;
        this.isFitToTrace = false;
        updateActionColors();
    }

    /**
     * Resumes trace updates and, on a live map, replays a trace event so points recorded while
     * stopped are drawn; lastLocationIndex is kept, so only the new points are appended.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.isUpdatingTrace = true;
        if (!this.isDetailMap) {
            onEventMainThread(new GpsTraceChangedEvent());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, location and trace events are ignored.
        this.isUpdatingTrace = false;
    }

    /**
     * Returns 0 when there is no map, the same value as MAP_TYPE_NONE used for OSM layers.
     */
    public int getMapType() {
        if (this.map == null) {
            return 0;
        }
        return this.map.getMapType();
    }

    public void setDistMarkerVisibleWhenLocked(boolean distMarkerVisibleWhenLocked) {
        this.distMarkerVisibleWhenLocked = distMarkerVisibleWhenLocked;
    }

    /**
     * Starts a tile download for the visible map area with the selected map type, unless a
     * download service is already running, in which case a short toast is shown. Download mode
     * ends as soon as the service is started.
     */
    public void startDownload() {
        if (this.map == null) {
            return;
        }
        if (PackageUtils.isServiceRunning(getActivity(), MapTileDownloadService.class)) {
            Toast.makeText(getActivity(), R.string.map_tile_downloader_already_running, Toast.LENGTH_SHORT).show();
            return;
        }
        LatLngBounds visibleBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
        GpsCoordinate topLeft = new GpsCoordinate();
        GpsCoordinate bottomRight = new GpsCoordinate();
        // Converts the visible bounds into top-left and bottom-right corners, which go to the
        // service as separate latitude and longitude extras.
        MapTileUtils.boundsToCoordinates(visibleBounds, topLeft, bottomRight);
        Intent intent = new Intent(getActivity(), MapTileDownloadService.class);
        intent.putExtra("bottomRightLat", bottomRight.getLatitude());
        intent.putExtra("bottomRightLon", bottomRight.getLongitude());
        intent.putExtra("topLeftLat", topLeft.getLatitude());
        intent.putExtra("topLeftLon", topLeft.getLongitude());
        intent.putExtra("mapType", SettingsManager.getGeneralSettings().selectedMapType.get());
        getActivity().startService(intent);
        leaveDownloadMode();
    }

    /**
     * Removes the download camera listener, re-enables every gesture unless the map is locked,
     * hides the download window over 300 ms and restores the session control.
     */
    public void leaveDownloadMode() {
        if ((this.map == null) || (!this.isInDownloadMode)) {
            return;
        }
        this.isInDownloadMode = false;
        this.map.setOnCameraChangeListener(this);
        this.map.getUiSettings().setAllGesturesEnabled(!this.isLocked);
        this.viewDownloadMapWindow.hide(300L);
        // Swaps the download controls back to the map actions after the same 300 ms, once the
        // window has finished hiding.
        this.viewDownloadMapControlsContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                BoltMapFragment.this.viewDownloadMapControlsContainer.setVisibility(View.GONE);
                BoltMapFragment.this.viewMapControlActionsContainer.setVisibility(View.VISIBLE);
            }
        }, 300L);
        if (this.sessionControl != null) {
            this.sessionControl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Prepares the map for choosing a download area. It turns off any colored trace, flattens the
     * camera, switches to an OSM map type, allows only scroll and zoom, shows the download window
     * and controls, and installs the download camera listener.
     */
    public void enterDownloadMode() {

        if ((this.map == null) || (this.isInDownloadMode)) {
            return;
        }
        this.isInDownloadMode = true;
        // Colored traces are turned off and the popup's plain entry, the item with value 0, is
        // marked selected so the popup matches.
        if (this.currentColoredTraceType != 0) {
            this.currentColoredTraceType = 0;
            hideColoredTraceUi();
            this.popupColoredTrace.markSelected(this.popupColoredTrace.indexOf(Integer.valueOf(0)));
        }
        // Keeps target and zoom but resets bearing and tilt to 0, so the visible area is north-up
        // and flat while choosing tiles.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(this.map.getCameraPosition()).bearing(0.0F).tilt(0.0F).build());
        AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
        int selectedMapTypeId = generalSettings.selectedMapType.get().intValue();
        // offline tiles are only available for OSM map types
        if ((selectedMapTypeId != UpsellConfig.MapType.OSM_MAPNIK.getId()) && (selectedMapTypeId != UpsellConfig.MapType.OSM_OPENCYCLEMAP.getId())) {
            // A Google map type is replaced by OpenCycleMap in both the popup and the stored
            // setting, and the map is rebuilt from it; leaving download mode keeps that choice.
            this.popupMapType.markSelected(this.popupMapType.indexOf(UpsellConfig.MapType.OSM_OPENCYCLEMAP));
            generalSettings.selectedMapType.set(Integer.valueOf(UpsellConfig.MapType.OSM_OPENCYCLEMAP.getId()));
            updateMapType();
        }

        this.map.animateCamera(cameraUpdate);
        this.map.getUiSettings().setAllGesturesEnabled(false);
        this.map.getUiSettings().setScrollGesturesEnabled(true);
        this.map.getUiSettings().setZoomGesturesEnabled(true);
        this.viewDownloadMapControlsContainer.setVisibility(View.VISIBLE);
        this.viewMapControlActionsContainer.setVisibility(View.GONE);
        this.viewDownloadMapWindow.show(300L);
        if ((this.dashboard != null) && (this.dashboard.getVisibility() == View.VISIBLE)) {
            // When the dashboard is visible, top padding becomes the current bottom padding plus
            // the dashboard height, so the controls sit below it.
            this.viewDownloadMapControlsContainer.setPadding(this.viewDownloadMapControlsContainer.getPaddingLeft(), this.viewDownloadMapControlsContainer.getPaddingBottom() + this.dashboard.getHeight(), this.viewDownloadMapControlsContainer.getPaddingRight(), this.viewDownloadMapControlsContainer.getPaddingBottom());
        }

        if (this.isTabletLandScape) {
            if (this.boltRoot != null) {
                // On tablets in landscape the left padding becomes the right padding plus the root
                // panel's width, so the controls clear the side panel, and the session control is
                // hidden but still takes up its space.
                this.viewDownloadMapControlsContainer.setPadding(this.viewDownloadMapControlsContainer.getPaddingRight() + this.boltRoot.getWidth(), this.viewDownloadMapControlsContainer.getPaddingTop(), this.viewDownloadMapControlsContainer.getPaddingRight(), this.viewDownloadMapControlsContainer.getPaddingBottom());
            }
            if (this.sessionControl != null) {
                this.sessionControl.setVisibility(View.INVISIBLE);
            }
        }

        this.map.setOnCameraChangeListener(this.mapDownloadCameraChangeListener);
        // Calls the listener once by hand so the warning state and size estimate match the current
        // zoom before any camera move.
        this.mapDownloadCameraChangeListener.onCameraChange(this.map.getCameraPosition());


    }

    /**
     * ButterKnife click binding; ends download mode without starting a download.
     */
    @OnClick({2131297107})
    public void onDownloadCancleClicked() {
        leaveDownloadMode();
    }

    /**
     * ButterKnife click binding; starts the download for the area in view.
     */
    @OnClick({2131297109})
    public void onDownloadStartClicked() {
        startDownload();
    }

    /**
     * Shows an estimate of 1 MB per 1024 tiles using integer division. Example: 2500 tiles gives 2
     * MB, and 800 tiles gives 0, shown as "< 1".
     */
    protected void updateMapSize() {
        if ((this.map == null) || (getActivity() == null)) {
            return;
        }
        LatLngBounds visibleBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
        GpsCoordinate topLeft = new GpsCoordinate();
        GpsCoordinate bottomRight = new GpsCoordinate();
        MapTileUtils.boundsToCoordinates(visibleBounds, topLeft, bottomRight);
        int tileCount = MapTileUtils.countTiles(topLeft, bottomRight, null);
        StringBuilder builder = new StringBuilder().append(getString(R.string.estimated_size)).append(": ");
        int megabytes = tileCount / 1024;
        builder.append(megabytes < 1 ? "< 1" : (Object) Integer.valueOf(megabytes)).append(" ").append(getString(R.string.megabytes_short));
        this.textViewDownloadInfo.setText(builder.toString());
    }

    /**
     * Receives the map from getMapAsync and builds everything that depends on it. Camera, gesture
     * and UI calls before this point only stored state; here the buffered route, pending padding,
     * lock state and host callback are applied in that order.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (this.map != null) {
            return;
        }
        this.map = googleMap;
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        // Uses a custom flat marker centered on its anchor; it starts hidden at latitude and
        // longitude 0 until a real position arrives.
        this.myLocationMarker = this.map.addMarker(new MarkerOptions().position(new LatLng(0.0D, 0.0D)).anchor(0.5F, 0.5F).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mylocation)));
        this.myLocationMarker.setVisible(false);
        MapUtils.enableMyLocation(getActivity(), this.map, true, this);
        // The built-in my-location button is disabled; the locate-me action replaces it.
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.setOnCameraChangeListener(this);
        updateMapType();
        // Line widths in density-independent pixels: 9 for the shadow, 5 for the trace and
        // preview, 7.5 for the planned route.
        int shadowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, getActivity().getResources().getDisplayMetrics());
        int traceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getActivity().getResources().getDisplayMetrics());
        int routeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5F, getActivity().getResources().getDisplayMetrics());
        this.traceShadow = new MapRouteOverlay(getActivity(), this.map, 570425344, shadowWidth, 2.0F, false, false);
        this.traceOverlay = new MapRouteOverlay(getActivity(), this.map, -299201794, traceWidth, 3.0F, true, false);
        this.routeOverlay = new MapRouteOverlay(getActivity(), this.map, -1304279736, routeWidth, 1.0F, false, false);
        this.tracePreviewOverlay = new MapRouteOverlay(getActivity(), this.map, -2010477826, traceWidth, 3.0F, true, false);
        // End markers are shown only on detail maps, where the trace is finished.
        this.traceOverlay.setEndMarkerVisible(this.isDetailMap);
        this.tracePreviewOverlay.setEndMarkerVisible(this.isDetailMap);
        // Draws a route that setRouteTrace received before the overlay existed.
        if (this.tempRouteTrace != null) {
            this.routeOverlay.drawRoute(this.tempRouteTrace);
            this.tempRouteTrace = null;
        }
        if (this.applyMapPaddingPending) {
            applyCurrentMapPadding();
        }
        // Keeps the lock only when it was already requested and the device is not a tablet in
        // landscape; setMapLocked then applies the gesture settings to the new map.
        boolean locked = false;
        if (this.isLocked) {
            locked = false;
            if (!this.isTabletLandScape) {
                locked = true;
            }
        }
        setMapLocked(locked);
        // Load events go to onMapLoaded, which forwards them to the host callback.
        this.map.setOnMapLoadedCallback(this);
        // The host is told last, once the overlays, padding and lock are all in place.
        if (this.mapReadyCallback != null) {
            this.mapReadyCallback.onMapReady(googleMap);
        }
    }
}
