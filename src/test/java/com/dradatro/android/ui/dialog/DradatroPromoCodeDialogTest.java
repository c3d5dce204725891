/*
 * Exercises the promo code dialog inside a Robolectric activity. An empty code and the expert mode
 * phrases are handled without the server, while real codes go to a local server that the test
 * primes with the JSON answer for /promotion/redeemCode; redeem submits a code, checks that the
 * request carried it and waits for the result dialog to read its body text. Unlocked features are
 * checked on the app configuration, billing preferences and promotion helper, and an expired
 * answer is fed to the helper directly.
 */
package com.dradatro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.LocalServer;
import com.dradatro.android.billing.BillingPreferences;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The promo code dialog of the settings: what it checks itself, and what a redeemed code unlocks and shows. */
@RunWith(RobolectricTestRunner.class)
public class DradatroPromoCodeDialogTest {

    @Test
    public void anEmptyCodeIsRefusedWithoutAskingTheServer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DradatroPromoCodeDialog dialog = new DradatroPromoCodeDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.popup_redeem_promo_submit).performClick();
        // The empty field yields the invalid-code toast, and the latest dialog is still this one,
        // so no progress or result dialog was opened.
        assertEquals(activity.getString(R.string.promocode_invalid), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theServerRedeemsACodeTheDialogListsWhatItUnlocksAndAUsedCodeIsTurnedDown() throws Exception {
        try (LocalServer server = new LocalServer().useForTheApp()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // the paid app's licence is refused here, so only a promotion unlocks its features
            DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
            assertFalse(config.isPro());
            // statusCode 3 is answered with the invalid-code message and unlocks nothing.
            server.answer("/promotion/redeemCode", 200, "{\"statusCode\":3}");
            assertEquals(activity.getString(R.string.promocode_invalid), redeem(activity, server, "WINTER"));
            assertFalse(config.isNoAdsFeatureUnlocked());

            // validTo is now plus 86_400_000 ms, one day, so the promotion is still valid;
            // heartRate is explicitly false and voice feedback absent, and both stay locked.
            server.answer("/promotion/redeemCode", 200, "{\"features\":{\"noAds\":true,\"heartRate\":false},\"validTo\":"
                    + (System.currentTimeMillis() + 86_400_000L) + ",\"products\":{\"storyRuns\":[\"bonus_story\"]}}");
            String message = redeem(activity, server, "SPRING");

            assertTrue(config.isNoAdsFeatureUnlocked());
            assertFalse(config.isHeartRateFeatureUnlocked());
            assertFalse(config.isVoiceFeedbackFeatureUnlocked());
            // A redeemed product is stored under the package name, a dot and its product id.
            assertTrue(BillingPreferences.getInstance(activity).isRedeemed(activity.getPackageName() + ".bonus_story"));
            // The result message names each unlocked feature and product.
            assertTrue(message, message.contains(PromotionHelper.getFeatureName(activity, "noAds")));
            assertTrue(message, message.contains("bonus_story"));

            // statusCode 2 maps to the already-used message for the same code.
            server.answer("/promotion/redeemCode", 200, "{\"statusCode\":2}");
            assertEquals(activity.getString(R.string.promocode_used), redeem(activity, server, "SPRING"));
        }
    }

    /** Submits the code in the settings' promo dialog and returns the message of the dialog that follows. */
    private static String redeem(Activity activity, LocalServer server, String code) throws InterruptedException {
        DradatroPromoCodeDialog dialog = new DradatroPromoCodeDialog(activity);
        dialog.show();
        dialog.setPromoCodeText(code);
        dialog.findViewById(R.id.popup_redeem_promo_submit).performClick();
        // The request the server received must contain the submitted code.
        String request = server.request("/");
        assertTrue(request, request.contains(code));
        // the dialog that follows is neither this one nor its progress dialog
        assertTrue(LocalServer.await(() -> ShadowDialog.getLatestDialog() != dialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(R.id.popup_default_alert_body) != null));
        // Reads the body text of the result dialog found by the wait above.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_default_alert_body)).getText().toString();
    }

    @Test
    public void theExpertModePhrasesSwitchTheExpertToolsWithoutAServerCall() throws Exception {
        try (LocalServer server = new LocalServer().useForTheApp()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The phrases match whatever their capitals, as on and Off are written differently;
            // turning expert mode on also enables logging.
            enter(activity, "expert mode on");
            assertTrue(SettingsManager.getDataHolder().isExpertModeEnabled());
            assertTrue(SettingsManager.getDataHolder().isLogEnabled());
            enter(activity, "Expert Mode Off");
            assertFalse(SettingsManager.getDataHolder().isExpertModeEnabled());
            // requestNow finding no request shows that neither phrase reached the server.
            assertNull(server.requestNow("/"));
        }
    }

    private static void enter(Activity activity, String code) {
        DradatroPromoCodeDialog dialog = new DradatroPromoCodeDialog(activity);
        dialog.show();
        dialog.setPromoCodeText(code);
        dialog.findViewById(R.id.popup_redeem_promo_submit).performClick();
        // Unlike the empty code, a phrase closes the dialog at once.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anExpiredPromotionUnlocksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppFeatureSettings features = new AppFeatureSettings();
        features.setGeoTagging(true);
        RedeemPromoCodeResponse response = new RedeemPromoCodeResponse();
        response.setFeatures(features);
        // validTo one second in the past voids the whole answer, so even the geo tagging flag set
        // true is not granted.
        response.setValidTo(System.currentTimeMillis() - 1000L);
        PromotionHelper.getInstance(activity).validateAndSetPromoFeatures(response);
        assertFalse(PromotionHelper.getInstance(activity).hasFeature("geoTagging"));
    }
}
