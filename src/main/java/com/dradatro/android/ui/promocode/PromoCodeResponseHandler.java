/*
 * Extends the promo code redeem result: story runs granted by the response are synced as
 * purchases, and their titles are added to the messages handed on to the base dialog.
 */
package com.dradatro.android.ui.promocode;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ui.layout.PromoCodeDialog;
import com.dradatro.android.util.StoryRunHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PromoCodeResponseHandler extends PromoCodeDialog {

    public PromoCodeResponseHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void showRedeemResult(RedeemPromoCodeResponse response, Set<String> resultWarnings) {
        // With no activity there is nothing to sync or show, so the result is dropped.
        if (activity==null)
            return;

        Set<String> mResultWarnings = resultWarnings;

        if ((response.getProducts()!=null) && (response.getProducts().getStoryRuns()!=null)) {
            List<String> storyRuns = response.getProducts().getStoryRuns();
            String[] storyRunsArr = storyRuns.toArray(new String[storyRuns.size()]);
            StoryRunHelper.syncPurchases(activity.getBaseContext(),storyRunsArr);

            // A null set is replaced by a new one, while a set passed in is added to directly;
            // being a set, it keeps repeated titles only once.
            if (mResultWarnings==null)
                mResultWarnings = new HashSet<String>();

            for (String sr : storyRuns) {
                mResultWarnings.add(StoryRunHelper.getStoryTitle(activity, sr) + "\n");
            }
        }

        super.showRedeemResult(response, mResultWarnings);
    }
}
