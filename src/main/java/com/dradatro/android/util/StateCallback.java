package com.dradatro.android.util;

/**
 * A screen part that shows an in-app purchase and hears how it goes.
 */
public interface StateCallback {

    /**
     * The purchase was made; its verification is under way.
     */
    void showVerifying();

    /**
     * The verification's outcome: whether the purchased item may be used.
     */
    void setEnabled(boolean enabled);

    /**
     * The product id this part shows.
     */
    String getStatusText();

    /**
     * Whether this part is in use (shown) for the purchase in hand.
     */
    Boolean getStatus();

    void onPurchaseCancelled();
}
