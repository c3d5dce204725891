/*
 * Sends analytics for the premium purchase funnel. Conversion triggers, page conversions and
 * premium clicks go out as timed events with value 0, and only after the inherited
 * initGoogleAnalytics reports success. A completed purchase first runs the inherited sendMetric,
 * then sends a transaction hit and an item hit and, when the project configuration enables
 * Apptimize, a set of named events chosen from the SKU and the days since start date. Screen views
 * go to the inherited trackScreen, and callers usually reach the class through the lazily created
 * shared instance.
 */
package com.dradatro.android.gold.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.AnalyticsTracker;
import com.dradatro.android.common.util.tracking.ApptimizeTracker;
import com.dradatro.android.gold.state.GoldManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

import java.util.Map;

public class PremiumConversionTracker extends AnalyticsTracker {
	/**
	 * Set only by getInstance; objects built through the public constructor are separate and leave
	 * it untouched.
	 */
	private static PremiumConversionTracker instance;
	private final static String tag = "c";
	
	/**
	 * The first call builds the instance with its context; later calls return that same object and
	 * ignore their context argument.
	 */
	public static PremiumConversionTracker getInstance(Context context) {
		if (instance == null) {
			instance = new PremiumConversionTracker(context);
		}
		return instance;
	}
	
	public PremiumConversionTracker(Context context) {
		super(context);
	}

	public void trackPageConversion(Context ctx, String source, String productId) {
		if (initGoogleAnalytics(ctx)) {
			String category = "inapp_gold_page_conversion";
			sendTimedEvent(ctx, category, source, productId, 0L);
		}
	}

	/**
	 * Users already flagged gold send nothing, so only non-gold users produce trigger events,
	 * labelled "yes" or "no" from GoldManager's new-gold-user flag.
	 */
	public void trackConversionTrigger(Context ctx, String source) {
		if (!UserSettings2.getInstance().isGoldUser.get().booleanValue()) {
			if (initGoogleAnalytics(ctx)) {
				String category = "inapp_gold_conversion_trigger";
				sendTimedEvent(ctx, category, source, GoldManager.getInstance().isNewGoldUser() ? "yes" : "no", 0L);
			}
		}
	}

	@Override
	public void sendMetric(Context ctx, String currencyCode, double price, String sku, String orderID) {
		super.sendMetric(ctx, currencyCode, price, sku, orderID);
		
		// The raw sku is still used below for Apptimize matching; only the analytics hits carry
		// these derived names.
		String productName = GoldHelper.stripPackagePrefix(ctx, sku);
		String branchedSku = GoldHelper.buildBranchedName(ctx, sku);
		
		String affiliation = "iap.android";
		String tax = "0";
		String shipping = "0";
		// Quantity is fixed at one, so revenue equals the price, for example a price of 4.99 gives
		// revenue 4.99.
		long quantity = 1; 

		// The same summary string feeds both the debug toast and the log entry.
		String output = "purchase: " + "currencyCode: " + currencyCode + " price: " + price + " sku: " + branchedSku + " productName: " + productName + " category: " + affiliation + " transactionId: " + orderID;
		showDebugToast(ctx, output);
		LoggerFacade.info(tag, output);
		// The analytics hits need a context, but the Apptimize events below are still sent when
		// ctx is null.
		if(ctx != null) {
			if (initGoogleAnalytics(ctx)) {
				Map<String, String> transaction = new HitBuilders.TransactionBuilder().setTransactionId(orderID).setAffiliation(affiliation).setRevenue(quantity * price).setTax(Double.parseDouble(tax)).setShipping(Double.parseDouble(shipping))
						.setCurrencyCode(currencyCode).build();
				Map<String, String> item = new HitBuilders.ItemBuilder().setTransactionId(orderID).setName(productName).setSku(branchedSku).setCategory(affiliation).setPrice(price).setQuantity(quantity)
						.setCurrencyCode(currencyCode).build();
				
				// The transaction hit goes before the item hit, and both carry orderID as the
				// transaction id.
				tracker.send(transaction);
				tracker.send(item);
			}
		}
		
		// The event sets build on each other: day 0 sends the base events, day 1 adds "_ex0"
		// copies, and day 2 or later adds "_ex0" and "_ex1" copies, while a negative day count
		// sends nothing.
		if(ApplicationStatus.getInstance().getProjectConfiguration().isApptimizeEnabled()) {
			int daysSinceStrtDate = CommonUtils.getDaysSinceStartDate();
			if (daysSinceStrtDate == 0) {
				trackPurchaseVariant0(sku);
			} else if (daysSinceStrtDate == 1) {
				trackPurchaseVariant1(sku);
			} else if (daysSinceStrtDate >= 2) {
				trackPurchaseVariant2(sku);

			}
		}
	}

	/**
	 * SKUs are matched by substring, and "_1month" is tested first, so a SKU containing both
	 * markers counts as monthly; "premium_purchased_any" is sent even when neither marker matches.
	 */
	private void trackPurchaseVariant0(String sku) {
		if (sku.contains("_1month")) {
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m");
		} else if (sku.contains("_1year")) {
			// For yearly SKUs "_rtpt4" picks the offer event over the regular one, and the generic
			// 12m event follows either way.
			if(sku.contains("_rtpt4")) {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_offer");
			} else {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_regular");
			}
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m");
		}
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any");
	}

	/**
	 * Sends the same events as the day-0 branch plus an "_ex0" copy of each plan event and of the
	 * "any" event.
	 */
	private void trackPurchaseVariant1(String sku) {
		if (sku.contains("_1month")) {
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m_ex0");
		} else if (sku.contains("_1year")) {
			if(sku.contains("_rtpt4")) {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_offer");
			} else {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_regular");
			}
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_ex0");
		}
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any");
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any_ex0");
	}

	/**
	 * Sends the day-1 events plus "_ex1" copies; here the three "any" events go out in reverse
	 * order, "_ex1" first.
	 */
	private void trackPurchaseVariant2(String sku) {
		if (sku.contains("_1month")) {
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m_ex0");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_1m_ex1");
		} else if (sku.contains("_1year")) {
			if(sku.contains("_rtpt4")) {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_offer");
			} else {
				ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_regular");
			}
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_ex0");
			ApptimizeTracker.getInstance().trackEvent("premium_purchased_12m_ex1");
		}
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any_ex1");
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any_ex0");
		ApptimizeTracker.getInstance().trackEvent("premium_purchased_any");
	}

	public void trackPremiumClick(Context ctx, String source, String productId) {
		if (initGoogleAnalytics(ctx)) {
			String category = "inapp_premium_conversion_click";
			sendTimedEvent(ctx, category, source, productId, 0L);
		}
	}

	/**
	 * A gold page was shown.
	 */
	public void trackPage(Activity activity, String screen) {
		trackScreen(activity, screen);
	}

	/**
	 * A premium promotion page was shown.
	 */
	public void trackPromotionView(Activity activity, String screen) {
		trackScreen(activity, screen);
	}

	/**
	 * The gold screen the user saw before the current one.
	 */
	public String getPreviousScreen() {
		// The value is whatever was last stored in GoldManager's screen state.
		return GoldManager.getInstance().getScreenState().previousScreen.get();
	}
}
