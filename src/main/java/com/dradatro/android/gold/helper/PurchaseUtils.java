/*
 * Static helpers for the gold subscription screens: they turn micro-unit store prices into weekly
 * prices, draw a tilted discount badge, start a purchase and pass incoming purchase results to
 * GoldPurchaseService. Prices, currencies, purchase tokens and developer payloads all come from
 * the PurchaseStore singleton, so the label code, the intent handler and the purchase checks read
 * the same cached data. startPurchase goes through doPurchase, which tracks the attempt, checks
 * the activity, SKU and existing purchases, and only then asks the activity's BillingHelper to
 * buy. updatePriceLabels returns a discount percentage of the kind showDiscountBadge displays.
 */
package com.dradatro.android.gold.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.billing.BillingHelper;
import com.dradatro.android.billing.PurchaseStore;
import com.dradatro.android.gold.tracking.GoldTrackingManager;
import com.dradatro.android.common.AppResources.Strings;
import com.dradatro.android.gold.GoldConfigProvider;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.state.PurchasedGoldSnapshot;
import com.dradatro.android.gold.service.GoldPurchaseService;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class PurchaseUtils {

    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private PurchaseUtils() {

    }

    /**
     * Expects the price in micro units (millionths of the currency unit), as
     * PurchaseStore.getPriceMicros supplies, divides by 1,000,000 and formats with exactly two
     * fraction digits in the default locale; for example 4,990,000 monthly micros divided by
     * 4.285714 give about 1,164,333 micros, shown as 1.16 after the currency symbol. A null or
     * unknown currency code makes Currency.getInstance throw.
     */
    public static String formatPricePerWeek(Context context, float pricePerWeek, String currencyCode) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
        final int maxDigits = 2;
        final int minDigits = 2;
        formatter.setMaximumFractionDigits(maxDigits);
        formatter.setMinimumFractionDigits(minDigits);
        return context.getString(Strings.gold_purchase_price_per_week, Currency.getInstance(currencyCode).getSymbol() + formatter.format(pricePerWeek / (1000 * 1000)));
    }

    public static void showDiscountBadge(final TextView textView, int discount) {
        // A negative discount leaves the current text in place, but the badge is still made
        // visible.
        if (discount >= 0) {
            textView.setText("-" + discount + "%");
        }
        textView.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when getWidth and getHeight return measured sizes
        // instead of zero; the label is shifted right by half its width and rotated 45 degrees
        // counterclockwise around its bottom center.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    textView.setTranslationX((float) (textView.getWidth() / 2));
                    textView.setPivotX((float) (textView.getWidth() / 2));
                    textView.setPivotY((float) textView.getHeight());
                    textView.setRotation(-45f);
                }
            }
        });
    }

    /**
     * Without the Play Store the premium membership page opens instead and false is returned;
     * otherwise doPurchase runs with no dismiss listener.
     */
    public static boolean startPurchase(Activity activity, String sKu, boolean usePromotion, boolean isOneYearPurchase) {
        if (GoldHelper.isPlayStoreInstalled(activity)) {
            return doPurchase(activity, sKu, usePromotion, isOneYearPurchase, null);
        } else {
            GoldHelper.openPremiumMembershipPage(activity);
            return false;
        }
    }

    /**
     * Returns true only once the billing flow has started; every failure except a missing
     * BillingHelper shows an error dialog, which gets the listener when one is given.
     */
    private static boolean doPurchase(Activity activity, String sKu, boolean usePromotion, boolean isOneYearPurchase, DialogInterface.OnDismissListener listener) {
        // do tracking
        if (isOneYearPurchase) {
            // Tracking runs before any check, so attempts that fail later are still recorded.
            GoldTrackingManager.getInstance(activity).trackPurchaseEvent(activity, usePromotion ? "12month" : "12month_promo", sKu);
        } else {
            GoldTrackingManager.getInstance(activity).trackPurchaseEvent(activity, "1month", sKu);
        }

        // The activity must implement GoldConfigProvider, whose getConfig supplies the
        // BillingHelper used below.
        if (!(activity instanceof GoldConfigProvider)) {
            Logger.error("PremiumPurchase", "Activity given for purchase-attempt is no instance of BillingProvider");
            showErrorDialog(activity, Strings.gold_error_purchase_failed_title, Strings.gold_error_purchase_failed_message, listener);
            return false;
        }
        // An empty SKU is reported with the no-network dialog, not the purchase-failed one.
        if (TextUtils.isEmpty(sKu)) {
            showErrorDialog(activity, Strings.gold_error_no_network_title, Strings.gold_error_no_network_message, listener);
            return false;
        } else {
            Long userId = UserSettings2.getInstance().userId.get();
            if (!TextUtils.isEmpty(PurchaseStore.getInstance(activity).getPurchaseToken(sKu))) { //check if userId of purchase was same as current user
                // The stored developer payload is the numeric user id that billingHelper.purchase
                // received below, so it is parsed and compared with the current user to pick one
                // of the two already-purchased dialogs.
                if (Long.parseLong(PurchaseStore.getInstance(activity).getDeveloperPayload(sKu)) == userId) {
                    showErrorDialog(activity, Strings.gold_error_already_purchased_title, Strings.gold_error_already_purchased_message, listener);
                } else {
                    showErrorDialog(activity, Strings.gold_error_already_purchased_other_user_title, Strings.gold_error_already_purchased_other_user_message, listener);
                }
                return false;
            }
            BillingHelper billingHelper = ((GoldConfigProvider) activity).getConfig();
            if (billingHelper != null) {
                // The current user id is passed as the developer payload that the token check
                // above reads back on a later attempt.
                if (!billingHelper.purchase(activity, sKu, userId.toString(), true)) {
                    showErrorDialog(activity, Strings.gold_error_purchase_failed_title, Strings.gold_error_purchase_failed_message, listener);
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The OK button only dismisses the dialog; a non-null listener runs on any dismissal, so
     * callers can continue after the user has seen the error.
     */
    public static void showErrorDialog(Context context, int titleRes, int messageRes, DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(titleRes);
        alertBuilder.setMessage(messageRes);
        alertBuilder.setPositiveButton(com.dradatro.android.common.AppResources.Strings.okay, null);
        alertBuilder.setPositiveButton(com.dradatro.android.common.AppResources.Strings.okay, null);
        if (listener != null) {
            alertBuilder.setOnDismissListener(listener);
        }
        alertBuilder.show();
    }

    /**
     * Skips intents without a sku extra, SKUs that GoldManager does not report as gold and SKUs
     * that PurchaseStore already marks as verified.
     */
    public static void handlePurchaseIntent(Activity activity, Intent intent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (intent.hasExtra("sku")) {
            String sKu = intent.getStringExtra("sku");
            if (!TextUtils.isEmpty(sKu) && GoldManager.getInstance(activity).isGoldSku(sKu)
                    && !PurchaseStore.getInstance(activity).isVerified(sKu)) {
                // Either flag counts as new; only then is a snapshot of SKU, currency, micro
                // price, order id and tracking data saved, through the state package's GoldManager
                // rather than the imported one.
                boolean isNewPurchase = intent.getBooleanExtra("updatePurchase", false) || intent.getBooleanExtra("newPurchase", false);
                if (isNewPurchase) {
                    String orderId = intent.getStringExtra("orderId");
                    String currency = PurchaseStore.getInstance(activity).getPriceCurrency(sKu);
                    long microPrice = PurchaseStore.getInstance(activity).getPriceMicros(sKu);
                    String purchaseTrackingData = GoldTrackingManager.getInstance(activity).getPurchaseTrackingData();
                    PurchasedGoldSnapshot purchaseData = com.dradatro.android.gold.state.GoldManager.getInstance().getPurchaseSnapshot();
                    purchaseData.saveSnapshot(sKu, currency, microPrice, orderId, purchaseTrackingData);
                }
                // Started for every SKU that passed the checks above, whether or not a snapshot
                // was just saved.
                activity.startService(new Intent(activity, GoldPurchaseService.class));
            }
        }
    }

    /**
     * Returns -1 when offlineCheck is set and the network is down, leaving the labels as they
     * were; 0 when the title views are null, the fragment is not added or a price is missing;
     * otherwise the yearly discount in percent against twelve monthly payments.
     */
    public static int updatePriceLabels(Fragment fragment, String oneMonthSKU, String oneYearSKU, TextView oneMonthTitle, TextView oneYearTitle, TextView oneMonthPrice, TextView oneYearPrice, boolean offlineCheck) {
        if (oneMonthTitle == null || oneYearTitle == null || !fragment.isAdded()) {
            return 0;
        }
        Context context = fragment.getActivity();
        boolean isOnline = NetworkUtils.isNetworkAvailable(context);
        // With offlineCheck false this block also runs offline, and both offers then fall back to
        // the plain month and year texts with empty titles.
        if (isOnline || !offlineCheck) {
            String oneMonthLabel = PurchaseStore.getInstance(context).getPrice(oneMonthSKU);
            String oneYearLabel = PurchaseStore.getInstance(context).getPrice(oneYearSKU);
            float priceMicros = (float) PurchaseStore.getInstance(context).getPriceMicros(oneYearSKU);
            float oneMonthPriceMicros = (float) PurchaseStore.getInstance(context).getPriceMicros(oneMonthSKU);
            String currency = PurchaseStore.getInstance(context).getPriceCurrency(oneMonthSKU);
            if (TextUtils.isEmpty(oneMonthLabel) || !isOnline) {
                oneMonthTitle.setText("");
                oneMonthPrice.setText(context.getString(com.dradatro.android.common.AppResources.Strings.month));
            } else {
                // 30 days are about 4.29 weeks
                oneMonthPrice.setText(formatPricePerWeek(context, oneMonthPriceMicros / 4.285714f, currency));
                oneMonthTitle.setText(context.getString(Strings.gold_purchase_one_month) + " " + oneMonthLabel);
            }
            if (TextUtils.isEmpty(oneYearLabel) || !isOnline) {
                oneYearTitle.setText("");
                oneYearPrice.setText(context.getString(com.dradatro.android.common.AppResources.Strings.year));
            } else {
                // 12 months of 30 days are about 51.43 weeks
                oneYearPrice.setText(formatPricePerWeek(context, priceMicros / 51.42857f, currency));
                oneYearTitle.setText(context.getString(Strings.gold_purchase_twelve_month) + " " + oneYearLabel);
            }
            // A missing label, a zero price or being offline yields 0, which also keeps a zero
            // monthly price out of the division below.
            if (!(TextUtils.isEmpty(oneYearLabel) || TextUtils.isEmpty(oneMonthLabel) || !isOnline || priceMicros == 0.0f || oneMonthPriceMicros == 0.0f)) {
                // Example: yearly 47,990,000 and monthly 4,990,000 micros give 1 - 47.99/59.88 ≈
                // 0.1986, so 19 after the int cast truncates; a yearly price above twelve monthly
                // payments gives a negative result.
                return (int) (100.0f * (1.0f - (priceMicros / (12.0f * oneMonthPriceMicros))));
            }
            return 0;
        }
        return -1;
    }
}
