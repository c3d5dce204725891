/*
 * Keeps per-product in-app purchase records in the app's default shared preferences, with one key
 * per attribute built from a fixed prefix plus the product id. Writers group related values in one
 * editor and commit synchronously. Readers return a fixed default when the id is null or the key
 * is absent. Purchase, verification and redemption flags are stored separately and combined by
 * isVerifiedOrRedeemed, and clearPurchase wipes everything a product has except its cached price.
 */
package com.dradatro.android.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PurchaseStore {

    /**
     * Created lazily by getInstance; the public constructor can still make extra stores, and they
     * all read the same default preferences file.
     */
    private static PurchaseStore instance;

    /**
     * The context is used only on the first call; later calls return the first store whatever
     * context they pass.
     */
    public static PurchaseStore getInstance(Context context){
        if (instance == null) {
            instance = new PurchaseStore(context);
        }
        return instance;
    }

    private volatile SharedPreferences prefs;

    public PurchaseStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A null sku skips the write. All five values go through one editor, so commit writes them
     * together; for sku "gold" the token is stored under "iap.purchased.token.gold".
     */
    public synchronized void savePurchase(String sku, long purchasedAt, int timezone, String token, String developerPayload, String orderId) {
        if ( sku != null ) {
            prefs.edit().putString("iap.purchased.token." + sku, token)
                    .putLong("iap.purchased.at." + sku, purchasedAt)
                    .putInt("iap.purchased.at.timezone.offset." + sku, timezone)
                    .putString("iap.developer_payload." + sku, developerPayload)
                    .putString("iap.order_id." + sku, orderId)
                    .commit();
        }
    }

    /**
     * Returns -1 when the sku is null or nothing was saved, so a missing time can be told apart
     * from a real timestamp.
     */
    public long getPurchasedAt(String sku) {
        if (sku != null) {
            return prefs.getLong("iap.purchased.at." + sku, -1);
        }
        return -1;
    }

    /**
     * Defaults to 0 for a null sku or a missing entry, which looks the same as a stored zero
     * offset.
     */
    public int getPurchaseTimezoneOffset(String sku) {
        if (sku != null) {
            return prefs.getInt("iap.purchased.at.timezone.offset." + sku, 0);
        }
        return 0;
    }

    /**
     * Returns the purchased state as last stored by the app. Use
     * <b>refreshInventory</b> or <b>queryInventorySync</b> to get the current state.
     */
    public synchronized boolean isPurchased(String productId) {
        if (productId != null) {
            return prefs.getBoolean("iap.purchased." + productId, false);
        }
        return false;
    }

    public synchronized String getPurchaseToken(String productId) {
        if (productId != null) {
            return prefs.getString("iap.purchased.token." + productId, null);
        } else {
            return null;
        }
    }

    public synchronized String getDeveloperPayload(String sku) {
        if (sku != null) {
            return prefs.getString("iap.developer_payload." + sku, null);
        } else {
            return null;
        }
    }

    /**
     * Purchased and verified, or redeemed
     */
    public synchronized boolean isVerifiedOrRedeemed(String productId) {
        // Both sides call synchronized methods on the same monitor, which works because Java locks
        // are reentrant. Example: purchased true, verified false and redeemed true gives true;
        // purchased true, verified false and redeemed false gives false.
        return (isPurchased(productId) && isVerified(productId)) || isRedeemed(productId);
    }

    /**
     * Each value is committed through its own editor, so these are three separate disk commits
     * rather than one atomic update.
     */
    public synchronized void setVerified(String productId, boolean verified, long verifiedAt) {
        //verified
        if (productId != null) {
            prefs.edit().putLong("iap.verified.at." + productId, verifiedAt).commit();
            prefs.edit().putBoolean("iap.verified." + productId, true).commit();
            prefs.edit().putBoolean("iap.purchased." + productId, verified).commit();
        }
    }

    /**
     * Stores the timestamp before the flag in two separate commits; a null id writes nothing.
     */
    public synchronized void setRedeemed(String productId, boolean redeemed, long redeemedAt) {
        //redeemed
        if (productId != null) {
            prefs.edit().putLong("iap.redeemed.at." + productId, redeemedAt).commit();
            prefs.edit().putBoolean("iap.redeemed." + productId, redeemed).commit();
        }
    }

    public synchronized boolean isRedeemed(String productId) {
        if (productId != null) {
            return prefs.getBoolean("iap.redeemed." + productId, false);
        }
        return false;
    }

    public synchronized boolean isVerified(String productId) {
        if (productId != null) {
            return prefs.getBoolean("iap.verified." + productId, false);
        }
        return false;
    }

    /**
     * The display string, currency code and micros value are committed together, so they are saved
     * as one set.
     */
    public synchronized void savePrice(String productId, String formattedPrice, String currencyCode, long priceMicros) {
        if (productId != null) {
            prefs.edit().putString("iap.price." + productId, formattedPrice)
                        .putString("iap.price.currency." + productId, currencyCode)
                        .putLong("iap.price.micros." + productId, priceMicros)
                        .commit();
        }
    }

    public synchronized String getPrice(String productId) {
        if (productId != null) {
            return prefs.getString("iap.price." + productId, null);
        } else {
            return null;
        }
    }

    public synchronized String getPriceCurrency(String productId) {
        if (productId != null) {
            return prefs.getString("iap.price.currency." + productId, null);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a null id or an unsaved price, so an unsaved price reads the same as a stored
     * zero.
     */
    public synchronized long getPriceMicros(String productId) {
        if (productId != null) {
            return prefs.getLong("iap.price.micros." + productId, 0);
        } else {
            return 0;
        }
    }

    /**
     * Removes all ten keys that savePurchase, setVerified and setRedeemed write, in one commit.
     * The price keys from savePrice stay, so a cleared product still reports its last price.
     */
    public synchronized void clearPurchase(String productId) {
        if (productId != null) {
            prefs.edit().remove("iap.verified." + productId)
                    .remove("iap.verified.at." + productId)
                    .remove("iap.redeemed." + productId)
                    .remove("iap.redeemed.at." + productId)
                    .remove("iap.purchased." + productId)
                    .remove("iap.purchased.at." + productId)
                    .remove("iap.purchased.at.timezone.offset." + productId)
                    .remove("iap.purchased.token." + productId)
                    .remove("iap.developer_payload." + productId)
                    .remove("iap.order_id." + productId)
                    .commit();
        }
    }
}
