/*
 * Lists routes in a three-page pager and picks the first tab from the counts of bookmarked, owned
 * and used routes in the content provider. Routes sync with the webservice once per process and
 * user, tracked by static fields, or on demand from the menu. Clicking a route opens
 * RouteDetailActivity, first downloading its trace when isRouteAvailable is true. showProgress and
 * hideProgress also hide and restore the sync menu item, so it cannot be tapped while a request is
 * running.
 */
package com.dradatro.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.adapter.drawer.DrawerRoutesPagerAdapter;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.RoutesSyncListener;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;

public class RoutesActivity extends DradatroFragmentActivity implements RoutesListFragment.OnRouteClickListener
{
    /**
     * Static, so these outlive the activity within the process; together they decide whether
     * onCreate starts a sync.
     */
    private static boolean routesSynced = false;
    private static long userId = -1;

    private DradatroViewPager viewPager;
    private PagerTabStrip pagerTabStrip;
    private DrawerRoutesPagerAdapter pagerAdapter;

    /**
     * Null until the options menu is built; both progress methods check for that before changing
     * it.
     */
    MenuItem synchronizeMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (DradatroViewPager) findViewById(R.id.pager);
        pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_strip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColorResource(R.color.accent);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new DrawerRoutesPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        // Any bookmarked route gives page 0. With none, owned routes give page 1, then used routes
        // give page 2, else page 0; for example 0 bookmarked, 0 owned and 3 used routes opens page
        // 2.
        if (ContentProviderManager.getInstance(this).getBookmarkedRouteCount() <= 0)
        {
            if (ContentProviderManager.getInstance(this).getOwnedRouteCount() > 0)
            {
                viewPager.setCurrentItem(1);
            }
            else if (ContentProviderManager.getInstance(this).getUsedRouteCount() > 0)
            {
                viewPager.setCurrentItem(2);
            }
            else
            {
                viewPager.setCurrentItem(0);
            }
        }
        else
        {
            viewPager.setCurrentItem(0);
        }

        // Syncs on the first creation in the process or when the user id differs from the last one
        // seen. Both fields are set before the request, so a failed sync is not retried on the
        // next creation.
        if (!routesSynced || userId != ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get())
        {
            userId = ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get();
            routesSynced = true;
            synchronizeRoutes();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.menu_routes, menu);

        synchronizeMenuItem = menu.findItem(R.id.menu_routes_synchronize);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent(this, NavigatorActivity.class);
                // CLEAR_TOP returns to an existing NavigatorActivity and removes the activities
                // above it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.menu_routes_synchronize:
                synchronizeRoutes();
                break;
            case R.id.menu_routes_search:
                intent = new Intent(this, RouteSearchActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        // Casts the menu info to AdapterContextMenuInfo and uses the row id as the internal route
        // id.
        long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        boolean returnValue = false;
        switch (item.getItemId())
        {
            case R.id.menu_context_routes_use:
                // Same hand-off as RouteDetailActivity.useRoute: the route goes into the current
                // session and the navigator opens with 101.
                RouteViewModel routeViewModel = ContentProviderManager.getInstance(this).getRouteViewModel(id);
                DradatroViewModel.getInstance().getCurrentSessionViewModel().setRouteViewModel(routeViewModel);
                startActivity(NavigatorActivity.createIntent(this, 101));
                returnValue = true;
                break;
            default:
                returnValue = super.onContextItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public final void onRouteClick(final long routeId)
    {
        // When isRouteAvailable is true, the trace is fetched first and the detail screen opens
        // only after it arrives; otherwise it opens at once.
        if (ContentProviderManager.getInstance(this).isRouteAvailable(routeId))
        {
            showProgress();

            // The trace is requested by the route name stored in the content provider, not by id.
            String routeName = ContentProviderManager.getInstance(this).getRouteName(routeId);

            Webservice.getRouteTrace(DradatroWebserviceDataWrapper.createRouteTraceHelper(), routeName,
                    new RoutesSyncListener.TraceListener(this, routeName)
                    {

                        @Override
                        protected final void onFailed(final int errorCode)
                        {
                            Log.info("dradatro", "routesActivity::onRouteClick, error while loading trace");
                            // hideProgress posts its own menu change, so calling it before
                            // switching to the UI thread is fine.
                            hideProgress();
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Dialog dialog;
                                    // Error code -500 shows network_error, and any other code
                                    // shows network_error_server; in both cases the detail screen
                                    // is not opened.
                                    switch (errorCode)
                                    {
                                        case -500:

                                            dialog = DradatroDialogs.createMessageDialog(RoutesActivity.this, R.string.routes,
                                                    R.string.network_error, R.string.ok);
                                            dialog.show();
                                            break;
                                        default:
                                            dialog = DradatroDialogs.createMessageDialog(RoutesActivity.this, R.string.routes,
                                                    R.string.network_error_server, R.string.ok);
                                            dialog.show();
                                            break;

                                    }

                                }
                            });

                        }

                        @Override
                        protected final void onComplete()
                        {
                            Log.info("dradatro", "routesActivity::onRouteClick, successfully loaded trace");
                            // Opens the detail screen only after the trace has loaded, then clears
                            // progress.
                            openRouteDetail(routeId);
                            hideProgress();
                        }
                    });

        }
        else
        {
            openRouteDetail(routeId);
            Log.info("dradatro", "routesActivity::onRouteClick, no need to load trace");
        }
    }

    private void openRouteDetail(final long routeId)
    {
        Intent intent = new Intent(this, RouteDetailActivity.class);
        // This key is the internal id extra that RouteDetailActivity reads when no server id extra
        // is present.
        intent.putExtra("RouteDetailActivity:routeId", routeId);
        startActivity(intent);
    }

    @Override
    public final void hideProgress()
    {
        super.hideProgress();
        // The menu change is posted with runOnUiThread because this method is also called from
        // webservice callbacks.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (synchronizeMenuItem != null)
                {
                    synchronizeMenuItem.setVisible(true);
                }
            }
        });
    }

    @Override
    public final void showProgress()
    {
        super.showProgress();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (synchronizeMenuItem != null)
                {
                    synchronizeMenuItem.setVisible(false);
                }
            }
        });
    }

    private void synchronizeRoutes()
    {
        // Progress is shown before the request, and both outcomes hide it again, which restores
        // the sync item.
        showProgress();
        Webservice.syncRoutes(DradatroWebserviceDataWrapper.createRouteSyncHelper(), new RoutesSyncListener(this)
        {

            @Override
            protected final void onComplete()
            {
                Log.info("dradatro", "routesActivity::onRouteSynchronize, successfully loaded list");
                hideProgress();
            }

            @Override
            protected final void onFailed(final int errorCode)
            {
                Log.info("dradatro", "routesActivity::onRouteSynchronize, error while loading list");
                hideProgress();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Dialog dialog = null;
                        // Same mapping as the trace download: -500 gives network_error, any other
                        // code network_error_server.
                        switch (errorCode)
                        {
                            case -500:

                                dialog = DradatroDialogs.createMessageDialog(RoutesActivity.this,
                                        R.string.routes, R.string.network_error, R.string.ok);

                                break;
                            default:
                                dialog = DradatroDialogs.createMessageDialog(RoutesActivity.this, R.string.routes,
                                        R.string.network_error_server, R.string.ok);
                                break;

                        }
                        if (dialog != null)
                        {
                            // Shown through Dialogs.showDialog with this activity, not by calling
                            // show on the dialog directly.
                            Dialogs.showDialog(RoutesActivity.this, dialog);
                        }
                    }
                });
            }
        });
    }

}
