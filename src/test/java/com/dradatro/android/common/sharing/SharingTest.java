/*
 * Covers sharing under Robolectric: how ShareTarget lists and orders the apps that accept an image
 * send, how ShareIntents builds the intent for the chosen app, how SharingService answers, and how
 * SharingActivity waits for the server's texts before handing them on. setUp registers three
 * packages for an image/png send and clears sticky EventBus events, because the service reports
 * through a sticky SharingSuccessEvent that would otherwise outlive a test. Before clicking, the
 * panel tests drain the shadow application's queues of started services and activities, so the
 * next item read is the one the click caused. Tests that reach the network go through a
 * LocalServer or through a proxy on a closed port.
 */
package com.dradatro.android.common.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.common.sharing.twitter.TwitterLoginHelper;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.sharing.RouteShare;
import com.dradatro.android.sharing.SessionCompletedShare;
import com.dradatro.android.user.model.DeviceAccountManager;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.sharing.events.SharingSuccessEvent;
import com.dradatro.android.common.sharing.targets.ShareIntents;
import com.dradatro.android.user.UserSettings2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sharing a session picture: the apps offered, in which order, and the send intent handed to the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        // The packages are registered in this order, and the query has to reorder them, so the
        // order expected below is not the registration order.
        for (String pkg : new String[]{"com.twitter.android", "org.example.mail", "com.whatsapp"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            // nonLocalizedLabel gives each entry a label without needing resources from a package
            // that does not exist.
            info.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), info);
        }
    }

    /**
     * Joins package names with single spaces and trims the trailing one; for example, targets a, b
     * and c give "a b c".
     */
    private static String order(List<ShareTarget> targets) {
        StringBuilder s = new StringBuilder();
        for (ShareTarget t : targets) {
            s.append(t.getPackageName()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void pictureGoesToTheChosenAppAndThatAppMovesUpTheList() {
        List<ShareTarget> targets = ShareTarget.queryShareTargets(app, "image/png");
        // The messenger comes first, mail second and the last package last, which differs from the
        // registration order.
        assertEquals("com.whatsapp org.example.mail com.twitter.android", order(targets));

        SharingData data = new SharingData("SportSession.completed", null, false);
        data.setSubject("Evening ride");
        SharingOptions options = new SharingOptions();
        options.imageUri = "content://" + app.getPackageName() + ".contentProvider.Photo/share.png";
        // targets.get(1) is the mail app, according to the order just checked.
        Intent intent = ShareIntents.createShareIntent(app, targets.get(1), data, options);

        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("org.example.mail", intent.getPackage());
        assertEquals("image/png", intent.getType());
        assertEquals("Evening ride", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // An updatedAt query is appended to the stream URI, so only its prefix can be compared.
        assertTrue(stream.toString().startsWith(options.imageUri + "?updatedAt="));
        // The receiving app needs this read grant to open the content URI it is handed.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // used once: ten points ahead of the built-in preference for the messenger
        assertEquals("org.example.mail com.whatsapp com.twitter.android", order(ShareTarget.queryShareTargets(app, "image/png")));
    }

    @Test
    public void textOnlyShareAndMessengerStreamKeepTheirPlainForm() {
        // Index 0 is the messenger in the default order.
        ShareTarget whatsapp = ShareTarget.queryShareTargets(app, "image/png").get(0);
        // With null sharing data and no image the intent falls back to plain text, and the subject
        // is still filled in.
        Intent text = ShareIntents.createShareIntent(app, whatsapp, null, new SharingOptions());
        assertEquals("text/plain", text.getType());
        assertNotNull(text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(text.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());

        SharingOptions picture = new SharingOptions();
        picture.imageUri = "content://x/share.png";
        Uri stream = ShareIntents.createShareIntent(app, whatsapp, null, picture).getParcelableExtra(Intent.EXTRA_STREAM);
        // For this target the stream URI is passed on unchanged, with no updatedAt query, unlike
        // the mail case above.
        assertEquals("content://x/share.png", stream.toString());

        // logged out: the caption only gets a capital letter
        UserSettings2.getInstance().userId.set(-1L);
        assertEquals("Rode 20 km", ShareIntents.formatDisplayName("rode 20 km", true));
        assertEquals("rode 20 km", ShareIntents.formatDisplayName("rode 20 km", false));
        // A null caption gives an empty string, not null.
        assertEquals("", ShareIntents.formatDisplayName(null, true));
    }

    @Test
    public void shareWithoutServerAddressIsAnsweredLocally() {
        SharingOptions options = new SharingOptions();
        options.isPhoto = true;
        // No server address is set up in this test, so the service answers without sending a
        // request.
        Intent start = SharingService.createIntentWithOptions(app, new SharingData("SportSession.completed", null, false), options);
        // handleIntent runs the service's work on the test thread, so the sticky event has been
        // posted by the time it returns.
        Robolectric.buildIntentService(SharingService.class, start).create().handleIntent();

        SharingSuccessEvent event = EventBus.getDefault().getStickyEvent(SharingSuccessEvent.class);
        assertNotNull(event);
        assertEquals("", event.getMessage());
        assertTrue(event.getResponse().getRawResponse().contains("/me/photos/"));
        assertEquals("https://graph.facebook.com/v2.2/me/photos/", event.getResponse().getFacebook().getUrl());
        assertEquals("", event.getResponse().getGplus().getUrl());
    }

    /** Runs the share request the panel started, as the service does, and lets the answer reach the panel. */
    private void runSharingService() {
        // Takes the next started service from the shadow queue and checks its class, which shows
        // that the click really started the sharing service.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SharingService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(SharingService.class, start).create().handleIntent();
    }

    @Test
    public void theServersAnswerReachesThePanelAndARefusalEndsItsWait() throws Exception {
        // The user is signed in so that the panel's requests carry a user.
        StartRunner.signIn();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Share";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        // A text send target is registered because the route share hands on text, not an image.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        try (LocalServer server = new LocalServer().useForTheApp()) {
            // The message and the URL in this answer are joined into the text checked below.
            server.answer("/socialMedia/v2/route", 200, "{\"gplus\":{\"message\":\"Rode the loop\",\"url\":\"https://share.example/r/1\"}}");
            Intent open = new Intent(app, SharingActivity.class).putExtra("sharingInfo", new RouteShare("loop")).putExtra("sharingOptions", new SharingOptions());
            SharingActivity panel = Robolectric.buildActivity(SharingActivity.class, open).setup().get();
            ViewGroup apps = (ViewGroup) panel.findViewById(R.id.fragment_sharing_apps_container);
            final View loading = panel.findViewById(R.id.fragment_sharing_loading_container);
            // The loop body is empty on purpose: each call in the condition removes one started
            // service, until the queue is empty.
            while (shadowOf(app).getNextStartedService() != null) {
                // the panel's own request for the texts at its start
            }

            // the rider picks the mail app: the panel waits for the server's texts, then hands them on
            apps.getChildAt(0).performClick();
            runSharingService();
            // The panel hands on the intent some time after the service's event, so the test polls
            // with await instead of reading it at once.
            assertTrue(LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(((ShareTarget) apps.getChildAt(0).getTag()).getPackageName(), sent.getPackage());
            // The server's message and URL, joined by a space and two CRLF pairs.
            assertEquals("Rode the loop \r\n\r\nhttps://share.example/r/1", sent.getStringExtra(Intent.EXTRA_TEXT));

            // The answer is registered again with status 403, so the second click gets a refusal.
            server.answer("/socialMedia/v2/route", 403, "{}");
            apps.getChildAt(0).performClick();
            // Right after the click the loading view shows, meaning the panel is waiting for the
            // server.
            assertEquals(View.VISIBLE, loading.getVisibility());
            runSharingService();
            // The refusal hides the loading view, and no activity is started.
            assertTrue(LocalServer.await(() -> loading.getVisibility() != View.VISIBLE));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        }
    }

    /** The text the panel hands the first app offered for a share, once the server has answered. */
    private String sharedText(SharingData data) throws Exception {
        // Clears the previous share's sticky event so the panel cannot act on an old answer.
        EventBus.getDefault().removeAllStickyEvents();
        Intent open = new Intent(app, SharingActivity.class).putExtra("sharingInfo", data).putExtra("sharingOptions", new SharingOptions());
        SharingActivity panel = Robolectric.buildActivity(SharingActivity.class, open).setup().get();
        // Moves the main looper's clock on by one second so the slide-in finishes before the apps
        // list is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the panel slides in on its first frame
        // Drains both queues, so that only what the click causes is left to be read afterwards.
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
            // the panel's own request for the texts at its start, and the screens before
        }
        ((ViewGroup) panel.findViewById(R.id.fragment_sharing_apps_container)).getChildAt(0).performClick();
        runSharingService();
        assertTrue(StartRunner.awaitWithFrames(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void aRideAndARouteAreSharedWithTheWebServicesPosts() throws Exception {
        StartRunner.signUpOnTheStandIn("sharer@mail.example");
        // a ride not synced yet, as the session detail shares it: its values go with the post
        SessionCompletedShare ride = new SessionCompletedShare();
        // 1_464_770_700_000 minus 1_464_768_000_000 is 2_700_000 ms, the same as the duration
        // argument, and 2_700_000 ms is the 0:45:00 expected below.
        ride.setSummaryParams(4, true, 1_464_768_000_000L, 1_464_770_700_000L, 2_700_000, 0, 9.5f, 12_000, 400, 210, 210);
        // The link pattern is two CRLF pairs, then the server's URL, then /shares/ and the share's
        // id as digits, since the id is not known in advance.
        String link = "\r\n\r\n" + StartRunner.standIn().url() + "/shares/\\d+";
        String text = sharedText(ride);
        // matches has to fit the whole text, so any extra text fails the test.
        assertTrue(text, text.matches("12\\.00 km in 0:45:00 " + link));
        // the route detail's share names the route by its id
        text = sharedText(new RouteShare("101"));
        assertTrue(text, text.matches("Route Castle hill loop: 2\\.1 km, 110 m climb " + link));
    }

    @Test
    public void theFacebookSwitchFallsBackOffWhenTheLoginIsClosed() {
        Intent open = new Intent(app, SharingActivity.class).putExtra("sharingInfo", new RouteShare("101")).putExtra("sharingOptions", new SharingOptions());
        SharingActivity panel = Robolectric.buildActivity(SharingActivity.class, open).setup().get();
        // The main looper's shadow lets the test run posted tasks one at a time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        CompoundButton facebook = (CompoundButton) panel.findViewById(R.id.fragment_sharing_switch_facebook);
        facebook.performClick();
        // no Facebook here: its login ends as closed by the user, once; the switch's frames end and the main thread is free
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        // Being idle after the loop proves the posted work ended within that limit.
        assertTrue(main.isIdle());
        assertFalse(facebook.isChecked());
    }

    @Test
    public void twitterSignInAsksTwitterWithTheAppsKeys() throws Exception {
        // Twitter cannot be reached here: its address goes to a closed port on this machine
        int closed;
        // Port 0 asks the system for a free port; once the socket is closed, nothing listens on
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        final Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        // The default selector is process-wide, so it is saved here and restored in finally;
        // otherwise other tests would also be routed to the closed port.
        ProxySelector before = ProxySelector.getDefault();
        // Every URI is sent to the proxy on the closed port, so each connection fails.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The queue carries the failure message from the login callback to the assertion, and
            // await polls until it is no longer empty.
            final BlockingQueue<String> failure = new ArrayBlockingQueue<>(1);
            TwitterManager twitter = TwitterManager.getInstance(app);
            twitter.setLoginCallback(new TwitterLoginHelper.TwitterLoginCallback() {
                @Override
                public void onLoginSucceeded(String token) {
                }

                @Override
                public void onLoginFailed(boolean canceled, String message) {
                    // String.valueOf turns a null message into "null", so the queue, which rejects
                    // null, still gets an entry.
                    failure.add(String.valueOf(message));
                }
            });
            twitter.login(Robolectric.buildActivity(android.app.Activity.class).setup().get());
            assertTrue(LocalServer.await(() -> !failure.isEmpty()));
            String message = failure.poll();
            // the request for the sign-in token went out, with the app's keys, and failed on the network
            assertFalse(message, message.contains("not configured"));
            // Unregistering stops the manager from getInstance keeping this callback for later
            // tests.
            twitter.unregister();
        } finally {
            ProxySelector.setDefault(before);
        }
    }
}
