package com.dradatro.android.activities.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.RouteSearchResponse;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.user.UserSettings2;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A route's detail screen: the stored route with the trace the server sends, and flagging it (bookmark). */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = LocalSessions.setUp();
        UserSettings2.getInstance().unitSystem.set(1);
        server = new LocalServer().useForTheApp();
        // the route as the library sync stored it
        RouteInfo info = new Gson().fromJson("{\"id\":\"4242\",\"name\":\"Schoeckl loop\",\"sportTypeId\":4,\"distance\":25000,\"elevationGain\":900,"
                + "\"surfaceTagsArray\":[],\"recommendedTagsArray\":[],\"profileTagsArray\":[],\"frequentedTagsArray\":[],\"additionalTagsArray\":[]}", RouteInfo.class);
        ContentProviderDataManager.getInstance(app).saveRouteInfos(Collections.singletonList(info));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String column(String name) {
        Cursor c = app.getContentResolver().query(DradatroContentProvider.routesUri, new String[]{"_id", name}, "globalRouteId=?", new String[]{"4242"}, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getString(1);
        } finally {
            c.close();
        }
    }

    /** The detail screen as the routes library opens it. */
    private RouteDetailActivity open() {
        return Robolectric.buildActivity(RouteDetailActivity.class, new Intent(app, RouteDetailActivity.class)
                .putExtra("RouteDetailActivity:routeServerId", "4242").putExtra("RouteDetailActivity:routeId", Long.parseLong(column("_id"))))
                .setup().get();
    }

    @Test
    public void detailLoadsTheTraceAndFlaggingBookmarksTheRoute() throws Exception {
        server.answer("/routes/4242/trace", 200, "{\"routeTrace\":{\"trace\":\"AAECAwQFBgc=\",\"count\":2}}");
        server.answer("/routes/4242/flag", 200, "{}");
        final RouteDetailActivity activity = open();

        // the user's own route: its trace is fetched and stored
        assertNotNull(server.request("/routes/4242/trace"));
        assertTrue(LocalServer.await(() -> "1".equals(column("routeTraceVersion"))));
        assertEquals("2", column("routeTraceCount"));
        // route server ids are numbers: the screen reads the route through routesServerId/#
        assertTrue(LocalServer.await(() -> "Schoeckl loop".equals(String.valueOf(activity.getSupportActionBar().getTitle()))));
        assertEquals("25.00 km", ((TextView) activity.findViewById(R.id.activity_route_detail_distance)).getText().toString());

        activity.findViewById(R.id.activity_route_detail_flag_route).performClick();
        assertEquals("Flagged", ((TextView) activity.findViewById(R.id.activity_route_detail_flag_text)).getText().toString());
        assertTrue(server.request("/routes/4242/flag").startsWith("POST"));
        assertTrue(LocalServer.await(() -> "1".equals(column("isBookmarked"))));
    }

    @Test
    public void aRefusedFlagBookmarksNothing() throws Exception {
        server.answer("/routes/4242/flag", 500, "{}");
        final RouteDetailActivity activity = open();
        assertTrue(LocalServer.await(() -> "Schoeckl loop".equals(String.valueOf(activity.getSupportActionBar().getTitle()))));

        activity.findViewById(R.id.activity_route_detail_flag_route).performClick();
        assertNotNull(server.request("/routes/4242/flag"));
        // the route still counts as not flagged: once the refusal is in, the next tap asks to flag it again
        assertTrue(LocalServer.await(() -> {
            activity.findViewById(R.id.activity_route_detail_flag_route).performClick();
            try {
                return server.requestNow("/routes/4242/flag") != null;
            } catch (InterruptedException e) {
                return false;
            }
        }));
        assertEquals("0", column("isBookmarked"));
    }

    @Test
    public void rateAndFlagTappedBeforeTheRouteIsReadDoNothing() throws Exception {
        // a route not on the device: the screen has no route row to rate or flag
        RouteDetailActivity activity = Robolectric.buildActivity(RouteDetailActivity.class, new Intent(app, RouteDetailActivity.class)
                .putExtra("RouteDetailActivity:routeServerId", "4243")).setup().get();

        activity.findViewById(R.id.activity_route_detail_rate_route).performClick();
        activity.findViewById(R.id.activity_route_detail_flag_route).performClick();
        assertNull(server.requestNow("/routes/4243/flag"));
    }

    @Test
    public void aSearchedRouteShowsItsTraceWhereItLiesWithItsClimbAndDescent() throws Exception {
        StartRunner.standIn();
        // the routes the stand-in's search finds; one opened from the search (no local id), whose trace the screen fetches
        ContentProviderDataManager.getInstance(app).saveRouteInfos(new Gson().fromJson(StartRunner.send("POST", "/routes/search", "{}"), RouteSearchResponse.class).getRoutes());
        RouteDetailActivity activity = Robolectric.buildActivity(RouteDetailActivity.class, new Intent(app, RouteDetailActivity.class).putExtra("RouteDetailActivity:routeServerId", "101")).setup().get();

        // the trace as the screen reads it
        List<RouteGpsData> trace = new ArrayList<>();
        assertTrue(LocalServer.await(() -> {
            Cursor c = app.getContentResolver().query(DradatroContentProvider.routeUri("101"), null, null, null, null);
            trace.clear();
            trace.addAll(ContentValuesAndCursorHelper.readRoute(c).getGpsData());
            c.close();
            return !trace.isEmpty();
        }));
        assertEquals(5, trace.size());
        assertEquals(47.076f, trace.get(0).getLatitude(), 1e-4f);
        assertEquals(15.437f, trace.get(0).getLongitude(), 1e-4f);
        // 360 m up to 470 m and back down, over the points' 2.1 km
        assertEquals(110f, trace.get(4).getElevationGain(), 0f);
        assertEquals(110f, trace.get(4).getElevationLoss(), 0f);
        assertEquals(2105f, trace.get(4).getDistance(), 0f);
        assertEquals(470f, trace.get(2).getAltitude(), 0f);
        // the elevation profile spreads the points over the whole graph: it still falls in its last third
        assertTrue(LocalServer.await(() -> ReflectionHelpers.getField(activity.graph, "values1") != null));
        float[] profile = ReflectionHelpers.getField(activity.graph, "values1");
        assertNotEquals(profile[profile.length * 2 / 3], profile[profile.length - 1], 0f);
    }
}
