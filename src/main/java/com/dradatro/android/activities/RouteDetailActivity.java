/*
 * Shows one route in a three-page pager, loading its view model from the content provider by
 * server id or by internal id taken from intent extras. Before the pages are built, it computes
 * splits and gradient zones from the route's GPS trace, and the pages reach the model through
 * getRouteViewModel. Map toolbar clicks flip local flags and broadcast events through EventManager
 * to whichever page listens. The options menu starts the route in the navigator, opens it in
 * Google Earth, or flags and unflags it through the webservice. flagRequestPending blocks a second
 * flag request and hides both flag items until the reply is handled on the UI thread.
 */
package com.dradatro.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.adapter.GoProListAdapter;
import com.dradatro.android.adapter.RouteDetailPagerAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.crouton.Crouton;
import com.dradatro.android.common.ui.crouton.Style;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.GoProListItem;
import com.dradatro.android.events.ui.MapDistanceMarkerStatusChangedEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.events.ui.MapTypeChangedEvent;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.routes.RouteSplitCalculator;
import com.dradatro.android.util.GradientCalculator;
import com.dradatro.android.util.RouteEarthViewTask;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.RouteViewModelProvider;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page change listener, so the current page can drive menu visibility, and as the
 * RouteViewModelProvider for the pager's pages.
 */
public class RouteDetailActivity extends DradatroFragmentActivity implements ViewPager.OnPageChangeListener, RouteViewModelProvider
{
    private DradatroViewPager viewPager;
    private PagerTabStrip pagerTabStrip;
    private RouteDetailPagerAdapter pagerAdapter;

    /**
     * Server-side id, sent with flag and unflag requests and used as the key in updateRouteFlag.
     */
    String routeServerId;
    RouteViewModel routeViewModel;

    private boolean mapLocked;
    private boolean mapSatellite;
    /**
     * -1 means no internal id is known; flagging, unflagging and useRoute all do nothing while it
     * stays -1.
     */
    private long routeId = -1;
    /**
     * Starts true, so the first onMapPinClick broadcasts false.
     */
    private boolean distanceMarkersVisible = true;

    /**
     * Built at the end of onCreate with the three colored trace choices; onColoredTraceClick shows
     * it in a list dialog.
     */
    GoProListAdapter coloredTraceAdapter;

    private MenuItem useMenuItem;
    private MenuItem earthViewMenuItem;

    /**
     * Page index recorded only when the pager comes to rest; updateMenuVisibility compares it with
     * 2.
     */
    private int currentPage;
    /**
     * Set when a flag or unflag request is sent and cleared only in its callback;
     * onCreateOptionsMenu reads it to hide both flag items.
     */
    boolean flagRequestPending = false;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupContentView(R.layout.activity_viewpager, savedInstanceState);

        // When both extras are present the server id wins, and the internal id is then read back
        // from the loaded model.
        if (getIntent().getExtras().containsKey("RouteDetailActivity:routeServerId")) {
            this.routeServerId = getIntent().getStringExtra("RouteDetailActivity:routeServerId");
            this.routeViewModel = ContentProviderManager.getInstance(this).getRouteViewModelByName(this.routeServerId);
            if (this.routeViewModel != null) {
                this.routeId = this.routeViewModel.internalId.get().longValue();
            }
        } else if (getIntent().getExtras().containsKey("RouteDetailActivity:routeId")) {

            this.routeId = getIntent().getLongExtra("RouteDetailActivity:routeId", -1);
            this.routeViewModel = ContentProviderManager.getInstance(this).getRouteViewModel(this.routeId);
            if (this.routeViewModel != null) {
                this.routeServerId = routeViewModel.serverRouteId.get();
            }
        }

        // Also reached when neither extra is present; the activity closes before any view or pager
        // is set up.
        if (routeViewModel == null)
        {
            finish();
            return;
        }

        // Splits and gradient zones are computed only when the trace has points; an empty or
        // missing trace leaves the split table as loaded.
        if(this.routeViewModel.gpsTrace != null && !this.routeViewModel.gpsTrace.isEmpty()){

            // The interval argument is 100.0 under metric settings and 160.9344 otherwise; the
            // resulting splits go into the route's split table view model, which the next step
            // reads.
            new RouteSplitCalculator(routeViewModel.getSplitTableViewModel(),
                    ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() ? 100.0f : 160.9344f)
                    .calculateSplits(this.routeViewModel.gpsTrace);

            // Must run after the split calculation, because the gradient zones are derived from
            // the splits it just wrote; the result goes into getGradientData.
            GradientCalculator.calculateGradeZones(routeViewModel.getSplitTableViewModel().splits,routeViewModel.getGradientData());
        }

        viewPager = (DradatroViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);
        pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColorResource(R.color.accent);

        pagerAdapter = new RouteDetailPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page fragment alive whatever the current
        // index, so no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);

        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscapeTablet = DradatroUtils.isTablet(this) && orientation == Configuration.ORIENTATION_LANDSCAPE;

