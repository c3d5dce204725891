/*
 * Reports sport activity, in-app purchase and purchase-metric events to Google Analytics on top of
 * the base AnalyticsTracker. Each send first needs initGoogleAnalytics to return true for the
 * context. sendMetric derives an sku and product name from the package name and divides the price
 * by one million. It optionally toasts and always logs a summary, then sends a transaction hit
 * followed by an item hit through the inherited tracker.
 */
package com.dradatro.android.util.tracking;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.dradatro.android.common.util.tracking.AnalyticsTracker;
import com.dradatro.android.logging.LoggerFacade;

import java.util.Map;

public class AnalyticsTracker2 extends AnalyticsTracker implements EventTracker
{

    public AnalyticsTracker2(Context context)
    {
        super(context);
    }

    @Override
    public void trackSportActivity(Context c, String label, String sku)
    {
        LoggerFacade.info("DradatroTracker", "reportSportActivity : " + label + " : " + sku);
        if (initGoogleAnalytics(c))
        {
            // Sport events carry a value of 0, whereas in-app purchases below pass null.
            sendTimedEvent(c,
                    "sport_activity",
                    label, sku,
                    Long.valueOf(0));
        }
    }

    @Override
    public void trackInAppPurchase(Context c, String label, String sku)
    {
        if (initGoogleAnalytics(c))
        {
            sendTimedEvent(c,
                    "inapp_purchase",
                    label, sku,
                    null);
        }
    }


    @Override
    public void sendMetric(Context c, String currencyCode, double price, String packageName, String token)
    {
        // The base class records the metric first; the rest adds the Analytics transaction. A null
        // packageName throws at the first startsWith.
        super.sendMetric(c, currencyCode, price, packageName, token);
        String sku;
        String productName = "invalid_package";
        // The pro2 prefix must be tested first because it also starts with
        // "com.dradatro.android".
        if (packageName.startsWith("com.dradatro.android.pro2"))
        {
            // The +1 skips the dot after the prefix, e.g. "com.dradatro.android.pro2.gold" gives
            // "gold". A name equal to the prefix throws StringIndexOutOfBoundsException.
            String toInt = packageName.substring("com.dradatro.android.pro2".length() + 1);
            sku = "dradatroPRO_" + toInt;
            productName = toInt;
        }
        else if (packageName.startsWith("com.dradatro.android"))
        {
            // The same dot skip applies here: "com.dradatro.android.x" gives product "x" and sku
            // "dradatroLite_x".
            String toInt = packageName.substring("com.dradatro.android".length() + 1);
            sku = "dradatroLite_" + toInt;
            productName = toInt;
        }
        else
        {
            // Unknown packages get sku "dradatro_invalid_package".
            sku = "dradatro_" + productName;
        }

        // For example, 4990000 becomes 4.99, and that value is used in the message, the revenue
        // and the item price.
        double priceInDollar = price / 1000000;
        String message = "purchase: currencyCode: " + currencyCode + " price: " + priceInDollar + " sku: " + sku + " productName: " + productName + " category: iap.android transactionId: " + token;
        if (toastEnabled)
        {
            // Any exception from showing the toast is caught and dropped, so logging and sending
            // still happen.
            try
            {
                Toast.makeText(c, message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
            }
        }
        LoggerFacade.info("DradatroTracker", message);
        // A null context skips only the Analytics send; the summary has already been logged.
        if (c != null && initGoogleAnalytics(c))
        {
            // Transaction and item share the token as transaction id, which links the item to the
            // sale. Tax and shipping are zero and quantity is one, so revenue equals the item
            // price.
            Map<String, String> map = new HitBuilders.TransactionBuilder().setTransactionId(token)
                    .setAffiliation("iap.android")
                    .setRevenue(1 * priceInDollar)
                    .setTax(0d).setShipping(0d).setCurrencyCode(currencyCode)
                    .build();
            Map<String, String> item = new HitBuilders.ItemBuilder().setTransactionId(token).setName(productName).setSku(sku).setCategory("iap.android").setPrice(priceInDollar).setQuantity(1).setCurrencyCode(currencyCode).build();
            //sale
            tracker.send(map);
            // sale item
            tracker.send(item);
        }
    }
}
