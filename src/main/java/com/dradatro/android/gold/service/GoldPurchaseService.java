/*
 * Verifies locally stored gold purchases with the server, at most one sku per run, and publishes
 * the outcome on the EventBus. onHandleIntent sets the static running flag and calls
 * verifyPurchases, which picks the first gold sku that has an unverified token and a currency and
 * whose payload matches the logged-in user. verifyPurchase then posts a sticky GoldPurchasedEvent
 * and sends the request. Both webservice callbacks pass the status to handleVerificationResult,
 * which removes that event, stores the result unless a retry status came back, updates gold state
 * and tracking on success, and posts a sticky GoldPurchaseVerificationDoneEvent. running is
 * cleared afterwards.
 */
package com.dradatro.android.gold.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.gold.PurchaseGoldRequest;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldResponse;

import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.tracking.TrackingParams;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.events.GoldPurchaseVerificationDoneEvent;
import com.dradatro.android.gold.events.GoldPurchasedEvent;
import com.dradatro.android.gold.helpers.PremiumConversionTracker;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GoldPurchaseService extends IntentService {

    protected static final String TAG = GoldPurchaseService.class.getCanonicalName();

    /**
     * Static, so it holds across service instances. It is set in onHandleIntent and cleared when
     * nothing qualifies or a webservice callback returns; intents arriving in between do nothing.
     */
    private static volatile boolean running;

    /**
     * Checked in trackPurchase; while it is false, the conversion trigger and the purchase age are
     * tracked.
     */
    public static boolean tracked = false;
    /**
     * Minutes between the screen-state start time and the verified purchase, or 0 when no start
     * time was set.
     */
    public int purchaseAgeMinutes;

    /**
     * Prefers the micros amount, so 4,990,000 gives 4.99. Otherwise it splits the formatted price
     * on whitespace and parses each piece, returning the first value above zero, or else the last
     * parsed value.
     */
    public static float parsePrice(long priceAmountMicros, String price) {

        if (priceAmountMicros > 0) {
            return (float) (priceAmountMicros / 1000000d);
        }
        try {
            if (price == null || price.length() <= 0)
                return 0;
            String[] splitted = price.split("\\s+");
            float parsedPrice = 0;
            DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
            for (String priceString : splitted) {

                priceString = priceString.trim();
                //get index of last digit
                int lastDigit = getLastDigitIndex(priceString);

                //get index of last separator
                int lastSeperator = getLastSeparatorIndex(priceString);

                //check if separator is representing a decimal place
                final boolean isSeperatorDecimalPlace = ((lastSeperator + 2) == lastDigit);

                StringBuilder builder = new StringBuilder();

                // Characters after the last digit, such as a trailing currency sign, are dropped.
                // A piece without digits, like "EUR", leaves the builder empty, and its parse
                // failure is caught.
                for (int idx = 0; idx <= lastDigit; ++idx) {

                    if (idx == lastSeperator && isSeperatorDecimalPlace) {
                        builder.append('.');
                    } else if (Character.isDigit(priceString.charAt(idx))) {
                        builder.append(priceString.charAt(idx));
                    }
                }

                try {
                    parsedPrice = format.parse(builder.toString()).floatValue();
                    if (parsedPrice > 0) {
                        return parsedPrice;
                    }
                } catch (Exception parseException) {
                    //do nothing, just continue parsing price-string pieces
                }

            }
            return parsedPrice;
        } catch (Exception e) {
            LegacyLogger.e(TAG, "parsePrice Failed to parse price", e);
        }

        return 0f;
    }

    /**
     * Considers comma, dot, middle dot and typographic apostrophe, and returns -1 when none of
     * them occurs.
     */
    private static int getLastSeparatorIndex(String price) {
        int lastCommaIndex = price.lastIndexOf(',');
        int lastDotIndex = price.lastIndexOf('.');
        int lastCenteredDotIndex = price.lastIndexOf('·');
        int lastTypographicIndex = price.lastIndexOf('’');

        int lastSeperator = Math.max(lastCommaIndex, lastDotIndex);
        lastSeperator = Math.max(lastSeperator, lastCenteredDotIndex);
        lastSeperator = Math.max(lastSeperator, lastTypographicIndex);
        return lastSeperator;
    }

    /**
     * Returns -1 when the piece has no digit, which skips the building loop.
     */
    private static int getLastDigitIndex(String price) {
        for (int idx = price.length() - 1; idx >= 0; --idx) {
            if (Character.isDigit(price.charAt(idx))) {
                return idx;
            }
        }
        return -1;
    }

    public GoldPurchaseService() {
        super(TAG);
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A run already in progress turns this intent into a no-op.
        if (!running) {
            LoggerFacade.debug("Gold", "onHandleIntent");
            running = true;
            verifyPurchases();
        }
    }

    private void verifyPurchases() {
        // running must be cleared before returning, otherwise every later intent would be ignored.
        if (!UserSettings2.getInstance().isLoggedIn()) {
            LoggerFacade.debug("Gold", "verifyPurchases user is not logged in");
            running = false;
            return;
        }
        BillingPreferences preferences = BillingPreferences.getInstance(this);
        for (String sku : GoldManager.getInstance(this).getAllSkus()) {
            LoggerFacade.debug("Gold", "checking sku " + sku);
            String purchaseToken = preferences.getPurchaseToken(sku);
            String currencyCode = preferences.getPriceCurrencyCode(sku);

            long priceMicros = preferences.getPriceAmountMicros(sku);
            float price = parsePrice(priceMicros, preferences.getPrice(sku));
            String developerPayload = preferences.getDeveloperPayload(sku);
            String userId = UserSettings2.getInstance().userId.get().toString();
            // Only purchases whose payload equals the current user id are sent; purchases made
            // under another account are skipped.
            if (sku != null && purchaseToken != null && !preferences.isVerified(sku) && !TextUtils.isEmpty(currencyCode) && developerPayload.equals(userId)) {
                LoggerFacade.debug("Gold", "verifying sku " + sku);
                long purchaseTime = preferences.getPurchaseTime(sku);
                int timeZoneOffset = preferences.getTimezoneOffset(sku);
                verifyPurchase(sku, purchaseToken, currencyCode, price, purchaseTime, timeZoneOffset, false);
                // Stops after the first qualifying sku and leaves running set for the callback to
                // clear. The remaining skus wait for a later intent.
                return;
            } else {
                LoggerFacade.debug("Gold", "not verifying sku " + sku);
            }
        }
        // Reached only when no sku qualified.
        running = false;
    }

    private void verifyPurchase(final String sku, String purchaseToken, String currencyCode, float price, long purchaseTime, int timeZoneOffset, boolean deferred) {

        // Posted sticky so subscribers that register later still see a verification in progress.
        EventBus.getDefault().postSticky(new GoldPurchasedEvent());

        String temp = getEncodedReceipt(purchaseToken);
        String userId = UserSettings2.getInstance().userId.get().toString();

        String packageName = getPackageName();
        String appVersion = getAppVersion();
        long duration = getSubscriptionDuration(sku);

        ResponseParser<PurchaseGoldRequest, PurchaseGoldResponse> request;

        request = ServerRequestFactory.purchaseGold(userId, packageName, appVersion, temp, sku, currencyCode, price, duration, purchaseTime, timeZoneOffset);
        LoggerFacade.debug("Gold", "verifyPurchase sending request");
        // deferred is false in the only call, from verifyPurchases.
        Webservice.purchaseGoldWithFlag(deferred, request, new WebserviceCallback() {

            @Override
            public void onSuccess(int statusCode, Object result) {
                LoggerFacade.debug("Gold", "verifyPurchase success");
                handleVerificationResult(sku, statusCode);
                running = false;
            }

            @Override
            public void onError(int statusCode, Exception e, String response) {
                LoggerFacade.debug("Gold", "verifyPurchase error");
                handleVerificationResult(sku, statusCode);
                running = false;
            }
        });

    }

    /**
     * Returns an empty string if UTF-8 encoding is unavailable.
     */
    private String getEncodedReceipt(String purchaseToken) {
        String temp = "";
        try {
            temp = CommonUtils2.bytesToString(purchaseToken.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LegacyLogger.warn(TAG, "getEncodedReceipt, Failed to encode purchaseToken", e);
        }
        return temp;
    }

    private String getAppVersion() {
        String appVersionString = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionString = info.versionName;
        } catch (Exception e) {
            // nothing to do
        }

        // Drops everything from the first '@', so "3.2.1@beta" becomes "3.2.1". A failed lookup
        // yields an empty string.
        if (appVersionString.contains("@")) {
            appVersionString = appVersionString.substring(0, appVersionString.indexOf("@"));
        }
        return appVersionString;
    }

    /**
     * Returns the duration in seconds, matched by sku substring: "gold_1year" gives 360 days
     * (31,104,000 seconds), "gold_1month" gives 30 days (2,592,000 seconds), and any other sku
     * gives 0.
     */
    private long getSubscriptionDuration(String sku) {
        if (sku.contains("gold_1year")) {
            return 360 * 24 * 60 * 60;
        } else if (sku.contains("gold_1month")) {
            return 30 * 24 * 60 * 60;
        }

        return 0;
    }

    private void handleVerificationResult(final String sku, int status) {
        final String TAG = "Gold";
        LoggerFacade.debug(TAG, "handleVerificationResult, status: " + status);
        EventBus.getDefault().removeStickyEvent(GoldPurchasedEvent.class);
        boolean purchaseOk = status == 200;
        // 500, 504 and -500 count as transient. In that case nothing is saved and the pending flag
        // stays set, so the sku is picked again on the next run. Every other status ends
        // verification, with success only on 200.
        boolean retry = status == 500 || status == 504 || status == -500;
        boolean verificationDone = !retry;
        LoggerFacade.debug(TAG, "handleVerificationResult purchaseOk: " + purchaseOk + ", retry: " + retry + ", verificationDone: " + verificationDone);
        if (verificationDone) {
            BillingPreferences.getInstance(this).saveVerification(sku, purchaseOk, System.currentTimeMillis());
            SettingsProvider.getSettings().purchaseVerificationPending.set(false);
            if (purchaseOk) {
                // A user who was not gold before is marked as new.
                com.dradatro.android.gold.state.GoldManager.getInstance().setNewGoldUser(!UserSettings2.getInstance().isGoldUser.get());
                com.dradatro.android.gold.state.GoldManager.getInstance().setGoldActive(true);
                trackPurchase();
                new UserHelper().fetchUserData(this, null);
            }
        }
        // Posted for every status, retries included; receivers use wasSuccessful to tell the
        // outcome.
        EventBus.getDefault().postSticky(new GoldPurchaseVerificationDoneEvent(status));
    }

    /**
     * Sends revenue and page-conversion metrics from the purchase snapshot that
     * handlePurchaseIntent fills, dividing the stored price in micros by 1,000,000. Any exception
     * is logged and swallowed, so result handling still finishes.
     */
    private void trackPurchase() {
        try {
            PremiumConversionTracker premiumConversionTracker = PremiumConversionTracker.getInstance(this);
            com.dradatro.android.gold.state.PurchasedGoldSnapshot goldManagerPurchaseSnapshot = com.dradatro.android.gold.state.GoldManager.getInstance().getPurchaseSnapshot();

            String trigger = goldManagerPurchaseSnapshot.trigger.get();
            String currency = goldManagerPurchaseSnapshot.currency.get();
            double price = goldManagerPurchaseSnapshot.price.get() / 1000000d;
            String sku = goldManagerPurchaseSnapshot.sku.get();
            String transactionId = goldManagerPurchaseSnapshot.transactionId.get();

            TrackingParams.premiumTrigger.set(trigger);
            premiumConversionTracker.sendMetric(this, currency, price, sku, transactionId);

            int pageCount = goldManagerPurchaseSnapshot.pageCount.get();
            String purchaseScreen = goldManagerPurchaseSnapshot.purchaseScreen.get();
            String previousScreen = goldManagerPurchaseSnapshot.previousScreen.get();

            premiumConversionTracker.trackPageConversion(this, purchaseScreen + "." + pageCount, previousScreen);

            if (!tracked) {
                premiumConversionTracker.trackConversionTrigger(this, trigger);
                if (com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().startTime.get() > 0) {
                    // For example, a start time 150,000 ms ago gives 2 minutes. The start time is
                    // then reset, so the same session is not counted again.
                    purchaseAgeMinutes = (int) ((System.currentTimeMillis() - com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().startTime.get()) / (1000 * 60));
                    com.dradatro.android.gold.state.GoldManager.getInstance().getScreenState().startTime.resetToDefault();
                } else {
                    purchaseAgeMinutes = 0;
                }
            }
            LoggerFacade.debug("Gold", "trackPurchase successful!");
        } catch (Exception e) {
            LegacyLogger.d("Gold", "trackPurchase failed!", e);
        }
    }


}