        // A landscape tablet always gets page 1, with swiping locked and the tab strip hidden.
        // Otherwise page 1 is chosen only when the configuration says the route map is both
        // available and preferred, for example available but not preferred gives page 0.
        if (isLandscapeTablet)
        {
            pagerTabStrip.setVisibility(View.GONE);
            viewPager.setCurrentItem(1);
            viewPager.lock();
        }
        else if ((config.isRouteMapAvailable()) && config.isRouteMapPreferred())
        {
            viewPager.setCurrentItem(1);
        }
        else
        {
            viewPager.setCurrentItem(0);
        }

        // The ids 0, 3 and 4 are what getPositionForId matches against and what is stored as
        // lastColoredTraceOption when a choice is made.
        List<GoProListItem> proItems = new ArrayList<GoProListItem>();
        proItems.add(new GoProListItem(0, R.string.standard, false));
        proItems.add(new GoProListItem(3, R.string.statistics_elevation, false));
        proItems.add(new GoProListItem(4, R.string.slope, false));

        coloredTraceAdapter = new GoProListAdapter(this, 0, 0, proItems);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate and any state restore, so the screen is reported once per
        // creation.
        DradatroTrackingHelper.getInstance().trackRouteDetailScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.menu_route_detail, menu);
        useMenuItem = menu.findItem(R.id.menu_route_detail_use);
        earthViewMenuItem = menu.findItem(R.id.menu_route_detail_earthview);
        // The two items must be looked up first; before the menu exists, earthViewMenuItem is null
        // and updateMenuVisibility does nothing.
        updateMenuVisibility();

        MenuItem menuFlag = menu.findItem(R.id.menu_route_detail_flag);
        // bookmarked 0 shows flag and 1 shows unflag; any other value, or a pending request, hides
        // both.
        menuFlag.setVisible(routeViewModel.bookmarked.get() == 0 && !flagRequestPending);

        MenuItem menuUnflag = menu.findItem(R.id.menu_route_detail_unflag);
        menuUnflag.setVisible(routeViewModel.bookmarked.get() == 1 && !flagRequestPending);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the use and Earth view items on every page except index 2; it runs after the menu is
     * built and whenever the pager settles.
     */
    private void updateMenuVisibility()
    {
        // page 2 is the static map, which hides the route actions
        boolean visible = currentPage != 2;
        if (earthViewMenuItem != null && earthViewMenuItem != null)
        {
            useMenuItem.setVisible(visible);
            earthViewMenuItem.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home opens NavigatorActivity through createIntent with 104 instead of simply
                // finishing this activity.
                startActivity(NavigatorActivity.createIntent(this, 104));
                break;
            case R.id.menu_route_detail_use:
                useRoute();
                break;
            case R.id.menu_route_detail_flag:
                // The request needs a known internal id, although it sends routeServerId.
                if (this.routeId != -1L && !flagRequestPending) {
                    flagRequestPending = true;
                    showProgress();
                    Webservice.flagRoute(DradatroWebserviceDataWrapper.createRouteFlagHelper(), this.routeServerId, new NetworkListener()
                    {

                        @Override
                        public void onSuccess(int requestId, Object response)
                        {
                            // Every state and UI change is posted with runOnUiThread, so
                            // flagRequestPending and the model are only touched on the UI thread.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    flagRequestPending = false;
                                    // The model, the stored row and the success message change
                                    // only here; on error the bookmarked value stays as it was.
                                    routeViewModel.bookmarked.set(1);
                                    hideProgress();
                                    // The content provider row is updated with the new flag and
                                    // the current time in milliseconds.
                                    ContentProviderManager.getInstance(RouteDetailActivity.this).updateRouteFlag(RouteDetailActivity.this.routeServerId, true, System.currentTimeMillis());
                                    Crouton.makeText(RouteDetailActivity.this, R.string.route_flagged, Style.CONFIRM).show();
                                }
                            });

                        }

                        @Override
                        public void onError(int requestId, Exception exception, String message)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Failure only clears the pending flag, hides progress and
                                    // shows the failure Crouton with Style.a.
                                    flagRequestPending = false;
                                    hideProgress();
                                    Crouton.makeText(RouteDetailActivity.this, R.string.routes_flagging_failed, Style.ALERT).show();
                                }
                            });
                        }
                    });

                }
                break;
            case R.id.menu_route_detail_unflag:
                if (this.routeId != -1L && !flagRequestPending) {
                    flagRequestPending = true;
                    showProgress();
                    Webservice.unflagRoute(DradatroWebserviceDataWrapper.createRouteFlagHelper(), this.routeServerId, new NetworkListener()
                    {

                        @Override
                        public void onSuccess(int requestId, Object response)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    flagRequestPending = false;
                                    // Mirrors the flag path, setting bookmarked to 0 and storing
                                    // false for the route.
                                    routeViewModel.bookmarked.set(0);
                                    hideProgress();
                                    ContentProviderManager.getInstance(RouteDetailActivity.this).updateRouteFlag(RouteDetailActivity.this.routeServerId, false, System.currentTimeMillis());
                                    Crouton.makeText(RouteDetailActivity.this, R.string.route_unflagged, Style.CONFIRM).show();
                                }
                            });

                        }

                        @Override
                        public void onError(int requestId, Exception exception, String message)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Failure leaves bookmarked at 1 and only clears the pending
                                    // state.
                                    flagRequestPending = false;

                                    hideProgress();
                                    Crouton.makeText(RouteDetailActivity.this, R.string.routes_unflagging_failed, Style.ALERT).show();
                                }
                            });
                        }
                    });

                }
                break;

            case R.id.menu_route_detail_earthview:
                // Without Earth installed only the install dialog is shown; with it,
                // RouteEarthViewTask is run with the route model.
                if (this.routeViewModel != null)
                {
                    boolean isGoogleEarthInstalled = DradatroUtils.isGoogleEarthInstalled(this);
                    if (!isGoogleEarthInstalled)
                    {
                        // show dialog for google earth
                        DradatroDialogs.showGoogleEarthDialog(this).show();
                    }
                    else
                    {
                        // View in Google Earth
                        new RouteEarthViewTask(this).execute(this.routeViewModel);
                    }
                    // Tracked in both branches, recording whether Earth was installed.
                    DradatroTrackingHelper.getInstance().trackEarthView(isGoogleEarthInstalled);
                }
                break;
        }

        // Every case, including handled ones, falls through to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the loaded model to the current session and opens the navigator with 101; it does
     * nothing when routeId is -1.
     */
    public final void useRoute()
    {
        if (routeId != -1)
        {
            DradatroViewModel.getInstance().getCurrentSessionViewModel().setRouteViewModel(routeViewModel);
            startActivity(NavigatorActivity.createIntent(this, 101));
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public void onMapLockClick(View view)
    {
        // The event carries !mapLocked, so listeners receive true when the map has just been
        // unlocked.
        mapLocked = !mapLocked;
        if (mapLocked)
        {
            viewPager.lock();
        }
        else
        {
            viewPager.unlock();
        }
        EventManager.getInstance().fire(new MapLockStatusChangedEvent(!mapLocked));
    }

    public final boolean isMapLocked()
    {
        return mapLocked;
    }

    public void onMapSatelliteClick(View view)
    {
        // Starts false, so the first click asks for satellite view.
        mapSatellite = !mapSatellite;
        EventManager.getInstance().fire(new MapTypeChangedEvent(mapSatellite));
    }

    public void onColoredTraceClick(View view)
    {
        int currentMode = DradatroUtils.getRouteColoredTraceOption(routeViewModel);

        // The current option is mapped to its adapter position so the dialog opens with it
        // preselected.
        int position = coloredTraceAdapter.getPositionById(currentMode);

        Dialog dialog = DradatroDialogs.createListDialog(this, coloredTraceAdapter, position, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                GoProListItem item = coloredTraceAdapter.getItem(which);
                dialog.dismiss();
                // The choice is saved in the general settings first, then an event for this route
                // and option is built and fired to the map.
                DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(item.id);
                MapTrackColorChangedEvent event = DradatroUtils.createRouteTrackColorEvent(RouteDetailActivity.this, routeViewModel, item.id);
                EventManager.getInstance().fire(event);
                DradatroTrackingHelper.getInstance().trackColoredTraceOption(item.id);

            }
        });
        dialog.show();
    }

    public void onMapPinClick(View view)
    {
        distanceMarkersVisible = !distanceMarkersVisible;
        EventManager.getInstance().fire(new MapDistanceMarkerStatusChangedEvent(distanceMarkersVisible));
    }

    public void onFitToMapClick(View view)
    {
        // Always fires with false and true; there is no local state to toggle.
        EventManager.getInstance().fire(new MapFitStatusChangedEvent(false, true));
    }

    @Override
    public RouteViewModel getRouteViewModel()
    {
        // Returns the model loaded in onCreate, which the pages read through
        // RouteViewModelProvider.
        return routeViewModel;
    }

    public void onStaticMapClick(View view)
    {
        // Smoothly scrolls to index 2; once the pager settles there, the route actions are hidden.
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // The page is recorded only when scrolling stops, so the menu never changes mid-swipe;
        // onPageSelected stays empty.
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            currentPage = viewPager.getCurrentItem();
            updateMenuVisibility();
        }
    }

    /**
     * Only locks or unlocks swiping: unlike onMapLockClick, it leaves mapLocked unchanged and
     * fires no event.
     */
    public final void setMapLocked(boolean locked)
    {
        if (locked)
        {
            viewPager.lock();
        }
        else
        {
            viewPager.unlock();
        }
    }
}
