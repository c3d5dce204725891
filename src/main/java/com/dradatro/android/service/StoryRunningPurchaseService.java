/*
 * Sends in-app purchases that are not verified yet to the server, and reports each outcome as a
 * local broadcast with the action "billing-verified". Each handled intent runs
 * processPendingPurchases on the IntentService worker thread. It queries the story runs and, only
 * if there is at least one row, goes through the bundle identifiers and then every story-run row.
 * Each sku with a stored purchase token and no verification gets a purchaseStoryRun call. The
 * server callback stores the verification result and broadcasts it with the sku. If no request was
 * sent, a single broadcast with status false is sent instead. parsePrice supplies the price sent
 * with each request.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseStoryRunResponse;

import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.util.StreamUtils;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class StoryRunningPurchaseService extends IntentService
{

    /**
     * Names the IntentService worker thread and serves as the log tag.
     */
    protected static final String serviceName = StoryRunningPurchaseService.class.getName();

    public StoryRunningPurchaseService()
    {
        super(serviceName);
    }

    /**
     * Returns the first positive number found among the whitespace-separated tokens, after turning
     * commas into dots. For example, "€ 4,99" gives tokens "€" and "4.99"; the first fails to
     * parse and is skipped, and the second gives 4.99. If no token parses, currentPrice is
     * returned. A token that parses to zero or less replaces the result but does not stop the
     * loop, so "0 USD" returns 0.
     */
    public static float parsePrice(final String priceStr, final float currentPrice)
    {
        float price = currentPrice;

        try
        {
            if (!TextUtils.isEmpty(priceStr))
            {
                final String tokens[] = priceStr.split("\\s+");
                // US symbols make the dot the decimal separator, which the comma replacement below
                // relies on.
                final DecimalFormat numberFormat = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));

                for (String token : tokens)
                {
                    token = token.trim();
                    token = token.replace(',', '.');
                    try
                    {
                        price = numberFormat.parse(token).floatValue();
                        if (price > 0)
                        {
                            break;
                        }

                    }
                    catch (final Exception e)
                    {
                    }
                }
            }
        }
        catch (final Exception e)
        {
            LegacyLogger.e(StoryRunningPurchaseService.serviceName, "Failed to parse price", e);
        }

        return price;
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        processPendingPurchases();
    }

    private void processPendingPurchases()
    {
        final ContentResolver cr = getContentResolver();
        final Cursor cursor = cr
                .query(StoryRunningFacade.CONTENT_URI_STORY_RUNS, StoryRunningFacade.StoryRunColumns.columns, null, null, null);

        // A null or empty result skips all processing, including the status-false broadcast at the
        // end.
        if (cursor != null && cursor.moveToFirst())
        {
            final BillingPreferences billingPreferences = BillingPreferences.getInstance(this);
            int updatedPurchases = 0;
            // One GMT calendar is reused and reset to the current time before each request.
            final Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT"));

            final String[] bundles = StoryRunHelper.getBundleIdentifiers(this);
            for (final String bundleId : bundles)
            {
                final String signedData = billingPreferences.getPurchaseToken(bundleId);
                final String currencyCode = billingPreferences.getPriceCurrencyCode(bundleId);
                final long priceMicros = billingPreferences.getPriceAmountMicros(bundleId);
                // The fallback comes from the micros amount; for example, 4990000 micros becomes
                // 4.99.
                final float price = parsePrice(billingPreferences.getPrice(bundleId), priceMicros / 1E6f);

                final String runKey = StoryRunHelper.getStoryRunKey(bundleId, this);
                if (bundleId != null && signedData != null)
                {
                    if (!billingPreferences.isVerified(bundleId))
                    {
                        // The counter is shared by both loops, so only the very first request of
                        // this run has the flag set.
                        final boolean doFirstRequest = updatedPurchases == 0;
                        c.setTimeInMillis(System.currentTimeMillis());
                        purchaseStoryRun(runKey, bundleId, signedData, currencyCode, price, c, doFirstRequest);
                        updatedPurchases++;
                    }
                }
            }

            // Every story-run row is checked in the same way, using its in-app purchase key as the
            // sku.
            do
            {
                final String storyRunKey = cursor.getString(cursor
                        .getColumnIndex("story_run_key"));
                final String inAppPurchaseKey = cursor.getString(cursor
                        .getColumnIndex("in_app_purchase_key"));

                final String signedData = billingPreferences.getPurchaseToken(inAppPurchaseKey);
                final String currencyCode = billingPreferences.getPriceCurrencyCode(inAppPurchaseKey);
                final long priceMicros = billingPreferences.getPriceAmountMicros(inAppPurchaseKey);
                final float price = parsePrice(billingPreferences.getPrice(inAppPurchaseKey), priceMicros / 1E6f);
                if (inAppPurchaseKey != null && signedData != null)
                {
                    if (!billingPreferences.isVerified(inAppPurchaseKey))
                    {
                        final boolean doFirstRequest = updatedPurchases == 0;
                        c.setTimeInMillis(System.currentTimeMillis());
                        purchaseStoryRun(storyRunKey, inAppPurchaseKey, signedData, currencyCode, price, c, doFirstRequest);
                        updatedPurchases++;
                    }
                }

            }
            while (cursor.moveToNext());

            // Receivers always get at least one broadcast per run that finds rows, even when
            // nothing needed verification.
            if (updatedPurchases == 0)
            {
                final Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("billing-verified");
                broadcastIntent.putExtra("status", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            }

            cursor.close();
        }
    }

    /**
     * storyId is the story-run key sent to the server, sku is the key used for preferences and
     * broadcasts, and saveToPreferences is passed straight to Webservice.
     */
    private void purchaseStoryRun(String storyId, final String sku, final String signedData, final String currencyCode,
                                  final float price, final Calendar c, final boolean saveToPreferences)
    {
        LoggerFacade.info(serviceName, "purchaseStoryRun, storyRunKey " + storyId + ", sku: " + sku);
        String encodedPurchaseToken = "";
        try
        {
            // The token's UTF-8 bytes are encoded by StreamUtils. If encoding fails, the request
            // is still sent with the initial value.
            encodedPurchaseToken = StreamUtils.encodeToString(signedData.getBytes("UTF-8"));
        }
        catch (final UnsupportedEncodingException e)
        {
            LegacyLogger.logException(serviceName, "purchaseStoryRun, Failed to encode purchaseToken", e);
        }
        Webservice.purchaseStoryRunWithFlag(saveToPreferences, WebserviceRequests
                .createPurchaseStoryRunRequest(storyId, encodedPurchaseToken, currencyCode, price, c.getTime()),
                new WebserviceCallback()
        {
            @Override
            public void onSuccess(final int statusCode, final Object data)
            {
                LoggerFacade.info(serviceName, "purchaseStoryRun, status " + statusCode);
                // Any reply without status 200 and a PurchaseStoryRunResponse body goes to onError
                // with no exception, so it is broadcast as a failure with the HTTP status.
                if (statusCode == 200 && data != null && data instanceof PurchaseStoryRunResponse)
                {
                    final PurchaseStoryRunResponse response = (PurchaseStoryRunResponse) data;
                    final int status = response.getStatus();
                    // A server status of 0 means the purchase is verified; any other status is
                    // stored as unverified and sent as verificationResult.
                    final boolean success = status == 0;
                    // The result is saved before the broadcast, so receivers reading preferences
                    // see the new status.
                    saveVerificationStatus(sku, success);

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("billing-verified");
                    broadcastIntent.putExtra("status", success);
                    broadcastIntent.putExtra("sku", sku);
                    if (!success)
                    {
                        broadcastIntent.putExtra("verificationResult", status);
                    }
                    LocalBroadcastManager.getInstance(StoryRunningPurchaseService.this).sendBroadcast(broadcastIntent);
                }
                else
                {
                    onError(statusCode, null, null);
                }
            }

            @Override
            public void onError(final int statusCode, final Exception e, final String message)
            {
                // Failures carry the HTTP status code as verificationResult, not the server's own
                // status.
                LegacyLogger.logException(serviceName, "purchaseStoryRun, purchaseStoryRun:: onError!", e);
                final Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("billing-verified");
                broadcastIntent.putExtra("status", false);
                broadcastIntent.putExtra("sku", sku);
                broadcastIntent.putExtra("verificationResult", statusCode);
                LocalBroadcastManager.getInstance(StoryRunningPurchaseService.this).sendBroadcast(broadcastIntent);
            }
        });
    }

    private void saveVerificationStatus(final String sku, final boolean status)
    {
        final BillingPreferences billingPreferences = BillingPreferences.getInstance(this);
        // The current time is stored with the result.
        billingPreferences.saveVerification(sku, status, System.currentTimeMillis());
    }
}
