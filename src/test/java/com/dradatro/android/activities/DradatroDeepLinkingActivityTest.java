/*
 * Tests the activity that handles links into the app. It builds each activity only to create,
 * asserts it finished at once, and reads the activities it started, in start order. Covered are a
 * story-run link, a voucher link for signed-out and signed-in users, a push URL without a scheme,
 * an unknown page and the leaderboard. Screens that call the web service need a stored access
 * token, which the teardown clears. For the voucher and the leaderboard, the started main screen
 * is built as well, so the work it triggers can be checked.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Links into the app open their screen on top of the main screen, or send a signed-out user to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class DradatroDeepLinkingActivityTest {

    /**
     * The app's own link scheme. Each test appends a path to it.
     */
    private static final String SCHEME = "com.dradatro.android.mountainbike.pro://";

    /** The screens that ask the web service need the user's token: without one the app signs the user out. */
    private static void signInWithToken() {
        StartRunner.signIn();
        UserSettings2.getInstance().webServiceAccessToken.set("access-token-4711");
    }

    @After
    public void forgetToken() {
        // Clears the token after each test, so a signed-in state with a token does not leak into
        // later tests.
        UserSettings2.getInstance().webServiceAccessToken.clearStored();
    }

    /**
     * Builds the activity only through create. It must already be finishing, because it only
     * routes the link.
     */
    private static DradatroDeepLinkingActivity open(Intent intent) {
        DradatroDeepLinkingActivity activity = Robolectric.buildActivity(DradatroDeepLinkingActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static DradatroDeepLinkingActivity open(String uri) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * The first started activity is the story-run details with the key taken from the link. The
     * second is the main screen beneath it.
     */
    @Test
    public void storyRunLinkOpensItsDetailsAboveTheMainScreen() {
        StartRunner.signIn();
        DradatroDeepLinkingActivity activity = open(SCHEME + "pages/storyrunning/forest_trail");

        Intent top = shadowOf(activity).getNextStartedActivity();
        Intent below = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryRunningDetailsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("forest_trail", top.getStringExtra("storyRunKey"));
        assertEquals(NavigatorActivity.class.getName(), below.getComponent().getClassName());
    }

    @Test
    public void voucherLinkNeedsASignedInUserAndTheMainScreenRedeemsIt() throws Exception {
        StartRunner.signOut();
        // An empty promo code before the test shows later whether the signed-out pass stored
        // anything.
        SettingsProvider.getSettings().promoCode.set("");
        String link = SCHEME + "redeem-voucher/SPRING24";

        // signed out: the start screen comes first and carries the link on for after sign-in
        Intent login = shadowOf(open(link)).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), login.getComponent().getClassName());
        // The link is handed on under open_url, so it can be followed after sign-in.
        assertEquals(link, login.getStringExtra("open_url"));
        assertEquals("", SettingsProvider.getSettings().promoCode.get());

        signInWithToken();
        DradatroDeepLinkingActivity activity = open(link);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigatorActivity.class.getName(), main.getComponent().getClassName());
        // Signed in, the main screen is the only activity started. The main screen itself redeems
        // the code.
        assertNull(shadowOf(activity).getNextStartedActivity());
        try (LocalServer server = new LocalServer().useForTheApp()) {
            // The answer's validTo lies one day ahead: 86,400,000 ms is 24 × 60 × 60 × 1000.
            server.answer("/promotion/redeemCode", 200, "{\"features\":{\"noAds\":true},\"validTo\":" + (System.currentTimeMillis() + 86_400_000L) + "}");
            ShadowChoreographer.setPaused(true);
            Robolectric.buildActivity(NavigatorActivity.class, main).setup();
            assertTrue(server.request("/promotion/redeemCode").contains("SPRING24"));
            // the server's answer spends the stored code
            assertTrue(LocalServer.await(() -> SettingsProvider.getSettings().promoCode.get().isEmpty()));
            // Waits for background work while the server is still open, before the try block
            // closes it.
            LocalSessions.letBackgroundWorkEnd();
        }
    }

    @Test
    public void pushUrlWithoutSchemeIsAnAppLinkAndUnknownLinksOpenNothing() {
        StartRunner.signIn();
        // A bare path under open_url, as a push delivers it, counts as an app link and opens the
        // main screen at item 108.
        DradatroDeepLinkingActivity push = open(new Intent().putExtra("open_url", "/pages/leaderboard"));
        Intent board = shadowOf(push).getNextStartedActivity();
        assertEquals(NavigatorActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(108, board.getIntExtra("current_item", -1));

        // An unknown page still finishes the activity but starts nothing.
        assertNull(shadowOf(open(SCHEME + "pages/no-such-page")).getNextStartedActivity());
    }

    @Test
    public void leaderboardLinkOpensTheRankedList() throws Exception {
        signInWithToken();
        // the leaderboard's test data setting: its ranks come without the web service
        Application app = RuntimeEnvironment.getApplication();
        // Points the leaderboard at its dummy data source, so its list fills without web requests.
        // The finally block removes the setting again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        String source = app.getString(R.string.pref_key_leaderboard_data_source_preference);
        preferences.edit().putString(source, app.getString(R.string.pref_key_leaderboard_data_source_preference_dummy_data)).commit();
        try {
            NavigatorActivity navigator = openLeaderboard();
            RecyclerView list = (RecyclerView) navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_recycler_view);
            // The list counts as shown once its adapter exists and has at least one item.
            assertTrue(LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        } finally {
            preferences.edit().remove(source).commit();
            LocalSessions.letBackgroundWorkEnd();
        }
    }

    /** Follows the link to the main screen it opens. */
    private static NavigatorActivity openLeaderboard() {
        // The main screen is built from the exact intent the link started, and must select
        // navigation item 108.
        Intent board = shadowOf(open(SCHEME + "pages/leaderboard")).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class, board).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(108, navigator.getSelectedNavigationItem());
        return navigator;
    }
}
