/*
 * Holds the voice-feedback preferences and works out which VoiceFeedbackLanguage is selected.
 * getInstance builds one subclass instance by reflection and caches it with double-checked locking
 * on SettingsProvider.class. The constructor creates the plain preferences, an id preference whose
 * default is looked up through the subclass, and a DependentObservable that recomputes the
 * selected language from the id and the legacy code preference. Subclasses supply the two lookups,
 * getLanguageInfo and getLanguageInfoById, that every resolution step relies on.
 */
package com.dradatro.android.common.preferences;

import android.content.Context;

import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.logging.LoggerFacade;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

import java.io.Serializable;
import java.util.Locale;

public abstract class VoiceFeedbackSettings implements Serializable {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to threads that skip the lock.
     */
    private static volatile VoiceFeedbackSettings instance;
    public PreferenceObservable<Boolean> vfShortFeedback;
    public PreferenceObservable<Boolean> vfEnabled;
    public PreferenceObservable<Integer> vfVolume;
    public PreferenceObservable<Boolean> vfGuidanceEnabled;
    @Deprecated
    public PreferenceObservable<String> vfSelectedLanguage;
    public PreferenceObservable<Integer> vfSelectedLanguageId;
    public DependentObservable<VoiceFeedbackLanguage> vfSelectedLanguageInfo;

    public abstract VoiceFeedbackLanguage getLanguageInfo(String str, int i);

    public abstract VoiceFeedbackLanguage getLanguageInfoById(Integer num);

    // Instantiates the implementation named by the "VFB_CLASS" manifest meta-data.
    public static <T extends VoiceFeedbackSettings> T getInstance() {
        if (instance == null) {
            synchronized (SettingsProvider.class) {
                if (instance == null) {
                    try {
                        Context context = DradatroBaseApplication.getInstance().getApplicationContext();
                        // The named class must be a concrete subclass with an accessible
                        // no-argument constructor; on any failure the exception is logged and
                        // instance stays null, so this call returns null and the next call tries
                        // again.
                        instance = (VoiceFeedbackSettings) Class.forName(context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 128).metaData.getString("VFB_CLASS")).newInstance();
                    } catch (Exception ex) {
                        LegacyLogger.error("VFBSettings", "get exception", ex);
                    }
                }
            }
        }
        // Unchecked cast: T is not verified here, so a caller expecting the wrong subclass gets a
        // ClassCastException at its own assignment.
        return (T) instance;
    }

    public VoiceFeedbackSettings() {
        String defaultLanguage;
        this.vfShortFeedback = new PreferenceObservable(Boolean.class, "vf_short_feedback", Boolean.valueOf(false));
        this.vfEnabled = new PreferenceObservable(Boolean.class, "vf_enabled", Boolean.valueOf(true));
        this.vfVolume = new PreferenceObservable(Integer.class, "vf_volume", Integer.valueOf(100));
        this.vfGuidanceEnabled = new PreferenceObservable(Boolean.class, "vf_guidance_enabled", Boolean.valueOf(true));
        // A German device locale picks German and every other locale picks English; getDefaultId
        // below applies the same rule to the language id.
        if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            defaultLanguage = Locale.GERMAN.getLanguage();
        } else {
            defaultLanguage = Locale.ENGLISH.getLanguage();
        }
        this.vfSelectedLanguage = new PreferenceObservable(String.class, "vf_selected_language", defaultLanguage);
        // Overrides getDefaultValue so the default is computed by getDefaultId on each call
        // instead of staying the fixed -1.
        this.vfSelectedLanguageId = new PreferenceObservable(Integer.class, "vf_selected_language_id", Integer.valueOf(-1)) {
            @Override
            public Object getDefaultValue() {
                return getDefaultId();
            }

            // Looks up English and swaps to German only on a German device locale; -1 comes back
            // only when the lookup returns null.
            public Integer getDefaultId() {
                VoiceFeedbackLanguage voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfo(Locale.ENGLISH.getLanguage(), 1);
                if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                    voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfo(Locale.GERMAN.getLanguage(), 1);
                }
                LoggerFacade.info("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageId, getDefaultValue: " + (voiceFeedbackLanguage != null ? voiceFeedbackLanguage.toString() : ""));
                return voiceFeedbackLanguage != null ? Integer.valueOf(voiceFeedbackLanguage.getSelectedId()) : Integer.valueOf(-1);
            }
        };
        // Recomputes whenever either vfSelectedLanguageId or vfSelectedLanguage changes;
        // selectLanguage picks its arguments by type, not by position.
        this.vfSelectedLanguageInfo = new DependentObservable(VoiceFeedbackLanguage.class, new IObservable[]{this.vfSelectedLanguageId, this.vfSelectedLanguage}) {
            @Override
            public Object calculateValue(Object[] args) throws Exception {
                return selectLanguage(args);
            }

            // Resolves by language id first, then by language code, then the default id, then English.
            public VoiceFeedbackLanguage selectLanguage(Object... args) throws Exception {
                VoiceFeedbackLanguage voiceFeedbackLanguage = null;
                if (args != null) {
                    int length = args.length;
                    int i = 0;
                    int idIndex = 0;
                    // Uses only the first Integer argument: the break ends the loop after one
                    // lookup even when that lookup returned null.
                    while (idIndex < length) {
                        Object id = args[idIndex];
                        if (!(id instanceof Integer)) {
                            idIndex++;
                            continue;
                        }
                        voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfoById((Integer) id);
                        if (voiceFeedbackLanguage != null) {
                            LoggerFacade.info("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used id: " + voiceFeedbackLanguage.getSelectedId() + " isAvailable: " + String.valueOf(voiceFeedbackLanguage.available.get()));
                        }
                        break;
                    }
                    // Only when the id lookup found nothing is the first String argument looked
                    // up, with 1 as the second argument.
                    if (voiceFeedbackLanguage == null) {
                        length = args.length;
                        while (i < length) {
                            Object languageArg = args[i];
                            if (languageArg instanceof String) {
                                voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfo((String) languageArg, 1);
                                LoggerFacade.info("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used language");
                                break;
                            }
                            i++;
                        }
                    }
                }
                // An unavailable result counts as no result. Example: the id resolves to a
                // language whose available is false (any code other than en or de), so the default
                // id is tried; if that is also missing or unavailable, getLanguageInfo("en", 1) is
                // returned as is, even if null or unavailable.
                if (voiceFeedbackLanguage == null || !voiceFeedbackLanguage.available.get().booleanValue()) {
                    voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfoById(VoiceFeedbackSettings.this.vfSelectedLanguageId.getDefaultValue());
                    if (voiceFeedbackLanguage == null || !voiceFeedbackLanguage.available.get().booleanValue()) {
                        voiceFeedbackLanguage = VoiceFeedbackSettings.this.getLanguageInfo("en", 1);
                    }
                }
                return voiceFeedbackLanguage;
            }
        };
    }
}
