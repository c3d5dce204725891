package com.dradatro.android.util.upsell;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

/**
 * Gives the screens the upsell look (lock icon, tint, labels) and the intent that leads to the
 * upgrade. The upgrade screen is the app's go-pro screen; nothing here unlocks a feature.
 */
public class UpsellManager {

    /** Icon sizes in the order of the upsellingType attribute (small, medium, large). */
    public enum IconSize {
        Small(0.75f),
        Default(1.0f),
        Large(1.25f);

        private final float scale;

        IconSize(float scale) {
            this.scale = scale;
        }

        public float getScale() {
            return scale;
        }
    }

    private static UpsellManager instance;
    private final Provider provider = new Provider();

    private UpsellManager() {
    }

    public static synchronized UpsellManager getInstance() {
        if (instance == null) {
            instance = new UpsellManager();
        }
        return instance;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * True when premium (Gold) can be offered: the flavour offers it and upselling is not turned
     * off.
     */
    public static boolean isPremiumAvailable() {
        DradatroConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
        return configuration != null && configuration.isGoldFeatureAvailable() && !configuration.isGoldUpsellingDisabled();
    }

    /**
     * The upsell resources and intents of this app.
     */
    public static class Provider {

        public int getIconResId(IconSize size) {
            return R.drawable.ic_go_pro;
        }

        public int getIconResource(IconSize size) {
            return getIconResId(size);
        }

        public int getPremiumIcon(IconSize size) {
            return getIconResId(size);
        }

        public int getIcon(IconSize size) {
            return getIconResId(size);
        }

        public int getIconSize(IconSize size) {
            return getIconResId(size);
        }

        public int getIconSizeValue(IconSize size) {
            return getIconResId(size);
        }

        public int getIconColorFilter(Context context, IconSize size) {
            return context.getResources().getColor(R.color.red);
        }

        public float getIconScale(IconSize size) {
            return size.getScale();
        }

        public String getTitle(Context context) {
            return context.getString(R.string.go_pro);
        }

        public String getUpsellTitle(Context context) {
            return getTitle(context);
        }

        public String getUpgradeLabel(Context context) {
            return getTitle(context);
        }

        /** " PRO" while the paid app's features hold; nothing otherwise. */
        public String getTitleSuffix() {
            DradatroConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
            if (configuration != null && configuration.isPro()) {
                return " PRO";
            }
            Boolean gold = UserSettings2.getInstance().isGoldUser.get();
            return gold != null && gold ? " Premium" : "";
        }

        /**
         * The go-pro screen, tagged with where the user came from, e.g. "session_detail_hr_measurement".
         */
        public Intent createUpsellIntent(Context context, String screen, String feature, PremiumFeature premiumFeature) {
            Intent intent = new Intent(context, GoProActivity.class);
            intent.putExtra(GoProActivity.originExtra, screen + "_" + feature);
            intent.putExtra("premiumFeature", premiumFeature != null ? premiumFeature.name() : null);
            return intent;
        }

        public Intent getUpsellIntent(Context context, String screen, String feature, PremiumFeature premiumFeature) {
            return createUpsellIntent(context, screen, feature, premiumFeature);
        }

        public void showUpsell(Context context, String screen) {
            Intent intent = createUpsellIntent(context, screen, "upsell", null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
