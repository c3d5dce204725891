package com.dradatro.android.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.RouteTraceResponse;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.user.UserSettings2;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A route's detail screen: the stored route, its downloaded trace, and bookmarking it as the flag answers store it. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {

    private ContentProviderDataManager db;

    @Before
    public void setUp() {
        db = ContentProviderDataManager.getInstance(LocalSessions.setUp());
        RouteInfo info = new Gson().fromJson("{\"id\":\"r-1\",\"name\":\"Schoeckl loop\",\"sportTypeId\":4,\"distance\":25000,\"elevationGain\":900}", RouteInfo.class);
        db.saveRouteInfos(Collections.singletonList(info));
    }

    private static int[] column(String name) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.routesUri,
                new String[]{name}, "globalRouteId=?", new String[]{"r-1"}, null);
        try {
            c.moveToFirst();
            return new int[]{c.getInt(0)};
        } finally {
            c.close();
        }
    }

    @Test
    public void detailShowsTheStoredRouteWithItsTraceAndBookmark() {
        RouteData route = db.getRouteByName("r-1");
        assertEquals("Schoeckl loop", route.getName());
        assertEquals(25_000, route.getDistance());
        assertEquals(900, route.getElevationGain());

        final List<Object> results = new ArrayList<>();
        TraceData trace = new TraceData();
        trace.setTrace("AAECAwQFBgc=");
        trace.setCount(2);
        RouteTraceResponse response = new RouteTraceResponse();
        response.setRouteTrace(trace);
        new RouteSyncHandler.TraceCallback(RuntimeEnvironment.getApplication(), "r-1") {
            @Override
            protected void onTraceSuccess(int requestId, Object result) {
                results.add(result);
            }

            @Override
            protected void onTraceError(int error, Exception exception, String response) {
            }
        }.onSuccess(1, response);
        assertEquals(1, results.size());
        assertEquals(2, column("routeTraceCount")[0]);
        assertEquals(1, column("routeTraceVersion")[0]);

        // bookmark, as the flag answer stores it, then take it back
        db.saveRouteSearch("r-1", true, 1_450_000_000_000L);
        assertEquals(1, column("isBookmarked")[0]);
        db.saveRouteSearch("r-1", false, 1_450_000_100_000L);
        assertEquals(0, column("isBookmarked")[0]);
    }

    @Test
    public void anotherUsersBookmarkAndUnknownRoutesChangeNothing() {
        UserSettings2.getInstance().userId.set(LocalSessions.USER_ID + 1);
        db.saveRouteSearch("r-1", true, 1_450_000_000_000L);
        assertEquals(0, column("isBookmarked")[0]);
        assertNull(db.getRouteByName(""));
        assertNull(db.getRouteByName("r-404"));
    }
}
