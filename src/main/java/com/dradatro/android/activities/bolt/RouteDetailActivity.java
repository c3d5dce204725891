/*
 * Shows a single saved route: a CursorLoader reads it from the content provider, its GPS data is
 * turned into stats, gradient zones and an elevation graph, and the trace is then drawn on a map
 * fragment with distance markers and colored trace options. Route details arrive through
 * onCreateLoader and loadStats, which lead to setupMapTraces, setupGraphAndTraces and
 * refreshMapOverlays; the map is drawn only once the route is bound, the map fragment exists and
 * the content container has been laid out. A tap on the transparent padding area slides the
 * content away into full map mode, and back returns from it. Flag, rate, share and use actions
 * send webservice requests and update the loaded route in place.
 */
package com.dradatro.android.activities.bolt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.routes.RatingInfo;
import at.dradatro.server.comm.resources.data.routes.RouteRateResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.activities.base.StatsFooterActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.snackbar.SnackbarHelper;
import com.dradatro.android.common.ui.snackbar.SnackbarStyle;
import com.dradatro.android.common.ui.helpers.VisibilityAnimatorListener;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.FlowLayout;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.common.util.tracking.TrackingProvider;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.common.view.ObservableScrollView;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2DetailMapFragment;
import com.dradatro.android.fragments.RatingDialogFragment;
import com.dradatro.android.fragments.bolt.BoltMapFragment;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.common.ui.layout.DialogFactory;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.Route;
import com.dradatro.android.routes.RouteStatsProcessor;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.sharing.RouteShare;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.ElevationProfileSampler;
import com.dradatro.android.util.GlobalLayoutListener;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.download.RouteSyncHandler;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.util.upsell.UpsellManager;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the loaded route and its view state. Webservice callbacks hand all UI and route changes
 * back to the main thread through runOnUiThread or the main-looper handler.
 */
public class RouteDetailActivity extends StatsFooterActivity implements View.OnClickListener, OnMapReadyCallback, ObservableScrollView.ScrollCallbacks, RatingDialogFragment.RatingListener {

    public static final String EXTRA_ROUTE_ID = "RouteDetailActivity:routeId";
    public static final String EXTRA_ROUTE_SERVER_ID = "RouteDetailActivity:routeServerId";

    private static final int LOADER_ROUTE_DETAILS = 65412;

    /**
     * Static, so every slide animation from any instance shares this one interpolator.
     */
    private static Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Bound to the main looper, so every runnable posted or delayed through it runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Bind(R.id.activity_route_detail_use)
    protected Button useRoute;
    @Bind(R.id.activity_route_detail_tags_container)
    protected LinearLayout tagsContainer;
    @Bind(R.id.activity_route_detail_tags)
    protected FlowLayout tags;
    @Bind(R.id.activity_route_detail_rate_route)
    protected ViewGroup rateRoute;
    @Bind(R.id.activity_route_detail_rate_route_text)
    protected TextView rateRouteText;
    @Bind(R.id.activity_route_detail_flag_route)
    protected ViewGroup flagRoute;
    @Bind(R.id.activity_route_detail_flag_text)
    protected TextView flagText;
    @Bind(R.id.activity_route_detail_flag_icon)
    protected ColoredImageView flagIcon;
    @Bind(R.id.activity_route_detail_rating_bar)
    protected RatingBar ratingBar;
    @Bind(R.id.activity_route_detail_rating_label)
    protected TextView ratingBarLabel;
    @Bind(R.id.activity_route_detail_distance)
    protected TextView routeDistance;
    @Bind(R.id.activity_route_detail_distance_label)
    protected TextView routeDistanceLabel;
    @Bind(R.id.activity_route_detail_elevation_gain)
    protected TextView elevationGain;
    @Bind(R.id.activity_route_detail_elevation_gain_label)
    protected TextView elevationGainLabel;
    @Bind(R.id.activity_route_detail_description)
    protected TextView descriptionText;
    @Bind(R.id.activity_route_detail_progress)
    protected ProgressBar progress;
    @Bind(R.id.activity_route_detail_map_curtain)
    protected FrameLayout curtain;
    @Bind(R.id.activity_route_detail_graph)
    protected GraphView graph;

