package com.dradatro.android.util.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.routes.RouteDirectorySyncList;
import at.dradatro.server.comm.resources.data.routes.RouteEntry;
import at.dradatro.server.comm.resources.data.routes.RouteInfo;
import at.dradatro.server.comm.resources.data.routes.SyncListResponse;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.settings.SettingsManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The routes library after a sync: which routes the user has bookmarked, made or used, as the route lists read them. */
@RunWith(RobolectricTestRunner.class)
public class RouteSyncHandlerTest {

    private final List<Object> passedOn = new ArrayList<>();
    private RouteSyncHandler handler;

    @Before
    public void setUp() {
        LocalSessions.setUp();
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
                passedOn.add(error);
            }
        };
    }

    /** A route as the server's JSON answer gives it. */
    private static RouteInfo route(String id, String name) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"sportTypeId\":4,\"distance\":25000,"
                + "\"latitude\":47.1,\"longitude\":15.4}", RouteInfo.class);
    }

    private static RouteDirectorySyncList list(String name, String routeId, Long deletedAt) {
        RouteEntry entry = new RouteEntry();
        entry.setRouteId(routeId);
        entry.setCreatedAt(1_450_000_000_000L);
        entry.setDeletedAt(deletedAt);
        RouteDirectorySyncList list = new RouteDirectorySyncList();
        list.setName(name);
        list.setEntries(Collections.singletonList(entry));
        return list;
    }

    private static String libraryRoutes() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.routesUri,
                new String[]{"globalRouteId"}, "userId=? AND (isUsed=1 OR isOwned=1 OR isBookmarked=1)",
                new String[]{String.valueOf(LocalSessions.USER_ID)}, "globalRouteId");
        try {
            List<String> ids = new ArrayList<>();
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
            return ids.toString();
        } finally {
            c.close();
        }
    }

    @Test
    public void syncedListsDecideWhichRoutesTheLibraryShows() {
        SyncListResponse response = new SyncListResponse();
        response.setRoutes(Arrays.asList(route("r-1", "Schoeckl loop"), route("r-2", "River trail"), route("r-3", "Forest climb")));
        response.setRouteDirectories(Arrays.asList(list("bookmarked", "r-1", null), list("owned", "r-2", null), list("used", "r-3", 1_460_000_000_000L)));
        response.setNow(1_470_000_000_000L);

        handler.onSuccess(7, response);

        assertEquals("[r-1, r-2]", libraryRoutes());
        assertEquals(Long.valueOf(1_470_000_000_000L), SettingsManager.getGeneralSettings().routesListUpdatedAt.get());
        assertSame(response, passedOn.get(0));
    }

    @Test
    public void laterRemovalClearsTheFlagAndOtherAnswersArePassedOnUnstored() {
        SyncListResponse first = new SyncListResponse();
        first.setRoutes(Collections.singletonList(route("r-1", "Schoeckl loop")));
        first.setRouteDirectories(Collections.singletonList(list("bookmarked", "r-1", null)));
        first.setNow(1L);
        handler.onSuccess(1, first);
        assertEquals("[r-1]", libraryRoutes());

        SyncListResponse second = new SyncListResponse();
        second.setRoutes(Collections.<RouteInfo>emptyList());
        // an unknown list name and an entry for a route not stored change nothing
        second.setRouteDirectories(Arrays.asList(list("bookmarked", "r-1", 2L), list("shared", "r-9", null), list("used", "r-9", null)));
        second.setNow(2L);
        handler.onSuccess(2, second);
        assertEquals("[]", libraryRoutes());

        handler.onSuccess(3, "not a route list");
        handler.onError(500, null, "down");
        assertEquals(Arrays.<Object>asList(first, second, "not a route list", 500), passedOn);
    }
}
