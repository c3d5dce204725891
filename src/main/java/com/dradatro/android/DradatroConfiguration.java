/*
 * Answers the app's configuration questions for this bike flavour, mostly with constants or by
 * forwarding to shared singletons such as ApplicationStatus, UserSettings2, PromotionHelper and
 * SettingsProvider. Calls have to start with init, reached through initialize, which stores the
 * application context, opens the private preferences file, picks the app key and reloads promo
 * expiries; postInitialize then starts the license check and tracking and sets initialized. Every
 * paid-feature check runs through isUnlocked, asking the inherited isEnabled first and
 * PromotionHelper second. Drawer items, the start configuration, trackers and web service helpers
 * are built on first use and cached in fields.
 */
package com.dradatro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.CookieManager;

import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.adapter.bolt.SplitTableAdapter;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.RegistrationBenefit;
import com.dradatro.android.common.cache.SportTypes;
import com.dradatro.android.common.data.AppBrandableElement;
import com.dradatro.android.common.elnetec.ElnetecWebserviceInterceptor;
import com.dradatro.android.common.notification.CommonNotificationManager;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.ServerEnvironment;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.ui.drawer.DrawerItem2;
import com.dradatro.android.common.util.behaviour.ActivityLifecycleAdapter;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.util.tracking.CommonTracker;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.data.PromoFeature;
import com.dradatro.android.fragments.LeaderboardFragment;
import com.dradatro.android.fragments.bolt.DrawerStoryRunningFragment;
import com.dradatro.android.fragments.bolt.HistoryFragment;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.fragments.bolt.RoutesFragment;
import com.dradatro.android.fragments.bolt.StatisticsFragment;
import com.dradatro.android.lifecycle.ActivityCallback;
import com.dradatro.android.lifecycle.ActivityLifecycleDispatcher;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.TileHelper;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.tracking.AnalyticsTracker2;
import com.dradatro.android.util.tracking.BaseTracker;
import com.dradatro.android.util.tracking.DradatroTracker;
import com.dradatro.android.util.tracking.EventTracker;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.webservice.WebserviceInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration of this flavour, the paid Mountain Bike PRO app: bike sport types, drawer items,
 * feature switches, app key and secret, tracking and the start-up screens.
 * <p>
 * The PRO features belong to the paid app itself, so they stay unlocked only while the app's
 * license check has not been refused (see {@link ProjectConfiguration#isEnabled()}). Premium
 * (Gold) content stays locked unless the user's Gold purchase is recorded in the user settings.
 * Promo features granted by the server unlock the paid features they name.
 */
public class DradatroConfiguration extends ProjectConfiguration implements AppStartConfiguration {

    /** App type of the bike apps: values are shown as speed (0 is running, shown as pace). */
    public static final int APP_TYPE_MOUNTAIN_BIKE = 2;
    /**
     * Name of the one private preferences file behind every key below; renaming it or a key leaves
     * what earlier installs stored under the old name unread.
     */
    private static final String PREFS_NAME = "DradatroConfiguration";
    private static final String KEY_TERMS_ACCEPTED = "termsAccepted";
    private static final String KEY_CUSTOMIZATION_TOKEN = "customizationToken";
    private static final String KEY_CAMPAIGN_ID = "campaignId";
    private static final String KEY_PROMO_VALID_TO = "promoValidTo";
    /**
     * Each promo feature is stored as this prefix plus its name, with its expiry as a long;
     * loadPromoFeatures reads back only names found in PromoFeature.KEY_LIST.
     */
    private static final String KEY_PROMO_PREFIX = "promo.";
    private static final String KEY_PRODUCT_SETTINGS = "productSettingsReceivedAt";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_LOGIN_TYPE = "loginType";
    /**
     * Together with KEY_USER_ID and KEY_LOGIN_TYPE these keys hold the backup that save writes and
     * the restore methods read.
     */
    private static final String KEY_V2_SYNC_AT = "lastV2SessionSyncAt";
    private static final String KEY_V3_SYNC_UNTIL = "lastV3SessionSyncUntil";
    private static final String MUSIC_APP_URL = "market://details?id=com.google.android.music";
    private static final String MUSIC_URL = "https://play.google.com/store/music";
    /**
     * Index 0 is read as the monthly and index 1 as the yearly product; getAllGoldSkus hands out a
     * clone so callers cannot change this shared array.
     */
    private static final String[] GOLD_SKUS = {"gold_subscription_monthly", "gold_subscription_yearly"};
    /** Bike sport types of this app, by priority: mountain biking first. */
    private static final int[] BIKE_SPORT_TYPES = {4, 3, 22};
    /**
     * Handed out only as a clone by getIndoorSportTypes, as BIKE_SPORT_TYPES is by its getters, so
     * callers cannot alter the constants.
     */
    private static final int[] BIKE_INDOOR_SPORT_TYPES = {15};

    /**
     * Application context stored by init; prefs, isUnlocked, startConfiguration, the trackers and
     * the interceptor are built from it, so they must not run before init.
     */
    protected Context context;
    protected String packageName;
    /**
     * Set only at the end of postInitialize and never cleared here.
     */
    protected boolean initialized;
    /**
     * Starts as the package name in init and may be replaced from manifest meta-data or by
     * initWithKey.
     */
    private String appKey;
    private BaseTracker tracker;
    private EventTracker eventTracker;
    private WebserviceSetup webserviceSetup;
    private WebserviceInterceptor webserviceInterceptor;
    private SharedPreferences preferences;
    /**
     * Final and only cleared and refilled, never replaced, so the unmodifiable view from
     * getPromoFeatures keeps seeing later changes.
     */
    private final Map<String, PromoFeature> promoFeatures = new HashMap<>();
    /**
     * Null until getDrawerItems first builds the list and again after updateUi drops it.
     */
    private ArrayList<DrawerItem> drawerItems;
    private DradatroAppStartConfiguration appStartConfiguration;

    /**
     * Does no work; all state is set up by init and postInitialize.
     */
    public DradatroConfiguration() {
    }

    // ---------------------------------------------------------------- set-up

    @Override
    public void initialize(Context context) {
        // Delegates to init, so both entry points set up the same state.
        init(context);
    }

    /**
     * Keeps the application context, reads the app key from the manifest meta-data (APP_KEY,
     * falling back to the package name) and loads the stored promo features.
     */
    public void init(Context context) {
        // Keeping the application context, not the one passed in, stops this long-lived object
        // from holding on to an activity.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        // Opened before the app key and promo features because loadPromoFeatures, the last step,
        // reads through prefs().
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.appKey = packageName;
        try {
            Bundle metaData = this.context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or a missing APP_KEY entry leaves the package name as
            // key; only a present string replaces it.
            if (metaData != null && metaData.getString("APP_KEY") != null) {
                this.appKey = metaData.getString("APP_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the package name as key
        }
        // Rebuilds promoFeatures from the stored expiries, so features redeemed in an earlier run
        // are known again.
        loadPromoFeatures();
    }

    /**
     * Runs after {@link #initialize(Context)}: starts the license check that keeps the PRO features
     * of this paid app in force, and creates the tracking.
     */
    public void postInitialize(Context context) {
        // License check first, tracking second, and the flag last, so isInitialized turns true
        // only after both calls have returned without throwing.
        startLicenseCheck(context);
        initTracking(context);
        initialized = true;
    }

    @Override
    public void initTracking(Context context) {
        // Shares the tracker field with getTracker, so whichever runs first creates the one
        // DradatroTracker and the other reuses it.
        if (tracker == null) {
            tracker = new DradatroTracker(context);
        }
    }

    @Override
    public void initWithKey(Context context, String key) {
        // A null or empty key is ignored and the previous key stays; a webservice interceptor
        // already built keeps the key it was created with.
        if (key != null && key.length() > 0) {
            this.appKey = key;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    // ---------------------------------------------------------------- app identity

    public String getAppKey() {
        // appKey is null only before init; the fallback then yields packageName, which init also
        // sets.
        return appKey != null ? appKey : packageName;
    }

    public String getAppSecret() {
        // Read from the ApplicationStatus singleton on every call; this class keeps no copy.
        return ApplicationStatus.getInstance().getAppSecret();
    }

    @Override
    public String getApiSecret() {
        return getAppSecret();
    }

    @Override
    public String getAppId() {
        return getAppKey();
    }

    @Override
    public String getPlayStoreId() {
        return packageName;
    }

    public String getProjectPackage() {
        return packageName;
    }

    public String getProAppPackageName() {
        return packageName;
    }

    public String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public String getAppname(Context context) {
        return getAppName(context);
    }

    public String getApplicationName(Context context) {
        return getAppName(context);
    }

    public String getProAppName(Context context) {
        return getAppName(context);
    }

    public String getLeaderBoardApplicationName() {
        // Uses the package name while no context is stored, since getAppName needs one to read the
        // string resource.
        return context != null ? getAppName(context) : packageName;
    }

    public String getSessionTitle(Context context) {
        return getAppName(context);
    }

    public String getProjectLink(Context context) {
        return getMarketUrl();
    }

    public String getLogTag() {
        return "Dradatro";
    }

    public String getTag() {
        return getLogTag();
    }

    /** Bike apps show speed values (see {@link #APP_TYPE_MOUNTAIN_BIKE}). */
    public int getAppType() {
        return APP_TYPE_MOUNTAIN_BIKE;
    }

    /**
     * Gives the same value as the instance method whatever context is passed, so it answers
     * without an instance.
     */
    public static int getAppType(Context context) {
        return APP_TYPE_MOUNTAIN_BIKE;
    }

    public String getTargetAppBranch() {
        return "pro";
    }

    public String getLocaleTag(Context context) {
        // Uses the current configuration's Locale and its toString form, such as en_US for
        // language and country joined by an underscore.
        return context.getResources().getConfiguration().locale.toString();
    }

    @Override
    public String getContentProviderAuthority() {
        // The package name followed by ".contentprovider", so every build with its own package
        // gets its own authority.
        return packageName + ".contentprovider";
    }

    // ---------------------------------------------------------------- markets and links

    public String getTargetMarket() {
        String market = ApplicationStatus.getInstance().getMarket();
        // Falls back to the Google store name when ApplicationStatus has no market set.
        return market != null ? market : DradatroConstants.Market_Dradatro.GoogleMarket.storeName;
    }

    public String getMarketKey() {
        return getTargetMarket();
    }

    public boolean isGoogleBuild() {
        // Compared without regard to letter case, so a market string differing from the store name
        // only in case still counts as a Google build.
        return DradatroConstants.Market_Dradatro.GoogleMarket.storeName.equalsIgnoreCase(getTargetMarket());
    }

    public String getMarketUrlFormat() {
        return "market://details?id=%s";
    }

    public String getMarketUrl() {
        // Fills the package name into the %s of getMarketUrlFormat; the rate, app, PRO app and
        // store URL getters all return this same link.
        return String.format(getMarketUrlFormat(), packageName);
    }

    public String getRateUrl() {
        return getMarketUrl();
    }

    public String getAppMarketUrl() {
        return getMarketUrl();
    }

    public String getProAppMarketUrl() {
        return getMarketUrl();
    }

    public int getAppMarketRatingTextId() {
        return R.string.rate_it;
    }

    public boolean isAppAvailableInStore() {
        // Tied to the Google build, and isAppRatingSupported follows it.
        return isGoogleBuild();
    }

    @Override
    public String getAppStoreUrl() {
        return getMarketUrl();
    }

    public static String getMusicAppUrl() {
        return MUSIC_APP_URL;
    }

    public static String getMusicUrl() {
        return MUSIC_URL;
    }

    @Override
    public String getBaseUrl() {
        return "https://ws.example/webapps/services";
    }

    public String getCustomBaseUrlProduction() {
        return getBaseUrl();
    }

    @Override
    public String getSupportUrl() {
        return "https://www.company.example/support";
    }

    @Override
    public String getPrivacyUrl() {
        return "https://www.company.example/privacy";
    }

    public String getTermsUrl() {
        // Taken from ApplicationStatus on each call, unlike the fixed support and privacy
        // addresses above.
        return ApplicationStatus.getInstance().getTermsUrl();
    }

    // ---------------------------------------------------------------- PRO state and features

    /** This flavour is the paid PRO app. */
    public boolean isProApp() {
        return true;
    }

    /**
     * The paid app's features hold while its license check has not been refused.
     */
    public boolean isPro() {
        // isProApp is always true here, so the result equals the inherited isEnabled; the aliases
        // below and isValidLicense give the same answer.
        return isProApp() && isEnabled();
    }

    public boolean isProVersion() {
        return isPro();
    }

    public boolean isProUser() {
        return isPro();
    }

    public boolean isPurchasedPro() {
        return isPro();
    }

    @Override
    public boolean isPremiumApp() {
        return isProApp();
    }

    public boolean isValidLicense() {
        return isEnabled();
    }

    /** True only while the user's Gold purchase is recorded in the user settings. */
    public boolean isGoldUser() {
        Boolean gold = UserSettings2.getInstance().isGoldUser.get();
        // A missing value counts as not Gold instead of failing on unboxing.
        return gold != null && gold.booleanValue();
    }

    /**
     * A paid feature holds for the PRO app, or while a redeemed promotion grants it under its name
     * in {@link PromotionHelper#featureNames} (a promoted "pro" grants them all).
     */
    private boolean isUnlocked(String promoFeature) {
        // The || stops at isPro, so PromotionHelper is consulted only when isPro is false; that
        // path needs the context from init.
        return isPro() || PromotionHelper.getInstance(context).hasFeature(promoFeature);
    }

    public boolean isVoiceFeedbackFeatureUnlocked() { return isUnlocked("voiceFeedback"); }
    public boolean isHeartRateFeatureUnlocked() { return isUnlocked("heartRate"); }
    public boolean isCadenceFeatureUnlocked() { return isUnlocked("cadencespeedsensor"); }
    public boolean isAutoPauseFeatureUnlocked() { return isUnlocked("autopause"); }
    public boolean isNoAdsFeatureUnlocked() { return isUnlocked("noAds"); }
    /**
     * Same answer as the noAds check; showsAds is its opposite.
     */
    public boolean isAdFree() { return isNoAdsFeatureUnlocked(); }
    public boolean isGeoTaggingFeatureUnlocked() { return isUnlocked("geoTagging"); }
    public boolean isColoredTracesFeatureUnlocked() { return isUnlocked("coloredtraces"); }
    public boolean isColoredTraceUnlocked() { return isColoredTracesFeatureUnlocked(); }
    public boolean isRoutesFeatureUnlocked() { return isUnlocked("routes"); }
    public boolean isPowersongFeatureUnlocked() { return isUnlocked("music"); }
    public boolean isPowerSongFeatureUnlocked() { return isPowersongFeatureUnlocked(); }
    public boolean isOfflineMapsFeatureUnlocked() { return isUnlocked("offlinemaps"); }
    public boolean isGradientFeatureUnlocked() { return isUnlocked("gradient"); }
    public boolean isWorkoutFeatureUnlocked() { return isUnlocked("workouts"); }
    public boolean isIntervalFeatureUnlocked() { return isUnlocked("coaching"); }
    public boolean isIntervalUnlocked() { return isIntervalFeatureUnlocked(); }
    /**
     * Needs both; as the interval feature is always available here, this follows the coaching
     * unlock.
     */
    public boolean canStartInterval() { return isIntervalFeatureAvailable() && isIntervalFeatureUnlocked(); }
    public boolean isGhostRunFeatureUnlocked() { return isUnlocked("ghostrun"); }
    public boolean isPacetableFeatureUnlocked() { return isUnlocked("splittable"); }
    public boolean isHistoryFilterFeatureUnlocked() { return isUnlocked("historyfilter"); }
    /**
     * Unlike the others it has no promotion path: only isPro decides.
     */
    public boolean isWeatherFeatureUnlocked() { return isPro(); }
    public boolean isHydrationFeatureUnlocked() { return isUnlocked("dehydration"); }
    public boolean isSmartwatchFeatureUnlocked() { return isUnlocked("smartwatch"); }
    public boolean isAdditionalSessionParametersUnlocked() { return isUnlocked("additionalsessionparameters"); }
    /** Training plans and story runs are premium content: free only for a recorded Gold user. */
    public boolean isFreeTrainingplanFeatureUnlocked() { return isGoldUser(); }
    public boolean isFreeStoryRunningFeatureUnlocked() { return isGoldUser(); }

    // what this flavour offers at all
    public boolean isCadenceFeatureAvailable() { return true; }
    public boolean isCadenceAvailable() { return isCadenceFeatureAvailable(); }
    public boolean isBikeSpeedAndCadenceFeatureAvailable() { return true; }
    public boolean isHeartRateSupported() { return true; }
    public boolean isHeartRateZonesAvailable() { return true; }
    public boolean isHeartRateZonesEnabled() { return isHeartRateZonesAvailable(); }
    public boolean isGradientFeatureAvailable() { return true; }
    public boolean isGradientFeatureSupported() { return isGradientFeatureAvailable(); }
    public boolean isGradientTabEnabled() { return isGradientFeatureAvailable(); }
    public boolean isGradeFeatureAvailable() { return true; }
    public boolean isGradeSupported() { return isGradeFeatureAvailable(); }
    public boolean isGradeEnabled() { return isGradeFeatureAvailable(); }
    public boolean isGradeFeatureEnabled() { return isGradeFeatureAvailable(); }
    public boolean isIntervalFeatureAvailable() { return true; }
    public boolean isIntervalAvailable() { return isIntervalFeatureAvailable(); }
    public boolean isGoalFeatureAvailable() { return true; }
    public boolean isGoalWorkoutAvailable() { return isGoalFeatureAvailable(); }
    public boolean isWorkoutGoalsFeatureAvailable() { return isGoalFeatureAvailable(); }
    /** The workout setup offers target pace next to target speed; nothing limits it to running. */
    public boolean isTargetPaceFeatureAvailable() { return true; }
    public boolean isTargetSpeedFeatureAvailable() { return true; }
    /** Training plans and story runs are offered (the drawer and the workout setup lead to them). */
    public boolean isTrainingplanFeatureAvailable() { return true; }
    public boolean isStoryRunningFeatureAvailable() { return true; }
    public boolean isStoryRunAvailable() { return isStoryRunningFeatureAvailable(); }
    public boolean isOfflineMapsFeatureAvailable() { return true; }
    /**
     * Offered always, so this follows the offline maps unlock alone.
     */
    public boolean isMapTileDownloadEnabled() { return isOfflineMapsFeatureAvailable() && isOfflineMapsFeatureUnlocked(); }
    public boolean isRouteMapAvailable() { return true; }
    public boolean isRouteMapPreferred() { return true; }
    public boolean isSmartwatchFeatureAvailable() { return true; }
    public boolean isWatchFeatureAvailable() { return isSmartwatchFeatureAvailable(); }
    public boolean isWatchSupportEnabled() { return isSmartwatchFeatureAvailable(); }
    public boolean isVoiceFeedbackAvailable() { return true; }
    public boolean isFriendsManagementAvailable() { return true; }
    public boolean isEarthViewClingEnabled() { return true; }
    public boolean hasColoredTraces() { return true; }
    /**
     * False outside a Google build even though music itself is always available.
     */
    public boolean isGooglePlayMusicAvailable() { return isGoogleBuild(); }
    public boolean isMusicFeatureAvailable() { return true; }
    /** The PRO app carries no ad slots of its own to unlock. */
    public boolean isNoAdsFeatureAvailable() { return false; }
    /** Gold can be offered in the PRO app; nothing disables the upselling. */
    public boolean isGoldFeatureAvailable() { return true; }
    public boolean isGoldUpsellingDisabled() { return false; }
    public boolean hasInAppPurchases() { return true; }
    /**
     * False while any path unlocks noAds, which includes the PRO state; isNoAdsFeatureAvailable
     * does not enter into it.
     */
    public boolean showsAds() { return !isAdFree(); }
    public boolean isBrandedApp() { return false; }
    public boolean hasSessionSharing() { return true; }
    public boolean usesCustomTracking() { return false; }
    public boolean isCrossSellingAllowed() { return true; }
    public boolean useDefaultPremiumYearlyPrice() { return true; }

    /** The PRO features the go-pro and upsell screens describe for this app. */
    public PremiumFeature[] getAvailableGoProTypes() {
        // A new array on each call, so callers may change it freely.
        return new PremiumFeature[] {PremiumFeature.hrMeasurement, PremiumFeature.cadence,
                PremiumFeature.advancedSplitTable, PremiumFeature.gradient};
    }

    // ---------------------------------------------------------------- ads

    public String getAdProvider() {
        return "";
    }

    public String getAdProviderConfig() {
        return getAdProvider();
    }

    // ---------------------------------------------------------------- sport types, tiles, maps

    public int getDefaultSportType() {
        // The first entry of BIKE_SPORT_TYPES, which is 4; reordering that array changes the
        // default.
        return BIKE_SPORT_TYPES[0];
    }

    public int getDefaultSportTypeId() {
        return getDefaultSportType();
    }

    /**
     * The bike sport types first, then the other included types in the order asked for.
     */
    public int[] getSportTypeIds(int priority) {
        // Example: if SportTypes.getIdsForOrder(priority) gives 3, 7, 22, 9 and 9 is excluded, the
        // loop below skips 3 and 22 as already present and 9 as excluded, giving 4, 3, 22, 7.
        ArrayList<Integer> ids = new ArrayList<>();
        for (int id : BIKE_SPORT_TYPES) {
            ids.add(id);
        }
        for (int id : SportTypes.getIdsForOrder(priority)) {
            // contains compares boxed Integers by equals, so a duplicate is dropped and the first
            // position of each id wins.
            if (!SportTypes.isExcluded(id) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return toArray(ids);
    }

    public int[] getAllSportTypes(int kind) {
        // Returns the priority-1 list whatever kind is passed.
        return getSportTypeIds(1);
    }

    public int[] getOutdoorSportTypes() {
        // A clone, so a caller who edits the result leaves the constant intact.
        return BIKE_SPORT_TYPES.clone();
    }

    public int[] getIndoorSportTypes() {
        return BIKE_INDOOR_SPORT_TYPES.clone();
    }

    public int[] getDistanceRelevantSportTypes() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Keeps the order of the full list and drops each id that SportTypes does not mark as
        // distance based.
        for (int id : getAllSportTypes(0)) {
            if (SportTypes.isDistanceBased(id)) {
                ids.add(id);
            }
        }
        return toArray(ids);
    }

    public int[] getRouteSearchSportTypes() {
        return BIKE_SPORT_TYPES.clone();
    }

    public String getAutoPauseSupportedSportTypesText(Context context) {
        StringBuilder text = new StringBuilder();
        for (int id : BIKE_SPORT_TYPES) {
            // Separator only between names: the three bike types give their three names joined by
            // comma and space, with no trailing comma.
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(SportTypes.getSportTypeName(context, id));
        }
        return text.toString();
    }

    /**
     * Graphs use speed, matching the speed display of the bike app type.
     */
    public SplitTableAdapter.SpeedOrPace getPreferredGraphUnit() {
        return SplitTableAdapter.SpeedOrPace.SPEED;
    }

    /** The tiles the chooser offers: those DashboardTileHelper names (not elevationMin, elevationMax, maxCadence). */
    public TileHelper.Tile[] getAllAvailableTiles() {
        // Builds a new array of 20 tiles on each call, in a fixed order.
        return new TileHelper.Tile[] {TileHelper.Tile.duration, TileHelper.Tile.distance, TileHelper.Tile.speed,
                TileHelper.Tile.avgSpeed, TileHelper.Tile.maxSpeed, TileHelper.Tile.avgPace, TileHelper.Tile.pace,
                TileHelper.Tile.calories, TileHelper.Tile.elevationGain, TileHelper.Tile.elevationLoss,
                TileHelper.Tile.elevation, TileHelper.Tile.gradient, TileHelper.Tile.rateOfClimb,
                TileHelper.Tile.heartRate, TileHelper.Tile.avgHeartRate, TileHelper.Tile.currentTime,
                TileHelper.Tile.dehydration, TileHelper.Tile.cadence, TileHelper.Tile.avgCadence,
                TileHelper.Tile.stepFrequency};
    }

    public TileHelper.Tile[] getDefaultVisibleOutdoorTiles() {
        // Four tiles; the indoor set below keeps duration and heart rate and swaps distance and
        // speed for calories and cadence.
        return new TileHelper.Tile[] {TileHelper.Tile.duration, TileHelper.Tile.distance,
                TileHelper.Tile.speed, TileHelper.Tile.heartRate};
    }

    public TileHelper.Tile[] getDefaultVisibleIndoorTiles() {
        return new TileHelper.Tile[] {TileHelper.Tile.duration, TileHelper.Tile.calories,
                TileHelper.Tile.cadence, TileHelper.Tile.heartRate};
    }

    public UpsellConfig.MapType[] getSupportedMapModes() {
        // Every MapType value, so adding a constant to that enum offers it here without a change
        // to this method.
        return UpsellConfig.MapType.values();
    }

    public DradatroConstants.DradatroMapTypeEntry[] getAvailableMapTypes() {
        return DradatroConstants.DradatroMapTypeEntry.values();
    }

    public DradatroConstants.DradatroMapTypeEntry[] getMapTypeEntries() {
        return getAvailableMapTypes();
    }

    public DradatroConstants.DradatroMapTypeEntry[] getMapTypes() {
        return getAvailableMapTypes();
    }

    // ---------------------------------------------------------------- drawer and start-up

    @Override
    public ArrayList<DrawerItem> getDrawerItems() {
        // Built once and cached; the same list object is returned each time, so a caller who edits
        // it changes what later callers see until updateUi drops the cache.
        if (drawerItems == null) {
            drawerItems = new ArrayList<>();
            // Item ids as the callers ask for them: 101 session, 102 history, 103 story running, 104 routes,
            // 108 leaderboard, 110 statistics.
            drawerItems.add(new DrawerItem2.Builder(SessionControlFragment.class, 101)
                    .setTitleRes(R.string.session).setIconRes(R.drawable.ic_routes).build());
            drawerItems.add(new DrawerItem2.Builder(HistoryFragment.class, 102)
                    .setTitleRes(R.string.activity).setIconRes(R.drawable.ic_statistics).build());
            drawerItems.add(new DrawerItem2.Builder(DrawerStoryRunningFragment.class, 103)
                    .setTitleRes(R.string.story_running).setIconRes(R.drawable.ic_storyrunning).build());
            drawerItems.add(new DrawerItem2.Builder(RoutesFragment.class, 104)
                    .setTitleRes(R.string.routes).setIconRes(R.drawable.ic_routes).build());
            drawerItems.add(new DrawerItem2.Builder(LeaderboardFragment.class, 108)
                    .setTitleRes(R.string.leaderboard).setIconRes(R.drawable.ic_records).build());
            drawerItems.add(new DrawerItem2.Builder(StatisticsFragment.class, 110)
                    .setTitleRes(R.string.statistics).setIconRes(R.drawable.ic_statistics).build());
        }
        return drawerItems;
    }

    /** The start-up screens of the bike app; this configuration answers for them as well. */
    @Override
    public AppStartConfiguration getAppStartConfiguration() {
        // Returns the lazily built BikeAppStartConfiguration, not this object; the start-up
        // getters below forward to that same instance.
        return startConfiguration();
    }

    private DradatroAppStartConfiguration startConfiguration() {
        if (appStartConfiguration == null) {
            // Created with the context held at the first call and reused afterwards, so it must
            // not be first reached before init.
            appStartConfiguration = new BikeAppStartConfiguration(context);
        }
        return appStartConfiguration;
    }

    @Override
    public ArrayList<WhatsNewViewModel> getWhatsNewItems() {
        return startConfiguration().getWhatsNewItems();
    }

    @Override
    public String getMainActivityClassName() {
        return startConfiguration().getMainActivityClassName();
    }

    @Override
    public Class<?> getMainActivityClass() {
        // Resolves the name from the start configuration through
        // AppStartConfiguration.classForName on every call.
        return AppStartConfiguration.classForName(getMainActivityClassName());
    }

    @Override
    public String getLoginActivityClassName() {
        return startConfiguration().getLoginActivityClassName();
    }

    @Override
    public Class<?> getStartActivityClass() {
        return startConfiguration().getStartActivityClass();
    }

    public Class<?> getDeepLinkingActivityClass() {
        // Deep links open the same class as a normal start.
        return getStartActivityClass();
    }

    public Class<?> getSettingsActivityClass() {
        return SettingsActivity.class;
    }

    public void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, getLoginActivityClass());
        // CLEAR_TOP removes activities stacked above an existing login activity; finishing the
        // caller afterwards means back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public ArrayList<RegistrationBenefit> getRegistrationBenefits() {
        return startConfiguration().getRegistrationBenefits();
    }

    @Override
    public boolean showRegistrationAdditions() {
        return startConfiguration().showRegistrationAdditions();
    }

    @Override
    public ArrayList<String> getRegistrationAdditionFragments() {
        return startConfiguration().getRegistrationAdditionFragments();
    }

    @Override
    public String getPromoFragmentClassName() {
        return startConfiguration().getPromoFragmentClassName();
    }

    /** 1: plain registration, -1: each registration step is reported to the tracker. */
    public int getRegistrationMode() {
        // Always 1; getTrackingMode returns the same value.
        return 1;
    }

    public int getTrackingMode() {
        return getRegistrationMode();
    }

    /** Registration steps are reported only in tracking mode -1, which this app does not use. */
    public Object getRegistrationStepHandler() {
        // Returns the tracker object itself, creating it on first use.
        return getTracker();
    }

    public int getStatisticsMode() {
        return 1;
    }

    public boolean isRemindMeLaterVisible(Activity activity) {
        // Follows the inherited isLoginOptional whatever activity is passed.
        return isLoginOptional();
    }

    public void onPostLoginFlowStarted(Activity activity) {
    }

    // ---------------------------------------------------------------- user, login, terms

    @Override
    public User getUser() {
        // Reads the user through the ViewModel singleton's settings view model on each call.
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings();
    }

    public UserSettings2 getLoginState() {
        return UserSettings2.getInstance();
    }

    public String getAccessToken() {
        return UserSettings2.getInstance().webServiceAccessToken.get();
    }

    public boolean areTermsAccepted() {
        // False when the flag was never stored.
        return prefs().getBoolean(KEY_TERMS_ACCEPTED, false);
    }

    public void setTermsAccepted(boolean accepted) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        prefs().edit().putBoolean(KEY_TERMS_ACCEPTED, accepted).apply();
    }

    @Override
    public void logout() {
        // Only the access token is cleared; the backup of id, login type and sync times kept by
        // save stays in the preferences file.
        UserSettings2.getInstance().clearAccessToken();
    }

    public void onUserLoggedOut(Context context) {
        // Its only effect is updateUi's, dropping the cached drawer list.
        updateUi(context);
    }

    /**
     * Keeps a copy of the logged-in user's id, login type and sync timestamps, which
     * {@link #restoreUserIdAndLoginType()} and {@link #restoreSyncTimestamps()} bring back when a
     * settings migration fails.
     */
    public void save(Context context) {
        UserSettings2 user = UserSettings2.getInstance();
        // The four values go into one editor and are applied together, so the backup is written as
        // a set.
        prefs().edit()
                .putLong(KEY_USER_ID, user.userId.get())
                .putInt(KEY_LOGIN_TYPE, user.loginType.get())
                .putLong(KEY_V2_SYNC_AT, user.lastV2SessionSyncAt.get())
                .putLong(KEY_V3_SYNC_UNTIL, user.lastV3SessionSyncUntil.get())
                .apply();
    }

    public void setUserId(int userId) {
        // Writes both the live setting, widened to long, and the backup copy, so
        // restoreUserIdAndLoginType brings back this id.
        UserSettings2.getInstance().userId.set((long) userId);
        prefs().edit().putLong(KEY_USER_ID, userId).apply();
    }

    /** Sets the user's unit system: 1 metric, 2 imperial. */
    public void setMetric(Boolean metric) {
        // null counts as not metric: Boolean.TRUE.equals(null) is false, so null and false both
        // select 2.
        UserSettings2.getInstance().setUnitSystem(Boolean.TRUE.equals(metric) ? 1 : 2);
    }

    public void restoreUserIdAndLoginType() {
        UserSettings2 user = UserSettings2.getInstance();
        // Checked first so a key that was never saved leaves the current value alone instead of
        // overwriting it with the default.
        if (prefs().contains(KEY_USER_ID)) {
            user.userId.set(prefs().getLong(KEY_USER_ID, -1L));
        }
        if (prefs().contains(KEY_LOGIN_TYPE)) {
            user.loginType.set(prefs().getInt(KEY_LOGIN_TYPE, 1));
        }
    }

    public void restoreSyncTimestamps() {
        UserSettings2 user = UserSettings2.getInstance();
        // Same guard as for the user id: without the contains check an absent key would reset the
        // timestamp to the default 1.
        if (prefs().contains(KEY_V2_SYNC_AT)) {
            user.lastV2SessionSyncAt.set(prefs().getLong(KEY_V2_SYNC_AT, 1L));
        }
        if (prefs().contains(KEY_V3_SYNC_UNTIL)) {
            user.lastV3SessionSyncUntil.set(prefs().getLong(KEY_V3_SYNC_UNTIL, 1L));
        }
    }

    public void handleUsersMeResponse(MeResponse meResponse) {
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    /** Brings the visible state (unlocked features, badges) up to date after a change. */
    public void updateUi(Context context) {
        // Only drops the cached drawer list; the next getDrawerItems builds a fresh one.
        drawerItems = null;
    }

    public boolean isSessionRunning() {
        // Reads the recording state of the CurrentSessionModel singleton, not anything stored
        // here.
        return com.dradatro.android.heartratezones.CurrentSessionModel.getInstance().isRecording();
    }

    // ---------------------------------------------------------------- promotions and products

    public Map<String, PromoFeature> getPromoFeatures() {
        // A read-only view over the live map, not a copy, so it reflects features added or
        // reloaded later; writing through it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(promoFeatures);
    }

    /**
     * Stores the features of a redeemed promotion with their expiry (-1 never expires). They are
     * kept and reported, but unlock no paid feature.
     */
    public void applyPromoFeatures(HashMap<String, Long> features, Long validTo, String customizationToken, Integer campaignId) {
        // A null validTo becomes PromoFeature.ENDLESS_VALID before the shared update.
        updatePromoFeatures(features, validTo != null ? validTo : PromoFeature.ENDLESS_VALID, customizationToken, campaignId);
    }

    public void updatePromoFeatures(Map<String, Long> features, long validTo, String customizationToken, Integer campaignId) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Long> feature : features.entrySet()) {
            // A feature's own expiry wins over the shared one: with features routes=null and
            // music=5000 and validTo 9000, routes gets 9000 and music 5000.
            long featureValidTo = feature.getValue() != null ? feature.getValue() : validTo;
            // Entries added here are flagged active without comparing the expiry with the clock;
            // that comparison is made only when loadPromoFeatures reads them back.
            promoFeatures.put(feature.getKey(), new PromoFeature(true, featureValidTo));
            editor.putLong(KEY_PROMO_PREFIX + feature.getKey(), featureValidTo);
        }
        // Written on every call, even with an empty feature map, and its presence is what makes
        // isNewAppUsage false.
        editor.putLong(KEY_PROMO_VALID_TO, validTo);
        // A null token or campaign id leaves any stored value untouched rather than removing it.
        if (customizationToken != null) {
            editor.putString(KEY_CUSTOMIZATION_TOKEN, customizationToken);
        }
        if (campaignId != null) {
            editor.putInt(KEY_CAMPAIGN_ID, campaignId);
        }
        // One apply for all keys, so the feature expiries and shared values land together.
        editor.apply();
    }

    private void loadPromoFeatures() {
        // Cleared first so the map mirrors what the preferences file holds now.
        promoFeatures.clear();
        long now = System.currentTimeMillis();
        for (String key : PromoFeature.KEY_LIST) {
            if (prefs().contains(KEY_PROMO_PREFIX + key)) {
                long validTo = prefs().getLong(KEY_PROMO_PREFIX + key, 0);
                // Active when the expiry is the endless marker or strictly later than now: stored
                // 1000 with now 1000 loads as inactive, 1001 as active. The 0 default is never
                // reached because the key was checked first.
                promoFeatures.put(key, new PromoFeature(validTo == PromoFeature.ENDLESS_VALID || validTo > now, validTo));
            }
        }
    }

    /** True when the app has no promotion state stored yet. */
    public boolean isNewAppUsage() {
        // Only updatePromoFeatures writes this key, so the answer stays true until the first
        // promotion is stored.
        return !prefs().contains(KEY_PROMO_VALID_TO);
    }

    public void validateAndSetPromoFeatures(RedeemPromoCodeResponse response) {
        // Hands the response to the static PromoFeature method; processPromotion, setPromotion,
        // savePromotion and onPromoCodeRedeemed all end here.
        PromoFeature.validateAndSetPromoFeatures(response);
    }

    public void processPromotion(RedeemPromoCodeResponse response) {
        validateAndSetPromoFeatures(response);
    }

    public void setPromotion(RedeemPromoCodeResponse response) {
        validateAndSetPromoFeatures(response);
    }

    public void savePromotion(RedeemPromoCodeResponse response) {
        validateAndSetPromoFeatures(response);
    }

    @Override
    public void onPromoCodeRedeemed(RedeemPromoCodeResponse response) {
        validateAndSetPromoFeatures(response);
    }

    /** The expert-mode phrases are handled here and not sent to the server as codes. */
    public boolean checkAndValidateSpecialPromo(String promoCode) {
        // Returns whatever the settings data holder answers for the phrase.
        return SettingsManager.getDataHolder().handleDebugCommand(promoCode);
    }

    @Override
    public boolean isPromotionsEnabled() {
        return true;
    }

    public void processProducts(ProductSettings productSettings) {
        setProducts(productSettings);
    }

    public void setProducts(ProductSettings productSettings) {
        // The receipt time is stored only after applyProductSettings returns, so an exception
        // there leaves the previous time in place.
        applyProductSettings(productSettings);
        prefs().edit().putLong(KEY_PRODUCT_SETTINGS, System.currentTimeMillis()).apply();
    }

    public String getCustomizationToken() {
        // null when no token was ever stored.
        return prefs().getString(KEY_CUSTOMIZATION_TOKEN, null);
    }

    public void setCustomizationToken(String token) {
        // Passing null removes the stored key, as SharedPreferences.Editor.putString does with a
        // null value.
        prefs().edit().putString(KEY_CUSTOMIZATION_TOKEN, token).apply();
    }

    public String getGoldSkuMonthly() {
        return GOLD_SKUS[0];
    }

    public String getGoldSkuYearly() {
        return GOLD_SKUS[1];
    }

    public String[] getAllGoldSkus() {
        return GOLD_SKUS.clone();
    }

    /** The store's public key for purchase verification; none is configured in this build. */
    public String getLicensingKey() {
        return "";
    }

    // ---------------------------------------------------------------- tracking and services

    @Override
    public BaseTracker getTracker() {
        // Created on first use with the context from init and shared with initTracking.
        if (tracker == null) {
            tracker = new DradatroTracker(context);
        }
        return tracker;
    }

    public CommonTracker getCommonTracker() {
        // The same object as getTracker, seen as a CommonTracker.
        return getTracker();
    }

    public EventTracker getDradatroTracker() {
        if (eventTracker == null) {
            // A separate AnalyticsTracker2, built on first use and independent of the tracker
            // field.
            eventTracker = new AnalyticsTracker2(context);
        }
        return eventTracker;
    }

    public EventTracker getTrackingReporter() {
        return getDradatroTracker();
    }

    /** Reports each activity's start and stop to the tracker. */
    public Application.ActivityLifecycleCallbacks getActivityTracker() {
        // A new callback object on each call; registering two of them would report every start and
        // stop twice.
        return new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { getTracker().startActivitySession(activity); }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { getTracker().endActivitySession(activity); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        };
    }

    public ActivityLifecycleAdapter getActivityInterceptor() {
        return new ActivityLifecycleAdapter();
    }

    public ActivityLifecycleDispatcher.CallbackProvider getLifecycleProvider() {
        // Hands out fresh empty lists each time, so no callbacks are dispatched through it.
        return new ActivityLifecycleDispatcher.CallbackProvider() {
            public List<ActivityCallback> getCallbacks() {
                return new ArrayList<>();
            }

            public List<ActivityCallback> getCallbacksFor(Activity activity) {
                return new ArrayList<>();
            }
        };
    }

    public PermissionHelper getPermissionHelper() {
        return PermissionHelper.getInstance();
    }

    public WebserviceSetup getWebserviceHelper() {
        if (webserviceSetup == null) {
            // Created once and cached, so every caller shares one instance.
            webserviceSetup = new WebserviceSetup();
        }
        return webserviceSetup;
    }

    @Override
    public WebserviceInterceptor getWebserviceInterceptor() {
        if (webserviceInterceptor == null) {
            // The app key is captured at creation; a later initWithKey does not reach an
            // interceptor built earlier.
            webserviceInterceptor = new ElnetecWebserviceInterceptor(context, getAppKey());
        }
        return webserviceInterceptor;
    }

    @Override
    public CommonNotificationManager getNotificationManager() {
        // No notification manager is supplied: callers receive null and must not call through it.
        return null;
    }

    @Override
    public int getNotificationIconResId() {
        return R.drawable.ic_launcher;
    }

    public boolean isNotificationEnabled() {
        return true;
    }

    public void updateNotification(Context context, boolean enabled, Class<?> activityClass) {
    }

    public String getFlurryApiKey() {
        return ApplicationStatus.getInstance().getFlurryApiKey();
    }

    /** Third-party services have no keys in this build, so they stay off. */
    public String getAdjustToken() { return null; }
    public String getAdjustEventToken(String event) { return null; }
    public String getNewrelicApplicationToken() { return null; }
    public List<com.newrelic.agent.android.FeatureFlag> getDisabledNewRelicFeatureFlags() { return new ArrayList<>(); }
    public java.util.Set<String> getPushWooshWhiteListedScreenNames() { return new java.util.HashSet<>(); }
    /**
     * Both this and allowAppStartCloseEvents follow isTrackingEnabled, which is always false here.
     */
    public boolean isAppSessionTrackingEnabled() { return isTrackingEnabled(); }
    public boolean isApptimizeEnabled() { return false; }
    public boolean isFirebaseAnalyticsEnabled() { return false; }
    public boolean isGoogleAnalyticsTrackingEnabled() { return false; }
    public boolean isHockeyCrashReportingEnabled() { return false; }
    public boolean isNewRelicEnabled() { return false; }
    /** Push registration runs with the placeholder Pushwoosh ids of the manifest. */
    public boolean isPushWooshEnabled() { return true; }
    public boolean isAppRatingSupported() { return isAppAvailableInStore(); }
    public boolean isAppRedirectSupported() { return true; }
    /** Store links carry their campaign and the caller's origin (AppLinkUtil's utm fields). */
    public boolean isAppTrackingSupported() { return true; }
    public boolean allowAppStartCloseEvents() { return isTrackingEnabled(); }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public boolean isBetaVersion() {
        return false;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    public boolean isDebugMode() { return isDebugBuild(); }
    public boolean isDeveloperVersion() { return isDebugBuild(); }
    public boolean isScreenshotMode() { return false; }
    public boolean useProductionEnvironment() { return true; }
    public boolean useCustomEnviroment() { return false; }

    /** The web service and hubs addresses set in expert mode ("" for the defaults). */
    public String getExpertSettingGf() {
        // Read from SettingsProvider on each call, so this class holds no copy.
        return SettingsProvider.getSettings().webserviceUrl.get();
    }

    public String getExpertSettingHubs() {
        return SettingsProvider.getSettings().hubsUrl.get();
    }

    public String getVoiceFeedbackVersion() {
        return "1";
    }

    /**
     * Every language gets the same version.
     */
    public String getVoiceFeedbackVersion(String language) {
        return getVoiceFeedbackVersion();
    }

    // ---------------------------------------------------------------- branding

    @Override
    public List<AppBrandableElement> getBrandableElements(Context context) {
        // A fresh empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public void applyBrandableElements(Context context, List<AppBrandableElement> list) {
    }

    @Override
    public void setActivityTheme(Activity activity) {
    }

    // ---------------------------------------------------------------- helpers

    private SharedPreferences prefs() {
        // Falls back to opening the file here if init has not stored it yet; context must already
        // be set.
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static Class<?> classFor(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception in an unchecked one and keeps it as the cause.
            throw new IllegalStateException("unknown activity class " + className, e);
        }
    }

    private static int[] toArray(List<Integer> ids) {
        // Unboxes each Integer in order; a null element would throw NullPointerException.
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * Prepares the web service set-up of this app before the request sender starts: the user
     * requests go to the environment the server address names ("production" or its host).
     */
    public static class WebserviceSetup {
        public void init() {
            // Sets the environment from ServerEnvironment.getApiHost on every call; nothing is
            // cached in this class.
            UserHelper.setEnvironment(ServerEnvironment.getApiHost());
        }
    }
}
