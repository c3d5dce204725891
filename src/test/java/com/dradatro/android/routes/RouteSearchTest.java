/*
 * Tests the local side of route search. The first test turns RouteSearchParams into a server
 * request. Others check that the per-user search history keeps the ten most recent places, that
 * the distance filter converts a slider drag into metres for a user who works in miles, and that a
 * page of routes answered by a local server becomes map markers. Each test gets a fresh data
 * manager from LocalSessions.setUp(). Shared settings changed in a test are set back in finally
 * blocks.
 */
package com.dradatro.android.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.dradatro.server.comm.resources.data.routes.RouteSearchRequest;

import com.dradatro.android.LocalServer;
import com.dradatro.android.activities.RouteSearchActivity;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.layout.RangeSeekBar;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The local part of a route search: the request built from the filters, and the places searched before. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

    /**
     * The content-provider data manager that holds the search history.
     */
    private ContentProviderDataManager db;

    @Before
    public void setUp() {
        db = ContentProviderDataManager.getInstance(LocalSessions.setUp());
    }

    @Test
    public void searchAsksForTheVisibleAreaAndRemembersThePlace() {
        RouteSearchParams params = new RouteSearchParams();
        // Coordinates are given in millionths of a degree: 47_200_000 becomes 47.2 in the request,
        // as the first assertion checks.
        params.topLeft = new DradatroGeoPoint(47_200_000, 15_300_000);
        params.bottomRight = new DradatroGeoPoint(47_000_000, 15_600_000);
        params.sportType = 4;
        params.minDistance = 10_000;
        params.maxDistance = 40_000;
        params.pageNumber = 2;
        // The params first build an intermediate object, and its own buildRequest yields the
        // server request.
        RouteSearchRequest request = params.buildRequest().buildRequest();

        assertEquals(47.2f, request.getNwLatitude(), 1e-4f);
        // The south-east longitude comes from the bottom-right corner: 15_600_000 becomes 15.6.
        assertEquals(15.6f, request.getSeLongitude(), 1e-4f);
        assertEquals(Integer.valueOf(4), request.getSportTypeId());
        assertEquals(Integer.valueOf(10_000), request.getDistanceMin());
        assertEquals(Integer.valueOf(40_000), request.getDistanceMax());
        assertEquals(Integer.valueOf(2), request.getPage());
        // The page size is the fixed ROUTES_PER_PAGE constant.
        assertEquals(Integer.valueOf(RouteSearchParams.ROUTES_PER_PAGE), request.getPerPage());

        // A place is stored with its name, its region text and its coordinates as floats.
        db.addItemToRouteSearchHistory(new RouteSearchHistoryItem("Graz", "Styria, Austria", 47.07f, 15.44f));
        List<RouteSearchHistoryItem> history = db.getRouteSearchHistory();
        assertEquals(1, history.size());
        assertEquals("Graz", history.get(0).name);
        assertEquals(15.44f, history.get(0).longitude, 1e-4f);
    }

    @Test
    public void historyKeepsTheTenLatestPlacesOncePerUser() throws Exception {
        for (int i = 0; i < 12; i++) {
            // The adds are paced 2 ms apart, so each one happens later than the one before it.
            db.addItemToRouteSearchHistory(new RouteSearchHistoryItem("Place " + i, "Region", i, i));
            Thread.sleep(2);
        }
        // searching an old place again moves it to the top instead of adding it twice
        db.addItemToRouteSearchHistory(new RouteSearchHistoryItem("Place 5", "Region", 5, 5));

        List<RouteSearchHistoryItem> history = db.getRouteSearchHistory();
        // Newest first: Place 5, then 11, 10, 9, 8, 7, 6, 4, 3 and 2; the ten-entry limit drops
        // Places 0 and 1.
        assertEquals(10, history.size());
        assertEquals("Place 5", history.get(0).name);
        assertEquals("Place 11", history.get(1).name);
        assertEquals("Place 2", history.get(9).name);

        // Under a different user id the same table shows an empty history.
        UserSettings2.getInstance().userId.set(LocalSessions.USER_ID + 1);
        assertEquals(0, db.getRouteSearchHistory().size());
    }

    @Test
    public void aRiderInMilesSearchesTheMilesHeChose() {
        // Unit system 0 is the miles setting this test needs; the finally block sets 1 back.
        UserSettings2.getInstance().unitSystem.set(0);
        try {
            RouteSearchActivity activity = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
            // A search area is set before the distance option is opened.
            activity.updateSearchAreaScaled(47.07f, 15.44f, 1);
            // Clicking the distance option brings up the range slider.
            activity.findViewById(R.id.activity_route_search_option_distance).performClick();
            RangeSeekBar<?> bar = find((ViewGroup) activity.findViewById(android.R.id.content));
            // The bar is measured and laid out 400 px wide, so touch positions map onto its value
            // range.
            bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            bar.layout(0, 0, 400, bar.getMeasuredHeight());
            // the lower thumb dragged to a quarter of the bar: "at least 5 mi"
            float thumb = 12 * bar.getResources().getDisplayMetrics().density;
            touch(bar, MotionEvent.ACTION_DOWN, 0);
            // The lower thumb is picked up at x 0 and let go 26% of the way along the track
            // between the two thumb margins.
            touch(bar, MotionEvent.ACTION_UP, thumb + 0.26f * (400 - 2 * thumb));

            // 5 mi × 1609.344 m = 8046.72 m, stored rounded as 8047 m.
            assertEquals(Integer.valueOf(8047), activity.getSearchParams().minDistance);
            // The upper thumb was not moved, so there is no maximum.
            assertNull(activity.getSearchParams().maxDistance);
        } finally {
            UserSettings2.getInstance().unitSystem.set(1);
        }
    }

    @Test
    public void aFullPageOfRoutesIsDrawnOnTheMap() throws Exception {
        // a phone with Play services: the search shows its map
        SettingsManager.getGeneralSettings().playServicesAvailable.set(true);
        // The local server stands in for the route backend and is closed when the block ends.
        try (LocalServer server = new LocalServer().useForTheApp()) {
            StringBuilder routes = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                // Builds 12 JSON routes with ids 200 to 211, each one 0.001° of latitude north of
                // the one before.
                routes.append(i == 0 ? "" : ",").append("{\"id\":\"").append(200 + i).append("\",\"name\":\"Trail ").append(i)
                        .append("\",\"sportTypeId\":4,\"distance\":5000,\"latitude\":").append(47.06 + i * 0.001)
                        .append(",\"longitude\":15.44,\"encodedTrace\":\"_p~iF~ps|U_ulLnnqC\"}");
            }
            // totalCount matches the 12 routes, so this one page holds every result.
            server.answer("/routes/search", 200, "{\"routes\":[" + routes + "],\"totalCount\":12}");
            RouteSearchActivity activity = Robolectric.buildActivity(RouteSearchActivity.class).setup().get();
            activity.updateSearchAreaScaled(47.07f, 15.44f, 1);
            activity.searchRoutes(true);

            // The map fragment's markers list is read by reflection, which gives the live list the
            // fragment adds to.
            List<Marker> markers = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("map"), "markers");
            // The answer arrives asynchronously, so the test waits until all 12 markers exist.
            assertTrue(LocalServer.await(() -> markers.size() == 12));
            assertEquals("Trail 0", markers.get(0).getTitle());
            // The markers follow the order of the routes in the response.
            assertEquals("Trail 11", markers.get(11).getTitle());
        } finally {
            // Play services are marked unavailable again for the tests that follow.
            SettingsManager.getGeneralSettings().playServicesAvailable.set(false);
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Sends one touch event at the given x, with y fixed at 10 and no meta state.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * Searches depth-first and returns the first RangeSeekBar found, or null if there is none.
     */
    private static RangeSeekBar<?> find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RangeSeekBar) {
                return (RangeSeekBar<?>) child;
            }
            RangeSeekBar<?> inner = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
