/*
 * Checks how route list syncs reach the routes library. Most tests hand SyncListResponse objects
 * straight to a RouteSyncHandler whose result hooks only record what they receive, then open the
 * library and read its pager tabs, the stored route and session rows, and the intent a tap starts.
 * The last two tests instead sign up an account, call the web service against LocalServer, and
 * open the drawer's library and press its refresh item. The handler and the passedOn list are made
 * fresh for each test, after LocalSessions.setUp.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteEntry;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;

import android.database.Cursor;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.bolt.RouteDetailActivity;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.view.DradatroViewPager;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.download.RouteSyncHandler;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The routes library (drawer item 104): the synced route lists decide which routes each tab shows and which tab opens. */
@RunWith(RobolectricTestRunner.class)
public class RoutesFragmentTest {

    /**
     * Every success result and error code the handler passes on, in call order; tests compare the
     * whole list, so an extra, missing or reordered call fails them.
     */
    private final List<Object> passedOn = new ArrayList<>();
    private RouteSyncHandler handler;

    @Before
    public void setUp() {
        LocalSessions.setUp();
        // the handler the routes screen syncs with, its answer given here instead of by the server
        handler = new RouteSyncHandler(RuntimeEnvironment.getApplication()) {
            @Override
            protected boolean shouldLoadTraces() {
                return false;
            }

            @Override
            protected void onPostSuccess(int requestId, Object result) {
                passedOn.add(result);
            }

            @Override
            protected void onPostError(int error, Exception exception, String response) {
                // Errors are recorded as their code alone, so an error shows up in passedOn as an
                // Integer such as 500.
                passedOn.add(error);
            }
        };
    }

