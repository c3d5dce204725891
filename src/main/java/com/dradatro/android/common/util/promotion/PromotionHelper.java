package com.dradatro.android.common.util.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.cache.ExpiringFlag;
import com.dradatro.android.common.data.PromoFeature;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.ArrayUtil;
import com.dradatro.android.webservice.Webservice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps time-limited promotion features in memory and mirrors them to default shared preferences,
 * one boolean under the feature name and one expiry under "<name>.valid", with -1 meaning no
 * expiry.
 */
public class PromotionHelper {

	private static volatile PromotionHelper instance;

	/**
	 * The order and spelling must match the keys used in preferences and the names checked in
	 * addPromoFeature. A name missing here is never loaded or added.
	 */
	public static final String[] featureNames = new String[]{
		"voiceFeedback",
		"geoTagging",
		"noAds",
		"heartRate",
		"livetracking",
		"splittable",
		"workouts",
		"pro",
        "autopause",
        "coloredtraces",
        "routes",
        "music",
        "offlinemaps",
        "cadencespeedsensor",
        "gradient",
        "smartwatch",
        "advancedstatistics",
        "historyfilter",
        "additionalsessionparameters",
        "coaching",
        "dehydration",
        "ghostrun",
        "orbitleaderboard"
	};

	private final HashMap<String, ExpiringFlag> activeFeatures = new HashMap<String, ExpiringFlag>();
	private SharedPreferences preferences;

    /**
     * creates a helper and loads the stored promo features, prefer getInstance
     *
     * @param context
     */
	public PromotionHelper(Context context) {
		// The constructor reads from preferences straight away, so the context has to allow access
		// to the default shared preferences.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
        activeFeatures.clear();
        loadPromoFeatures();
	}

    /**
     * returns pro feature helper singleton instance
     *
     * @param context pass SRF context, preferably ApplicationContext!
     * @return single pro feature helper, no matter what context you pass
     */
    public static PromotionHelper getInstance(Context context) {
        // Double-checked locking relies on the instance field being volatile. Later calls ignore
        // their context and return the first instance.
        if (instance == null) {
            synchronized (PromotionHelper.class) {
                if (instance == null) {
                    instance = new PromotionHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * checks which features of set of redeem settings are available (e.g. not outdated) and enables them, pro is special since it is inclusive!
     *
     * @param redeemResponse redeem settings, contains which features he will unlock if he sets this as active licence
     * @return the set of enabled features
     */
    public HashMap<String, Long> validateAndSetPromoFeatures(RedeemPromoCodeResponse redeemResponse) {
        HashMap<String, Long> scheduledFeatures = new HashMap<String, Long>();

        if (redeemResponse != null && redeemResponse.getFeatures() != null) {
            LoggerFacade.info("PromotionHelper", "PromoFeature::validateAndSetPromoFeatures!");


            // A missing validTo becomes -1, the same "never expires" marker that isPro,
            // loadPromoFeatures and addPromoFeature check for.
            Long validTo = redeemResponse.getValidTo();
            if (validTo == null) {
                validTo = -1L; //no valid to, so it is infinite
            }

            AppFeatureSettings promoFeatures = redeemResponse.getFeatures();

            Boolean isSoftPro = redeemResponse.getFeatures().getPro();

            if (isSoftPro == null) {
                isSoftPro = false;
            }

            // A pro promo schedules only "pro". No individual feature is set, because hasFeature
            // returns true for everything once isPro holds.
            if (isSoftPro) {
                LoggerFacade.warning("PromotionHelper", "PromoFeature::validateAndSetPromoFeatures, isSoftPro!");
                scheduledFeatures.put("pro", validTo);
            } else {
                Boolean active = promoFeatures.getGeoTagging();
                // The "|| isSoftPro" part is always false here since this is the non-pro branch.
                // Only an explicit TRUE from the server enables a feature, and null counts as off.
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("geoTagging", validTo);
                }

                active = promoFeatures.getHeartRate();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("heartRate", validTo);
                }

                active = promoFeatures.getLivetracking();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("livetracking", validTo);
                }

                active = promoFeatures.getNoAds();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("noAds", validTo);
                }

                active = promoFeatures.getVoiceFeedback();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("voiceFeedback", validTo);
                }

                active = promoFeatures.getWorkouts();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("workouts", validTo);
                }

                active = promoFeatures.getSplittable();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("splittable", validTo);
                }

