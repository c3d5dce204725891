/*
 * Opens PartnerConnectActivity under Robolectric with a partner api type in the
 * "intent_extra_api_type" extra, then inspects the WebView it shows. The shadow WebView gives the
 * last URL loaded and the WebViewClient the activity installed. The tests call
 * shouldOverrideUrlLoading directly to simulate navigation. In these tests the order of URLs
 * decides the outcome: a dashboard or error page seen before the partner's callback URL is simply
 * loaded, and only one seen after the callback finishes the activity.
 */
package com.dradatro.android.modules.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The partner login page: which page it opens and which redirects end it as connected or failed. */
@RunWith(RobolectricTestRunner.class)
public class PartnerConnectActivityTest {

    /**
     * setup() runs create, start, resume and visible, so the WebView exists and its first page has
     * already been requested when a test reads it.
     */
    private ActivityController<PartnerConnectActivity> open(int apiType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerConnectActivity.class)
                .putExtra("intent_extra_api_type", apiType);
        return Robolectric.buildActivity(PartnerConnectActivity.class, intent).setup();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.activity_partner_connect_webview);
    }

    @Test
    public void jawboneLoginLoadsTheConnectPageAndEndsConnectedOnTheDashboard() {
        PartnerConnectActivity activity = open(0).get();
        // Parsing the URL lets the path and the redirect_uri parameter be checked on their own,
        // whatever host and other parameters the page carries.
        Uri start = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("/connect/jawbone", start.getPath());
        // Api type 0 gives the jawbone connect path and a redirect_uri pointing at the jawbone
        // callback, which is the URL the later redirect must match.
        assertEquals("https://www.fitness.example/auth/jawbone/callback", start.getQueryParameter("redirect_uri"));

        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // a dashboard page before the redirect is only loaded
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "https://www.fitness.example/dashboard"));
        assertFalse(activity.isFinishing());
        // the partner redirects back, then the site shows the dashboard: connected
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "https://www.fitness.example/auth/jawbone/callback?code=1"));
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "https://www.fitness.example/dashboard?welcome"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anErrorAfterTheRedirectEndsWithTheFailureCode() {
        // Api type 1 uses the micoach paths.
        PartnerConnectActivity activity = open(1).get();
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // An error on the connect page, before any callback, is loaded normally and does not end
        // the activity.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "https://www.fitness.example/connect/micoach?error=denied"));
        assertFalse(activity.isFinishing());
        // The return value is not checked here; only the finish and the result code are.
        client.shouldOverrideUrlLoading(webView(activity), "https://www.fitness.example/auth/micoach/callback?error=access_denied");
        assertTrue(activity.isFinishing());
        // 100 is the failure code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        assertEquals(100, shadowOf(activity).getResultCode());
    }
}
