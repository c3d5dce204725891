/*
 * Extends the promo code dialog's result step. When the response lists story-run products, those
 * purchases are synced and each story's title, with a newline appended, is added to the feature
 * titles before the base dialog shows the result. Nothing is shown while activity is null.
 */
package com.dradatro.android.ui.promocode;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ui.layout.PromoCodeDialog;
import com.dradatro.android.util.StoryRunHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RedeemPromoCodeHandler extends PromoCodeDialog {

	public RedeemPromoCodeHandler(final Activity activity) {
		super(activity);
	}

	@Override public void showRedeemResult(RedeemPromoCodeResponse response, Set<String> featureTitles) {
		if (activity != null) {
			if (response.getProducts() != null && response.getProducts().getStoryRuns() != null) {
				List<String> puchases = response.getProducts().getStoryRuns();
				String[] purchaseIds = new String[puchases.size()];
				StoryRunHelper.syncPurchases(activity.getBaseContext(), puchases.toArray(purchaseIds));

				// A fresh set is created when none is given so that the story titles can still be
				// added.
				if (featureTitles == null) {
					featureTitles = new HashSet<>();
				}

				for (String product : puchases) {
					featureTitles.add(StoryRunHelper.getStoryTitle(activity, product) + "\n");
				}
			}
			// Runs even when the response has no story runs, with featureTitles passed on
			// unchanged.
			super.showRedeemResult(response, featureTitles);
		}
	}
}
