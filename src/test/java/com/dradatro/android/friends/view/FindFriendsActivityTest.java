/*
 * Drives the friend search and friends screens end to end. Accounts come from StartRunner.account,
 * requests are posted with StartRunner.send, each user's friends sync is run by hand and results
 * are read from FriendsContentManager and laid-out RecyclerViews. open starts FindFriendsActivity,
 * and found types a name and waits for a single result row. synced signs a user in, opens
 * FriendOverviewActivity, starts SyncUserIntentService itself and waits for a sticky
 * FriendsLoadedEvent with status 200. signOut clears the signed-in user, the LocalNotification
 * instance and that event, so no state carries over to the next test.
 */
package com.dradatro.android.friends.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartApplication;
import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.fragments.bolt.UserProfileFragment;
import com.dradatro.android.friends.Resources2;
import com.dradatro.android.friends.model.FriendsContentManager;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.Friendship;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.friends.model.service.SyncUserIntentService;
import com.dradatro.android.friends.view.adapter.viewholder.FriendOfferViewHolder;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.FriendsConfigBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The friends' search, opened as the friends overview opens it, and the requests it sends answered on the friends screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class FindFriendsActivityTest {

    @After
    public void signOut() throws ReflectiveOperationException {
        TestUser.signedOut();
        Field notifications = LocalNotification.class.getDeclaredField("instance"); // the profile's logout made it with this test's Application
        notifications.setAccessible(true);
        // The next access builds the instance afresh with the next test's Application.
        notifications.set(null, null);
        EventBus.getDefault().removeStickyEvent(FriendsLoadedEvent.class); // the last sync's counts, which the next test's profile would show
    }

    /**
     * The friends configuration bundle is the same one the overview passes when it opens the
     * search.
     */
    private static FindFriendsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindFriendsActivity.class)
                .putExtras(FriendsConfigBuilder.createFriendsBundle(RuntimeEnvironment.getApplication()));
        return Robolectric.buildActivity(FindFriendsActivity.class, intent).setup().get();
    }

    @Test
    public void searchOpensWithItsToolbarAsActionBar() {
        FindFriendsActivity activity = open();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.fragment_find_friends_toolbar);
        // The home-as-up bit is set in the action bar's display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void aSearchByNameFindsTheOtherAccount() throws Exception {
        StartRunner.standIn();
        // An account array holds the numeric user id first and the access token second, as signIn
        // and the request URLs use them.
        String[] robin = StartRunner.account("robin.search@mail.example", "Robin", "Rider");
        StartRunner.account("kim.search@mail.example", "Kim", "Seeker");
        TestUser.signIn(Long.parseLong(robin[0]), "Robin", "robin.search@mail.example", robin[1]);

        // found already asserted that exactly one row matched.
        assertEquals("Kim Seeker", ((TextView) found("Kim Seeker").findViewById(Resources2.IdRes2.list_item_friend_name)).getText().toString());
    }

    @Test
    public void aRequestSentFromTheSearchIsAcceptedByTheOtherAndBothListEachOther() throws Exception {
        StartRunner.standIn();
        String[] robin = StartRunner.account("robin.asks@mail.example", "Robin", "Rider");
        String[] kim = StartRunner.account("kim.accepts@mail.example", "Kim", "Accepts");
        TestUser.signIn(Long.parseLong(robin[0]), "Robin", "robin.asks@mail.example", robin[1]);
        View found = found("Kim Accepts");
        // a found user's row: the add image and no request buttons
        assertNull(found.findViewById(Resources2.IdRes2.list_item_friend_request_accept));
        ImageView add = (ImageView) found.findViewById(Resources2.IdRes2.list_item_friend_action);
        assertNotNull(add.getDrawable());
        // Sends the friend request from the search row.
        add.performClick();
        // The request is stored asynchronously; each poll idles the main looper so posted results
        // are applied.
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return names(robin, Friendship.STATUS_NONE).equals(Collections.singletonList("Kim Accepts")); // the request stored as the stand-in answered it
        }));

        // Signs in as the other user and syncs; the incoming request row names its sender.
        View request = requestRow(synced(kim));
        assertEquals("Robin Rider", ((TextView) request.findViewById(Resources2.IdRes2.list_item_friend_name)).getText().toString());
        request.findViewById(Resources2.IdRes2.list_item_friend_request_accept).performClick();
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            return names(kim, Friendship.STATUS_ACCEPTED).equals(Collections.singletonList("Robin Rider"));
        }));
        // The sender syncs again, so the acceptance reaches the sender's store.
        synced(robin);
        assertEquals(Collections.singletonList("Kim Accepts"), names(robin, Friendship.STATUS_ACCEPTED));
    }

    @Test
    public void aDeclinedRequestListsNobody() throws Exception {
        StartRunner.standIn();
        String[] robin = StartRunner.account("robin.declined@mail.example", "Robin", "Rider");
        String[] kim = StartRunner.account("kim.declines@mail.example", "Kim", "Declines");
        // The request is posted to the service directly with the sender's token, naming the other
        // user as friend.
        StartRunner.send("POST", "/social/v1/users/" + robin[0] + "/friendships?access_token=" + robin[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + kim[0] + "\"}}}}}");

        requestRow(synced(kim)).findViewById(Resources2.IdRes2.list_item_friend_request_decline).performClick();
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            // Once the decline is processed, the decliner's first stored friendship has status
            // STATUS_DELETED.
            return FriendsContentManager.getInstance(RuntimeEnvironment.getApplication()).loadFriends(kim[0], 0, false).get(0).friendship.status == Friendship.STATUS_DELETED;
        }));
        assertEquals(Collections.emptyList(), names(kim, Friendship.STATUS_PENDING));
        // After syncing, the sender has neither a friend nor a pending request.
        synced(robin);
        assertEquals(Collections.emptyList(), names(robin, Friendship.STATUS_ACCEPTED));
        assertEquals(Collections.emptyList(), names(robin, Friendship.STATUS_PENDING));
    }

    @Test
    public void aRequestRowBoundAgainWhileItsDeclineFadeRunsReportsNoFadeEndForTheNextRequest() {
        // The activity only supplies a layout inflater for the row.
        FindFriendsActivity activity = open();
        final List<String> fadeEnded = new ArrayList<>();
        ShadowView.setUseRealViewAnimations(true); // the platform's fade, which ends when its view clears it
        try {
            View row = activity.getLayoutInflater().inflate(Resources2.LayoutRes2.list_item_friend_offer, null);
            FriendOfferViewHolder holder = new FriendOfferViewHolder(row, new FriendOfferViewHolder.FriendOfferListener() {
                @Override
                public void onAcceptFriendClicked(Friend friend) {
                }

                @Override
                public void onDeclineAnimationEnded(Friend friend) {
                    fadeEnded.add(friend.user.getName());
                }

                @Override
                public void onDeclineFriendClicked(Friend friend) {
                }
            });
            holder.bind(new Friend("1", "2", "Robin", "Rider", null, false, "f2"));
            // The decline fade is requested but starts only with the first frame.
            holder.playDeclineAnimation();
            // Measure and layout at a fixed 480 by 100 size come before draw, so the frame can run
            // the animation.
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 480, 100);
            row.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888))); // a frame: the fade starts

            // The holder is bound to another request while the fade is still running.
            holder.bind(new Friend("1", "3", "Kim", "Declines", null, false, "f3"));
            // Neither friend is reported as faded out after the rebind.
            assertEquals(Collections.emptyList(), fadeEnded);
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void afterALogoutTheNextAccountSeesItsOwnRequestsAndNotTheFirstAccountsOnes() throws Exception {
        StartRunner.standIn();
        String[] robin = StartRunner.account("robin.leaves@mail.example", "Robin", "Leaves");
        String[] kim = StartRunner.account("kim.comes@mail.example", "Kim", "Comes");
        String[] sam = StartRunner.account("sam.asks.kim@mail.example", "Sam", "Asks");
        String[] lee = StartRunner.account("lee.asked@mail.example", "Lee", "Asked");
        // Three requests: the third user asks the second and the first user, and the first user
        // asks the fourth.
        StartRunner.send("POST", "/social/v1/users/" + sam[0] + "/friendships?access_token=" + sam[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + kim[0] + "\"}}}}}");
        StartRunner.send("POST", "/social/v1/users/" + sam[0] + "/friendships?access_token=" + sam[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + robin[0] + "\"}}}}}");
        StartRunner.send("POST", "/social/v1/users/" + robin[0] + "/friendships?access_token=" + robin[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + lee[0] + "\"}}}}}");
        // The first user now has one incoming request, one sent and no accepted friend.
        synced(robin);
        DradatroToolbarFragmentActivity profile = profile();
        // Counts from the sync just run: no friends, one new request.
        assertEquals("0 Friends", ((TextView) profile.findViewById(R.id.fragment_profile_friends_count)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.fragment_profile_new_friends_count)).getText().toString());
        shadowOf(profile).clickMenuItem(R.id.menu_profile_logout); // settings -> profile -> logout

        // Kim's profile, before a friends sync of Kim's own, shows none of Robin's counts
        TestUser.signIn(Long.parseLong(kim[0]), "Kim", "kim.comes@mail.example", kim[1]);
        profile = profile();
        // Before the second user syncs, the profile counts are blank instead of the first user's
        // numbers.
        assertEquals("", ((TextView) profile.findViewById(R.id.fragment_profile_friends_count)).getText().toString());
        assertEquals("", ((TextView) profile.findViewById(R.id.fragment_profile_new_friends_count)).getText().toString());
        // After its own sync the second user sees only the request sent to it.
        assertEquals("Sam Asks", ((TextView) requestRow(synced(kim)).findViewById(Resources2.IdRes2.list_item_friend_name)).getText().toString());
        assertEquals(View.GONE, found("Lee Asked").findViewById(Resources2.IdRes2.list_item_friend_label).getVisibility()); // not Robin's "Friend request sent"
    }

    @Test
    public void anOpenRequestShowsInTheDrawerHeaderWhoseStatsRowOpensTheFriendsScreenWithIt() throws Exception {
        StartRunner.standIn();
        String[] robin = StartRunner.account("robin.header@mail.example", "Robin", "Header");
        String[] sam = StartRunner.account("sam.asks.robin@mail.example", "Sam", "Asks");
        StartRunner.send("POST", "/social/v1/users/" + sam[0] + "/friendships?access_token=" + sam[1],
                "{\"data\":{\"type\":\"friendship\",\"relationships\":{\"friend\":{\"data\":{\"type\":\"user\",\"id\":\"" + robin[0] + "\"}}}}}");
        synced(robin);
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class).setup().get();
        // With the choreographer paused, the main looper is advanced one second so posted and
        // delayed work up to then runs before the header is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The header counts the one open request.
        assertEquals("1", ((TextView) navigator.findViewById(R.id.view_avatar_friend_requests)).getText().toString());

        navigator.findViewById(R.id.view_avatar_stats_root).performClick();
        // The intent the stats row started is opened and synced, and its list holds the request
        // row.
        assertEquals("Sam Asks", ((TextView) requestRow(synced(shadowOf(navigator).getNextStartedActivity())).findViewById(Resources2.IdRes2.list_item_friend_name)).getText().toString());
        LocalSessions.letBackgroundWorkEnd();
    }

    /** Settings -> profile. */
    private static DradatroToolbarFragmentActivity profile() {
        // Opens the profile fragment in the toolbar activity the way the settings screen does.
        return Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfileFragment.class)).setup().get();
    }

    /** The search's only result row for the name, laid out. */
    private static View found(String name) throws InterruptedException {
        FindFriendsActivity activity = open();
        ((EditText) activity.findViewById(R.id.fragment_find_friends_input)).setText(name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the search waits for the typing to pause
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.fragment_find_friends_result_list);
        // Polls until the result list is visible and holds exactly one item.
        assertTrue(LocalServer.await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1));
        // Laid out so the adapter's rows exist as child views.
        return laidOut(results).getChildAt(0);
    }

    /** The user's friends screen as the link friends/requests opens it, which syncs the friendships: its list once the sync has ended. */
    private static RecyclerView synced(String[] user) throws InterruptedException {
        // Only the id and token matter for the sync; name and email are fixed.
        TestUser.signIn(Long.parseLong(user[0]), "Someone", "someone@mail.example", user[1]);
        Application app = RuntimeEnvironment.getApplication();
        return synced(new Intent(app, FriendOverviewActivity.class).putExtras(FriendsConfigBuilder.createFriendsBundle(app, null, "push_message", true)));
    }

    /** The friends screen that the intent opens, which syncs the friendships: its list once the sync has ended. */
    private static RecyclerView synced(Intent friendsScreen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Removed first, so the wait below sees only this sync's event.
        EventBus.getDefault().removeStickyEvent(FriendsLoadedEvent.class);
        FriendOverviewActivity overview = Robolectric.buildActivity(FriendOverviewActivity.class, friendsScreen).setup().get();
        Intent sync; // the friends sync, past the services the app's first start in this run asks for
        // Started services are taken in order until the first SyncUserIntentService intent; the
        // others are skipped.
        while (!(sync = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(SyncUserIntentService.class.getName())) { }
        // Robolectric does not start services itself, so the service is created and given the
        // intent here.
        Robolectric.buildIntentService(SyncUserIntentService.class, sync).create().startCommand(0, 1);
        // Each poll idles the main looper, then checks for a sticky event with status 200.
        assertTrue(LocalServer.await(() -> {
            ShadowLooper.idleMainLooper();
            FriendsLoadedEvent synced = EventBus.getDefault().getStickyEvent(FriendsLoadedEvent.class);
            return synced != null && synced.status == 200;
        }));
        // One more idle so the list shows what the sync stored.
        ShadowLooper.idleMainLooper();
        return laidOut((RecyclerView) overview.findViewById(Resources2.IdRes2.fragment_friend_overview_list));
    }

    /**
     * Measures and lays out at a fixed 480 by 800, without which the RecyclerView has no child
     * rows to read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The first row with the request buttons. */
    private static View requestRow(RecyclerView list) {
        // Only rows laid out as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(Resources2.IdRes2.list_item_friend_request_accept) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no request row");
    }

    /** The user's friends (accepted) or requests waiting for the user (pending), as the friends screen lists them; none: all stored. */
    private static List<String> names(String[] user, int status) {
        List<String> names = new ArrayList<>();
        // Reads the store with true as the last argument, as the friends screen lists them.
        for (Friend friend : FriendsContentManager.getInstance(RuntimeEnvironment.getApplication()).loadFriends(user[0], status, true)) {
            names.add(friend.user.getName());
        }
        return names;
    }
}
