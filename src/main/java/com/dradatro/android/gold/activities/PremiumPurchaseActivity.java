package com.dradatro.android.gold.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows one purchase page (a fragment class given in the intent), e.g. the discount popup.
 */
public class PremiumPurchaseActivity extends GoldActivity {
    private static final String EXTRA_FRAGMENT = "fragmentClass";

    /**
     * @param fragmentClass            the purchase page to show
     * @param showPremiumDiscountBadge whether the page shows its discount badge
     * @param isPopup                  whether the page is shown as a popup
     * @param premiumDiscount          the time the offer refers to (read by the page as "premium_discount")
     */
    public static Intent createDiscountPopupIntent(Context context, Class<? extends Fragment> fragmentClass, boolean showPremiumDiscountBadge, boolean isPopup, long premiumDiscount) {
        Bundle args = new Bundle();
        args.putBoolean("showPremiumDiscountBadge", showPremiumDiscountBadge);
        args.putBoolean("isPopup", isPopup);
        args.putLong("premium_discount", premiumDiscount);
        Intent intent = new Intent(context, PremiumPurchaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra("args", args);
        intent.putExtra("callingScreen", "premium_discount_popup");
        return intent;
    }

    @Override
    protected Fragment createContentFragment() {
        Bundle args = getIntent().getBundleExtra("args");
        return Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), args);
    }
}
