/*
 * Persists per-SKU billing state as entries in the app's default shared preferences, one key per
 * field built from a fixed prefix, a dot and the SKU id. Purchase data, verification and
 * redemption flags, and store prices are written and read independently, so a caller can combine
 * them, as isEntitled does, into one entitlement answer. Every read and write method treats a null
 * SKU id as a no-op and returns a fixed default instead of touching storage. Writes use commit, so
 * each call finishes its disk write before returning.
 */
package com.dradatro.android.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BillingPreferences {
    // Key prefixes, each followed by "." and the SKU id
    private static final String KEY_IN_APP_BILLING_PURCHASED = "iap.purchased";

    /**
     * Timestamps are stored as longs under their own prefixes, separate from the boolean flags
     * they accompany.
     */
    private static final String KEY_IN_APP_BILLING_VERIFIED_AT = "iap.verified.at";
    private static final String KEY_IN_APP_BILLING_REDEEMED_AT = "iap.redeemed.at";
    private static final String KEY_IN_APP_BILLING_PURCHASED_AT = "iap.purchased.at";
    private static final String KEY_IN_APP_BILLING_PURCHASED_AT_TIMEZONE_OFFSET = "iap.purchased.at.timezone.offset";

    /**
     * Read by isEntitled; the verified flag is written only by saveVerification and removed by
     * clearPurchase.
     */
    private static final String KEY_IN_APP_BILLING_VERIFIED = "iap.verified";
    private static final String KEY_IN_APP_BILLING_REDEEMED = "iap.redeemed";

    private static final String KEY_IN_APP_BILLING_PURCHASED_TOKEN = "iap.purchased.token";

    private static final String KEY_IN_APP_BILLING_DEVELOPER_PAYLOAD = "iap.developer_payload";

    private static final String KEY_IN_APP_BILLING_PRICE = "iap.price";
    private static final String KEY_IN_APP_BILLING_PRICE_CURRENCY = "iap.price.currency";
    private static final String KEY_IN_APP_BILLING_PRICE_MICROS = "iap.price.micros";

    private static final String KEY_IN_APP_BILLING_ORDER_ID = "iap.order_id";

    /**
     * Lazily created shared instance; whichever context reaches getInstance first is the one used
     * to open the preferences for every later caller.
     */
    private static BillingPreferences instance;
    private volatile SharedPreferences prefs;

    public static BillingPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new BillingPreferences(context);
        }

        return instance;
    }

    public BillingPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores the store-side purchase record in one commit. It does not set the purchased flag that
     * isPurchased reads; that flag comes only from saveVerification.
     */
    public synchronized void savePurchase(String skuId, long purchaseTime, int timezoneOffset, String token, String developerPayload, String orderId) {
        if (skuId == null) {
            return;
        }

        prefs.edit()
            .putString(KEY_IN_APP_BILLING_PURCHASED_TOKEN + "." + skuId, token)
            .putLong(KEY_IN_APP_BILLING_PURCHASED_AT + "." + skuId, purchaseTime)
            .putInt(KEY_IN_APP_BILLING_PURCHASED_AT_TIMEZONE_OFFSET + "." + skuId, timezoneOffset)
            .putString(KEY_IN_APP_BILLING_DEVELOPER_PAYLOAD + "." + skuId, developerPayload)
            .putString(KEY_IN_APP_BILLING_ORDER_ID + "." + skuId, orderId)
            .commit();
    }

    /**
     * Returns -1 when nothing is stored, so callers can tell "never saved" apart from a real
     * purchase time.
     */
    public long getPurchaseTime(String skuId) {
        if (skuId == null) {
            return -1;
        }

        return prefs.getLong(KEY_IN_APP_BILLING_PURCHASED_AT + "." + skuId, -1);
    }

    /**
     * Defaults to 0 when nothing is stored, which cannot be told apart from a saved offset of
     * zero.
     */
    public int getTimezoneOffset(String skuId) {
        if (skuId == null) {
            return 0;
        }

        return prefs.getInt(KEY_IN_APP_BILLING_PURCHASED_AT_TIMEZONE_OFFSET + "." + skuId, 0);
    }

    public synchronized boolean isPurchased(String skuId) {
        if (skuId == null) {
            return false;
        }

        return prefs.getBoolean(KEY_IN_APP_BILLING_PURCHASED + "." + skuId, false);
    }

    public synchronized String getPurchaseToken(String skuId) {
        if (skuId == null) {
            return null;
        }

        return prefs.getString(KEY_IN_APP_BILLING_PURCHASED_TOKEN + "." + skuId, null);
    }

    public synchronized String getDeveloperPayload(String skuId) {
        if (skuId == null) {
            return null;
        }

        return prefs.getString(KEY_IN_APP_BILLING_DEVELOPER_PAYLOAD + "." + skuId, null);
    }

    /**
     * Entitled means purchased and verified together, or redeemed alone; for example a SKU with
     * purchased false but redeemed true still counts as entitled.
     */
    public synchronized boolean isEntitled(String skuId) {
        return (this.isPurchased(skuId) && this.isVerified(skuId)) || this.isRedeemed(skuId);
    }

    /**
     * The verified flag is always written as true, whatever the purchased argument is, so after
     * this call isVerified reports true and isPurchased reports the passed value.
     */
    public synchronized void saveVerification(String skuId, boolean purchased, long timestamp) {
        if (skuId == null) {
            return;
        }

        // Three separate commits, each a disk write, in the order timestamp, verified flag,
        // purchased flag.
        prefs.edit().putLong(KEY_IN_APP_BILLING_VERIFIED_AT + "." + skuId, timestamp).commit();
        prefs.edit().putBoolean(KEY_IN_APP_BILLING_VERIFIED + "." + skuId, true).commit();
        prefs.edit().putBoolean(KEY_IN_APP_BILLING_PURCHASED + "." + skuId, purchased).commit();
    }

    public synchronized void saveRedemption(String skuId, boolean redeemed, long timestamp) {
        if (skuId == null) {
            return;
        }

        // Two separate commits; the redemption timestamp is stored before the redeemed flag.
        prefs.edit().putLong(KEY_IN_APP_BILLING_REDEEMED_AT + "." + skuId, timestamp).commit();
        prefs.edit().putBoolean(KEY_IN_APP_BILLING_REDEEMED + "." + skuId, redeemed).commit();
    }

    public synchronized boolean isRedeemed(String skuId) {
        if (skuId == null) {
            return false;
        }

        return prefs.getBoolean(KEY_IN_APP_BILLING_REDEEMED + "." + skuId, false);
    }

    public synchronized boolean isVerified(String skuId) {
        if (skuId == null) {
            return false;
        }

        return prefs.getBoolean(KEY_IN_APP_BILLING_VERIFIED + "." + skuId, false);
    }

    /**
     * priceMicros is the price times one million, as the billing library reports it; for example
     * 1.99 is stored as 1990000, beside the formatted string and currency code.
     */
    public synchronized void savePrice(String skuId, String priceString, String currency, long priceMicros) {
        if (skuId == null) {
            return;
        }

        prefs.edit()
            .putString(KEY_IN_APP_BILLING_PRICE + "." + skuId, priceString)
            .putString(KEY_IN_APP_BILLING_PRICE_CURRENCY + "." + skuId, currency)
            .putLong(KEY_IN_APP_BILLING_PRICE_MICROS + "." + skuId, priceMicros)
            .commit();
    }

    public synchronized String getPrice(String skuId) {
        if (skuId == null) {
            return null;
        }

        return prefs.getString(KEY_IN_APP_BILLING_PRICE + "." + skuId, null);
    }

    public synchronized String getPriceCurrencyCode(String skuId) {
        if (skuId == null) {
            return null;
        }

        return prefs.getString(KEY_IN_APP_BILLING_PRICE_CURRENCY + "." + skuId, null);
    }

    /**
     * Returns 0 when no price has been saved, so 0 means "no price known" here.
     */
    public synchronized long getPriceAmountMicros(String skuId) {
        if (skuId == null) {
            return 0;
        }

        return prefs.getLong(KEY_IN_APP_BILLING_PRICE_MICROS + "." + skuId, 0);
    }

    /**
     * Removes every purchase, verification and redemption key for the SKU in one commit, which
     * makes both isPurchased and isEntitled false afterwards; the saved price keys are left in
     * place.
     */
    public synchronized void clearPurchase(String skuId) {
        if (skuId == null) {
            return;
        }

        this.prefs.edit()
                .remove(KEY_IN_APP_BILLING_VERIFIED + "." + skuId)
                .remove(KEY_IN_APP_BILLING_VERIFIED_AT + "." + skuId)
                .remove(KEY_IN_APP_BILLING_REDEEMED + "." + skuId)
                .remove(KEY_IN_APP_BILLING_REDEEMED_AT + "." + skuId)
                .remove(KEY_IN_APP_BILLING_PURCHASED + "." + skuId)
                .remove(KEY_IN_APP_BILLING_PURCHASED_AT + "." + skuId)
                .remove(KEY_IN_APP_BILLING_PURCHASED_AT_TIMEZONE_OFFSET + "." + skuId)
                .remove(KEY_IN_APP_BILLING_PURCHASED_TOKEN + "." + skuId)
                .remove(KEY_IN_APP_BILLING_DEVELOPER_PAYLOAD + "." + skuId)
                .remove(KEY_IN_APP_BILLING_ORDER_ID + "." + skuId)
                .commit();
    }

}
