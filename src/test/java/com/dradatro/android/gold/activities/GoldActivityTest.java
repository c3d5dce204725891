/*
 * Tests two paths of the Gold screen under Robolectric: starting a purchase when no store billing
 * is available, and routing billing-update intents to the verification service. Each test signs in
 * and clears the stored monthly purchase so nothing from an earlier test remains, then builds the
 * activity and drives PurchaseUtils against it. The checks read the started activity or service
 * from the activity's shadow and the purchase state from BillingPreferences.
 */
package com.dradatro.android.gold.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dradatro.android.StartRunner;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.gold.helpers.PurchaseUtils;
import com.dradatro.android.gold.service.GoldPurchaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Gold screen: without the store nothing is bought here; a purchase the store reports goes to verification. */
@RunWith(RobolectricTestRunner.class)
public class GoldActivityTest {
    /**
     * The monthly Gold product id, used both as the sku extra in intents and as the key in
     * BillingPreferences.
     */
    private static final String MONTHLY = "gold_subscription_monthly";

    @Test
    public void withoutTheStoreBuyingGoldOpensTheMembershipPageAndOwnsNothing() {
        StartRunner.signIn();
        BillingPreferences prefs = BillingPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.clearPurchase(MONTHLY);
        GoldActivity activity = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // Idling the main looper runs the posted work, so the config can report ready before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getConfig().isReady());

        // A false result means no store purchase flow was started, and the screen falls back to
        // the web page checked below.
        assertFalse(PurchaseUtils.startPurchase(activity, MONTHLY, true, false));
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity removes the intent it returns, so a second call would not see the
        // same page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.fitapp.example/premium-membership"));
        // The fallback must store nothing: no token and no entitlement.
        assertNull(prefs.getPurchaseToken(MONTHLY));
        assertFalse(prefs.isEntitled(MONTHLY));
    }

    @Test
    public void onlyAnUnverifiedGoldPurchaseIsSentForVerification() {
        StartRunner.signIn();
        BillingPreferences prefs = BillingPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.clearPurchase(MONTHLY);
        GoldActivity activity = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // This is a template intent, and each call below copies it with new Intent(update), so the
        // sku extras never pile up on one object.
        Intent update = new Intent("billing-update").putExtra("newPurchase", true).putExtra("orderId", "order-1");

        // A sku outside Gold must start no service.
        PurchaseUtils.handlePurchaseIntent(activity, new Intent(update).putExtra("sku", "storyrun_1"));
        // getNextStartedService returns null when nothing was started since the last one was
        // taken.
        assertNull(shadowOf(activity).getNextStartedService());

        PurchaseUtils.handlePurchaseIntent(activity, new Intent(update).putExtra("sku", MONTHLY));
        assertEquals(GoldPurchaseService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Once the purchase is marked verified, the same intent starts nothing, so only unverified
        // Gold purchases reach the service.
        prefs.saveVerification(MONTHLY, true, 1L);
        PurchaseUtils.handlePurchaseIntent(activity, new Intent(update).putExtra("sku", MONTHLY));
        assertNull(shadowOf(activity).getNextStartedService());
        // The purchase is cleared so the verified flag does not carry into other tests that share
        // these preferences.
        prefs.clearPurchase(MONTHLY);
    }
}
