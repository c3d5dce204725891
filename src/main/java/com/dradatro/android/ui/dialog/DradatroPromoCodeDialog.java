/*
 * Extends the promo-code dialog for story runs. When a redeem response lists story runs, the
 * dialog first syncs those purchases. It then replaces the set of concerned products with the
 * story titles plus any products passed in, and hands that set to the base display.
 */
package com.dradatro.android.ui.dialog;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ui.layout.PromoCodeDialog;
import com.dradatro.android.util.StoryRunHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DradatroPromoCodeDialog extends PromoCodeDialog {

    public DradatroPromoCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final void showRedeemResult(RedeemPromoCodeResponse response, Set<String> concernedProducts) {
        // Both the products block and its story-run list may be null; in that case the incoming
        // set reaches the base class unchanged, even if it is null.
        if (response.getProducts() != null && response.getProducts().getStoryRuns() != null) {
            List<String> storyRunIds = response.getProducts().getStoryRuns();
            String[] storyRunIdArray = storyRunIds.toArray(new String[storyRunIds.size()]);
            StoryRunHelper.syncPurchases(activity.getBaseContext(), storyRunIdArray);

            Set<String> storyRunNames = new HashSet<String>();
            for (String storyRunId : storyRunIds) {
                // Each title gets a trailing newline. Because the set is a HashSet, display order
                // is not kept and duplicate titles merge into one.
                storyRunNames.add(StoryRunHelper.getStoryTitle(activity, storyRunId) + "\n");
            }
            if (concernedProducts != null) {
                storyRunNames.addAll(concernedProducts);
            }
            // Reassigns the parameter so the merged set is what super receives.
            concernedProducts = storyRunNames;
        }

        super.showRedeemResult(response, concernedProducts);
    }
}
