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
import com.dradatro.android.common.util.CommonConstants;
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

    /**
     * Hands the callback the link under which a shared image can be opened: the image's own URL,
     * whatever the share type.
     */
    public void getLinkShareUrl(com.dradatro.android.common.sharing.SharingService.ShareCallback callback, String imageUrl, String shareType) {
        callback.onResult(imageUrl);
    }

    /**
     * The docomo sign-in is offered only on a device whose SIM belongs to NTT docomo (MCC 440,
     * MNC 10).
     */
    public boolean isDocomoSupported(Context context) {
        android.telephony.TelephonyManager telephonyManager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && "44010".equals(telephonyManager.getSimOperator());
    }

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

    // Flavour data and switches read through the base type; DradatroConfiguration supplies them.
    public abstract void postInitialize(Context context);
    public abstract String getLogTag();
    public abstract String getTag();
    public abstract String getAppname(Context context);
    public abstract String getApplicationName(Context context);
    public abstract String getLeaderBoardApplicationName();
    public abstract String getProjectPackage();
    public abstract String getProAppPackageName();
    public abstract String getProAppMarketUrl();
    public abstract String getTargetAppBranch();
    public abstract String getTermsUrl();
    public abstract String getCustomBaseUrlProduction();
    public abstract String getAccessToken();
    public abstract String getFlurryApiKey();
    public abstract String getLicensingKey();
    public abstract String getCustomizationToken();
    public abstract void setCustomizationToken(String token);
    public abstract String getGoldSkuMonthly();
    public abstract String getGoldSkuYearly();
    public abstract String[] getAllGoldSkus();
    public abstract String getAdjustToken();
    public abstract String getAdjustEventToken(String event);
    public abstract String getNewrelicApplicationToken();
    public abstract List<com.newrelic.agent.android.FeatureFlag> getDisabledNewRelicFeatureFlags();
    public abstract java.util.Set<String> getPushWooshWhiteListedScreenNames();
    public abstract String getExpertSettingGf();
    public abstract String getExpertSettingHubs();
    public abstract String getVoiceFeedbackVersion();
    public abstract String getVoiceFeedbackVersion(String language);
    public abstract int getRegistrationMode();
    public abstract int getTrackingMode();
    public abstract int getStatisticsMode();
    public abstract boolean isPro();
    public abstract boolean isProApp();
    public abstract boolean isProUser();
    public abstract boolean isProVersion();
    public abstract boolean isValidLicense();
    public abstract boolean isSessionRunning();
    public abstract boolean isScreenshotMode();
    public abstract boolean isDebugMode();
    public abstract boolean isDeveloperVersion();
    public abstract boolean useProductionEnvironment();
    public abstract boolean useCustomEnviroment();
    public abstract boolean useDefaultPremiumYearlyPrice();
    public abstract boolean isCrossSellingAllowed();
    public abstract boolean isNotificationEnabled();
    public abstract boolean isAppRatingSupported();
    public abstract boolean isAppRedirectSupported();
    public abstract boolean isAppTrackingSupported();
    public abstract boolean isAppSessionTrackingEnabled();
    public abstract boolean isApptimizeEnabled();
    public abstract boolean isFirebaseAnalyticsEnabled();
    public abstract boolean isGoogleAnalyticsTrackingEnabled();
    public abstract boolean isHockeyCrashReportingEnabled();
    public abstract boolean isNewRelicEnabled();
    public abstract boolean isPushWooshEnabled();
    public abstract boolean allowAppStartCloseEvents();
    public abstract boolean areTermsAccepted();
    public abstract void setTermsAccepted(boolean accepted);
    public abstract boolean isRemindMeLaterVisible(Activity activity);

    /**
     * Screen that opens first when the user skips the login selection (see RedirectHelper), or
     * null for none. Subclasses may override.
     */
    public Class<? extends Activity> getRedirectTarget(Context context) {
        return null;
    }

    /** Hook for subclasses: the user left the login selection with back. */
    public void onLoginSelectionCancelled(Context context) {
    }
    public abstract boolean checkAndValidateSpecialPromo(String promoCode);
    public abstract void validateAndSetPromoFeatures(RedeemPromoCodeResponse response);
    public abstract void processPromotion(RedeemPromoCodeResponse response);
    public abstract void setPromotion(RedeemPromoCodeResponse response);
    public abstract void savePromotion(RedeemPromoCodeResponse response);
    public abstract void processProducts(ProductSettings productSettings);
    public abstract void setProducts(ProductSettings productSettings);
    public abstract void handleUsersMeResponse(at.dradatro.server.comm.resources.data.user.MeResponse meResponse);
    public abstract void save(Context context);
    public abstract void clearCookies();
    public abstract void updateUi(Context context);
    public abstract void onUserLoggedOut(Context context);
    public abstract void onPostLoginFlowStarted(Activity activity);
    public abstract void startLoginActivity(Activity activity);
    public abstract void updateNotification(Context context, boolean enabled, Class<?> activityClass);
    public abstract Class<?> getStartActivityClass();
    public abstract Class<?> getDeepLinkingActivityClass();
    public abstract Class<?> getSettingsActivityClass();
    public abstract CommonTracker getCommonTracker();
    public abstract com.dradatro.android.util.tracking.EventTracker getTrackingReporter();
    public abstract android.app.Application.ActivityLifecycleCallbacks getActivityTracker();
    public abstract com.dradatro.android.common.util.behaviour.ActivityLifecycleAdapter getActivityInterceptor();
    public abstract com.dradatro.android.lifecycle.ActivityLifecycleDispatcher.CallbackProvider getLifecycleProvider();
    public abstract com.dradatro.android.common.util.permission.PermissionHelper getPermissionHelper();
    public abstract com.dradatro.android.user.UserSettings2 getLoginState();
    public abstract Object getRegistrationStepHandler();
    public abstract void setUserId(int userId);
    public abstract void setMetric(Boolean metric);
    public abstract void restoreUserIdAndLoginType();
    public abstract void restoreSyncTimestamps();
    public abstract boolean isMusicFeatureAvailable();
    /** Numeric app type code (see CommonConstants.DradatroAppType). */
    public abstract int getAppType();

    /** The app type as the enum that callers compare with, looked up from getAppType. */
    public CommonConstants.DradatroAppType getDradatroAppType() {
        return CommonConstants.DradatroAppType.fromCode(getAppType());
    }
}