    @Bind(R.id.activity_route_detail_scroll)
    protected ObservableScrollView scrollView;
    @Bind(R.id.activity_route_detail_content_container)
    protected ViewGroup contentContainer;
    @Bind(R.id.activity_route_detail_map_container)
    protected View mapContainer;

    @Bind(R.id.activity_route_detail_padding)
    protected View padding;

    private BoltMapFragment mapFragment;

    /**
     * Set in onCreate. It picks the slide axis (horizontal on landscape tablets, vertical
     * otherwise) and decides whether scroll parallax is wired up.
     */
    private boolean isTabletLandscape;

    /**
     * Layout top of the map container, used as the base for the parallax offset in
     * onScrollChanged.
     */
    private int mapContainerTop;
    private int actionBarHeight;

    /**
     * Starts as the intent extra and is replaced by the route timestamp once the loader delivers.
     * While it is -1 the flag, unflag and use actions do nothing.
     */
    private long routeId = -1;

    /**
     * Set while a flag or unflag request is in flight, so a second tap cannot start another
     * request before the first answers.
     */
    private boolean flagRequestPending = false;

    /**
     * Lets onBackPressed leave full map mode instead of closing the screen.
     */
    private boolean inFullMapMode = false;

    /**
     * Becomes true once the graph and trace items have been set up. It keeps a second loader
     * delivery from adding the trace items again, and it gates taps and overlay drawing.
     */
    private boolean routeDataBound = false;

    private RouteData route;
    private String routeServerId;

    /**
     * Gets the trace type that was attached as data to each popup item in setupGraphAndTraces (0
     * standard, 3 elevation, 4 slope) and recolors the trace with it.
     */
    private final PopupActionListener traceTypeListener = new PopupActionListener()
    {
        @Override
        public void onPopupActionSelected(int viewId, Object data, PopupItem popupItem)
        {
            int traceType = (Integer) data;
            applyTraceType(traceType);
        }

    };

