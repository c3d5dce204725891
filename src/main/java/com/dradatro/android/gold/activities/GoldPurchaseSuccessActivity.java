package com.dradatro.android.gold.activities;

import com.dradatro.android.common.ui.activities.PurchaseSuccessActivity;
import com.dradatro.android.gold.helpers.GoldHelper;

/**
 * The success overlay after a verified gold purchase; "more" opens the gold overview.
 */
public class GoldPurchaseSuccessActivity extends PurchaseSuccessActivity {

    @Override
    public void onMoreClicked() {
        GoldHelper.openGold(this, "gold_purchase_success", "more");
        finish();
    }
}
