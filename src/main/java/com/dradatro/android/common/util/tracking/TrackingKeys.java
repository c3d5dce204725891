/*
 * Shared static string observables, each built from String.class, a short key and a third string
 * value. Because they are static, every caller in the process reads and writes the same instances.
 */
package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.util.binding.PreferenceObservable;

public class TrackingKeys {
    public static PreferenceObservable<String> userSource = new PreferenceObservable<String>(String.class, "usrc", "direct");
    public static PreferenceObservable<String> userMedium = new PreferenceObservable<String>(String.class, "umed", "none");
    public static PreferenceObservable<String> userCampaign = new PreferenceObservable<String>(String.class, "ucam", "not_set");
    public static PreferenceObservable<String> userContent = new PreferenceObservable<String>(String.class, "ucon", "not_set");
    public static PreferenceObservable<String> userTerm = new PreferenceObservable<String>(String.class, "uter", "not_set");
    public static PreferenceObservable<String> premiumTrigger = new PreferenceObservable<String>(String.class, "premiumTrigger", "");
}