    /** A route as the server's JSON answer gives it. */
    private static RouteInfo route(String id) {
        // Built through Gson from a JSON string, so the fields are filled as from a server answer.
        // The id is pasted in without escaping, so ids must not contain quotes or backslashes; for
        // r-2 the name becomes Route r-2.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Route " + id + "\",\"sportTypeId\":4,\"distance\":25000,"
                + "\"latitude\":47.1,\"longitude\":15.4,\"surfaceTagsArray\":[\"gravel\"],\"recommendedTagsArray\":[],"
                + "\"profileTagsArray\":[],\"frequentedTagsArray\":[],\"additionalTagsArray\":[]}", RouteInfo.class);
    }

    /**
     * A named list with exactly one entry: a null deletedAt keeps the entry live, and a timestamp
     * marks it removed, as the tests' traces show.
     */
    private static RouteDirectorySyncList list(String name, String routeId, Long deletedAt) {
        RouteEntry entry = new RouteEntry();
        entry.setRouteId(routeId);
        entry.setCreatedAt(1_450_000_000_000L);
        entry.setDeletedAt(deletedAt);
        RouteDirectorySyncList list = new RouteDirectorySyncList();
        list.setName(name);
        list.setEntries(java.util.Collections.singletonList(entry));
        return list;
    }

    /**
     * Packs the routes and lists into one answer; now is what the handler stores as the time the
     * route lists were last updated.
     */
    private static SyncListResponse answer(long now, List<RouteInfo> routes, RouteDirectorySyncList... lists) {
        SyncListResponse response = new SyncListResponse();
        response.setRoutes(routes);
        response.setRouteDirectories(Arrays.asList(lists));
        response.setNow(now);
        return response;
    }

    private static DradatroEmptyFragmentActivity openRoutes() {
        DradatroEmptyFragmentActivity activity = Robolectric.buildActivity(DradatroEmptyFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), RoutesFragment.class)).setup().get();
        // Runs the main looper's pending work so the library's tabs and their data are in place
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The route grid of a library tab: 0 flagged, 1 created, 2 completed. */
    private static GridView tab(DradatroEmptyFragmentActivity activity, int position) {
        // The library is the fragment the host activity added under fragment_content; its tabs
        // live in that fragment's child manager, and the pager picks the one at the given
        // position.
        Fragment routes = activity.getSupportFragmentManager().findFragmentByTag("fragment_content");
        DradatroViewPager pager = (DradatroViewPager) activity.findViewById(R.id.fragment_routes_pager);
        return (GridView) pager.getFragment(routes.getChildFragmentManager(), position).getView().findViewById(R.id.fragment_routes_list_list);
    }

    @Test
    public void afterASyncTheLibraryOpensOnTheCreatedRoutesAndATapOpensTheRoute() {
        // Of the three lists only owned r-2 has no deletedAt, while bookmarked r-1 and used r-3
        // were removed. The flagged tab is therefore empty and the created tab holds one route.
        SyncListResponse response = answer(1_470_000_000_000L, Arrays.asList(route("r-1"), route("r-2"), route("r-3")),
                list("bookmarked", "r-1", 1_460_000_000_000L), list("owned", "r-2", null), list("used", "r-3", 1_460_000_000_000L));
        // onSuccess stores the answer and hands the same object on to onPostSuccess, exactly once.
        handler.onSuccess(7, response);
        assertEquals(Arrays.<Object>asList(response), passedOn);
        assertEquals(Long.valueOf(1_470_000_000_000L), SettingsManager.getGeneralSettings().routesListUpdatedAt.get());

        DradatroEmptyFragmentActivity activity = openRoutes();
        // no bookmarked route is left, so the created routes' tab opens, and it lists the owned route alone
        DradatroViewPager pager = (DradatroViewPager) activity.findViewById(R.id.fragment_routes_pager);
        assertEquals(1, pager.getCurrentItem());
        GridView created = tab(activity, 1);
        assertEquals(1, created.getCount());

        // The click needs a real item view from the adapter; the started activity is captured by
        // the shadow instead of being launched.
        created.performItemClick(created.getAdapter().getView(0, null, created), 0, created.getItemIdAtPosition(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r-2", detail.getStringExtra("RouteDetailActivity:routeServerId"));
        assertEquals("Created", detail.getStringExtra("started_from"));
    }

    @Test
    public void laterRemovalClearsTheFlagAndOtherAnswersArePassedOnUnstored() {
        // The first answer stores r-1 as bookmarked. The second marks that entry removed at 2 and
        // adds a list with an unknown name and an entry for r-9, which no answer ever sent.
        SyncListResponse first = answer(1L, Arrays.asList(route("r-1")), list("bookmarked", "r-1", null));
        handler.onSuccess(1, first);
        // an unknown list name and an entry for a route not stored change nothing
        SyncListResponse second = answer(2L, new ArrayList<RouteInfo>(), list("bookmarked", "r-1", 2L), list("shared", "r-1", null),
                list("used", "r-9", null));
        handler.onSuccess(2, second);
        // A result that is not a SyncListResponse, and an error, are not stored but still reach
        // the hooks, in order after the two answers.
        handler.onSuccess(3, "not a route list");
        handler.onError(500, null, "down");
        assertEquals(Arrays.<Object>asList(first, second, "not a route list", 500), passedOn);

        DradatroEmptyFragmentActivity activity = openRoutes();
        // With no route in any tab the library stays on the first tab, unlike the first test where
        // the created tab opens.
        assertEquals(0, ((DradatroViewPager) activity.findViewById(R.id.fragment_routes_pager)).getCurrentItem());
        assertEquals(0, tab(activity, 0).getCount());
    }

    @Test
    public void aRouteDroppedFromTheLibraryIsUnlinkedFromTheSessionsRiddenOnItAlone() {
        handler.onSuccess(1, answer(1L, Arrays.asList(route("r-1"), route("r-2")), list("bookmarked", "r-1", null), list("owned", "r-2", null)));
        // The local row id of r-1 is read back from the provider because the sync chooses it.
        long dropped = localRouteId("r-1");
        // a ride on the kept route whose own id is the dropped route's local id, and a ride on the dropped route
        int onKept = ride(dropped, "r-2");
        int onDropped = ride(dropped + 1, "r-1");
        // the bookmark was removed on another device, so the next sync drops the route
        handler.onSuccess(2, answer(2L, new ArrayList<RouteInfo>(), list("bookmarked", "r-1", 2L)));
        // -1 is localRouteId's answer for a server id with no stored row.
        assertEquals(-1L, localRouteId("r-1"));
        assertEquals("r-2", routeOfRide(onKept));
        // Null here means the ride's row is still there with its route cleared, since routeOfRide
        // fails the test on a missing row.
        assertNull(routeOfRide(onDropped));
    }

    private static long localRouteId(String globalRouteId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.routesUri,
                new String[]{"_id"}, "globalRouteId=?", new String[]{globalRouteId}, null);
        // Returns -1 when no stored route has this server id.
        long id = c.moveToFirst() ? c.getLong(0) : -1L;
        c.close();
        return id;
    }

    /** A stored ride of the signed-in user on a route (server id), with the given local id. */
    private static int ride(long id, String globalRouteId) {
        ContentValues values = new ContentValues();
        // The id is set explicitly so the test controls it. Parsing the returned Uri's whole
        // string as an int requires the provider to answer with the bare id; any other form throws
        // NumberFormatException.
        values.put("_ID", id);
        values.put("userId", LocalSessions.USER_ID);
        values.put("sportType", 4);
        values.put("isComplete", 1);
        values.put("routeId", globalRouteId);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(DradatroContentProvider.sessionsUri, values).toString());
    }

    private static String routeOfRide(int sessionId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.sessionsUri,
                new String[]{"routeId"}, "_ID=?", new String[]{String.valueOf(sessionId)}, null);
        assertTrue(c.moveToFirst());
        String routeId = c.getString(0);
        c.close();
        return routeId;
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void routesFlaggedOnAnotherDeviceSyncIntoTheFlaggedTabWithTheirTags() throws Exception {
        StartRunner.signUpOnTheStandIn("routes@mail.example");
        // three routes bookmarked as the route detail's flag does it
        final AtomicInteger flagged = new AtomicInteger();
        for (String id : new String[]{"101", "102", "103"}) {
            Webservice.flagRoute(WebserviceRequests.createRouteFlagRequest(), id, new WebserviceCallback() {
                @Override
                public void onSuccess(int status, Object result) {
                    flagged.incrementAndGet();
                }

                @Override
                public void onError(int status, Exception e, String response) {
                }
            });
        }
        // Waits on LocalServer until all three flag requests have succeeded.
        assertTrue(LocalServer.await(() -> flagged.get() == 3));

        NavigatorActivity routes = refreshedLibrary();
        // Waits, running frames, until the flagged tab lists all three routes, so the sync has
        // stored them before the row is read.
        assertTrue(StartRunner.awaitWithFrames(() -> routeIds(routes, 0).size() == 3));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.routesUri,
                new String[]{"_id", "tagsSurface", "maxAltitude"}, "globalRouteId=?", new String[]{"101"}, null);
        assertTrue(c.moveToFirst());
        // These values are not the ones the route helper builds; they arrive with the synced route
        // data.
        assertEquals("trail,gravel", c.getString(1));
        assertEquals(470, c.getInt(2));
        c.close();
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void aFreshInstallSyncsTheRoutesTheAccountCreatedAndRode() throws Exception {
        StartRunner.standIn();
        // the account routes.json names as the creator of route 101, with a session on route 102 from another phone
        String[] robin = StartRunner.account("robin@mail.example", "Robin", "Rider");
        // The session on route 102 is uploaded with that token before the device signs in, so the
        // device only learns of it through the sync.
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + robin[1], "{\"clientId\":\"c-1\",\"startTime\":1460000000000,\"routeId\":\"102\"}");
        TestUser.signIn(Long.parseLong(robin[0]), "Robin", "robin@mail.example", robin[1]);

        NavigatorActivity routes = refreshedLibrary();
        // the Own tab lists the created route, the Used tab the ridden one, as the user opens them
        DradatroViewPager pager = (DradatroViewPager) routes.findViewById(R.id.fragment_routes_pager);
        // Tabs are switched as a user would. Comparing toString with [101] demands exactly that
        // one id in the tab.
        pager.setCurrentItem(1);
        assertTrue(StartRunner.awaitWithFrames(() -> "[101]".equals(routeIds(routes, 1).toString())));
        pager.setCurrentItem(2);
        assertTrue(StartRunner.awaitWithFrames(() -> "[102]".equals(routeIds(routes, 2).toString())));
    }

    /** The drawer's routes item, then its refresh. */
    private static NavigatorActivity refreshedLibrary() {
        NavigatorActivity routes = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 104)).setup().get();
        // The refresh is only clicked, not waited for; callers wait for the tabs to fill.
        shadowOf(routes).clickMenuItem(R.id.menu_routes_refresh);
        return routes;
    }

    /** The routes (server ids) in a tab of the drawer's routes library. */
    private static List<String> routeIds(NavigatorActivity routes, int position) {
        RoutesFragment fragment = null;
        for (Fragment f : routes.getSupportFragmentManager().getFragments()) {
            // Keeps the last RoutesFragment among the activity's fragments; if there is none,
            // fragment stays null and the lookup below throws.
            fragment = f instanceof RoutesFragment ? (RoutesFragment) f : fragment;
        }
        DradatroViewPager pager = (DradatroViewPager) routes.findViewById(R.id.fragment_routes_pager);
        View tab = pager.getFragment(fragment.getChildFragmentManager(), position).getView();
        GridView grid = (GridView) tab.findViewById(R.id.fragment_routes_list_list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a RouteData whose id is the route's server id, as the assertions'
            // values show.
            ids.add(((RouteData) grid.getItemAtPosition(i)).getId());
        }
        return ids;
    }
}
