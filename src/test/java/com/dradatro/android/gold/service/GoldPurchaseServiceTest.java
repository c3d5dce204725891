/*
 * Tests GoldPurchaseService in two ways: its static price parser, and what it does with stored
 * purchases when onHandleIntent is called directly on a Robolectric-built service. The purchase
 * tests fill BillingPreferences with a monthly purchase and its price, run the service, and then
 * check the sticky GoldPurchasedEvent, the running flag, and the verified and entitled flags. The
 * last test points the app at a LocalServer, which scripts the server's answers and records the
 * request that was sent.
 */
package com.dradatro.android.gold.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradatro.android.LocalServer;
import com.dradatro.android.StartRunner;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.gold.events.GoldPurchasedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gold verification: what price is reported to the server, and which stored purchases are sent at all. */
@RunWith(RobolectricTestRunner.class)
public class GoldPurchaseServiceTest {

    @Test
    public void thePriceComesFromTheMicrosOrElseFromTheStoresPriceText() {
        // Nonzero micros win: 4,990,000 micros is 4.99, and the "9,99 €" text is ignored.
        assertEquals(4.99f, GoldPurchaseService.parsePrice(4_990_000L, "9,99 €"), 1e-4f);
        // With zero micros the text is parsed instead, and the comma is read as the decimal
        // separator whether the currency symbol comes before or after.
        assertEquals(4.99f, GoldPurchaseService.parsePrice(0L, "€ 4,99"), 1e-4f);
        // With both separators present, the dot groups thousands and the comma marks the decimal,
        // giving 1234.56; the looser delta allows for float rounding at this size.
        assertEquals(1234.56f, GoldPurchaseService.parsePrice(0L, "1.234,56 €"), 1e-2f);
        // A lone comma followed by three digits is read as grouping, so the result is 1000 and not
        // 1.0.
        assertEquals(1000f, GoldPurchaseService.parsePrice(0L, "US$1,000"), 1e-4f);
        assertEquals(5f, GoldPurchaseService.parsePrice(0L, "5 €"), 1e-4f);
        // Null text with zero micros gives 0 instead of throwing.
        assertEquals(0f, GoldPurchaseService.parsePrice(0L, null), 0f);
    }

    @Test
    public void aPurchaseMadeUnderAnotherAccountIsNotSentForVerification() {
        StartRunner.signIn();
        BillingPreferences prefs = BillingPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.clearPurchase("gold_subscription_yearly");
        prefs.clearPurchase("gold_subscription_monthly");
        // This purchase differs from the one the next test sends only in its fifth argument, "999"
        // against "4711".
        prefs.savePurchase("gold_subscription_monthly", 1L, 0, "tok-1", "999", "order-1");
        prefs.savePrice("gold_subscription_monthly", "4,99 €", "EUR", 4_990_000L);
        // Any sticky event left by an earlier test is removed, so the null check below reflects
        // only this run.
        EventBus.getDefault().removeStickyEvent(GoldPurchasedEvent.class);

        // onHandleIntent is called directly so the work runs on the test thread and not on the
        // service's worker thread.
        Robolectric.buildIntentService(GoldPurchaseService.class).create().get().onHandleIntent(new Intent());

        // No sticky event, no running flag and no verified flag together show the purchase was
        // skipped entirely.
        assertNull(EventBus.getDefault().getStickyEvent(GoldPurchasedEvent.class));
        assertFalse(GoldPurchaseService.isRunning());
        assertFalse(prefs.isVerified("gold_subscription_monthly"));
        prefs.clearPurchase("gold_subscription_monthly");
    }

    @Test
    public void onlyTheServersAcceptanceMakesAPurchaseCount() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer().useForTheApp()) {
            StartRunner.signIn();
            BillingPreferences prefs = BillingPreferences.getInstance(RuntimeEnvironment.getApplication());
            prefs.clearPurchase("gold_subscription_yearly");
            prefs.clearPurchase("gold_subscription_monthly");
            prefs.savePurchase("gold_subscription_monthly", 1L, 0, "tok-1", "4711", "order-1");
            prefs.savePrice("gold_subscription_monthly", "4,99 €", "EUR", 4_990_000L);

            // a server error: the purchase stays unverified, to be sent again
            server.answer("/payment/v1/purchases.json", 500, "{}");
            Robolectric.buildIntentService(GoldPurchaseService.class).create().get().onHandleIntent(new Intent());
            // The recorded request body must name the sku being verified.
            String request = server.request("/");
            assertNotNull(request);
            assertTrue(request, request.contains("gold_subscription_monthly"));
            // The test waits for the running flag to drop before reading the verified flag, and
            // does not assume it is already clear.
            assertTrue(LocalServer.await(() -> !GoldPurchaseService.isRunning()));
            assertFalse(prefs.isVerified("gold_subscription_monthly"));

            // The same stored purchase is sent again after the 500, and this time the server
            // answers 200.
            server.answer("/payment/v1/purchases.json", 200, "{}");
            Robolectric.buildIntentService(GoldPurchaseService.class).create().get().onHandleIntent(new Intent());
            assertTrue(LocalServer.await(() -> prefs.isVerified("gold_subscription_monthly")));
            // Acceptance sets the entitlement as well as the verified flag.
            assertTrue(prefs.isEntitled("gold_subscription_monthly"));
            prefs.clearPurchase("gold_subscription_monthly");
        }
    }
}
