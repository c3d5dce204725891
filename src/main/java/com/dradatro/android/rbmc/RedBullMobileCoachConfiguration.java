/*
 * Fixes the settings for a branded build: app key and name, no in-app purchases, ads or session
 * sharing, default sport type 1 and custom tracking. Every override is final, so subclasses cannot
 * change these values.
 */
package com.dradatro.android.rbmc;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.tracking.RbmcTracker;

public class RedBullMobileCoachConfiguration extends DradatroConfiguration {

    private RbmcTracker tracker;

    @Override
    public final void init(Context context) {
        // The base setup runs first, and only after it is the configuration marked initialized and
        // the tracker created.
        super.init(context);

        initialized = true;
        tracker = new RbmcTracker();
    }

    @Override
    public final String getAppKey() {
        return "dradatro";
    }

    @Override
    public final String getMarketUrl() {
        return String.format(DradatroConstants.Market_Dradatro.GoogleMarket.storeName.equalsIgnoreCase(ApplicationStatus.getInstance()
                .getMarket()) ? "market://details?id=%s" : null, packageName);
    }

    @Override
    public final String getRateUrl() {
        // Builds the same link as getMarketUrl.
        return String.format(DradatroConstants.Market_Dradatro.GoogleMarket.storeName.equalsIgnoreCase(ApplicationStatus.getInstance()
                .getMarket()) ? "market://details?id=%s" : null, packageName);
    }

    @Override
    public final boolean hasInAppPurchases() {
        return false;
    }

    @Override
    public final boolean showsAds() {
        return false;
    }

    @Override
    public final boolean isBrandedApp() {
        return true;
    }

    @Override
    public final String getAppName(Context context) {
        return "RedBullMobileCoach";
    }

    @Override
    public final boolean hasSessionSharing() {
        return false;
    }

    @Override
    public final int getDefaultSportTypeId() {
        return 1;
    }

    @Override
    public final boolean usesCustomTracking() {
        return true;
    }

}
