/*
 * Runs MarketingConsentActivity under Robolectric against a LocalServer that answers the consent
 * endpoint for user 4711 with status 201. A test user is signed in first, so requests carry that
 * user's id and access token. The single test walks the whole flow: start from a host activity,
 * click the primary action, read the request the server got, follow the started intent into a
 * second instance for the third-party context, decline there, then hand that instance's result
 * back to the first. tearDown closes the server so it does not carry over into other tests.
 */
package com.dradatro.android.common.marketingconsent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dradatro.android.LocalServer;
import com.dradatro.android.TestUser;
import com.dradatro.android.common.R;
import com.dradatro.android.user.model.DeviceAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The marketing consent asked after sign-up: each answer goes to the users service (a server on
 * this machine here), then the third-party consent follows, and its answer closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class MarketingConsentActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // useForTheApp routes the app's web requests to this server; the answer has to be
        // registered before any screen sends anything.
        server = new LocalServer().useForTheApp();
        server.answer("/users/v3/users/4711/marketing_consents", 201, "{\"data\":[]}");
        TestUser.signIn();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Finds the view by its visible label instead of by id; requiring exactly one match stops a
     * click from landing on the wrong view when a label appears twice.
     */
    private static void click(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private static MarketingConsentActivity show(Intent intent) {
        // setup() takes the activity through create, start and resume; idling the looper then runs
        // whatever was posted during those steps.
        MarketingConsentActivity activity = Robolectric.buildActivity(MarketingConsentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void answersAreSentAndTheThirdPartyConsentFollows() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only fires an intent from the host, so the test reads that intent back from the
        // host's shadow and builds the screen itself.
        MarketingConsentActivity.start(host);
        Intent first = shadowOf(host).getNextStartedActivity();

        MarketingConsentActivity own = show(first);
        click(own, R.string.marketing_consent_primary_cta);
        // server.request returns the raw request text for this path, so the startsWith below
        // checks the method, the path and the token query in one go.
        String request = server.request("/users/v3/users/4711/marketing_consents");
        assertNotNull("no consent reached the server", request);
        assertTrue(request, request.startsWith("POST /users/v3/users/4711/marketing_consents?access_token=access-token-4711"));
        assertTrue(request, request.contains("\"accepted\":true"));
        assertTrue(request, request.contains("dradatro.marketing.email_push"));

        Intent next = shadowOf(own).getNextStartedActivity();
        assertEquals(MarketingConsentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("third_party.marketing.ad_retargeting", next.getStringExtra("endpointContext"));
        // The first screen stays open while the third-party screen is shown; it only closes once
        // that screen's result comes back.
        assertFalse(own.isFinishing());

        // declining the third-party consent sends "false" and closes that screen
        MarketingConsentActivity thirdParty = show(next);
        click(thirdParty, R.string.third_party_marketing_secondary_cta);
        request = server.request("/users/v3/users/4711/marketing_consents");
        assertNotNull("no third-party consent reached the server", request);
        assertTrue(request, request.contains("\"accepted\":false"));
        assertTrue(request, request.contains("third_party.marketing.ad_retargeting"));
        assertTrue(thirdParty.isFinishing());

        // its answer coming back closes the first screen too
        shadowOf(own).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(own.isFinishing());
    }
}
