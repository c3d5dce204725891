/*
 * Groups the user's branding settings as public SettingObservable fields, each built with a value
 * type, one of the key constants below and a default value.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * Class for storing information about branding of user.
 */
public class BrandingSettings {

    /**
     * Each key constant is passed to exactly one field, so renaming a key string changes the key
     * that field is built with.
     */
    public static final String KEY_BRANDING_ENABLED = "BrandingEnabled";
    public static final String KEY_BRANDING_VALID_TO = "BrandingValidTo";
    public static final String KEY_BRANDING_SPLASHSCREEN_PATH = "BrandingSplashscreenPath";
    public static final String KEY_BRANDING_ACTIONBAR_LOGO = "BrandingActionBarLogo";
    public static final String KEY_BRANDING_ACTIONBAR_BACKGROUND = "BrandingActionBarBackground";

    /**
     * Branding defaults to false and validTo defaults to 0L.
     */
    public SettingObservable<Boolean> brandingEnabled = new SettingObservable<>(Boolean.class, KEY_BRANDING_ENABLED, false);
    public SettingObservable<Long> validTo = new SettingObservable<>(Long.class, KEY_BRANDING_VALID_TO, 0L);

    /**
     * All three path fields default to null, so callers must handle an unset path.
     */
    public SettingObservable<String> splashScreenPath = new SettingObservable<>(String.class, KEY_BRANDING_SPLASHSCREEN_PATH, null);
    public SettingObservable<String> actionBarLogoPath = new SettingObservable<>(String.class, KEY_BRANDING_ACTIONBAR_LOGO, null);
    public SettingObservable<String> actionBarBackground = new SettingObservable<>(String.class, KEY_BRANDING_ACTIONBAR_BACKGROUND, null);

}
