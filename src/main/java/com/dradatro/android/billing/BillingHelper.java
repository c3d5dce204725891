package com.dradatro.android.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ConditionVariable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.github.jberkel.pay.me.IabException;
import com.github.jberkel.pay.me.IabHelper;
import com.github.jberkel.pay.me.IabResult;
import com.github.jberkel.pay.me.Response;
import com.github.jberkel.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabSetupFinishedListener;
import com.github.jberkel.pay.me.listener.QueryInventoryFinishedListener;
import com.github.jberkel.pay.me.model.Inventory;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;
import com.github.jberkel.pay.me.model.SkuDetails;
import com.github.jberkel.pay.me.validator.SignatureValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class BillingHelper implements OnIabPurchaseFinishedListener, OnIabSetupFinishedListener, QueryInventoryFinishedListener {
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        private boolean pendingQuery = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return;
            }

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected) {
                if (pendingQuery && !iabHelper.isAsyncInProgress()) {
                    startInventoryQuery();
                    pendingQuery = false;
                }
            } else {
                pendingQuery = true;
            }
        }
    };

    private Context context;
    private IabHelper iabHelper;
    private volatile boolean initialized = false;
    private boolean receiverRegistered = false;
    private final String[] skus;
    private final String[] subscriptionSkus;
    private final String publicKey;
    private final boolean debugLogging;
    private volatile ConditionVariable setupLock;
    private boolean queryInventoryEnabled;

    private static final String DEFAULT_DEVELOPER_PAYLOAD = "RunAndRun";

    public BillingHelper(String[] skus, String[] subscriptionSkus, String publicKey, boolean debugLogging, boolean queryInventoryEnabled) {
        super();
        this.skus = skus;
        this.subscriptionSkus = subscriptionSkus;
        this.publicKey = publicKey;
        this.debugLogging = debugLogging;
        setupLock = new ConditionVariable(false);
        this.queryInventoryEnabled = queryInventoryEnabled;
    }

    public BillingHelper(String[] skus, String publicKey, boolean debugLogging, boolean queryInventoryEnabled) {
        this(skus, null, publicKey, debugLogging, queryInventoryEnabled);
    }

    public BillingHelper(String[] skus, String publicKey, boolean debugLogging) {
        this(skus, publicKey, debugLogging, true);
    }

    /**
     * False once the store connection failed to set up (the helper is then disposed) or before
     * initialize.
     */
    public boolean isBillingSupported() {
        return iabHelper != null && !iabHelper.isDisposed();
    }

    /**
     * Call this method to start a purchase flow for the given SKU Id. The RunAndRun developer payload is added automatically.
     *
     * @param activity The activity calling the purchase method.
     * @param skuId The Id of the product to purchase. Must be an in-app purchase ("inapp")
     *
     * @return True if the purchase flow was started successfully, false if not.
     */
    public boolean purchase(final Activity activity, final String skuId) {
        return purchase(activity, skuId, DEFAULT_DEVELOPER_PAYLOAD);
    }

    /**
     * Call this method to start a purchase flow for the given SKU Id. The passed developer payload is added to any purchase response.
     *
     * @param activity The activity calling the purchase method.
     * @param skuId The Id of the product to purchase. Must be an in-app purchase ("inapp")
     * @param payload The developer payload attached to the purchase.
     *
     * @return True if the purchase flow was started successfully, false if not.
     */
    public boolean purchase(final Activity activity, final String skuId, final String payload) {
        return purchase(activity, skuId, payload, false);
    }

    /**
     * Call this method to start a purchase flow for the given SKU Id. The passed developer payload is added to any purchase response.
     *
     * @param activity The activity calling the purchase method.
     * @param skuId The Id of the product to purchase.
     * @param payload The developer payload attached to the purchase.
     * @param isSubscription Flags if this is a subscription purchase ("subs")
     *
     * @return True if the purchase flow was started successfully, false if not.
     */
    public boolean purchase(final Activity activity, final String skuId, final String payload, boolean isSubscription) {
        if (!setupLock.block(100)) {
            return false;
        }

        try {
            ItemType itemType = isSubscription ? ItemType.SUBS : ItemType.INAPP;
            iabHelper.launchPurchaseFlow(activity, skuId, itemType, 112, this, payload);

            return !iabHelper.isDisposed();
        } catch (Exception e) {
            if (debugLogging) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        initialized = true;
        if (debugLogging) {
            iabHelper = new IabHelper(context, new SignatureValidator() {
                @Override
                public boolean validate(String signedData, String signature) {
                    return true;
                }
            });
        } else {
            iabHelper = new IabHelper(context, publicKey);
        }
        iabHelper.enableDebugLogging(debugLogging);
        iabHelper.startSetup(this);
    }

    public void dispose() {
        initialized = false;
        setupLock.close();
        if (iabHelper != null) {
            iabHelper.dispose();
        }

        if (receiverRegistered) {
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        switch(requestCode) {
            case 112:
                if (!initialized) {
                    return;
                }

                if (setupLock.block(100)) {
                    try {
                        iabHelper.handleActivityResult(requestCode, responseCode, data);
                    } catch (Exception e) {
                        if (debugLogging)
                            Log.e("BillingHelper", "BillingHelper::onActivityResult failed", e);
                    }
                }
                break;
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!initialized) {
            return;
        }

        if (result == null || !result.isSuccess()) {
            if (iabHelper != null) {
                iabHelper.dispose();
            }
        } else {
            startInventoryQuery();
        }

        context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        receiverRegistered = true;
    }

    public void startInventoryQuery() {
        setupLock.open();

        if (!queryInventoryEnabled) {
            return;
        }

        try {
            if (skus != null && subscriptionSkus != null) {
                iabHelper.queryInventoryAsync(true, Arrays.asList(skus), Arrays.asList(subscriptionSkus), BillingHelper.this);
            } else if (skus != null) {
                iabHelper.queryInventoryAsync(true, Arrays.asList(skus), null, BillingHelper.this);
            } else if (subscriptionSkus != null) {
                iabHelper.queryInventoryAsync(true, null, Arrays.asList(subscriptionSkus), BillingHelper.this);
            }
        } catch (Exception e) {
            if (debugLogging)
                Log.e("BillingHelper", "BillingHelper::queryInventoryAsync failed", e);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (!initialized) {
            return;
        }

        if (result == null || !result.isSuccess() || inventory == null) {
            return;
        }

        ArrayList<String> allSkus = new ArrayList<String>();
        if (skus != null) {
            allSkus.addAll(Arrays.asList(skus));
        }
        if (subscriptionSkus != null) {
            allSkus.addAll(Arrays.asList(subscriptionSkus));
        }

        boolean priceUpdated = false;
        BillingPreferences prefs = BillingPreferences.getInstance(context);

        for (String skuId : allSkus) {
            Purchase purchase = inventory.getPurchase(skuId);
            boolean purchased = purchase != null && purchase.getState() == Purchase.State.PURCHASED;
            boolean action = prefs.isPurchased(skuId);

            String token = purchase == null ? null : purchase.getToken();
            String developerPayload = purchase == null ? DEFAULT_DEVELOPER_PAYLOAD : purchase.getDeveloperPayload();
            String orderId = purchase == null ? null : purchase.getOrderId();

            SkuDetails details = inventory.getSkuDetails(skuId);
            if (details != null) {
                prefs.savePrice(skuId, details.getPrice(), details.getPriceCurrencyCode(), details.getPriceAmountMicros());
                // only prices of items not yet purchased count as an update
                if (!purchased) {
                    priceUpdated = true;
                }
            }

            if (token != null) {
                // we have 'token' and 'purchased' has already happened
                prefs.savePurchase(skuId, purchase.getPurchaseTime(), getTimezoneOffsetSeconds(), token, developerPayload, orderId);
            } else if (prefs.getPurchaseToken(skuId) != null) {
                // purchase has been revoked
                prefs.clearPurchase(skuId);
            }
            if (action != purchased) {
                // send broadcast
                Intent localIntent = new Intent("billing-update");
                localIntent.putExtra("updatePurchase", purchased);
                localIntent.putExtra("sku", skuId);
                localIntent.putExtra("developerPayload", developerPayload);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }

        if (priceUpdated) {
            // send broadcast
            Intent localIntent = new Intent("billing-prices");
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }

    /**
     * Query the inventory. Needs to be connected for this method.
     * Warning! iabHelper.queryInventory(...) is a long-running synchronous operation. Beware of ANR!
     */
    public void queryInventorySync() {
        if (!setupLock.block(3000)) {
            return;
        }

        try {
            Inventory result = iabHelper.queryInventory(true, skus != null ? Arrays.asList(skus) : null, subscriptionSkus != null ? Arrays.asList(subscriptionSkus) : null);
            onQueryInventoryFinished(new IabResult(Response.OK), result);
        } catch (IabException e) {
            Log.e("BillingHelper", "BillingHelper::queryInventory (synchronous) failed: ", e);
        }
    }

    /**
     * Warning! iabHelper.queryInventory(...) is a long-running synchronous operation. Beware of ANR!
     * @param skuId The Id of the purchased product to consume.
     */
    public void consumePurchase(String skuId) {
        if (!setupLock.block(3000)) {
            return;
        }

        try {
            Inventory result = iabHelper.queryInventory(true, Arrays.asList(skus), null);
            Purchase purchase = result.getPurchase(skuId);
            boolean purchased = purchase != null && purchase.getState() == Purchase.State.PURCHASED;
            if (purchased) {
                iabHelper.consume(purchase);
            }
        } catch (IabException e) {
            Log.e("BillingHelper", "BillingHelper::consumePurchase failed: ", e);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (!initialized) {
            return;
        }

        if (result == null || info == null) {
            return;
        }

        final String sku = info.getSku();
        final String token = info.getToken();
        final String developerPayload = info.getDeveloperPayload() != null ? info.getDeveloperPayload() : DEFAULT_DEVELOPER_PAYLOAD;
        final String orderId = info.getOrderId();
        final boolean purchased = info.getState() == Purchase.State.PURCHASED;
        BillingPreferences prefs = BillingPreferences.getInstance(context);
        prefs.savePurchase(sku, info.getPurchaseTime(), getTimezoneOffsetSeconds(), token, developerPayload, orderId);

        if (purchased) {
            // send broadcast
            Intent localIntent = new Intent("billing-update");
            localIntent.putExtra("newPurchase", purchased);
            localIntent.putExtra("sku", sku);
            localIntent.putExtra("developerPayload", developerPayload);
            localIntent.putExtra("orderId", orderId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }

    private int getTimezoneOffsetSeconds() {
        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        return timeZone.getRawOffset() / 1000;
    }

    /**
     * Returns true if IabHelper is ready to accept purchase requests
     * (e.g. if initial setup was successful)
     * @return true if IabHelper is ready to accept purchase requests
     */
    public boolean isReady() {
        return setupLock.block(100) && initialized;
    }
}
