package com.dradatro.android.common.voicefeedback2;

import com.dradatro.android.common.util.binding.PreferenceObservable;

/**
 * Stored versions the app start compares against: the app start version whose "what's new"
 * the user has seen, and the version code of the installed app; -1 until first stored.
 */
public class PreferenceValues {

    public final PreferenceObservable<Integer> appStartVersion =
            new PreferenceObservable<>(Integer.class, "appStartVersion", -1, PreferenceObservable.integerConverter);
    public final PreferenceObservable<Integer> appVersionCode =
            new PreferenceObservable<>(Integer.class, "appVersionCode", -1, PreferenceObservable.integerConverter);
}
