/*
 * Robolectric tests of BillingHelper against BillingPreferences, with a local receiver collecting
 * every "billing-update" broadcast into updates. Each test clears the gold purchase record before
 * and after, builds a helper with GOLD as its only id in the second array, calls initialize and
 * idles the main looper so the start-up callbacks run. One test checks that a stored record the
 * store no longer reports is removed; the other plays the store by calling onIabPurchaseFinished
 * directly and checks that the record is written but entitles only after saveVerification.
 */
package com.dradatro.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.github.jberkel.pay.me.IabResult;
import com.github.jberkel.pay.me.Response;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Billing: what the store reports is mirrored in the purchase records, and a purchase entitles only once verified. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private static final String GOLD = "gold_subscription_monthly";
    private final List<Intent> updates = new ArrayList<>();
    private BillingPreferences prefs;
    private BillingHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        prefs = BillingPreferences.getInstance(app);
        // Cleared before and after each test, so a record left by one test never entitles the
        // next.
        prefs.clearPurchase(GOLD);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("billing-update"));
        helper = new BillingHelper(new String[0], new String[]{GOLD}, "", false, true);
    }

    @After
    public void tearDown() {
        helper.dispose();
        prefs.clearPurchase(GOLD);
    }

    @Test
    public void aPurchaseTheStoreNoLongerReportsIsRevoked() {
        // left over from an earlier, verified purchase
        prefs.savePurchase(GOLD, 1L, 0, "token", "4711", "order");
        // A saved purchase plus a positive verification is what isEntitled accepts, checked right
        // below.
        prefs.saveVerification(GOLD, true, 2L);
        assertTrue(prefs.isEntitled(GOLD));

        helper.initialize(RuntimeEnvironment.getApplication());
        // Idling the main looper lets the store's start-up results be handled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.isReady());
        // The store reports no GOLD purchase, so the record is dropped: no entitlement and no
        // token. One update is sent, with updatePurchase false.
        assertFalse(prefs.isEntitled(GOLD));
        assertNull(prefs.getPurchaseToken(GOLD));
        assertEquals(1, updates.size());
        assertFalse(updates.get(0).getBooleanExtra("updatePurchase", true));
    }

    @Test
    public void aStorePurchaseIsRecordedButEntitlesOnlyAfterVerification() {
        helper.initialize(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing stored and nothing reported, no update is broadcast.
        assertTrue(updates.isEmpty());

        // the test plays the store: a paid subscription arrives
        helper.onIabPurchaseFinished(new IabResult(Response.OK),
                new Purchase(ItemType.SUBS, "order-1", GOLD, 5L, Purchase.State.PURCHASED, "4711", "tok-1"));
        shadowOf(Looper.getMainLooper()).idle();

        // Token and payload are copied from the purchase, and the update carries newPurchase true
        // and the order id. Entitlement still waits for saveVerification.
        assertEquals("tok-1", prefs.getPurchaseToken(GOLD));
        assertEquals("4711", prefs.getDeveloperPayload(GOLD));
        assertTrue(updates.get(0).getBooleanExtra("newPurchase", false));
        assertEquals("order-1", updates.get(0).getStringExtra("orderId"));
        assertFalse(prefs.isEntitled(GOLD));
        prefs.saveVerification(GOLD, true, 6L);
        assertTrue(prefs.isEntitled(GOLD));
    }
}
