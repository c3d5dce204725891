/*
 * Opens a discount purchase screen for gold upselling. The condition holds only when GoldUtils
 * says upselling should be shown, gold is active, the configuration does not use the default
 * yearly premium price, and gold was not activated today. onSatisfied starts
 * PremiumPurchaseActivity with a discount popup intent for PremiumPromotionPurchaseFragment,
 * carrying the gold expiry time.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.gold.activities.PremiumPurchaseActivity;
import com.dradatro.android.gold.fragment.PremiumPromotionPurchaseFragment;
import com.dradatro.android.util.upsell.GoldUtils;

public class PremiumPurchaseRule extends TriggerCondition {
    private Activity activity;

    public PremiumPurchaseRule(Activity paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void destroy() {
        // Releases the activity reference. Evaluation and onSatisfied both use it, so the rule
        // must not run after destroy.
        activity = null;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        boolean bool1 = false;
        // When upselling should not be shown, the result stays false and the gold checks are
        // skipped.
        if (!GoldUtils.shouldShowGoldUpselling(activity)) {
            bool1 = false;
        } else {
            boolean bool2 = GoldUtils.isGoldActive();
            boolean bool3 = GoldUtils.isGoldActivatedToday();
            boolean bool4 = ApplicationStatus.getInstance().getProjectConfiguration().useDefaultPremiumYearlyPrice();
            bool1 = false;
            // Example: active true, default price false, activated today false gives true.
            // Changing any one of these three gives false.
            if (bool2) {
                bool1 = false;
                if (!bool4) {
                    bool1 = false;
                    if (!bool3) {
                        bool1 = true;
                    }
                }
            }
        }
        return bool1;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        // The gold expiry millis are read at the moment the screen is opened.
        activity.startActivity(PremiumPurchaseActivity.createDiscountPopupIntent(activity, PremiumPromotionPurchaseFragment.class, true, true, GoldUtils.getGoldExpiryMillis()));
    }
}
