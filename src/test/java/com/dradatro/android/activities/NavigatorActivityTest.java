/*
 * Robolectric tests of NavigatorActivity, the main screen, with its drawer and its header. open()
 * signs in, builds the activity from NavigatorActivity.createIntent for one drawer item plus a
 * "source" extra, and idles the main looper; most tests start from it. pick() taps a drawer entry
 * and then reports the drawer as closed, because the screen only switches once the drawer has
 * closed. The tests identify the screen shown by its fragment's simple class name. After each
 * test, awaitBackgroundTasks waits for AsyncTask work, because those tasks would otherwise run on
 * into the next test.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.TestUser;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.events.bolt.OpenSessionScreenEvent;
import com.dradatro.android.events.bolt.OpenSessionSetupEvent;
import com.dradatro.android.fragments.bolt.UserProfileFragment;
import com.dradatro.android.friends.model.events.FriendsLoadedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.StoryRunHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The main screen's drawer: the item asked for by "current_item", or picked in the drawer, shows its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class NavigatorActivityTest {

    /**
     * Every caller passes a drawer item number; the tests use 101 for the session screen, 102 for
     * history, 103 for story running and 104 for routes.
     */
    private static ActivityController<NavigatorActivity> open(int item) {
        StartRunner.signIn();
        ShadowChoreographer.setPaused(true);
        // The "source" extra is not needed to open the item; the first test checks that it reaches
        // the shown fragment's arguments.
        Intent intent = NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), item).putExtra("source", "widget");
        ActivityController<NavigatorActivity> controller = Robolectric.buildActivity(NavigatorActivity.class, intent).setup();
        // Lets the fragment transaction started by the activity finish, so that getCurrentFragment
        // already returns the item's screen when open() returns.
        idle();
        return controller;
    }

    /**
     * Waits for the session screen's behaviour task (an AsyncTask that saves to the app's provider),
     * so that it does not run on into the next test's application.
     */
    @After
    public void finishBackgroundTasks() throws InterruptedException {
        awaitBackgroundTasks();
    }

    /**
     * Polls at most 200 times with a 50 ms sleep, so it gives up after about ten seconds, as long
     * as the pool has running threads or queued tasks. Each round it also idles the main looper,
     * so results that tasks post back to the main thread are delivered.
     */
    public static void awaitBackgroundTasks() throws InterruptedException {
        // The cast holds because the framework's AsyncTask.THREAD_POOL_EXECUTOR is a
        // ThreadPoolExecutor, and only that type exposes the active count and the queue read
        // below.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int wait = 0; wait < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); wait++) {
            Thread.sleep(50);
            idle();
        }
        // One more idle, for results the last task posted just before the pool emptied.
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String shown(NavigatorActivity activity) {
        // Comparing simple names lets the tests check fragment classes they do not import, such as
        // RoutesFragment.
        return activity.getCurrentFragment().getClass().getSimpleName();
    }

    @Test
    public void askedItemShowsItsScreenAndDrawerPicksSwitchIt() {
        ActivityController<NavigatorActivity> controller = open(104);
        NavigatorActivity navigator = controller.get();
        assertEquals("RoutesFragment", shown(navigator));
        assertEquals(104, navigator.getSelectedNavigationItem());
        // the asking intent's extras reach the item's screen
        assertEquals("widget", navigator.getCurrentFragment().getArguments().getString("source"));

        // a finished session asks the running navigator for the history
        controller.newIntent(NavigatorActivity.createIntent(navigator, 102));
        // Delivers the switch that the new intent started on the navigator that is already
        // running, without building a second activity.
        idle();
        assertEquals("HistoryFragment", shown(navigator));
        assertEquals(102, navigator.getSelectedNavigationItem());

        // the rider picks the session in the drawer: the screen changes once the drawer has closed
        ListView list = (ListView) navigator.findViewById(R.id.activity_material_drawer_list);
        // Header views come first in the list, so the first drawer item, the session screen, sits
        // at the header count and not at position 0.
        int session = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(session), session, list.getItemIdAtPosition(session));
        // A slide offset of 0 stands in for the drawer having closed; without this call the picked
        // item would stay pending and the assertions below would fail.
        navigator.onDrawerSlide(null, 0f);
        idle();
        assertEquals(101, navigator.getSelectedNavigationItem());
        assertEquals("SessionControlFragment", shown(navigator));
    }

    /** The rider picks the drawer item at this place; the screen changes once the drawer has closed. */
    private static void pick(NavigatorActivity navigator, int place) {
        ListView list = (ListView) navigator.findViewById(R.id.activity_material_drawer_list);
        // place counts drawer items from the first one after the headers, so place 0 is the
        // session screen.
        int position = list.getHeaderViewsCount() + place;
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        navigator.onDrawerSlide(null, 0f);
        idle();
    }

    @Test
    public void everyDrawerItemOpensFromTheSessionScreenAndBack() {
        // the story running screen binds its download service, as the system would hand it
        Application app = RuntimeEnvironment.getApplication();
        // Hands the story screen's bind request the binder of a real AmazonDownload service, since
        // opening item 103 binds to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StoryRunHelper.createDownloadIntent(app),
                new ComponentName(app, AmazonDownload.class), Robolectric.setupService(AmazonDownload.class).onBind(new Intent()));
        NavigatorActivity navigator = open(101).get();
        // The items in drawer order. The loop starts at place 1 and returns to place 0 after each
        // pick, so each of the other five items is opened from the session screen and left again.
        int[] items = {101, 102, 103, 104, 108, 110};
        for (int place = 1; place < items.length; place++) {
            pick(navigator, place);
            assertEquals(items[place], navigator.getSelectedNavigationItem());
            pick(navigator, 0);
            assertEquals("SessionControlFragment", shown(navigator));
        }
    }

    @Test
    public void aRouteInUseOpensTheSessionSetupAndLogoutOpensTheSignIn() {
        ActivityController<NavigatorActivity> controller = open(104);
        NavigatorActivity navigator = controller.get();
        // the route detail's "Use", above the routes screen
        EventBus.getDefault().post(new OpenSessionScreenEvent(true, 8));
        // Posting the event does not switch the screen in place: the navigator starts an intent
        // for item 101, which is checked here and delivered afterwards.
        Intent session = shadowOf(navigator).getNextStartedActivity();
        assertEquals(101, session.getIntExtra("current_item", -1));
        // removeStickyEvent both returns the sticky setup event and clears it, so it cannot reach
        // subscribers in later tests; its change must be the 8 that was posted.
        assertEquals(8, EventBus.getDefault().removeStickyEvent(OpenSessionSetupEvent.class).getChange());
        // Delivers the started intent to the running navigator, as the system would, so that the
        // session screen replaces the routes screen.
        controller.newIntent(session);
        idle();
        assertEquals("SessionControlFragment", shown(navigator));

        AccountUtil.logout(navigator);
        idle();
        assertEquals(BoltLoginActivity.class.getName(), shadowOf(navigator).getNextStartedActivity().getComponent().getClassName());
        // Logging out both starts the sign-in screen and finishes the navigator.
        assertTrue(navigator.isFinishing());
    }

    @Test
    public void aLogoutThroughTheProfileClearsTheTaskAndTheNextAccountKeepsItsName() throws Exception {
        StartRunner.standIn();
        StartRunner.account("ann.leaves@mail.example", "Ann", "Leaves");
        // The returned array is used at index 1 below as Bea's access token.
        String[] bea = StartRunner.account("bea.comes@mail.example", "Bea", "Comes");
        TestUser.signedOut(); // after the other tests' rider
        NavigatorActivity navigator = (NavigatorActivity) StartRunner.signIn("ann.leaves@mail.example", "s3cret-pass");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.createIntent(navigator)).setup();
        Preference entry = settings.get().findPreference(navigator.getString(R.string.pref_key_user_profile));
        entry.getOnPreferenceClickListener().onPreferenceClick(entry); // settings -> profile
        // Settings is paused and stopped before its started intent is taken, in the order a device
        // would follow when the profile screen comes on top.
        ActivityController<DradatroToolbarFragmentActivity> profile = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                shadowOf(settings.pause().stop().get()).getNextStartedActivity()).setup();
        shadowOf(profile.get()).clickMenuItem(R.id.menu_profile_logout);
        // Masking checks that the intent the logout starts carries both flags, whatever other
        // flags it has.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, shadowOf(navigator).getNextStartedActivity().getFlags() & clear);
        profile.pause().stop().destroy(); // the cleared task's screens go, as on a device (Robolectric keeps no task)
        settings.destroy();

        StartRunner.signIn("bea.comes@mail.example", "s3cret-pass");
        // The second sign-in may leave AsyncTasks saving the profile, so they must finish before
        // UserSettings2 is read.
        awaitBackgroundTasks();
        assertEquals("Bea Comes", UserSettings2.getInstance().firstName.get() + " " + UserSettings2.getInstance().lastName.get());
        // The name must also come back from the users/me request made with Bea's token, not only
        // be held locally.
        assertTrue(StartRunner.send("GET", "/users/me?access_token=" + bea[1], null).contains("\"firstName\":\"Bea\",\"lastName\":\"Comes\""));
        TestUser.signedOut();
        ReflectionHelpers.setStaticField(LocalNotification.class, "instance", null); // the profile's logout made it with this test's Application
    }

    @Test
    public void storyRunningItemShowsItsTourOnFirstOpen() {
        // Clearing the flag makes this the first open of the story running item, which is when the
        // tour is shown.
        SettingsManager.getGeneralSettings().storyrunningIntroductionShown.set(false);
        // the story download service answers the overview's bind with its binder, as Android hands it on
        Application app = RuntimeEnvironment.getApplication();
        Intent download = new Intent(app, AmazonDownload.class);
        // Binds the plain download intent, the one the story screen uses here, to the binder of a
        // created AmazonDownload service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
                Robolectric.buildService(AmazonDownload.class).create().get().onBind(download));
        NavigatorActivity navigator = open(103).get();
        assertEquals("DrawerStoryRunningFragment", shown(navigator));
        // The tour is a child fragment of the story running screen, found by its tag.
        assertNotNull(navigator.getCurrentFragment().getChildFragmentManager().findFragmentByTag("dialog-premium-storyruns"));
    }

    @Test
    public void unknownItemFallsBackToTheSessionScreen() {
        // 999 matches no drawer item.
        NavigatorActivity navigator = open(999).get();
        assertEquals(101, navigator.getSelectedNavigationItem());
        assertEquals("SessionControlFragment", shown(navigator));
    }

    @Test
    public void aTapOnTheHeaderAfterTryAppOpensTheSignIn() throws Exception {
        TestUser.signedOut();
        Activity start = StartRunner.start();
        start.findViewById(R.id.fragment_login_selection_try_app).performClick();
        // the benefits tour, stepped through to its end
        Intent tour = shadowOf(start).getNextStartedActivity();
        Activity benefits = StartRunner.follow(tour);
        // Each skip click moves the tour on by one step; the loop ends once the tour activity
        // finishes itself.
        while (!benefits.isFinishing()) {
            benefits.findViewById(R.id.benefits_skip).performClick();
        }
        // Gives the start activity the tour's RESULT_OK, which is what makes it start the main
        // screen.
        shadowOf(start).receiveResult(tour, Activity.RESULT_OK, null);
        Intent main = shadowOf(start).getNextStartedActivity(); // the main screen, started over a sign-in screen
        // Empties the queue of started intents after the main screen's one, so later reads of
        // started activities see only new ones.
        while (shadowOf(start).getNextStartedActivity() != null) {
        }
        Activity navigator = StartRunner.follow(main);
        idle();
        // While nobody is signed in, the header shows this prompt in place of a first name.
        assertEquals("Tap to log in", ((TextView) navigator.findViewById(R.id.view_avatar_first_name)).getText().toString());
        navigator.findViewById(R.id.view_avatar_avatar).performClick();
        assertEquals(BoltLoginActivity.class.getName(), shadowOf(navigator).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheHeaderOfASignedInUserOpensTheProfile() throws Exception {
        StartRunner.standIn();
        StartRunner.account("kim.header@mail.example", "Kim", "Header");
        TestUser.signedOut();
        Activity navigator = StartRunner.signIn("kim.header@mail.example", "s3cret-pass");
        idle();
        // For a signed-in user, the header shows the first name only.
        assertEquals("Kim", ((TextView) navigator.findViewById(R.id.view_avatar_first_name)).getText().toString());
        navigator.findViewById(R.id.view_avatar_avatar).performClick();
        Intent profile = shadowOf(navigator).getNextStartedActivity();
        assertEquals(UserProfileFragment.class.getName(), profile.getStringExtra(DradatroEmptyFragmentActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void aTapOnTheHeaderStatsOpensTheProfileOnceNoFriendRequestIsOpen() {
        NavigatorActivity navigator = open(101).get();
        // a friends sync finds two open requests; the rider answers them and the next sync finds none
        FriendsLoadedEvent open = new FriendsLoadedEvent();
        // Posted as sticky, so the navigator that is already running receives it too.
        open.openRequestsCount = 2;
        EventBus.getDefault().postSticky(open);
        idle();
        // A fresh event that sets no count stands for the next sync, after the rider has answered
        // the requests.
        EventBus.getDefault().postSticky(new FriendsLoadedEvent());
        idle();
        // Clears the sticky event, so it does not reach any subscriber that registers later in
        // this run.
        EventBus.getDefault().removeStickyEvent(FriendsLoadedEvent.class);

        navigator.findViewById(R.id.view_avatar_stats_root).performClick();
        Intent profile = shadowOf(navigator).getNextStartedActivity();
        assertEquals(UserProfileFragment.class.getName(), profile.getStringExtra(DradatroEmptyFragmentActivity.EXTRA_FRAGMENT_CLASS));
    }
}
