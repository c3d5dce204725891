/*
 * Groups the live-tracking and cheering settings. Five fields are PreferenceObservables bound to
 * keys with defaults, while cheerCount and pendingCheerCount are plain Observables with no key.
 * All are created by field initializers, so each instance gets its own observables.
 */
package com.dradatro.android.settings;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.Observable;

public class LiveTrackingSettings {
    /**
     * There are eight names, "cheering0" to "cheering7", so valid indexes run from 0 to 7.
     */
    public static final String[] cheeringSoundNames = new String[]{"cheering0", "cheering1", "cheering2", "cheering3", "cheering4", "cheering5", "cheering6", "cheering7"};
    public static final CharSequence demoCheerName = "demo_cheer";
    public Observable<Integer> cheerCount = new Observable(Integer.class);
    public PreferenceObservable<Boolean> cheeringEnabled = new PreferenceObservable(Boolean.class, "CheeringEnabled", (Boolean) true);
    public PreferenceObservable<Boolean> liveTrackingAskEverySession = new PreferenceObservable(Boolean.class, "LiveTrackingAskEverySession", (Boolean) true);
    /**
     * AppSettings2.liveTrackingEnabled uses the same resource key but defaults to false.
     */
    public PreferenceObservable<Boolean> liveTrackingEnabledSetting = new PreferenceObservable(Boolean.class, R.string.pref_key_live_tracking_enabled, (Boolean) true);
    /**
     * The key is spelled "LivTrackingShareOnSocialNetworks" and must stay exactly so to keep
     * reading stored values.
     */
    public PreferenceObservable<Boolean> liveTrackingShareOnSocialNetworks = new PreferenceObservable(Boolean.class, "LivTrackingShareOnSocialNetworks", (Boolean) true);
    public Observable<Integer> pendingCheerCount = new Observable(Integer.class);
    /** The playlist played during a session, -1 for none; the same preference as AppPreferences.playlistId. */
    public PreferenceObservable<Long> playlistId = new PreferenceObservable(Long.class, "PlaylistId", (Long) (-1L));
}
