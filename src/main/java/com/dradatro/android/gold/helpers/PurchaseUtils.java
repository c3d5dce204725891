/*
 * Static helpers for the gold purchase screens: per-week prices from micros, a rotated discount
 * badge, launching a billing purchase, and handling the billing result intent. startPurchase opens
 * the membership page when the Play Store is missing; otherwise attemptPurchase records a
 * conversion, refuses a sku that already has a stored token, and passes the user id as payload to
 * the activity's BillingHelper. handlePurchaseIntent snapshots price and screen data for new
 * purchases, then starts GoldPurchaseService to verify them. updatePriceViews fills the price
 * views from prices cached in BillingPreferences and returns the yearly discount.
 */
package com.dradatro.android.gold.helpers;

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
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.gold.GoldConfigProvider;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.service.GoldPurchaseService;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class PurchaseUtils {

    /**
     * The price is in micros of the currency. For example, 4,990,000 / 4.285714 ≈ 1,164,333 micros
     * shows as the symbol plus 1.16, always with two decimals and the default locale's separators.
     * Currency.getInstance throws on a null or unknown ISO code.
     */
    public static String formatPricePerWeek(Context context, float price, String currencyCode) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        return context.getString(AppResources.StringRes2.gold_purchase_price_per_week, Currency.getInstance(currencyCode).getSymbol() + numberFormat.format(price / 1000000f));
    }

    public static void showDiscountBadge(final TextView badge, int discountPercent) {
        // A negative discount leaves the current text unchanged, but the badge is still made
        // visible.
        if (discountPercent >= 0) {
            badge.setText("-" + discountPercent + "%");
        }
        badge.setVisibility(View.VISIBLE);
        // Posted so width and height are read after layout. The badge is shifted right by half its
        // width and rotated -45 degrees around its bottom center.
        badge.post(new Runnable() {
            @Override
            public void run() {
                if (badge != null) {
                    badge.setTranslationX(badge.getWidth() / 2);
                    badge.setPivotX(badge.getWidth() / 2);
                    badge.setPivotY(badge.getHeight());
                    badge.setRotation(-45);
                }
            }
        });
    }

    /**
     * Returns true only when the billing flow was launched. Without the Play Store it opens the
     * membership page and returns false. No dismiss listener is passed on.
     */
    public static boolean startPurchase(Activity activity, String sku, boolean standardOffer, boolean is12Months) {

        if (GoldHelper.isPlayStoreInstalled(activity)) {
            return attemptPurchase(activity, sku, standardOffer, is12Months, null);
        } else {
            GoldHelper.openPremiumMembershipPage(activity);
            return false;
        }
    }

    private static boolean attemptPurchase(Activity activity, String sku, boolean standardOffer, boolean is12Months, DialogInterface.OnDismissListener listener) {

        // The conversion is tracked before any check, so it is recorded even when the purchase is
        // refused below.
        if(is12Months) {
            PremiumConversionTracker.getInstance(activity).trackPageConversion(activity, standardOffer ? "12month" : "12month_promo", sku);
        } else {
            PremiumConversionTracker.getInstance(activity).trackPageConversion(activity, "1month", sku);
        }

        // The BillingHelper can only be obtained through GoldConfigProvider, so other activities
        // fail with the generic purchase error.
        if (!(activity instanceof GoldConfigProvider)) {
            LoggerFacade.error("PremiumPurchase", "Activity given for purchase-attempt is no instance of BillingProvider");
            showErrorDialog(activity, AppResources.StringRes2.gold_error_purchase_failed_title, AppResources.StringRes2.gold_error_purchase_failed_message, listener);
            return false;
        }

        // An empty sku is reported with the no-network dialog.
        if (TextUtils.isEmpty(sku)) {
            showErrorDialog(activity, AppResources.StringRes2.gold_error_no_network_title, AppResources.StringRes2.gold_error_no_network_message, listener);
            return false;
        }

        Long userId = UserSettings2.getInstance().userId.get();

        // A stored token means the sku was already bought. Its developer payload is parsed as a
        // user id to decide which of the two dialogs to show, and a non-numeric payload makes
        // Long.parseLong throw.
        if (!TextUtils.isEmpty(BillingPreferences.getInstance(activity).getPurchaseToken(sku))) {
            long purchaseUserId = Long.parseLong(BillingPreferences.getInstance(activity).getDeveloperPayload(sku));
            if (purchaseUserId == userId) {
                showErrorDialog(activity, AppResources.StringRes2.gold_error_already_purchased_title, AppResources.StringRes2.gold_error_already_purchased_message, listener);
            } else {
                showErrorDialog(activity, AppResources.StringRes2.gold_error_already_purchased_other_user_title, AppResources.StringRes2.gold_error_already_purchased_other_user_message, listener);
            }
            return false;
        }

        BillingHelper billingHelper = ((GoldConfigProvider) activity).getConfig();

        // A missing helper returns false without showing any dialog.
        if (billingHelper != null) {
            // The current user id goes along as developer payload; verification later requires the
            // payload to equal this id.
            if (!billingHelper.purchase(activity, sku, userId.toString(), true)) {
                showErrorDialog(activity, AppResources.StringRes2.gold_error_purchase_failed_title, AppResources.StringRes2.gold_error_purchase_failed_message, listener);
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * The OK button only dismisses the dialog. The listener, when given, runs on any dismissal.
     */
    public static void showErrorDialog(Context context, int title, int message, DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.StringRes2.okay, null);
        builder.setPositiveButton(AppResources.StringRes2.okay, null);
        if (listener != null) {
            builder.setOnDismissListener(listener);
        }
        builder.show();
    }

    public static void handlePurchaseIntent(Activity activity, Intent intent) {
        // A finishing activity or an intent without an sku extra is ignored.
        if (activity == null || activity.isFinishing() || !intent.hasExtra("sku"))
            return;

        String sku = intent.getStringExtra("sku");

        if (!TextUtils.isEmpty(sku) && GoldManager.getInstance(activity).isGoldSku(sku)) {

            // An already verified sku starts no service.
            if (BillingPreferences.getInstance(activity).isVerified(sku))
                return;

            // Either flag marks a fresh purchase. Its order id, currency, price in micros and
            // previous screen are snapshotted so trackPurchase can report them after verification.
            final boolean newPurchase = intent.getBooleanExtra("updatePurchase", false) || intent.getBooleanExtra("newPurchase", false);
            if (newPurchase) {
                String transactionId = intent.getStringExtra("orderId");
                String currency = BillingPreferences.getInstance(activity).getPriceCurrencyCode(sku);
                long price = BillingPreferences.getInstance(activity).getPriceAmountMicros(sku);
                String previousScreen = PremiumConversionTracker.getInstance(activity).getPreviousScreen();
                com.dradatro.android.gold.state.GoldManager.getInstance().getPurchaseSnapshot().saveSnapshot(sku, currency, price, transactionId, previousScreen);
            }

            // The sku is not passed along, because the service scans every gold sku itself.
            activity.startService(new Intent(activity, GoldPurchaseService.class));
        }
    }

    /**
     * Updates price views and returns discount ( range 0 - 100%) for given sku's.
     * @param hideWithoutNetwork if true, prices will not be updated and -1 will be returned when the user has no network connection
     */
    public static int updatePriceViews(Fragment fragment, String sku12months, String sku12monthsPromo, TextView oneMonthTitle, TextView twelveMonthsTitle, TextView oneMonthPricePerWeek, TextView twelveMonthsPricePerWeek, boolean hideWithoutNetwork) {

        String oneMonthPrice = null, twelfMonthsPrice = null;

        // Returns 0, meaning no discount, when the titles are missing or the fragment is detached,
        // before the activity is touched.
        if (oneMonthTitle == null || twelveMonthsTitle == null) {
            return 0;
        }

        if (!fragment.isAdded()) {
            return 0;
        }

        Activity activity = fragment.getActivity();

        boolean hasConnection = NetworkUtil2.isNetworkAvailable(activity);

        // When offline and not hiding, execution falls through to the generic month and year
        // labels below.
        if (!hasConnection && hideWithoutNetwork) {
            return -1;
        }

        // The sku12months price fills the one-month views and sku12monthsPromo fills the
        // twelve-month views. The currency of sku12months is used for both.
        oneMonthPrice = BillingPreferences.getInstance(activity).getPrice(sku12months);
        twelfMonthsPrice = BillingPreferences.getInstance(activity).getPrice(sku12monthsPromo);
        float premiumSubscriptionPromo = BillingPreferences.getInstance(activity).getPriceAmountMicros(sku12monthsPromo);
        float premiumSubscriptionStandard = BillingPreferences.getInstance(activity).getPriceAmountMicros(sku12months);
        String priceCurrencyCode = BillingPreferences.getInstance(activity).getPriceCurrencyCode(sku12months);

        if (!TextUtils.isEmpty(oneMonthPrice)&& hasConnection) {
            // weeks in a 30-day month
            oneMonthPricePerWeek.setText(formatPricePerWeek(activity, premiumSubscriptionStandard / 4.285714f, priceCurrencyCode));
            oneMonthTitle.setText(activity.getString(AppResources.StringRes2.gold_purchase_one_month)+" "+oneMonthPrice);
        } else {
            oneMonthTitle.setText("");
            oneMonthPricePerWeek.setText(activity.getString(AppResources.StringRes2.month));
        }

        if (!TextUtils.isEmpty(twelfMonthsPrice) && hasConnection) {
            // weeks in a 360-day year
            twelveMonthsPricePerWeek.setText(formatPricePerWeek(activity, premiumSubscriptionPromo / 51.42857f, priceCurrencyCode));
            twelveMonthsTitle.setText(activity.getString(AppResources.StringRes2.gold_purchase_twelve_month)+" "+twelfMonthsPrice);
        } else {
            twelveMonthsTitle.setText("");
            twelveMonthsPricePerWeek.setText(activity.getString(AppResources.StringRes2.year));
        }


        // Compares the promo price with twelve standard prices and truncates the result. For
        // example, 4,990,000 and 35,880,000 micros give (1 - 35.88/59.88) * 100 ≈ 40.08, returned
        // as 40. A zero price on either side returns 0 instead.
        if (!TextUtils.isEmpty(twelfMonthsPrice) && !TextUtils.isEmpty(oneMonthPrice) && hasConnection && premiumSubscriptionPromo != 0 && premiumSubscriptionStandard != 0) {
            return (int) ((1 - (premiumSubscriptionPromo / (premiumSubscriptionStandard * 12f))) * 100);
        }

        return 0;
    }
}
