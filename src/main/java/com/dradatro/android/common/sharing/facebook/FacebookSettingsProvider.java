package com.dradatro.android.common.sharing.facebook;

/**
 * Implemented by an Application that supplies its own Facebook settings.
 */
public interface FacebookSettingsProvider {
    FacebookSettings getFacebookSettings();
}
