/*
 * Lets the user pick a route for the session being set up. A CursorLoader queries the current
 * user's used, owned or bookmarked routes, ordered by closeness to the start location, and a
 * one-column grid shows them. A tap hands the chosen route to the host through RouteCallbacks.
 * Routes owned by the user first have their trace fetched from the web service behind a
 * cancellable progress dialog. Logged-out users see only an empty-state screen, and the adapter,
 * loader and menu are set up only when the user is logged in.
 */
package com.dradatro.android.fragments.sessionsetup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.activities.RouteSearchActivity;
import com.dradatro.android.adapter.RouteListAdapter;
import com.dradatro.android.common.fragment.BaseFragment;
import com.dradatro.android.common.fragment.TitleListener;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.fragments.bolt.EmptyStateFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WeatherCache;
import com.dradatro.android.util.download.RouteSyncHandler;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;

import java.util.LinkedList;
import java.util.List;

/**
 * The host is reached through getCallbacks(), cast to RouteCallbacks. Loader results arrive in
 * onLoadFinished and grid taps arrive in onItemClick.
 */
public class SessionSetupRoutesFragment extends BaseFragment<SessionSetupRoutesFragment.RouteCallbacks> implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener
{
    @Bind(R.id.fragment_routes_list_list)
    public GridView list;
    /**
     * Holds the empty-state child fragment and is shown instead of the grid when the loaded list
     * is empty. It stays null for logged-out users, as does adapter.
     */
    private View emptyView;
    private RouteListAdapter adapter;
    /**
     * Captured once in onCreateView and written into the loader's sort expression, so the ordering
     * follows the start location as it was when the view was built.
     */
    private double latitude;
    private double longitude;
    @Bind(R.id.fragment_routes_list_explore_button)
    public Button exploreButton;
    // route ids whose download was cancelled by the user; their results are ignored
    private final List<String> cancelledRouteIds = new LinkedList();

    public static SessionSetupRoutesFragment newInstance()
    {
        return new SessionSetupRoutesFragment();
    }

