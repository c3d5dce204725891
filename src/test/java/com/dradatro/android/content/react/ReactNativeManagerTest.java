package com.dradatro.android.content.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.common.util.react.ReactHelper;
import com.dradatro.android.content.rna.RnaUpdateService;
import com.dradatro.android.user.model.Abilities;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.dradatro.android.util.social.ReactSocialHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * React Native content without a JavaScript engine: the start sets the manager up with the friends
 * bundle's provider, whose listener asks the bundle server for an update when the content changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeManagerTest {

    @Test
    public void theManagerSetUpAtTheStartHasTheBundleUpdateAskTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the local server even when an assertion fails.
        try (LocalServer server = new LocalServer().useForTheApp()) {
            StartRunner.signIn();
            MeResponse me = new MeResponse();
            HashMap<String, Boolean> abilities = new HashMap<>();
            abilities.put("canSeeNewsFeed", true);
            me.setAbilities(abilities);
            // The ability reaches the app the same way a server response delivers it: through a
            // MeResponse.
            Abilities.getInstance().updateFromResponse(me);

            // a changed content (as the bundle chooser reports it) goes to the listener the start gave the manager
            ReactNativeManager.getInstance().onContextChanged(app);
            // getNextStartedService pops started intents in order; here the update service must be
            // the next one started.
            Intent update = shadowOf(app).getNextStartedService();
            assertEquals(RnaUpdateService.class.getName(), update.getComponent().getClassName());
            // handleIntent runs the service's work on the test thread, so the request has been
            // sent before the server is asked about it.
            Robolectric.buildIntentService(RnaUpdateService.class, update).create().handleIntent();
            assertNotNull(server.request("/assets/v4/bundles/react_native_bundle.json"));
        } finally {
            // Abilities outlives the test, so it is cleared to keep canSeeNewsFeed from leaking
            // into later tests.
            Abilities.getInstance().clear();
        }
    }

    @Test
    @Config(shadows = DeviceAccountManager.class)
    public void anAccountMayReadTheNewsSoTheNextStartsContentUpdateAsksForBundles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.signUpOnTheStandIn("reader@mail.example");
        // the account's abilities come with the user data that the sign-up fetches
        assertTrue(LocalServer.await(() -> Abilities.getInstance().hasAbility("canSeeNewsFeed")));

        // the content update that the app's start runs
        ReactSocialHelper.init(app);
        Intent update;
        // Drains other started services until it meets the update service or the queue runs out;
        // the loop body is empty. If none is found, update is null and the next assertion fails.
        while ((update = shadowOf(app).getNextStartedService()) != null && !RnaUpdateService.class.getName().equals(update.getComponent().getClassName())) {
        }
        assertNotNull(update);
        final List<String> errors = new ArrayList<>();
        // The receiver is registered before the service runs so that its state broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("errorMessage"));
            }
        }, new IntentFilter("com.dradatro.android.content.bundle.STATE_CHANGED"));
        Robolectric.buildIntentService(RnaUpdateService.class, update).create().handleIntent();
        // the stand-in answered the bundle list, which holds no bundle
        assertTrue(StartRunner.awaitWithFrames(() -> errors.contains("Error while retrieving latest rna info: Unknown Error")));
    }

    @Test
    public void theBundleRequestCarriesTheAppVersionAndIsSignedWithTheAppSecret() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a bundle server that keeps the headers of the bundle list request
        final Map<String, String> headers = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is then read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/assets/v4/bundles/", exchange -> {
            for (String name : new String[]{"X-App-Key", "X-App-Version", "X-Date", "X-Auth-Token"}) {
                // getFirst returns null when a header is missing; String.valueOf turns that into
                // the text "null", because ConcurrentHashMap does not accept null values.
                headers.put(name, String.valueOf(exchange.getRequestHeaders().getFirst(name)));
            }
            // Answers every bundle request with status 200 and the body "{}".
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.pointTheAppAt("http://127.0.0.1:" + server.getAddress().getPort());
            // the credentials the friends content is updated with
            RnaUpdateService.start(app, ReactHelper.buildRnaRequest(app, ServerEnvironment.getHubsUrl(), "3.6.2"));
            Intent update;
            while ((update = shadowOf(app).getNextStartedService()) != null && !RnaUpdateService.class.getName().equals(update.getComponent().getClassName())) {
            }
            Robolectric.buildIntentService(RnaUpdateService.class, update).create().handleIntent();

            assertEquals(app.getPackageName(), headers.get("X-App-Key"));
            assertEquals("3.6.2", headers.get("X-App-Version"));
            // The signed text has the form --key--secret--date--; for example, package p, secret s
            // and date d give "--p--s--d--", and the date is the one the request itself sent.
            String signed = "--" + app.getPackageName() + "--" + ApplicationStatus.getInstance().getAppSecret() + "--" + headers.get("X-Date") + "--";
            StringBuilder sha1 = new StringBuilder();
            // Each SHA-1 byte becomes two lowercase hex digits, so 20 bytes give 40 characters;
            // %02x formats negative bytes as unsigned, so -1 becomes "ff".
            for (byte b : MessageDigest.getInstance("SHA1").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                sha1.append(String.format("%02x", b));
            }
            assertEquals(sha1.toString(), headers.get("X-Auth-Token"));
        } finally {
            // Stops at once with no grace period; this runs in finally so the port is released
            // even after a failed assertion.
            server.stop(0);
        }
    }
}
