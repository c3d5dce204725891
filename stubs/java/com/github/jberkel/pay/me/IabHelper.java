/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.jberkel.pay.me.listener.OnIabPurchaseFinishedListener;
import com.github.jberkel.pay.me.listener.OnIabSetupFinishedListener;
import com.github.jberkel.pay.me.listener.QueryInventoryFinishedListener;
import com.github.jberkel.pay.me.model.Inventory;
import com.github.jberkel.pay.me.model.ItemType;
import com.github.jberkel.pay.me.model.Purchase;
import com.github.jberkel.pay.me.validator.SignatureValidator;

import java.util.List;

/**
 * Talks to the store. Here setup succeeds, every inventory comes back empty (nothing is owned, no
 * prices are listed) and every purchase flow ends as unavailable, with no purchase.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SignatureValidator validator;
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;

    /**
     * The public key is ignored here, and the validator built in its place rejects every
     * signature, whereas the library checks purchase signatures against that key.
     */
    public IabHelper(Context context, String publicKey) {
        this(context, new SignatureValidator() {
            @Override public boolean validate(String signedData, String signature) {
                return false;
            }
        });
    }

    public IabHelper(Context context, SignatureValidator validator) {
        this.validator = validator;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        log("setup done (no store on this host)");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onIabSetupFinished(new IabResult(Response.OK, "Setup successful."));
                }
            });
        }
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, ItemType itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        log("purchase of " + sku + " refused: billing unavailable");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onIabPurchaseFinished(new IabResult(Response.BILLING_UNAVAILABLE, "Billing unavailable."), null);
                }
            });
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        checkSetupDone("queryInventory");
        return new Inventory();
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    listener.onQueryInventoryFinished(new IabResult(Response.OK, "Inventory refresh successful."), new Inventory());
                }
            });
        }
    }

    public void consume(Purchase purchase) throws IabException {
        checkSetupDone("consume");
        throw new IabException(new IabResult(Response.ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void log(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
