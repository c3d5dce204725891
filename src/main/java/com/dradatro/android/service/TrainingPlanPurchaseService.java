/*
 * Verifies an in-app training plan purchase with the server on the IntentService worker thread.
 * onHandleIntent reads the SKU and flags from the intent and requires a new or updated purchase, a
 * logged-in user and a payload of the form plan id, comma, expiry. It then loads the stored token
 * and purchase time for the SKU and sends a verification request. The worker blocks on a
 * ConditionVariable until the webservice callback opens it, so only one purchase is processed at a
 * time. The callback sends a local broadcast with the outcome, and a static flag tells other code
 * whether a purchase is in progress.
 */
package com.dradatro.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ConditionVariable;
import android.support.v4.content.LocalBroadcastManager;

import at.dradatro.server.comm.resources.data.products.trainingplans.PurchaseTrainingPlanResponse;

import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.download.WebserviceRequests;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class TrainingPlanPurchaseService extends IntentService {

    private static final String TAG = TrainingPlanPurchaseService.class.getName();
    /**
     * Created anew for each intent and opened from the webservice callback, which may run on
     * another thread.
     */
    private volatile ConditionVariable purchaseCondition;
    /**
     * Static so isPurchaseInProgress works without an instance; set at the start of each intent
     * and cleared on every exit path.
     */
    private volatile static boolean purchaseInProgress = false;

    public static boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }

    public TrainingPlanPurchaseService() {
        super(TrainingPlanPurchaseService.TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // start purchase
        this.purchaseCondition = new ConditionVariable(false);
        TrainingPlanPurchaseService.purchaseInProgress = true;

        String sku = intent.getStringExtra("sku");
        boolean update = intent.getBooleanExtra("updatePurchase", false);
        boolean newPurchase = intent.getBooleanExtra("newPurchase", false);
        // At least one of the two flags must be set for the purchase to be processed.
        boolean success = update || newPurchase;
        boolean loggedIn = UserSettings2.getInstance().isLoggedIn();

        String payload = intent.getStringExtra("developerPayload");
        if (success && loggedIn && this.isValidPayload(payload)) {

            String purchaseToken = BillingPreferences.getInstance(
                    getApplicationContext()).getPurchaseToken(sku);
            long timestamp = BillingPreferences.getInstance(
                    getApplicationContext()).getPurchaseTime(sku);
            int trainingPlanId;
            long expiresAt;
            try {
                // The payload is split at the first comma: "12,5000" gives plan id 12 and expiry
                // 5000 ms since the epoch. Without a comma indexOf is -1, substring throws, and
                // the catch ends processing without a request or a broadcast.
                int commaIndex = payload.indexOf(",");
                trainingPlanId = Integer.parseInt(payload.substring(0,
                        commaIndex));
                expiresAt = Long.parseLong(payload.substring(
                        commaIndex + 1, payload.length()));
            } catch (Exception e) {
                LegacyLogger.log(TAG, "IAP QueryInventory returned corrupt payload for sku: " + sku + " payload: " + payload + " - Stopping", e);
                TrainingPlanPurchaseService.purchaseInProgress = false;

                return;
            }

            this.verifyPurchase(sku, purchaseToken, new Date(timestamp),
                    trainingPlanId, new Date(expiresAt));

            // wait for callback
            this.purchaseCondition.block();
        } else {
            // This path only logs; no broadcast is sent.
            LoggerFacade.error(TAG, "Billing::Service could not process purchase: "
                    + sku);
        }
        TrainingPlanPurchaseService.purchaseInProgress = false;
    }

    /**
     * Accepts any non-empty string, so "abc" passes and is rejected later by the parse; an empty
     * string fails both branches because it contains no comma.
     */
    private boolean isValidPayload(String payload) {
        return payload != null && (!payload.equals("") || (payload.contains(",") && !payload
                .equalsIgnoreCase("developerPayload")));
    }

    private void verifyPurchase(final String sku, String purchaseToken,
                                Date timestamp, Integer trainingPlanId, Date expiresAt) {

        try {
            // UTF-8 is a standard charset, so the catch below is not reached in practice.
            purchaseToken = CommonUtils2.bytesToString(purchaseToken
                    .getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Webservice.purchaseTrainingPlanWithFlag(true,
                WebserviceRequests.createPurchaseTrainingPlanRequest(purchaseToken, timestamp,
                        trainingPlanId, expiresAt), new WebserviceCallback() {

                    @Override
                    public void onSuccess(int statusCode, Object object) {
                        // Only HTTP 200 with a PurchaseTrainingPlanResponse is read; anything else
                        // goes to onError, which opens the condition without broadcasting.
                        if (statusCode == 200 && object != null
                                && object instanceof PurchaseTrainingPlanResponse) {
                            int status = ((PurchaseTrainingPlanResponse) object)
                                    .getStatus();
                            // Status 0 consumes the purchase and queues the details sync, 3 is
                            // reported as quota reached, and any other value is logged through
                            // onError, which opens the condition early; the broadcast below is
                            // still sent and the second open has no further effect.
                            boolean errorOccurred = status == 0;
                            boolean quotaReached = status == 3;

                            if (errorOccurred) {

                                UpsellConfig.TrainingPlanResources trainingPlanResources = null;

                                String[] skus = trainingPlanResources.getTrainingPlanResources(getApplicationContext());

                                String licensingKey = ApplicationStatus.getInstance().getProjectConfiguration().getLicensingKey();
                                // Creates a billing helper for the plan SKUs, consumes this SKU so
                                // it can be bought again, and disposes of the helper in the same
                                // call.
                                BillingHelper billingHelper = new BillingHelper(skus, licensingKey, true, false);
                                billingHelper.initialize(getApplicationContext());
                                billingHelper.consumePurchase(sku);
                                billingHelper.dispose();

                                // Cleared before the worker resumes; the worker clears it again
                                // after block returns.
                                purchaseInProgress = false;
                                SyncService.start(getApplicationContext(), TrainingPlanSync.TrainingPlanDetailsSyncItem.class);

                            } else if (!quotaReached) {
                                onError(status, new Exception(
                                                "Server verification response code failed: "
                                                        + status), null
                                );
                            }

                            // Receivers in this process get the SKU, "status" true only for server
                            // status 0, and the quota flag.
                            Intent intent = new Intent();
                            intent.setAction("actionVerifiedFromDradatro");
                            intent.putExtra("status", errorOccurred);
                            intent.putExtra("trainingPlanSku", sku);
                            intent.putExtra("quotaReached", quotaReached);

                            LocalBroadcastManager
                                    .getInstance(getApplicationContext())
                                    .sendBroadcast(intent);

                            // Releases the worker thread blocked in onHandleIntent so the next
                            // intent can run.
                            purchaseCondition.open();
                        } else {
                            onError(
                                    statusCode,
                                    new Exception("Server http status failed"),
                                    null
                            );
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception exception,
                                        String result) {
                        // Only logs and releases the worker; no result is broadcast.
                        LegacyLogger.log(TAG,
                                "Billing::purchaseTrainingPlan result: onError!", exception);
                        purchaseCondition.open();
                    }

                }
        );
    }
}
