/*
 * Base for an app's project-specific configuration: subclasses supply tracking, branding,
 * notifications, user, URLs, secrets and feature switches. The base class itself owns only an
 * enabled flag driven by a license check. startLicenseCheck asks AppAuthentification for a result
 * and copies the flag into Webservice on every callback. A few optional features have default
 * implementations that subclasses may override.
 */
package com.dradatro.android.common;

import android.app.Activity;
import android.content.Context;

import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.data.AppBrandableElement;
import com.dradatro.android.common.notification.CommonNotificationManager;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.util.AppAuthentification;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.util.tracking.CommonTracker;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceInterceptor;

import java.util.ArrayList;
import java.util.List;

public abstract class ProjectConfiguration {
    // cleared when the license check reports result 2
    boolean enabled = true;

    public abstract CommonTracker getTracker();

    public abstract void initialize(Context context);

    public abstract void initTracking(Context context);

    public abstract void applyBrandableElements(Context context, List<AppBrandableElement> list);

    public abstract void initWithKey(Context context, String str);

    public abstract List<AppBrandableElement> getBrandableElements(Context context);

    public abstract String getLocaleTag(Context context);

    public abstract void setActivityTheme(Activity activity);

    public abstract int getNotificationIconResId();

    public abstract String getAppId();

    public abstract String getPlayStoreId();

    public abstract String getContentProviderAuthority();

    public abstract boolean isPromotionsEnabled();

    public abstract void onPromoCodeRedeemed(RedeemPromoCodeResponse redeemPromoCodeResponse);

    public abstract WebserviceInterceptor getWebserviceInterceptor();

    /**
     * No-op by default; subclasses override it to react to product settings.
     */
    public void applyProductSettings(ProductSettings productSettings) {
    }

    public abstract boolean isPremiumApp();

    public abstract CommonNotificationManager getNotificationManager();

    public abstract Class<?> getMainActivityClass();

    /**
     * The listener sets the flag for results 1 and 3 and clears it for 2, tracking a license
     * failure. Any other result leaves the flag as it was but still passes the current value to
     * Webservice.setEnabled, so Webservice matches the flag after every callback.
     */
    public final void startLicenseCheck(final Context context) {
        new AppAuthentification(context).checkLicense(new AppAuthentification.LicenseCheckerListener() {
            @Override
            public final void onLicenseChecked(int result) {
                switch (result) {
                    case 1:
                    case 3:
                        ProjectConfiguration.this.enabled = true;
                        break;
                    case 2:
                        CommonTrackingHelper.getInstance().trackLicenseFailure();
                        ProjectConfiguration.this.enabled = false;
                        break;
                    default:
                        break;
                }
                Webservice.setEnabled(ProjectConfiguration.this.enabled);
            }
        });
    }

    /**
     * Reports true from construction until a license callback with result 2 clears it; a later
     * result 1 or 3 sets it again.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    public abstract User getUser();

    public abstract void logout();

    public abstract boolean isSyncEnabled();

    public abstract AppStartConfiguration getAppStartConfiguration();

    public abstract String getBaseUrl();

    public abstract String getSupportUrl();

    public abstract ArrayList<DrawerItem> getDrawerItems();

    /**
     * Defaults: login is required, offline mode is not allowed and a navigation drawer is shown
     * unless a subclass overrides these.
     */
    public boolean isLoginOptional() {
        return false;
    }

    public abstract String getPrivacyUrl();

    public abstract String getApiSecret();

    public abstract boolean isBetaVersion();

    public abstract boolean isDebugBuild();

    public boolean isOfflineModeAllowed() {
        return false;
    }

    public abstract boolean isTrackingEnabled();

    public boolean hasNavigationDrawer() {
        return true;
    }
}
