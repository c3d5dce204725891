package com.dradatro.android.leaderboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartApplication;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.fragments.settings.PrivacyPreferenceFragment;
import com.dradatro.android.leaderboard.LeaderboardResources;
import com.dradatro.android.leaderboard.view.adapter.SpinnerAdapter;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import webservice.StandInServer;

/** The leaderboard (drawer item 108) against the web service stand-in: the user and a friend, ranked by this month's distance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class LeaderboardFragmentTest {

    @After
    public void signOut() {
        TestUser.signedOut();
    }

    @Test
    public void theUserAndAFriendAreRankedByThisMonthsDistanceWithTheUsersOwnRank() throws Exception {
        StandInServer standIn = StartRunner.standIn();
        String[][] riders = friendsWhoRodeThisMonth("board");
        String[] robin = riders[0], kim = riders[1];
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + robin[1], "{\"clientId\":\"r0\",\"startTime\":" + lastMonth.getTimeInMillis() + ",\"distance\":30000}");
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + kim[1], "{\"clientId\":\"k0\",\"startTime\":" + lastMonth.getTimeInMillis() + ",\"distance\":5000}");
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + kim[1], "{\"clientId\":\"k2\",\"startTime\":" + (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)) + ",\"distance\":1000}");
        NavigatorActivity navigator = openTheLeaderboard(standIn);
        assertEquals(108, navigator.getSelectedNavigationItem());
        RecyclerView list = (RecyclerView) navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_recycler_view);
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame, in which the screen takes in what came
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number) + " "
                    + text(list.getChildAt(i), LeaderboardResources.Ids.list_item_leaderboard_user_ranked_name));
        }
        assertEquals(Arrays.asList("1 Kim Climber", "2 Robin Rider"), rows);
        // the user's own place, kept apart from the list
        assertEquals("2", text(navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_sticky_bottom_current_user_item),
                LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number));
        // no join button for a user on the board
        assertEquals(View.GONE, navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out).getVisibility());
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return !aSpinnerShows(navigator); // the first page's spinner slides out, and a board of two loads no more
        }));
        // this month and last month are two time frames; last month Robin rode farther
        Spinner timeFrame = (Spinner) navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_container_spinner_time_frame);
        List<String> timeFrames = new ArrayList<>();
        for (int i = 0; i < timeFrame.getCount(); i++) {
            timeFrames.add(((SpinnerAdapter.SpinnerItem) timeFrame.getItemAtPosition(i)).label);
        }
        assertEquals(Arrays.asList("This month", "Last month", "This week", "Last week"), timeFrames);
        choose(standIn, timeFrame, 1);
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && "1".equals(text(navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_sticky_bottom_current_user_item),
                    LeaderboardResources.Ids.list_item_leaderboard_user_avatar_position_number));
        }));
        // last week only Kim rode: Robin is not on the ranked-only board, which shows how to get on it, not a place "-1"
        choose(standIn, timeFrame, 3);
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return "Track an activity to appear on the leaderboard."
                    .equals(((TextView) navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_error_label)).getText().toString());
        }));
    }

    @Test
    public void aUserHidesFromTheBoardsInTheSettingsAndJoinsAgainOnTheLeaderboard() throws Exception {
        StandInServer standIn = StartRunner.standIn();
        StartRunner.signUpOnTheStandIn("robin.hides@mail.example"); // Robin Rider, on this phone
        UserSettings2 user = UserSettings2.getInstance();
        String[] robin = {String.valueOf(user.userId.get()), user.getAccessToken(RuntimeEnvironment.getApplication())};
        String privacy = "/users/v2/users/" + robin[0] + "/privacy_settings.json?filter%5Bprivacy_feature.name%5D=privacy_leaderboard_core&access_token=" + robin[1];
        String setting = StartRunner.send("GET", privacy, null).replaceAll("^\\{\"data\":\\[\\{\"id\":\"(\\d+)\".*", "$1");
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return setting.equals(user.privacySettingId.get()); // the sign-up fetched it
        }));
        String[] kim = StartRunner.account("kim.hides@mail.example", "Kim", "Climber");
        rideAndBeFriends(robin, kim);

        // settings, privacy: "show me on leaderboards" off
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntentForFragment(RuntimeEnvironment.getApplication(), PrivacyPreferenceFragment.class)).setup().get();
        SwitchPreference visible = (SwitchPreference) settings.findPreference("isLeaderboardCoreVisible");
        assertTrue(visible.isChecked());
        ListView preferences = (ListView) settings.findViewById(android.R.id.list);
        preferences.performItemClick(null, 0, 0);
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the answer's callback comes on the main thread
            return !user.isLeaderboardCoreVisible.isDirty();
        }));
        assertTrue(StartRunner.send("GET", privacy, null).contains("\"privacy_category\":30")); // nobody
        assertFalse(visible.isChecked());
        assertFalse(user.isLeaderboardCoreVisible.get());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("isLeaderboardCoreVisible", true));
        // gone from the friend's board
        Calendar now = Calendar.getInstance();
        String kimsBoard = StartRunner.send("GET", "/leaderboard/v3/applications/app/users/" + kim[0] + "/friends_leaderboards/distance:time_frame:month:"
                + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "/entries.json?access_token=" + kim[1], null);
        assertTrue(kimsBoard, kimsBoard.contains("\"id\":\"" + kim[0] + "\"") && !kimsBoard.contains("\"id\":\"" + robin[0] + "\""));

        // back on the leaderboard: "Join the leaderboard", and a tap puts Robin on the board again
        NavigatorActivity navigator = openTheLeaderboard(standIn);
        View optedOut = navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out);
        assertEquals(View.VISIBLE, optedOut.getVisibility());
        TextView join = (TextView) navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out_action);
        assertEquals("Join the leaderboard", join.getText().toString());
        join.performClick();
        assertEquals(View.GONE, optedOut.getVisibility());
        // the stand-in took the change: the app commits the setting (a refused one is taken back)
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return !user.isLeaderboardCoreVisible.isDirty();
        }));
        assertTrue(user.isLeaderboardCoreVisible.get());
        assertTrue(StartRunner.send("GET", privacy, null).contains("\"privacy_category\":5")); // all
        // the tap also reloads the board, on a connection of its own that may reach the stand-in before the
        // change: the board, opened again, lists Kim and Robin
        RecyclerView list = (RecyclerView) openTheLeaderboard(standIn).findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_recycler_view);
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
    }

    @Test
    public void anAccountHiddenOnTheServerSeesTheJoinButtonOnAFreshInstall() throws Exception {
        StandInServer standIn = StartRunner.standIn();
        String[] robin = StartRunner.account("robin.hidden@mail.example", "Robin", "Rider");
        // Robin hid from the leaderboards on another phone: the PATCH its privacy switch sends, category NOBODY
        StartRunner.send("PATCH", "/users/v2/users/" + robin[0] + "/privacy_settings/privacy_leaderboard_core?access_token=" + robin[1],
                "{\"data\":[{\"type\":\"privacy_setting\",\"attributes\":{\"privacy_category\":30}}]}");
        TestUser.signedOut(); // a fresh install
        StartRunner.signIn("robin.hidden@mail.example", "s3cret-pass");
        assertTrue(LocalServer.await(() -> !UserSettings2.getInstance().isLeaderboardCoreVisible.get())); // the sign-in's privacy answer came
        NavigatorActivity navigator = openTheLeaderboard(standIn);
        assertEquals(View.VISIBLE, navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_opted_out).getVisibility());
        assertFalse(aSpinnerShows(navigator)); // nothing loads under "Join the leaderboard"
    }

    /**
     * Robin and Kim ("robin.<name>@mail.example" and "kim.<name>@mail.example"), friends, who rode 12 km and
     * 25 km this month; Robin signs in on the sign-in screen. Their user ids and access tokens.
     */
    private static String[][] friendsWhoRodeThisMonth(String name) throws Exception {
        String[] robin = StartRunner.account("robin." + name + "@mail.example", "Robin", "Rider");
        String[] kim = StartRunner.account("kim." + name + "@mail.example", "Kim", "Climber");
        rideAndBeFriends(robin, kim);
        TestUser.signedOut();
        StartRunner.signIn("robin." + name + "@mail.example", "s3cret-pass");
        return new String[][]{robin, kim};
    }

    /** Robin and Kim ride 12 km and 25 km this month, and become friends. */
    private static void rideAndBeFriends(String[] robin, String[] kim) throws Exception {
        long now = System.currentTimeMillis();
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + robin[1], "{\"clientId\":\"r1\",\"startTime\":" + now + ",\"distance\":12000}");
        StartRunner.send("POST", "/runsessions/v2/upload?access_token=" + kim[1], "{\"clientId\":\"k1\",\"startTime\":" + now + ",\"distance\":25000}");
        // Robin asks Kim to be friends and Kim accepts, with the bodies the friends screens send
        String asked = StartRunner.send("POST", "/social/v1/users/" + robin[0] + "/friendships?access_token=" + robin[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + kim[0] + "\"}}}}}");
        String friendship = asked.replaceAll("^\\{\"data\":\\{\"id\":\"(\\d+)\".*", "$1");
        StartRunner.send("PATCH", "/social/v1/users/" + kim[0] + "/friendships/" + friendship + "?access_token=" + kim[1],
                "{\"data\":{\"type\":\"friendship\",\"id\":\"" + friendship + "\",\"attributes\":{\"status\":\"accepted\"}}}");
    }

    /** The main screen, and in its drawer the leaderboard. */
    private static NavigatorActivity openTheLeaderboard(StandInServer standIn) throws Exception {
        // the rider opens the leaderboard in the main screen's drawer; a phone draws the screen's first
        // frame (its spinners report their choice, which clears the list) before an answer can come, so
        // the stand-in, whose requests take its lock, answers only after the spinners have been laid out
        ShadowChoreographer.setPaused(true); // frames as the clock moves on: the main screen's tour hints animate without end
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView drawer = (ListView) navigator.findViewById(R.id.activity_material_drawer_list);
        int leaderboard = drawer.getHeaderViewsCount() + 4;
        drawer.performItemClick(drawer.getChildAt(leaderboard), leaderboard, drawer.getItemIdAtPosition(leaderboard));
        synchronized (standIn) {
            navigator.onDrawerSlide(null, 0f);
            assertTrue(LocalServer.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame
                View timeFrame = navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_container_spinner_time_frame);
                return timeFrame != null && timeFrame.isLaidOut();
            }));
            ShadowLooper.idleMainLooper(); // the report the spinners post from that layout
        }
        return navigator;
    }

    /** Picks a time frame; Robolectric's setSelection reports the choice at once and the layout again, as when the board opens. */
    private static void choose(StandInServer standIn, Spinner timeFrame, int position) throws Exception {
        synchronized (standIn) {
            timeFrame.setSelection(position);
            assertTrue(LocalServer.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return !timeFrame.isLayoutRequested();
            }));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Whether the first page's or the next page's spinner shows. */
    private static boolean aSpinnerShows(NavigatorActivity navigator) {
        return navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_page_progress).getVisibility() != View.GONE
                || navigator.findViewById(LeaderboardResources.Ids.fragment_leaderboard_load_more_progress).getVisibility() != View.GONE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }
}
