package com.dradatro.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Billing: nothing is owned unless the store says so, and a store purchase entitles only once verified. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private static final String GOLD = "gold_monthly";
    private final List<Intent> updates = new ArrayList<>();
    private Application app;
    private BillingPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new BillingPreferences(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("billing-update"));
    }

    @Test
    public void aPurchaseTheStoreNoLongerReportsIsRevokedAndBuyingFailsHere() {
        // left over from an earlier, verified purchase
        prefs.savePurchase(GOLD, 1L, 0, "token", "RunAndRun", "order");
        prefs.saveVerification(GOLD, true, 2L);
        assertTrue(prefs.isEntitled(GOLD));

        BillingHelper helper = new BillingHelper(new String[0], new String[]{GOLD}, "key", false, true);
        helper.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.isReady());
        assertFalse(prefs.isEntitled(GOLD));
        assertNull(prefs.getPurchaseToken(GOLD));
        assertEquals(1, updates.size());
        assertFalse(updates.get(0).getBooleanExtra("updatePurchase", true));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.purchase(activity, GOLD, "payload", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getPurchaseToken(GOLD));
        assertEquals(1, updates.size());
        helper.dispose();
    }

    @Test
    public void aStorePurchaseIsRecordedButEntitlesOnlyAfterVerification() {
        BillingHelper helper = new BillingHelper(new String[0], new String[]{GOLD}, "key", false, true);
        helper.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();

        // the test plays the store: a paid subscription arrives
        helper.onIabPurchaseFinished(new IabResult(Response.OK),
                new Purchase(ItemType.SUBS, "order-1", GOLD, 5L, Purchase.State.PURCHASED, null, "tok-1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tok-1", prefs.getPurchaseToken(GOLD));
        assertEquals("RunAndRun", prefs.getDeveloperPayload(GOLD));
        Intent update = updates.get(updates.size() - 1);
        assertTrue(update.getBooleanExtra("newPurchase", false));
        assertEquals("order-1", update.getStringExtra("orderId"));
        assertFalse(prefs.isEntitled(GOLD));
        prefs.saveVerification(GOLD, true, 6L);
        assertTrue(prefs.isEntitled(GOLD));
        helper.dispose();
    }
}