    private String startedFrom = "No Route Selected";

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // Forwards every loader result to loadStats, which checks the loader id and handles a null
        // cursor.
        loadStats(loader, (Cursor) data);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_route_detail, savedInstanceState);
        ButterKnife.bind(this);

        // Falls back to -1 when the extra is missing, which refreshRouteFromServer treats as a
        // route that must be fetched.
        routeId = getIntent().getLongExtra(EXTRA_ROUTE_ID, -1);

        if (getIntent().hasExtra("started_from")) {
            startedFrom = getIntent().getStringExtra("started_from");
        }

        // Read before setupMapFragment, initLoader and refreshRouteFromServer, because the loader
        // query and the trace request both use it.
        routeServerId = getIntent().getStringExtra(EXTRA_ROUTE_SERVER_ID);
        setupMapFragment(savedInstanceState);

        //touch listener for the full map mode toggle
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this,
                new GestureDetector.SimpleOnGestureListener()
                {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e)
                    {
                        if (routeDataBound)
                        {
                            enterFullMapMode();
                        }
                        return super.onSingleTapUp(e);
                    }
                });

        // Returning true consumes every touch on the padding view, so the gesture detector sees
        // the whole event sequence it needs to recognise a tap-up.
        padding.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The loader result arrives later through onLoadFinished. Until then route stays null.
        getSupportLoaderManager().initLoader(LOADER_ROUTE_DETAILS, null, this);

        // Runs while routeId still holds the intent value, before the loader has replaced it with
        // the route timestamp.
        refreshRouteFromServer();

        isTabletLandscape = DeviceUtil.isTablet(this)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The fragment is created before the orientation is known, so the flag is passed on here.
        // It stays null when the plain MapFragment is in use.
        if (mapFragment != null) {
            mapFragment.setIsTabletLandscape(isTabletLandscape);
        }

        rateRoute.setOnClickListener(this);
        flagRoute.setOnClickListener(this);
        useRoute.setOnClickListener(this);

        // Parallax scrolling is wired up only where the content scrolls over the map vertically.
        if (!isTabletLandscape)
        {
            scrollView.setCallbacks(this);
        }

        actionBarHeight = getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material);

        ActionBarUtils.showBackArrow(this);

        getSupportActionBar().setElevation(getResources().getDimensionPixelSize(R.dimen.elevation_toolbar));

        // Waits for a pass in which the container has a real height. refreshMapOverlays needs that
        // height, both for its guard and for the bottom map padding set in exitFullMapMode.
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(scrollView)
        {
            @Override
            public void onGlobalLayout()
            {
                if (contentContainer != null && contentContainer.getHeight() > 0) {
                    super.onGlobalLayout();
                    refreshMapOverlays();
                }
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        TrackingProvider.getInstance().trackScreenView(this, "routes_detail");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Loader<Cursor> loader = null;
        // Any other loader id gets null. The query picks the route by server id through the
        // provider URI and limits it to rows of the current user.
        if (id == LOADER_ROUTE_DETAILS)
        {

            String userId = String.valueOf(UserSettings2.getInstance().userId.get());
            loader = new CursorLoader(this, DradatroContentProvider
                    .routeUri(routeServerId), null, "userId = ? ",
                    new String[]{userId}, null);
        }
        return loader;
    }

    @Override
    public void loadStats(Loader<Cursor> loader, Cursor data)
    {
        // Only the first row is read. An empty or null cursor leaves route unchanged, so the
        // screen keeps whatever it showed before.
        if (data != null && loader.getId() == LOADER_ROUTE_DETAILS) {
            if (data.moveToFirst() && data.getCount() != 0) {
                route = ContentValuesAndCursorHelper
                        .readRoute(data);
                if (route != null)
                {
                    // From here on routeId holds the route timestamp, the same key
                    // onRatingSelected uses for the local rating update.
                    routeId = route.getTimestamp();
                    if (route.getGpsData() != null) {
                        // Which factor the stats processor gets depends on the user's unit system.
                        // Stats and grade zones are computed only when GPS data exists, and the
                        // grade zones are written into the route's own gradient.
                        float unit = UserSettings2.getInstance().isMetricUnitSystem() ? 100f : 160.9344f;
                        RouteStatsProcessor rp = new RouteStatsProcessor(route.getStats(), unit);
                        rp.process(route.getGpsData());
                        GradientCalculator.calculateGradeZones(route.getStats().routePoints, route.getGradient());
                    }
                    setupMapTraces();
                }
            }
        }
    }

    private void setupMapTraces()
    {
        // Fills the title, flag label and text fields first, then the graph and map items, which
        // need the GPS data.
        getSupportActionBar().setTitle(route.getName());
        updateFlagText(route.getLapCount() == 1);
        invalidateMenu();

        setupGraphAndTraces();

        if (!isTabletLandscape)
        {
            // New content changes the scroll height, so after the next layout the view is scrolled
            // back to the top to keep the map header fully visible.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(scrollView) {
                @Override
                public void onGlobalLayout()
                {
                    super.onGlobalLayout();
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    private void invalidateMenu() {
        routeDistance.setText(WorkoutUiHelper.formatDistance((float) route.getDistance(), (Context) this));
        routeDistanceLabel.setText(getString(R.string.distance));
        elevationGain.setText(WorkoutUiHelper.formatElevation((float) route.getElevationGain(), (Context) this));
        elevationGainLabel.setText(getString(R.string.elevation_gain));
        ratingBar.setRating(route.getAverageRating());
        // A stored own rating above zero switches the label to the "rated" text. Zero means the
        // user has not rated yet.
        rateRouteText.setText(route.getOwnRating() > 0 ? R.string.rated : R.string.rate_route);
        ratingBarLabel.setText(WorkoutUiHelper.formatRating(route.getAverageRating(), this));
        descriptionText.setText(route.getDescription());
        populateTags();
    }

    private void setupGraphAndTraces() {
        // Returns early without GPS points, when already bound, or while finishing. So a repeated
        // loader delivery neither rebuilds the graph nor adds duplicate trace popup items.
        if (route.getGpsData() == null || route.getGpsData().size() == 0
                || routeDataBound || isFinishing())
        {return;}

        setupGraph();

        if (mapFragment != null)
        {
            // Non-pro users get a small upsell icon on the elevation and slope items. Pro users
            // and the standard item get size 0.
            final boolean isPro = ApplicationStatus.getInstance().getProjectConfiguration().isPro();
            final int iconSize = isPro ? 0 : UpsellManager.getInstance()
                    .getProvider().getIconSize(UpsellManager.IconSize.Small);

            // The trace type resolved from the route is stored in the field, so refreshMapOverlays
            // applies the same choice, and it marks the matching popup item as selected.
            traceType = SessionUtils.resolveTraceType(route);
            mapFragment.setPopupColoredTraceListener(traceTypeListener);
            mapFragment.addColoredTraceItem(getString(R.string.standard), 0, 0, traceType == 0);
            mapFragment.addColoredTraceItem(getString(R.string.statistics_elevation), iconSize, 3, traceType == 3);
            mapFragment.addColoredTraceItem(getString(R.string.slope), iconSize, 4, traceType == 4);

        }
        else
        {
            // no map fragment: just fade out the overlay
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(!isFinishing()) {
                        exitFullMapMode(true);
                        fadeOutCurtain();
                    }
                }
            }, 500);
        }

        // Set before refreshMapOverlays, whose guard requires it.
        routeDataBound = true;
        refreshMapOverlays();
    }

    private void setupGraph()
    {
        float distance = route.getDistance();

        // The altitudes are sampled over the whole route distance, and the x axis is capped at
        // that same distance, so the profile fills the graph width.
        ElevationProfileSampler sampler = new ElevationProfileSampler(200);
        float[] altitudes = sampler.sampleAltitudesByDistance(route.getGpsData(), (int) distance);
        graph.setDistanceBased(true);
        graph.setMetric(UserSettings2.getInstance().isMetricUnitSystem());
        graph.setXMax(distance);
        graph.setColorY1(getResources().getColor(R.color.primary));
        graph.setSeriesStyle(0, Paint.Style.FILL_AND_STROKE);

        graph.setData(0, altitudes);

        // The redraw is posted rather than called directly, so it runs after the data setters on a
        // later turn of the main loop.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                graph.invalidate();
            }
        });
    }

    private void populateTags()
    {
        // Cleared first so that a repeated load does not append the tags a second time.
        tags.removeAllViews();

        // The tag groups are shown in a fixed order: surface, recommended, profile, frequented,
        // then additional. Without any tag text the whole container is hidden.
        if (route.getTagsTextLength() > 0)
        {
            for (String tag : route.getLocalizedTags(this, route.getSurfaceTags()))
            {
                addTagView(tag);
            }

            for (String tag : route.getLocalizedTags(this, route.getRecommendedTags()))
            {
                addTagView(tag);
            }

            for (String tag : route.getLocalizedTags(this, route.getProfileTags()))
            {
                addTagView(tag);
            }

            for (String tag : route.getLocalizedTags(this, route.getFrequentedTags()))
            {
                addTagView(tag);
            }

            for (String tag : route.getLocalizedTags(this, route.getAdditionalTags()))
            {
                addTagView(tag);
            }
        }
        else
        {
            tagsContainer.setVisibility(View.GONE);
        }
    }

    private void refreshRouteFromServer()
    {
        // The trace is requested when no local id was passed, or when the route belongs to the
        // current user.
        if (routeId == -1
                || ContentProviderDataManager.getInstance(this).isRouteOwnedByUser(routeId))
        {
            Webservice.getRouteTrace(WebserviceRequests.createRouteTraceRequest(), routeServerId, new RouteSyncHandler.TraceCallback(this, routeServerId)
            {
                @Override
                protected void onTraceError(final int code, final Exception error, String response)
                {
                    // The dialog is shown through runOnUiThread, so it appears on the main thread
                    // whichever thread the callback runs on.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // -500 is reported when the request failed for lack of a network connection
                            if (code != -500) {
                                DialogUtil.showDialog(RouteDetailActivity.this,
                                        DialogFactory.createDialog(RouteDetailActivity.this,
                                                R.string.routes,
                                                R.string.network_error_server,
                                                R.string.ok));
                            }
                            else
                            {
                                DialogUtil.showDialog(RouteDetailActivity.this,
                                        DialogFactory.createDialog(RouteDetailActivity.this,
                                                R.string.routes,
                                                R.string.network_error,
                                                R.string.ok));
                            }

                        }
                    });
                }

                @Override
                protected void onTraceSuccess(int statusCode, Object object)
                {
                }
            });
        }
    }

    private void setupMapFragment(Bundle savedInstanceState) {
        // After a configuration change the fragment manager still holds the fragment under this
        // tag, so it is reused instead of being created again.
        Fragment existingMapFragment = getSupportFragmentManager().findFragmentByTag("routesMap");
        if (existingMapFragment == null)
        {
            // The settings flag picks the map type. With the plain MapFragment, mapFragment stays
            // null and every map call in this class is skipped.
            if (SettingsManager.getGeneralSettings().useBoltMap.get())
            {
                mapFragment = BoltMapFragment.newInstance(true);
                existingMapFragment = mapFragment;
                mapFragment.setDistMarkerVisibleWhenLocked(false);
                mapFragment.setOnMapReadyCallback(this);
            }
            else
            {
                existingMapFragment = GoogleV2DetailMapFragment.newInstance();
            }
        }
        else if (existingMapFragment instanceof BoltMapFragment) {
            mapFragment = (BoltMapFragment) existingMapFragment;
            mapFragment.setOnMapReadyCallback(this);
        }

        // The transaction is committed only on a fresh start. On recreation the fragment manager
        // restores the fragment into the container itself.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.activity_route_detail_map_container, existingMapFragment, "routesMap");
            ft.commit();
        }
    }

    private void enterFullMapMode()
    {
        inFullMapMode = true;
        // The content is pushed fully out of view: to the left by its width on landscape tablets,
        // or down by its height otherwise.
        if (isTabletLandscape)
        {
            slideView(contentContainer, -contentContainer.getWidth());
        }
        else
        {
            slideView(contentContainer, contentContainer.getHeight());
        }
        if (mapFragment != null) {
            // Only the bottom bar height is kept as padding, so the fitted trace uses nearly the
            // whole map.
            mapFragment.setMapPadding(0, 0, 0,
                    mapFragment.getBottomBarHeight(),
                    false);
            mapFragment.showMapActions(300);
        }
        scrollView.smoothScrollTo(0, 0);
        // The short delay lets the slide begin before the camera moves. fitMapToTrace also fades
        // out the curtain.
        fitMapToTrace(50, true);
        curtain.setVisibility(View.GONE);
    }

    private void exitFullMapMode(boolean noAnimation)
    {
        inFullMapMode = false;
        if (mapFragment != null) {
            // On phones the bottom padding equals the content height minus the transparent padding
            // strip. For example, 900 px of content with a 400 px strip leaves 500 px, so the
            // trace is fitted into the visible part above the content.
            if (isTabletLandscape)
            {
                mapFragment.setMapPadding(0, 0, 0, 0, false, 0L);
            }
            else
            {
                mapFragment.setMapPadding(0, 0, 0, contentContainer.getHeight()
                        - padding.getHeight(), true, 0L);
            }
            mapFragment.hideMapActions(0);
        }
        // With noAnimation only the state, padding and curtain are reset, and the content keeps
        // its current offset. The animated path slides it back after 300 ms and refits the camera.
        if (!noAnimation)
        {
            animateViewOffset(contentContainer, 0, 300);
            fitMapToTrace(300, true);
        }
        curtain.setVisibility(View.VISIBLE);
    }

    private void slideView(View view, int offset)
    {
        animateViewOffset(view, offset, 0);
    }

    private void animateViewOffset(View view, int offset, long delay)
    {
        // Translation is used instead of layout changes, so the views keep their layout positions
        // and an offset of 0 brings them back exactly.
        if (isTabletLandscape)
        {
            view.animate().translationX(offset).setDuration(300)
                    .setStartDelay(delay).setInterpolator(interpolator);
        }
        else
        {
            view.animate().translationY(offset).setDuration(300)
                    .setStartDelay(delay).setInterpolator(interpolator);
        }
    }

    private void fitMapToTrace(long delay, final boolean animated) {
        Runnable mapRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The curtain fades even without a map fragment, so the loading overlay never
                // stays on screen.
                if (mapFragment != null) {
                    mapFragment.fitToTrace(animated);
                }
                fadeOutCurtain();
            }
        };
        handler.postDelayed(mapRunnable, delay);
    }

    private void fadeOutCurtain()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                // Both fades start after 550 ms and take 150 ms. The listener sets the progress
                // bar to GONE when its fade ends, so it no longer takes up layout space.
                curtain.animate().alpha(0).setDuration(150).setStartDelay(550).start();
                progress.animate().alpha(0).setDuration(150).setStartDelay(550)
                        .setListener(new VisibilityAnimatorListener(progress, View.GONE, VisibilityAnimatorListener.AnimationPhase.End))
                        .start();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed()
    {
        // While the map is full screen, back first brings the content back and leaves the activity
        // open.
        if (inFullMapMode)
        {
            exitFullMapMode(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_route_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // If the base class already handled the home button, its result is returned.
                // Otherwise home behaves like back, including leaving full map mode.
                boolean superResult = super.onOptionsItemSelected(item);
                if (superResult) {
                    return superResult;
                }
                onBackPressed();
                break;
            case R.id.menu_route_detail_share:
                shareRoute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareRoute()
    {
        // Sharing needs the loaded route for its share URL, so it is a no-op until the loader has
        // delivered.
        if (route == null)
        {
            return;
        }

        RouteShare routeShare = new RouteShare(routeServerId);

        SharingOptions options = new SharingOptions();
        options.setText("",false);
        options.setShowPreview(false);
        final int size = getResources().getDimensionPixelSize(R.dimen.sharing_fragment_image_size);
        // The requested image is square, with both sides taken from the sharing image size
        // dimension.
        String url = route.getShareUrl(this,size,size,1);
        options.setUrl(url,false);

        // The sharing service and the sharing screen both get the same RouteShare built from the
        // server id.
        startService(SharingService.createIntent(this,routeShare));

        Intent shareIntent = new Intent(this, SharingActivity.class);
        shareIntent.putExtra("sharingInfo", routeShare);
        shareIntent.putExtra("sharingOptions", options);
        startActivity(shareIntent);

    }

    public void getProvider()
    {
        // Returns while no route id is known. The route is then made the live session and the
        // session screen is opened through the event bus.
        if (routeId == -1) {return;}

        CurrentSessionModel.getInstance().setSessionState(route);
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 8));
    }

    private void unflagRoute()
    {
        // Ignored without a route id or while a flag request is pending.
        if (routeId == -1 || flagRequestPending) {
            return;
        }

        flagRequestPending = true;

        Webservice.unflagRoute(WebserviceRequests.createRouteFlagRequest(), routeServerId, new WebserviceCallback()
        {
            @Override
            public void onSuccess(int statusCode, Object response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        flagRequestPending = false;
                        // A lap count of 0 marks the route as unflagged. setupMapTraces and
                        // onClick read it that way when picking the label and the action.
                        route.setLapCount(0);
                        // The new flag state is stored locally together with the current time.
                        ContentProviderDataManager.getInstance(RouteDetailActivity.this).saveRouteSearch(routeServerId, false, System.currentTimeMillis());
                        SnackbarHelper.createSnackbar(RouteDetailActivity.this, R.string.route_unflagged, SnackbarStyle.SUCCESS).show();
                    }
                });
            }

            @Override
            public void onError(int statusCode, Exception error, String response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The pending flag is cleared on both paths, so a failed request does not
                        // block later taps.
                        flagRequestPending = false;
                        updateFlagText(route.getLapCount() == 1);
                        SnackbarHelper.createSnackbar(RouteDetailActivity.this, R.string.routes_unflagging_failed, SnackbarStyle.ERROR).show();
                    }
                });
            }
        });
    }

    private void flagRoute()
    {
        // Same guard as unflagRoute: no route id, or a request already in flight, means nothing
        // happens.
        if (routeId == -1 || flagRequestPending) {
            return;
        }

        flagRequestPending = true;

        Webservice.flagRoute(WebserviceRequests.createRouteFlagRequest(), routeServerId, new WebserviceCallback()
        {
            @Override
            public void onSuccess(int statusCode, Object response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        flagRequestPending = false;
                        // A lap count of 1 marks the route as flagged.
                        route.setLapCount(1);
                        ContentProviderDataManager.getInstance(RouteDetailActivity.this).saveRouteSearch(routeServerId, true, System.currentTimeMillis());
                        SnackbarHelper.createSnackbar(RouteDetailActivity.this, R.string.route_flagged, SnackbarStyle.SUCCESS).show();
                    }
                });
            }

            @Override
            public void onError(int statusCode, Exception error, String response)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        flagRequestPending = false;
                        updateFlagText(route.getLapCount() == 1);
                        SnackbarHelper.createSnackbar(RouteDetailActivity.this, R.string.routes_flagging_failed, SnackbarStyle.ERROR).show();
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_route_detail_use:
                getProvider();
                break;
            case R.id.activity_route_detail_rate_route:
                // The dialog opens with the user's stored rating, and onRatingSelected receives
                // the result.
                if (route == null) {
                    break;
                }
                RatingDialogFragment dialog = RatingDialogFragment.newInstance(route.getOwnRating());
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "fragment_rating");
                break;
            case R.id.activity_route_detail_flag_route:
                // The label changes right away from the current lap count. The lap count itself
                // changes only when the webservice reports success.
                if (route == null) {
                    break;
                }
                if (route.getLapCount() == 0) {
                    flagRoute();
                    updateFlagText(true);
                }
                else
                {
                    unflagRoute();
                    updateFlagText(false);
                }
                break;
        }
    }

    /**
     * True shows the "flagged" label, false the "flag route" prompt.
     */
    private void updateFlagText(boolean remove) {
        flagText.setText(getString(remove ? R.string.flagged : R.string.flag_route));
    }

    @Override
    public void onRatingSelected(final float rating)
    {
        // The new rating is stored on the route and in the provider before the request is sent. It
        // is cast to int for the request, so a rating of 3.5 is sent as 3.
        route.setOwnRating(rating);
        ContentProviderDataManager.getInstance(this).updateRouteRating(route.getTimestamp(), route.getOwnRating());

        Webservice.rateRoute(WebserviceRequests.createRouteRateRequest((int) route.getOwnRating()), route.getId(), new WebserviceCallback()
        {
            @Override
            public void onSuccess(int statusCode, Object response)
            {
                LoggerFacade.warning("dradatro", "successfully updated rating!");
                if (response != null && response instanceof RouteRateResponse)
                {
                    final RatingInfo ratingInfo = ((RouteRateResponse) response).getRating();
                    // The server's rating info is saved in the callback thread. The route fields
                    // are then updated on the main thread, so they are not written from two
                    // threads at once.
                    ContentProviderDataManager.getInstance(RouteDetailActivity.this).saveRating(route.getId(), ratingInfo);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            route.setAverageRating(ratingInfo.getAverage());
                            route.setAverageRatingCount(ratingInfo.getCount());
                            route.setOwnRating(ratingInfo.getOwn());
                            invalidateMenu();
                        }
                    });
                }
            }

            @Override
            public void onError(int statusCode, Exception error, String response)
            {
                LoggerFacade.warning("dradatro", "error updating rating!");
            }
        });
    }

    private void addTagView(String caption)
    {
        // Empty captions are skipped, so missing localisations do not leave blank tag chips.
        if (!caption.equals(""))
        {
            // Inflated without a parent, so the tag gets its layout params only when the
            // FlowLayout adds it.
            TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_tag, null);
            tagView.setText(caption);
            tags.addView(tagView);
        }
    }

    /**
     * The trace type in force when overlays are redrawn. It is set from the route in
     * setupGraphAndTraces.
     */
    private int traceType = 0;
    /**
     * Does nothing without a Bolt map. Otherwise it builds colored trace info from the route
     * statistics for the given type and replaces the map's trace coloring.
     */
    private void applyTraceType(final int traceType)
    {
        if (mapFragment == null) {
            return;
        }
        final ColoredTraceInfo info = SessionUtils.createColoredTraceInfoFromStatistics(this, route, traceType);
        mapFragment.setColoredTrace(route, info);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Tracks the map's layout top so the parallax offset is measured from it.
        if (mapContainerTop == -1)
        {
            mapContainerTop = mapContainer.getTop();
        }

        // The map moves at half the scroll speed while the padding follows it fully. For example,
        // with t = 200 the padding moves up 200 px, and the map top is actionBarHeight + base −
        // 100.
        mapContainer.setTop(actionBarHeight + mapContainerTop - t / 2);
        padding.setTranslationY(-t);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // One of three triggers, together with layout and data binding. Whichever comes last
        // passes the guard in refreshMapOverlays and draws the trace.
        refreshMapOverlays();
    }

    private void refreshMapOverlays() {
        // Drawing needs the live activity, a Bolt map, a bound route and a laid-out content
        // container. Otherwise the call is skipped and a later trigger draws the trace.
        if (isFinishing() || mapFragment == null
                || route == null || !routeDataBound
                || contentContainer == null ||
                contentContainer.getHeight() == 0)
        {return;}

        List<LatLng> markers = new ArrayList<LatLng>();
        int distMarkerStep = 1000; // one marker per km, or per mile in imperial units
        if (!UserSettings2.getInstance().isMetricUnitSystem())
        {
            distMarkerStep = (int) (1000 * 1.609344F);
        }
        // A marker is placed at the first point that reaches each step. With 1000 m steps and
        // points at 950, 1020, 1500 and 2100 m, markers land at 1020 m and 2100 m, and the next
        // threshold becomes 3000 m.
        int mCurrentDistMarker = distMarkerStep;
        for (Route point : route.getStats().routePoints)
        {
            if (point.getOverallDistance() >= mCurrentDistMarker)
            {
                mCurrentDistMarker += distMarkerStep;
                markers.add(new LatLng(
                        point.location.getLatitude(),
                        point.location.getLongitude()));
            }
        }

        mapFragment.setTrace(route.getLatLngs());
        mapFragment.setDistanceMarkers(markers);
        applyTraceType(traceType);
        // Resets the map padding and curtain state without animation, then fits the camera right
        // away. The fit also fades out the loading curtain.
        exitFullMapMode(true);
        fitMapToTrace(0, false);

        // On landscape tablets the map actions stay visible all the time, not only in full map
        // mode.
        if (DeviceUtil.isLandscapeTablet(this)) {
            mapFragment.showMapActions(0);
        }
    }
}