    public void onLoadFinished(Loader loader, Object data)
    {
        updateRouteList(loader, (Cursor) data);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Logged-out users get no menu items at all, so the handlers in onOptionsItemSelected can
        // only fire while logged in.
        if (UserSettings2.getInstance().isLoggedIn()) {
            inflater.inflate(R.menu.fragment_routes_list, menu);
            // "No route" is offered only when the session state already holds a route to clear.
            menu.findItem(R.id.action_no_route).setVisible(CurrentSessionModel.getInstance().sessionState.get() != null);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        switch (i) {

            case R.id.action_no_route:
                selectNoRoute();
                break;
            case R.id.menu_route_list_refresh:
                refreshRoutes();
                break;
        }

        // Both handled items still fall through to the superclass call, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_routes_list, container, false);

        ButterKnife.bind(this, view);

        // The root is replaced by a login prompt and the method returns early, before adapter and
        // emptyView are assigned; onActivityCreated and onResume guard on the same condition.
        if (!UserSettings2.getInstance().isLoggedIn()) {
            EmptyStateFragment emptyState = EmptyStateFragment.newInstance(R.string.routes_not_logged_in_title, R.string.routes_not_logged_in_description, R.drawable.ic_routes_big, EmptyStateFragment.ButtonAction.LOGIN, 1);

            getFragmentManager().beginTransaction().replace(R.id.fragment_routes_list_root, emptyState).commit();
            return view;
        }

        CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();

        // Without a start location, one is built from the cached weather coordinates. The same
        // object is handed to the adapter and used for the sort order below.
        if (currentSessionModel.startLocation == null) {
            WeatherCache weatherCache = WeatherCache.getInstance();
            currentSessionModel.startLocation = new Location("");
            currentSessionModel.startLocation.setLatitude(weatherCache.getLatitude());
            currentSessionModel.startLocation.setLongitude(weatherCache.getLongitude());
        }
        this.latitude = currentSessionModel.startLocation.getLatitude();
        this.longitude = currentSessionModel.startLocation.getLongitude();

        // Stays 0 when no route is set in the session state, and is passed to the adapter as the
        // current route id.
        long currentRouteId = 0L;
        if (currentSessionModel.sessionState.get() != null)
        {
            currentRouteId = currentSessionModel.sessionState.get().getTimestamp();
        }

        exploreButton.setVisibility(View.VISIBLE);
        exploreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), RouteSearchActivity.class));
            }
        });
        this.list.setNumColumns(1);
        this.adapter = new RouteListAdapter(getActivity(), currentSessionModel.startLocation, currentRouteId);
        this.list.setAdapter(this.adapter);
        this.list.setOnItemClickListener(this);
        this.emptyView = view.findViewById(R.id.fragment_routes_list_empty_fragment);

        // Added through the child fragment manager into emptyView; updateRouteList toggles between
        // it and the grid.
        EmptyStateFragment emptyFragment = EmptyStateFragment.newInstance(R.string.routes_empty_flagged_routes_list, R.string.routes_empty_flagged_description, R.drawable.ic_pencil_big, EmptyStateFragment.ButtonAction.ROUTE_SEARCH);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_routes_list_empty_fragment, emptyFragment);
        transaction.commit();

        return view;
    }


    public void onDestroyView()
    {
        ButterKnife.unbind(this);

        super.onDestroyView();
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        registerForContextMenu(this.list);
        // Loader id 1 is not checked by onCreateLoader, which always builds the routes query.
        if (UserSettings2.getInstance().isLoggedIn())
            getLoaderManager().initLoader(1, null, this);
    }

    public void onStart()
    {
        super.onStart();

        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "routes_chooser");
    }

    public void onResume()
    {
        super.onResume();

        enableElevation();

        // Null when the user was logged out at view creation.
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    public void onPause()
    {
        super.onPause();

        disableElevation();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Uri uri = DradatroContentProvider.routesUri;
        // sorts by squared distance between the start location and the route's first point
        String sortField = "(" + this.latitude + "-firstLatitude)*(" + this.latitude + "-firstLatitude)+(" + this.longitude + "-firstLongitude)*(" + this.longitude + "-firstLongitude)";
        String[] selectionArgs = { String.valueOf(UserSettings2.getInstance().userId.get()) };
        // The user id is bound as a selection argument; any of the three flags qualifies a route.
        String select = "userId=?" + " AND (isUsed=1 OR isOwned=1 OR isBookmarked=1)";

        return new CursorLoader(getActivity(), uri, null, select, selectionArgs, sortField);
    }

    public void updateRouteList(Loader<Cursor> loader, Cursor data)
    {
        // The cursor is turned into a route list for the adapter, and the count of that list
        // decides which view is visible.
        this.adapter.replaceRoutes(ContentValuesAndCursorHelper.readRouteList(data));

        if (this.adapter.getCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.list.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty; the adapter is given the list built in updateRouteList, not the cursor.
     */
    public void onLoaderReset(Loader loader)
    {
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        selectRoute(id);
    }

    public void selectRoute(long id)
    {
        FragmentActivity activity = getActivity();

        // Owned routes go through downloadRoute with their trace string before being reported.
        // Other routes are looked up by id and reported at once.
        if (ContentProviderDataManager.getInstance(activity).isRouteOwnedByUser(id))
        {
            String traceString = ContentProviderDataManager.getInstance(activity).getRouteTraceString(id);
            downloadRoute(traceString);
        } else {
            getCallbacks().onRouteChosen(ContentProviderDataManager.getInstance(activity).getRouteById(id));
        }
    }

    /**
     * The trace string is used as the request key, the cancellation key and the name for the
     * lookup after success.
     */
    private void downloadRoute(final String routeId)
    {
        final Activity activity = getActivity();
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialogInterface)
            {
                DialogUtil.dismissDialog(activity, dialog);
                // A cancelled download is not aborted; its id is recorded so the later callback is
                // swallowed. The list may hold duplicates, and each callback removes one entry.
                cancelledRouteIds.add(routeId);
            }
        });
        dialog.setTitle(R.string.route);
        dialog.setMessage(getString(R.string.loading_your_route));
        DialogUtil.showDialog(activity, dialog);
        Webservice.getRouteTrace(WebserviceRequests.createRouteTraceRequest(), routeId, new RouteSyncHandler.TraceCallback(activity, routeId)
        {
            protected void onTraceSuccess(int id, Object result)
            {
                // A cancelled download only removes its marker. The dialog is already gone and the
                // host is not told.
                if (cancelledRouteIds.contains(routeId)) {
                    cancelledRouteIds.remove(routeId);
                }
                else
                {
                    DialogUtil.dismissDialog(activity, dialog);
                    // Results that arrive after the fragment is being removed or is detached are
                    // dropped, so getCallbacks() is not used on a fragment that has left its host.
                    if (!isRemoving()) {
                        if (isDetached())
                            return;
                        getCallbacks().onRouteChosen(ContentProviderDataManager.getInstance(activity).getRouteByName(routeId));
                    }
                }
            }

            protected void onTraceError(final int code, Exception e, String response)
            {
                if (cancelledRouteIds.contains(routeId))
                    cancelledRouteIds.remove(routeId);
                else
                {
                    DialogUtil.dismissDialog(activity, dialog);
                    if (!isRemoving()) {
                        if (isDetached())
                            return;
                        // The error dialog is posted to the UI thread, and the fragment state is
                        // checked again inside the runnable because it may change before the
                        // runnable runs.
                        activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                if (!isRemoving()) {
                                    if (isDetached())
                                        return;
                                    // Code -500 shows the general network error; every other code
                                    // shows the server error message.
                                    if (code != -500)
                                    {
                                        DialogHelper.createDialog(activity, R.string.routes, R.string.network_error_server, R.string.ok).show();
                                    }
                                    else
                                        DialogHelper.createDialog(activity, R.string.routes, R.string.network_error, R.string.ok).show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reports null to the host, which stands for running the session without a route.
     */
    public void selectNoRoute()
    {
        getCallbacks().onRouteChosen(null);
    }

    /**
     * Shows the activity's progress indicator and starts a sync of the route list. Both outcomes
     * hide the indicator only while the activity exists and is not finishing.
     */
    private void refreshRoutes()
    {
        ((BaseFragmentActivity)getActivity()).showProgress();
        Webservice.syncRoutesList(WebserviceRequests.createRouteSyncRequest(), new RouteSyncHandler(getActivity())
        {
            protected void onPostSuccess(int id, Object object)
            {
                BaseFragmentActivity act = (BaseFragmentActivity)getActivity();
                if ((act != null) && (!act.isFinishing()))
                    act.hideProgress();
            }

            protected void onPostError(int code, Exception e, String response)
            {
                BaseFragmentActivity act = (BaseFragmentActivity)getActivity();
                if ((act != null) && (!act.isFinishing()))
                    act.hideProgress();
            }

            // The list sync skips loading traces; owned routes get their trace on demand in
            // downloadRoute.
            protected boolean shouldLoadTraces()
            {
                return false;
            }
        });
    }

    public int getTitleResId()
    {
        return R.string.routes;
    }

    /**
     * Implemented by the host activity; onRouteChosen receives the selected route, or null from
     * selectNoRoute.
     */
    public static abstract interface RouteCallbacks extends TitleListener {
        public abstract void onRouteChosen(RouteData route);
    }
}