                active = promoFeatures.getAutopause();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("autopause", validTo);
                }

                active = promoFeatures.getColoredtraces();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("coloredtraces", validTo);
                }

                active = promoFeatures.getRoutes();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("routes", validTo);
                }

                active = promoFeatures.getMusic();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("music", validTo);
                }

                active = promoFeatures.getCadencespeedsensor();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("cadencespeedsensor", validTo);
                }

                active = promoFeatures.getOfflinemaps();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("offlinemaps", validTo);
                }

                active = promoFeatures.getGradient();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("gradient", validTo);
                }

                active = promoFeatures.getSmartwatch();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("smartwatch", validTo);
                }

                active = promoFeatures.getAdvancedstatistics();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("advancedstatistics", validTo);
                }

                active = promoFeatures.getHistoryfilter();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("historyfilter", validTo);
                }

                active = promoFeatures.getAdditionalsessionparameters();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("additionalsessionparameters", validTo);
                }

                active = promoFeatures.getCoaching();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("coaching", validTo);
                }

                active = promoFeatures.getDehydration();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("dehydration", validTo);
                }

                active = promoFeatures.getGhostrun();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("ghostrun", validTo);
                }

                active = promoFeatures.getOrbitleaderboard();
                if ((active != null && active) || isSoftPro) {
                    scheduledFeatures.put("orbitleaderboard", validTo);
                }
            }

            // The scheduled map is persisted even if it is empty, but addPromoFeatures then
            // returns early, so the customization token and campaign id are not saved either.
            addPromoFeatures(scheduledFeatures, validTo, redeemResponse.getCustomizationToken(), redeemResponse.getCampaignId());
        } else {
            LoggerFacade.warning("PromotionHelper", "PromoFeature::validateAndSetPromoFeatures, no promoFeatures!");
        }

        // The result lists what was requested, not what was accepted. Entries that have already
        // expired or have unknown names are still returned.
        return scheduledFeatures;
    }

    /**
     * This is like a translation table. converts intern feature name to translated and readable feature name.
     * @param ctx A valid context
     * @param internName The internal feature name
     * @return The external feature name
     */
    public static String getFeatureName(Context ctx, String internName) {

        // A null context, null name or empty name is returned unchanged. Unmapped names such as
        // "pro", "splittable" and "workouts" are also returned as the raw internal name.
        if (ctx == null || internName == null || internName.length() == 0) {
            return internName;
        }

        if ("geoTagging".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_geo_tagging);
        } else if("noAds".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_no_ads);
        } else if("voiceFeedback".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_voice_feedback);
        } else if("heartRate".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_heart_rate);
        } else if("livetracking".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_live_tracking);
        } else if("autopause".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_auto_pause);
        } else if("coloredtraces".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.colored_traces);
        } else if("routes".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.routes);
        } else if("music".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.music);
        } else if("offlinemaps".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_offline_maps);
        } else if("cadencespeedsensor".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.feature_cadence_speed_sensor);
        } else if("gradient".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.gradient);
        } else if("smartwatch".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.smartwatch);
        } else if("advancedstatistics".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.pro_feature_advanced_statistics_on_history);
        } else if("historyfilter".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.pro_feature_history_filter);
        } else if("additionalsessionparameters".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.pro_feature_more_activity_values);
        } else if("coaching".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.pro_feature_interval_training);
        } else if("dehydration".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.pro_feature_hydration);
        } else if("ghostrun".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.challenge_an_activity);
        } else if("orbitleaderboard".equals(internName)) {
            internName = ctx.getString(AppResources.StringRes.orbit_leaderboard);
        }
        return internName;
    }

    /**
     * returns if feature with passed name is already bought or is a still active promotion feature
     * @param featureName the name of the feature you want to know if he is active
     * @return true active / bought, false not active / bought / expired
     */
    public boolean hasFeature(String featureName) {
        if (isPro()) { //if he is pro, he has all features
            return true;
        }

        // Only in-memory flags are consulted here. A feature that expires after loading is
        // rejected by ExpiringFlag.isValid rather than removed from the map.
        ExpiringFlag result = activeFeatures.get(featureName);
        return result != null && result.isValid();
    }

    /**
     * check if he is a full pro, including gpp pro purchases and promo pro licenses
     * @return true if full pro, false if maybe some (but not all) features are available, but not pro
     */
    public boolean isPro() {
        final boolean isPro = preferences.getBoolean("pro", false);
        if (!isPro) {
            return false;
        } else {
            // A stored "pro" flag without "pro.valid" defaults to 0, which counts as expired. Only
            // -1 or a future time makes the user pro.
            final long proValid = preferences.getLong("pro.valid", 0);
            // This comparison is strict (>), while loadPromoFeatures uses >=, so an expiry exactly
            // at now counts as valid when loading but not here.
            return proValid == -1 || proValid > System.currentTimeMillis();
        }
    }

    /**
     * used for init purposes if app is started the first time, reads stored promo features and valid information from config
     */
    public void loadPromoFeatures() {
        // When the user is pro, nothing is loaded, so activeFeatures stays empty. hasFeature still
        // returns true as long as pro is valid.
        if (!isPro()) {
            for (final String name : featureNames) {
                final boolean active = preferences.getBoolean(name, false);
                if (active) {
                    final long validTo = preferences.getLong(name + ".valid", 0);
                    if (validTo == -1 || validTo >= System.currentTimeMillis()) {
                        activeFeatures.put(name, new ExpiringFlag(active, validTo));

                        // The stored plain token is applied again for each valid feature found. It
                        // is applied only if at least one feature is still valid.
                        String legacyCustomizationToken = preferences.getString("promoCustomizationToken", null);
                        if (legacyCustomizationToken != null) {
                            Webservice.setCustomizationToken(legacyCustomizationToken);
                            ApplicationStatus.getInstance().getProjectConfiguration().setCustomizationToken(legacyCustomizationToken);
                        }
                    }
                }
            }
        }
    }

    /**
     * adds a set of features with corresponding validTo items, if one is already active the new valid date is set!
     * @param promoFeatures the set of added features, if a promo feature item is not contained in the enabled features, it is ignored!
     * @param validTo the valid to date for the new customization token, if null the token is valid forever (validTo == -1)
     */
    public void addPromoFeatures(Map<String, Long> promoFeatures, Long validTo, String newCustomizationToken, Integer campaignId) {
        LoggerFacade.info("PromotionHelper", "DradatroApplicationStatus::addPromoFeatures");

        if (promoFeatures == null || promoFeatures.isEmpty()) {
            return;
        }

        for (final String featureName : promoFeatures.keySet()) {
            // A null value here would fail when it is unboxed to the long parameter of
            // addPromoFeature.
            final Long featureValidTo = promoFeatures.get(featureName);
            addPromoFeature(featureName, featureValidTo);
        }

        // Defaulting to -1 happens only after the features are added. It affects only the expiry
        // given to new customization tokens.
        if (validTo == null) {
            validTo = -1l;
        }

        //handle new customization token for usage in server calls
        String localCustomizationToken = preferences.getString("promoCustomizationTokenWithTimeStamps", preferences.getString("promoCustomizationToken", ""));

        HashMap<String, Long> customizationTokens = parseCustomizationToken(localCustomizationToken, -1L);//default to infinity
        if (newCustomizationToken != null) {
            // New tokens are merged after the stored ones, so a token already present gets its
            // expiry replaced by the new one, even if that is earlier. For example, stored "a:-1"
            // plus new "a" with validTo 5000 gives "a:5000".
            customizationTokens.putAll(parseCustomizationToken(newCustomizationToken, validTo));//default to new valid to date
        }

        StringBuilder webServiceCustomizationTokenValue = new StringBuilder();
        StringBuilder localCustomizationTokenValue = new StringBuilder();
        int i = 0;
        Set<String> customizationTokenSet = customizationTokens.keySet();
        // Both strings are built from the same key iteration so they list tokens in the same
        // order. HashMap order is not stable, so the saved order may change between calls.
        for (final String token : customizationTokenSet) {
            webServiceCustomizationTokenValue.append(token);
            localCustomizationTokenValue.append(token).append(":").append(customizationTokens.get(token));
            // The separator is added only between entries. Three tokens give "x;y;z" and
            // "x:-1;y:-1;z:-1".
            if (++i < customizationTokenSet.size()) {
                webServiceCustomizationTokenValue.append(";");
                localCustomizationTokenValue.append(";");
            }
        }

        String webServiceCustomizationToken = webServiceCustomizationTokenValue.toString();
        localCustomizationToken = localCustomizationTokenValue.toString();

        // The plain ";"-joined list is what the web service receives, and the timestamped form is
        // kept only locally so expiry can be checked on later merges.
        preferences.edit().putString("promoCustomizationToken", webServiceCustomizationToken).commit();
        preferences.edit().putString("promoCustomizationTokenWithTimeStamps", localCustomizationToken).commit();
        LoggerFacade.info("PromotionHelper", "DradatroApplicationStatus::addPromoFeatures, webServiceCustomizationToken: " + webServiceCustomizationToken);
        LoggerFacade.info("PromotionHelper", "DradatroApplicationStatus::addPromoFeatures, localCustomizationToken: " + localCustomizationToken);
        Webservice.setCustomizationToken(webServiceCustomizationToken);

        if (campaignId != null) {
            preferences.edit().putInt("campaignId", campaignId).commit();
        }
    }

    /**
     * adds a single feature if it is still valid and a known feature name
     * @param featureName name of the feature to be added, if unknown, this method does nothing!
     * @param validTo the millisecond value, when this feature expires, if -1 this means infinite
     */
    private void addPromoFeature(final String featureName, long validTo) {
        // The feature is ignored if it has already expired or if its name is not in featureNames,
        // so a feature the server sends that the app does not know is never stored.
        if ((validTo == -1 || validTo>System.currentTimeMillis()) && ArrayUtil.contains(featureNames, featureName)) {
            LoggerFacade.info("PromotionHelper", "PromoSettings::addPromoFeature: add: " + featureName + ", validTo: " + validTo);
            ExpiringFlag promo = activeFeatures.get(featureName);
            if (promo == null) {
                promo = new ExpiringFlag(true, validTo);
                activeFeatures.put(featureName, promo);
            } else {
                if (!promo.getFlag()) {
                    promo.setFlag(true);
                }
                // The new expiry overwrites the old one even when it is earlier, so a later redeem
                // can shorten an active feature.
                promo.setExpiration(validTo);
            }
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(featureName, true);
            editor.putLong(featureName + ".valid", validTo);
            editor.commit();
        }
    }

    /**
     * @param customizationTokenWithTimeStamps like: "orbit:???;orbitpro"
     * @param defaultValidTo if there is no separator in the string (:) then this value is used as validTo date for the token
     * @return the hashmap, key value pair with token and valid to, time in millis!
     */
    private HashMap<String, Long> parseCustomizationToken(String customizationTokenWithTimeStamps, final Long defaultValidTo) {
        long now = System.currentTimeMillis();
        HashMap<String, Long> result = new HashMap<String, Long>();

        // Entries are separated by ";". Empty segments from ";;" or a leading or trailing ";" are
        // skipped.
        for (String feature : customizationTokenWithTimeStamps.split(";")) {
            if (feature.length() > 0) {
                // An entry with more than one ":" gives three or more parts, falls through to
                // default and is dropped without logging.
                String[] tokens = feature.split(":");
                switch (tokens.length) {
                    case 1:
                        // A token with no ":" gets the caller's default. Stored tokens get -1, so
                        // legacy plain entries stay forever, and new tokens get the redeem
                        // validTo.
                        result.put(tokens[0], defaultValidTo);
                        break;
                    case 2:
                        try {
                            long positionValidTo = Long.parseLong(tokens[1]);
                            // A stored expiry that is not -1 and is at or before now drops the
                            // token, so expired tokens vanish the next time the token string is
                            // rebuilt and saved.
                            if(positionValidTo != -1 && positionValidTo <= now) {
                                LoggerFacade.info("PromotionHelper", "DradatroApplicationStatus::getCustomizationTokenInfo");
                                break;
                            } else {
                                // The case 2 branch reaches the end of the switch through the
                                // default label and stops there, so control never passes into
                                // another token's handling.
                                result.put(tokens[0], Long.parseLong(tokens[1]));
                            }
                        } catch (Exception e) {
                            LegacyLogger.error("PromotionHelper", "DradatroApplicationStatus::getCustomizationTokenInfo, failed to parse validTo Field", e);
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * @return Map<String, ExpiringFlag>, the map of active features, only flag is true, if feature is not yet expired!
     */
    public Map<String, ExpiringFlag> getActiveFeatures() {
        // This returns the live map itself, so callers' changes affect hasFeature. It is not
        // synchronized with adds.
        return activeFeatures;
    }

    /**
     * @return the promo features stored in the preferences, enabled or not, by name; a feature never
     * stored is missing from the map
     */
    public Map<String, PromoFeature> getPromoFeatures() {
        Map<String, PromoFeature> result = new HashMap<String, PromoFeature>();
        for (final String name : featureNames) {
            if (preferences.contains(name)) {
                result.put(name, new PromoFeature(preferences.getBoolean(name, false), preferences.getLong(name + ".valid", 0)));
            }
        }
        return result;
    }

}
