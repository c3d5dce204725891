package com.dradatro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.mountainbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The promo code dialog of the settings: what it checks itself, and what a redeemed code unlocks and shows. */
@RunWith(RobolectricTestRunner.class)
public class DradatroPromoCodeDialogTest {

    @Test
    public void anEmptyCodeIsRefusedWithoutAskingTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DradatroPromoCodeDialog dialog = new DradatroPromoCodeDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.popup_redeem_promo_submit).performClick();
        assertEquals(activity.getString(R.string.promocode_invalid), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aRedeemedCodeUnlocksItsValidFeaturesAndListsTheStoryRunsItGrants() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppFeatureSettings features = new AppFeatureSettings();
        features.setNoAds(true);
        features.setHeartRate(false);
        ProductSettings products = new ProductSettings();
        products.setStoryRuns(Arrays.asList("bonus_story"));
        RedeemPromoCodeResponse response = new RedeemPromoCodeResponse();
        response.setFeatures(features);
        response.setValidTo(System.currentTimeMillis() + 86_400_000L);
        response.setProducts(products);

        new DradatroPromoCodeDialog(activity).showRedeemResult(response, null);
        shadowOf(Looper.getMainLooper()).idle();

        PromotionHelper promotions = PromotionHelper.getInstance(activity);
        assertTrue(promotions.hasFeature("noAds"));
        assertFalse(promotions.hasFeature("heartRate"));
        assertTrue(BillingPreferences.getInstance(activity).isRedeemed(activity.getPackageName() + ".bonus_story"));
        Dialog result = ShadowDialog.getLatestDialog();
        String message = ((TextView) result.findViewById(R.id.popup_default_alert_body)).getText().toString();
        assertTrue(message.contains(PromotionHelper.getFeatureName(activity, "noAds")));
        assertTrue(message, message.contains("bonus_story"));
    }

    @Test
    public void anExpiredPromotionUnlocksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppFeatureSettings features = new AppFeatureSettings();
        features.setGeoTagging(true);
        RedeemPromoCodeResponse response = new RedeemPromoCodeResponse();
        response.setFeatures(features);
        response.setValidTo(System.currentTimeMillis() - 1000L);
        PromotionHelper.getInstance(activity).validateAndSetPromoFeatures(response);
        assertFalse(PromotionHelper.getInstance(activity).hasFeature("geoTagging"));
    }
}
