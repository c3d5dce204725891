/*
 * Turns a promo-code redemption response from the server into a map of unlocked feature keys and
 * hands that map to the app configuration. validateAndSetPromoFeatures reads each flag of the
 * response's AppFeatureSettings and records the promo's expiry under the matching key constant. It
 * then passes the map, the expiry, the customization token and the campaign id to
 * DradatroConfiguration.applyPromoFeatures. Instances of the class hold only an enabled flag and a
 * validity value for one feature.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.logging.Logger;

import java.util.HashMap;

public class PromoFeature {
    /**
     * Marker for a promo with no end date; validateAndSetPromoFeatures uses the same value, -1,
     * when the response carries no validTo.
     */
    public static final long ENDLESS_VALID = -1;
    public static final String KEY_AUTO_PAUSE = "autopause";
    public static final String KEY_CADENCE_SPEED_SENSOR = "cadencespeedsensor";
    public static final String KEY_CAMPAIGN_ID = "campaignId";
    public static final String KEY_COLORED_TRACES = "coloredtraces";
    public static final String KEY_CUSTOMIZATION_TOKEN_WEBSERVICE = "promoCustomizationToken";
    public static final String KEY_CUSTOMIZAZION_TOKEN_WITH_TIMESTAMPS = "promoCustomizationTokenWithTimeStamps";
    public static final String KEY_EARTH_VIEW = "earthview";
    public static final String KEY_GEOTAGGING = "geoTagging";
    public static final String KEY_GRADIENT = "gradient";
    public static final String KEY_HEARTRATE = "heartRate";
    public static final String KEY_LIVE_TRACKING = "livetracking";
    public static final String KEY_MUSIC = "music";
    public static final String KEY_NOADS = "noAds";
    public static final String KEY_OFFLINE_MAPS = "offlinemaps";
    public static final String KEY_PRO = "pro";
    public static final String KEY_ROUTES = "routes";
    public static final String KEY_SPLITTABLE = "splittable";
    public static final String KEY_VALID_TO = ".valid";
    public static final String KEY_VOICEFEEDBACK = "voiceFeedback";
    public static final String KEY_WORKOUT = "workouts";
    /**
     * Holds sixteen keys: the fifteen that validateAndSetPromoFeatures can set one by one, plus
     * "pro". Some entries are literals equal to the constants; for example, "routes" is the same
     * value as KEY_ROUTES.
     */
    public static final String[] KEY_LIST = {"voiceFeedback", KEY_GEOTAGGING, KEY_NOADS, KEY_HEARTRATE, KEY_LIVE_TRACKING, KEY_SPLITTABLE, KEY_WORKOUT, KEY_PRO, KEY_AUTO_PAUSE, KEY_EARTH_VIEW, KEY_COLORED_TRACES, "routes", KEY_MUSIC, KEY_OFFLINE_MAPS, KEY_CADENCE_SPEED_SENSOR, "gradient"};
    /**
     * These fields are boxed, so the setters can store null and the getters will then return it;
     * the constructor always stores non-null values.
     */
    private Boolean enabled;
    private Long validTo;

    /**
     * Boxes the primitive arguments; validTo may be ENDLESS_VALID for a feature with no expiry.
     */
    public PromoFeature(boolean isEnabled, long validTo) {
        this.enabled = Boolean.valueOf(isEnabled);
        this.validTo = Long.valueOf(validTo);
    }

    public Boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public Long getValidTo() {
        return this.validTo;
    }

    public void setValidTo(Long _validTo) {
        this.validTo = _validTo;
    }

    /**
     * When the response or its feature settings are null, this only logs and does not touch the
     * configuration. Otherwise every key put into the map gets the same expiry, so all features of
     * one promo end together. The map may be empty when no flag is true, and it is still applied.
     */
    public static void validateAndSetPromoFeatures(RedeemPromoCodeResponse redeemPromoCodeResponse) {
        if (redeemPromoCodeResponse != null && redeemPromoCodeResponse.getFeatures() != null) {
            Logger.debug("trackerapp", "PromoFeature::validateAndSetPromoFeatures!");
            HashMap<String, Long> currentPromoFeatures = new HashMap<>();
            Long promoValidTo = redeemPromoCodeResponse.getValidTo();
            // A missing expiry becomes -1, which equals ENDLESS_VALID.
            if (promoValidTo == null) {
                promoValidTo = -1L;
            }
            AppFeatureSettings appFeatureSettings = redeemPromoCodeResponse.getFeatures();
            Boolean isSoftPro = redeemPromoCodeResponse.getFeatures().getPro();
            // A null pro flag counts as false, just as an absent feature flag does below.
            if (isSoftPro == null) {
                isSoftPro = false;
            }
            // A pro promo puts only the "pro" key into the map, and the per-feature flags are not
            // read; for example, pro=true with music=true yields {pro: validTo} alone.
            if (isSoftPro.booleanValue()) {
                Logger.info("trackerapp", "PromoFeature::validateAndSetPromoFeatures, isSoftPro!");
                currentPromoFeatures.put("pro", promoValidTo);
            } else {
                // Each block below adds its key only when the flag is non-null and true; null or
                // false leaves the key out. For example, geoTagging=true with heartRate=null gives
                // a map holding just the geoTagging key.
                Boolean isFeatureValid = appFeatureSettings.getGeoTagging();
                if ((isFeatureValid != null && isFeatureValid.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_GEOTAGGING, promoValidTo);
                }
                Boolean isFeatureValid2 = appFeatureSettings.getHeartRate();
                if ((isFeatureValid2 != null && isFeatureValid2.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_HEARTRATE, promoValidTo);
                }
                Boolean isFeatureValid3 = appFeatureSettings.getLivetracking();
                if ((isFeatureValid3 != null && isFeatureValid3.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put("livetracking", promoValidTo);
                }
                Boolean isFeatureValid4 = appFeatureSettings.getNoAds();
                if ((isFeatureValid4 != null && isFeatureValid4.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_NOADS, promoValidTo);
                }
                Boolean isFeatureValid5 = appFeatureSettings.getVoiceFeedback();
                if ((isFeatureValid5 != null && isFeatureValid5.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put("voiceFeedback", promoValidTo);
                }
                Boolean isFeatureValid6 = appFeatureSettings.getWorkouts();
                if ((isFeatureValid6 != null && isFeatureValid6.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put("workouts", promoValidTo);
                }
                Boolean isFeatureValid7 = appFeatureSettings.getSplittable();
                if ((isFeatureValid7 != null && isFeatureValid7.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_SPLITTABLE, promoValidTo);
                }
                Boolean isFeatureValid8 = appFeatureSettings.getEarthview();
                if ((isFeatureValid8 != null && isFeatureValid8.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_EARTH_VIEW, promoValidTo);
                }
                Boolean isFeatureValid9 = appFeatureSettings.getAutopause();
                if ((isFeatureValid9 != null && isFeatureValid9.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_AUTO_PAUSE, promoValidTo);
                }
                Boolean isFeatureValid10 = appFeatureSettings.getColoredtraces();
                if ((isFeatureValid10 != null && isFeatureValid10.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_COLORED_TRACES, promoValidTo);
                }
                Boolean isFeatureValid11 = appFeatureSettings.getRoutes();
                if ((isFeatureValid11 != null && isFeatureValid11.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put("routes", promoValidTo);
                }
                Boolean isFeatureValid12 = appFeatureSettings.getMusic();
                if ((isFeatureValid12 != null && isFeatureValid12.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_MUSIC, promoValidTo);
                }
                Boolean isFeatureValid13 = appFeatureSettings.getCadencespeedsensor();
                if ((isFeatureValid13 != null && isFeatureValid13.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_CADENCE_SPEED_SENSOR, promoValidTo);
                }
                Boolean isFeatureValid14 = appFeatureSettings.getOfflinemaps();
                if ((isFeatureValid14 != null && isFeatureValid14.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put(KEY_OFFLINE_MAPS, promoValidTo);
                }
                Boolean isFeatureValid15 = appFeatureSettings.getGradient();
                if ((isFeatureValid15 != null && isFeatureValid15.booleanValue()) || isSoftPro.booleanValue()) {
                    currentPromoFeatures.put("gradient", promoValidTo);
                }
            }
            ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).applyPromoFeatures(currentPromoFeatures, promoValidTo, redeemPromoCodeResponse.getCustomizationToken(), redeemPromoCodeResponse.getCampaignId());
        } else {
            Logger.info("trackerapp", "PromoFeature::validateAndSetPromoFeatures, no promoFeatures!");
        }
    }
}
