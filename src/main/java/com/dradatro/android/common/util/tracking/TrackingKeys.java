package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.util.preferences.PreferenceValue;

/**
 * Preference keys and defaults for attribution values; a missing preference reads as the default,
 * e.g. source "direct", medium "none".
 */
public class TrackingKeys {
    public static PreferenceValue<String> userSource = new PreferenceValue<String>(String.class, "usrc", "direct");
    public static PreferenceValue<String> userMedium = new PreferenceValue<String>(String.class, "umed", "none");
    public static PreferenceValue<String> userCampaign = new PreferenceValue<String>(String.class, "ucam", "not_set");
    public static PreferenceValue<String> userContent = new PreferenceValue<String>(String.class, "ucon", "not_set");
    public static PreferenceValue<String> userTerm = new PreferenceValue<String>(String.class, "uter", "not_set");
    public static PreferenceValue<String> premiumTrigger = new PreferenceValue<String>(String.class, "premiumTrigger", "");
}
