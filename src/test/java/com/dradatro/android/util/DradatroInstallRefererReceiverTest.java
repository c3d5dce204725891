/*
 * Sends the store's install-referrer broadcast to this app and checks that the referrer string
 * ends up in the "google_analytics" preferences under the key "referrer".
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Play Store's install-referrer broadcast reaches the app's receiver, which keeps the referrer for the analytics. */
@RunWith(RobolectricTestRunner.class)
public class DradatroInstallRefererReceiverTest {

    @Test
    public void theStoresBroadcastKeepsTheReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=forum"));
        // Delivery runs on the main looper, so the looper must be idled before the preferences are
        // read, or the value is still null.
        ShadowLooper.idleMainLooper();
        assertEquals("utm_source=forum", app.getSharedPreferences("google_analytics", Context.MODE_PRIVATE).getString("referrer", null));
    }
}
