package com.dradatro.android.util;

/**
 * A screen part that shows an in-app purchase and hears how it goes.
 */
public interface StateCallback {

    /**
     * The product id this part shows.
     */
    String getSku();

    void onPurchaseUpdated();

    void onVerificationResult(boolean verified);

    void onPurchaseCanceled();

    /**
     * Whether this part is waiting for the purchase in hand.
     */
    boolean isActive();
}
