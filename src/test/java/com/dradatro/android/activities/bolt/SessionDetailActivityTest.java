/*
 * Robolectric tests that put sessions into the content provider, open SessionDetailActivity on
 * them and check what its pager shows: the values tab's texts, which tabs exist, the split table,
 * the speed graph's bounds, the photo browser, the sharing intents and the Google Fit view intent.
 * ride() inserts a session whose traces count as loaded, so the screen reads it only from the
 * phone; syncedRide() adds a server id and an encoded GPS trace on top of that. open() builds the
 * activity, pumps the main looper until the background queries have delivered, and returns the
 * pager adapter of the SessionDetailFragment. Before each test the user is signed in and the local
 * sessions are prepared; after it, background work is waited out so the next test does not meet
 * it.
 */
package com.dradatro.android.activities.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityParameters;

import android.database.Cursor;
import android.graphics.RectF;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.GeotagBrowserActivity;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.fragments.bolt.SessionDetailFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.SessionUtils;
import com.google.android.gms.fitness.data.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A stored session opened in its detail screen: the values tab and which tabs it offers. */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailActivityTest {

    @Before
    public void setUp() {
        // Sign-in runs before LocalSessions.setUp, so the sessions prepared there exist alongside
        // a signed-in user.
        StartRunner.signIn();
        LocalSessions.setUp();
        // With unit system 1 the values are formatted in km and min/km, the units the assertions
        // below expect.
        UserSettings2.getInstance().unitSystem.set(1);
        // the licence answer of the app's start (the stand-in refuses: premium tabs stay locked)
        ShadowLooper.idleMainLooper();
    }

    /** The screens leave queries on the app's background threads; the next test's start must not meet them. */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        LocalSessions.letBackgroundWorkEnd();
    }

    /** A recorded ride whose traces are on the phone (so nothing is fetched from the server). */
    private static int ride(int distance, int runtime) {
        // Sport type 4 and the fixed start time are reused by the share test, which compares the
        // start time it gets back against this same calendar.
        int id = LocalSessions.insert(4, new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0), distance, runtime);
        ContentValues values = new ContentValues();
        values.put("tracesLoaded", 1);
        // Average speed in km/h, from metres per second times 3.6: 20 000 m over 3 600 000 ms
        // gives 20 000 × 3.6 / 3600 = 20 km/h. The float division keeps runtimes that are not
        // whole seconds from being truncated.
        values.put("avgSpeed", distance * 3.6f / (runtime / 1000f));
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(id)});
        return id;
    }

    /**
     * Returns the tab adapter rather than the activity. The tests read fragments through it, and a
     * test can reach the activity through any of its items.
     */
    private static FragmentPagerAdapter open(int sessionId, boolean heartRate) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionDetailActivity.class)
                .putExtra("sessionId", sessionId).putExtra("hasDistanceForGraphs", true).putExtra("isHeartRateAvailable", heartRate);
        // The choreographer is paused so that frame callbacks are held back while the loop below
        // advances the main looper by time.
        ShadowChoreographer.setPaused(true);
        SessionDetailActivity activity = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
        // Eight rounds, each advancing the main looper by one second and sleeping 50 ms of real
        // time, let queries finished on background threads post their results and have them
        // handled on the main thread.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // The pager sits inside the SessionDetailFragment's view, so the fragment is found first
        // by its type among all the activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SessionDetailFragment) {
                return (FragmentPagerAdapter) ((ViewPager) f.getView().findViewById(R.id.fragment_session_detail_pager)).getAdapter();
            }
        }
        // Reached when no SessionDetailFragment was added within the pumping above, for example
        // when the session id matches no row.
        throw new AssertionError("no session detail shown");
    }

    private static List<String> tabs(FragmentPagerAdapter pager) {
        // Tabs are listed by the simple class name of each item, so two locked pages both appear
        // as GoProFragment.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getCount(); i++) {
            names.add(pager.getItem(i).getClass().getSimpleName());
        }
        return names;
    }

    private static void texts(View view, List<String> into) {
        // Only the view's own visibility is checked. A visible TextView inside a hidden parent is
        // still collected, because the recursion below enters every ViewGroup.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void detailScreenShowsTheStoredSessionsValues() throws Exception {
        // A 20 km ride of one hour: 20.00 km, 01:00:00, and 3600 s / 20 km = 180 s per km, shown
        // as 03:00 min/km. The heart-rate flag is on, so the heart-rate tab is offered, though
        // locked.
        FragmentPagerAdapter pager = open(ride(20_000, 3_600_000), true);
        List<String> values = new ArrayList<>();
        texts(pager.getItem(0).getView(), values);
        String shown = values.toString();
        assertTrue(shown, shown.contains("20.00"));
        assertTrue(shown, shown.contains("01:00:00"));
        assertTrue(shown, shown.contains("03:00 min/km"));
        // values, photos, graphs, splits; the heart-rate and cadence zones are premium: Go Pro pages
        assertEquals("[SessionDetailMainFragment, SessionDetailAdditionalInfoFragment, SessionDetailGraphsFragment, "
                + "SessionDetailPaceTableFragment, GoProFragment, GoProFragment]", tabs(pager).toString());
    }

    @Test
    public void sessionUnder100MetresHasNoGraphOrSplitTabs() throws Exception {
        // 60 m in one minute falls under the 100 m limit, so the graphs and splits tabs are left
        // out and the two locked pages follow the photos tab directly.
        List<String> tabs = tabs(open(ride(60, 60_000), true));
        assertEquals("[SessionDetailMainFragment, SessionDetailAdditionalInfoFragment, GoProFragment, GoProFragment]", tabs.toString());
    }

    /** A synced ride, its trace on the phone: one point a second, 5 m/s but for the slower second kilometre. */
    private static int syncedRide() {
        // 2300 m in 510 s. The loop below places one point per second and ends exactly at second
        // 510 with 2300 m.
        int id = ride(2_300, 510_000);
        List<SessionGpsData> trace = new ArrayList<>();
        // The step is 5 m, except from 1000 m up to but not including 2000 m, where it is 4 m.
        // That gives seconds 0 to 200 for the first kilometre, 201 to 450 for the second (1000 + 4
        // × 250 = 2000) and 451 to 510 for the last 300 m (2000 + 5 × 60), 511 points in all.
        for (int s = 0, metres = 0; metres <= 2_300; s++, metres += metres >= 1_000 && metres < 2_000 ? 4 : 5) {
            // The first coordinate grows with the distance so the points spread along one line.
            // Both timestamps advance one second per point from the same base, matching the s *
            // 1000 elapsed time.
            trace.add(new SessionGpsData(15.4f + metres * 0.0000131f, 47.0f, 400f, 5, s * 1000, metres, 1_425_290_400_000L + s * 1000L,
                    1_425_290_400_000L + s * 1000L, 5f, 0f, 0f, 1L));
        }
        ContentValues values = new ContentValues();
        // A server session id marks the ride as synced, which the pace table and graph tests rely
        // on.
        values.put("serverSessionId", 8_003L);
        values.put("workoutType", 2);
        values.put("isGpsAvailable", 1);
        // The trace is stored in the encoded form SessionUtils produces. Its count must match the
        // list size (511), and version 1 is stored alongside it.
        values.put("gpsTrace", SessionUtils.encodeGpsTrace(trace));
        values.put("gpsTraceCount", trace.size());
        values.put("gpsTraceVersion", 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, values, "_ID=?", new String[]{String.valueOf(id)});
        return id;
    }

    @Test
    public void paceTableOfASyncedRideShowsItsKilometres() throws Exception {
        FragmentPagerAdapter pager = open(syncedRide(), false);
        // Item 3 is the splits tab in the order the first test asserts: values, photos, graphs,
        // splits.
        ListView table = (ListView) pager.getItem(3).getView().findViewById(R.id.fragment_session_detail_pacetable_list);
        ListAdapter rows = table.getAdapter();
        // two whole kilometres and the last 300 m
        assertEquals(3, rows.getCount());
        View first = rows.getView(0, null, table);
        assertEquals("1", ((TextView) first.findViewById(R.id.list_item_split_table_split_number)).getText().toString());
        // the bar under the split's time; the last, partial split has none
        assertTrue(first.findViewById(R.id.list_item_split_table_split_time_indicator).getBackground().getLevel() > 0);
        assertEquals(0, rows.getView(2, null, table).findViewById(R.id.list_item_split_table_split_time_indicator).getBackground().getLevel());
    }

    @Test
    public void speedGraphOfASyncedRideSpansItsSpeeds() throws Exception {
        // Item 2 is the graphs tab.
        Fragment graphs = open(syncedRide(), false).getItem(2);
        // 14.4 and 18 km/h: the speed axis stays near them, not hundreds of thousands of km/h tall
        RectF bounds = ReflectionHelpers.getField(ReflectionHelpers.getField(graphs, "speedSeriesDuration"), "bounds");
        assertTrue(bounds.toString(), bounds.height() < 100);
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void aRideFromAnotherPhoneKeepsItsElevationProfileOnceItsDetailsAreFetched() throws Exception {
        StartRunner.standIn();
        // The account array is used as user id at index 0 and access token at index 1.
        String[] robin = StartRunner.account("heights@mail.example", "Robin", "Rider");
        // The upload includes elevation data, which is what later makes isElevationAvailable
        // become 1 once the details are fetched.
        String uploaded = StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + robin[1], "{\"clientId\":\"h-1\",\"startTime\":1425290400000,"
                + "\"distance\":20000,\"duration\":3600000,\"elevationData\":{\"count\":2,\"version\":1,\"trace\":\"AAEC\"}}");
        // The regex keeps only the digits after "runSessionId": in the response and parses them as
        // the server id.
        long serverId = Long.parseLong(uploaded.replaceAll(".*\"runSessionId\":(\\d+).*", "$1"));
        TestUser.signIn(Long.parseLong(robin[0]), "Robin", "heights@mail.example", robin[1]);
        // the ride as the session list's sync stores it: its traces are fetched when it is opened
        ContentValues values = new ContentValues();
        values.put("userId", Long.parseLong(robin[0]));
        values.put("serverSessionId", serverId);
        values.put("sportType", 4);
        values.put("distance", 20_000);
        values.put("runtime", 3_600_000);
        values.put("startTime", 1_425_290_400_000L);
        values.put("endTime", 1_425_294_000_000L);
        values.put("isComplete", 1);
        // tracesLoaded 0 makes opening the screen fetch the traces from the server for this server
        // id.
        values.put("tracesLoaded", 0);
        // The insert's returned Uri is parsed whole as an int, so this relies on the provider
        // returning a Uri that is just the new row id.
        int id = Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(DradatroContentProvider.sessionsUri, values).toString());

        open(id, false);
        // Waits, with frames running, until the fetch has stored the traces and set tracesLoaded
        // to 1; the elevation flag is checked only after that.
        assertTrue(StartRunner.awaitWithFrames(() -> stored(id, "tracesLoaded") == 1));
        assertEquals(1, stored(id, "isElevationAvailable"));
    }

    private static int stored(int sessionId, String column) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.sessionsUri,
                new String[]{column}, "_ID=?", new String[]{String.valueOf(sessionId)}, null);
        // -1 means no row matched the id, which no column value in these tests uses.
        int value = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return value;
    }

    @Test
    public void lockedCadenceAndHeartRateTabsEachShowTheirOwnPage() throws Exception {
        FragmentPagerAdapter pager = open(ride(20_000, 3_600_000), true);
        // The pager is looked up through the activity, and page 5 is the last locked page (heart
        // rate), right after the cadence one.
        ViewPager tabs = (ViewPager) pager.getItem(0).getActivity().findViewById(R.id.fragment_session_detail_pager);
        tabs.setCurrentItem(5, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // both are Go Pro pages; the last one shows its own, not the cadence one before it
        assertTrue(pager.getItem(5).isAdded());
    }

    /** A photo taken during the session, its file on the phone. */
    private static void photo(int sessionId) throws IOException {
        // A real temporary file, so the photo's path and modification time refer to an existing
        // file. It is removed when the JVM exits.
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        ContentProviderDataManager.getInstance(RuntimeEnvironment.getApplication()).addGeoTaggedPhoto(new GeotaggedPhoto(sessionId, 0L,
                640, 480, 1000, file.getPath(), "summit", file.lastModified(), 1_200_000, 12_000, false, new GpsCoordinate(15.4f, 47.1f, 1200f)));
    }

    @Test
    public void photosTabOpensTheSessionsPhotosFullScreen() throws Exception {
        int id = ride(20_000, 3_600_000);
        photo(id);
        photo(id);
        // A photo of another ride. The browser must leave it out, which the count of 2 below
        // checks.
        photo(ride(5_000, 900_000));

        FragmentPagerAdapter pager = open(id, true);
        pager.getItem(1).getView().findViewById(R.id.fragment_session_detail_additional_info_show_images).performClick();
        // The click is expected to start GeotagBrowserActivity, recorded by the application's
        // shadow as the next started activity.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeotagBrowserActivity.class.getName(), browse.getComponent().getClassName());

        GeotagBrowserActivity browser = Robolectric.buildActivity(GeotagBrowserActivity.class, browse).setup().get();
        ViewPager photos = (ViewPager) browser.findViewById(R.id.pager);
        // Only the two photos of this session are paged, not the one of the other ride.
        assertEquals(2, photos.getAdapter().getCount());
    }

    private static SocialMediaPostActivityParameters shared(int sessionId) throws InterruptedException {
        FragmentPagerAdapter pager = open(sessionId, true);
        // Sharing starts two components in one step: SharingService and the SharingActivity panel.
        shadowOf(pager.getItem(0).getActivity()).clickMenuItem(R.id.menu_session_detail_share);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SharingService.class.getName(), service.getComponent().getClassName());
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), panel.getComponent().getClassName());
        SharingData data = (SharingData) panel.getSerializableExtra("sharingInfo");
        // Service and panel must carry the same post key, so both work on the same post.
        assertEquals(data.getPostKey(), ((SharingData) service.getSerializableExtra("intent_extra_sharing_data")).getPostKey());
        return data.getParameters();
    }

    @Test
    public void shareSendsTheValuesOfALocalSessionAndOnlyTheIdOfASyncedOne() throws Exception {
        int local = ride(20_000, 3_600_000);
        SocialMediaPostActivityParameters values = shared(local);
        // A session without a server id sends no session id but its own values: sport type 4 and
        // its start time.
        assertEquals(null, values.getSportSessionId());
        assertEquals(Integer.valueOf(4), values.getSportTypeId());
        assertEquals(Long.valueOf(new GregorianCalendar(2015, Calendar.MARCH, 2, 10, 0).getTimeInMillis()), values.getStartTime());

        int synced = ride(30_000, 5_400_000);
        ContentValues server = new ContentValues();
        // With server id 8001 the share sends only that id and leaves the sport type null.
        server.put("serverSessionId", 8_001L);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, server, "_ID=?", new String[]{String.valueOf(synced)});
        SocialMediaPostActivityParameters id = shared(synced);
        assertEquals(Integer.valueOf(8_001), id.getSportSessionId());
        assertEquals(null, id.getSportTypeId());
    }

    @Test
    public void googleFitsViewIntentForASyncedSessionOpensItsDetail() throws Exception {
        int id = ride(20_000, 3_600_000);
        ContentValues server = new ContentValues();
        server.put("serverSessionId", 8_002L);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(DradatroContentProvider.sessionsUri, server, "_ID=?", new String[]{String.valueOf(id)});
        // The Fit session's identifier "8002" is the server id stored just above; that is how the
        // screen finds the local row.
        Session session = new Session.Builder().setIdentifier("8002").setActivity("biking").setStartTime(1_425_290_400_000L, TimeUnit.MILLISECONDS).build();
        // what Google Fit sends to "view" one of the app's sessions
        Intent view = new Intent("vnd.google.fitness.VIEW").setType("vnd.google.fitness.session/biking").putExtra(Session.EXTRA_SESSION, session);
        // Resolving the intent through the package manager checks that the manifest routes Fit's
        // view action and MIME type to SessionDetailActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SessionDetailActivity.class.getName(), handler.activityInfo.name);

        ShadowChoreographer.setPaused(true);
        SessionDetailActivity activity = Robolectric.buildActivity(SessionDetailActivity.class,
                view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The activity translates the Fit intent into the local row's id under the "sessionId"
        // extra, the same extra open() sets directly.
        assertEquals(id, activity.getIntent().getIntExtra("sessionId", -1));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SessionDetailFragment));
    }
}
