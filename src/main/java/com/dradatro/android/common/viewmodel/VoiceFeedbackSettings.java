/*
 * Holds voice feedback preferences as observable settings: an enabled flag, a volume, a language
 * code setting marked deprecated and a language id. From the id and code settings it derives which
 * language entry to use. Subclasses supply the language catalogue through lookups by id and by
 * code, the full list, and an init that takes a Context. The id's default is read from that
 * catalogue, so the subclass lookups must work whenever that default is requested.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Context;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;

import minezo.binding.DependentObservable;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public abstract class VoiceFeedbackSettings implements Serializable {
    public static final int DEFAULT_DISTANCE_INTERVAL = 1;
    public static final int DEFAULT_TIME_INTERVAL = 0;
    public static final int DEFAULT_VOLUME = 100;
    public static final String KEY_VOICE_FEEDBACK_ENABLED = "vf_enabled";
    public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE = "vf_selected_language";
    public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE_ID = "vf_selected_language_id";
    public static final String KEY_VOICE_FEEDBACK_VOLUME = "vf_volume";
    private static final long serialVersionUID = -6258062250413748722L;
    /**
     * Each setting's key literal equals the matching KEY_ constant above, and its default matches
     * the DEFAULT_ constants where one exists.
     */
    public SettingObservable<Boolean> enabled = new SettingObservable<>(Boolean.class, "vf_enabled", Boolean.valueOf(true));
    public SettingObservable<Integer> volume = new SettingObservable<>(Integer.class, "vf_volume", Integer.valueOf(100));
    @Deprecated
    public SettingObservable<String> selectedLanguage = new SettingObservable<>(String.class, "vf_selected_language", Locale.ENGLISH.getLanguage());
    /**
     * The default is looked up in the catalogue on each call instead of using the fixed -1 passed
     * here, and it falls back to -1 only when no English entry exists.
     */
    public SettingObservable<Integer> seletedLanguageId = new SettingObservable<Integer>(Integer.class, "vf_selected_language_id", Integer.valueOf(-1)) {
        public Integer getDefaultValue() {
            VoiceFeedbackLanguageInfo le = VoiceFeedbackSettings.this.getLanguageInfo(Locale.ENGLISH.getLanguage());
            Log.debug("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageId, getDefaultValue: " + (le != null ? le.toString() : ""));
            return Integer.valueOf(le != null ? le.getId() : -1);
        }
    };
    /**
     * Recalculated whenever either the id or the code setting changes, with both current values
     * passed in as newVals.
     */
    public DependentObservable<VoiceFeedbackLanguageInfo> selectedLanguageInfo = new DependentObservable<VoiceFeedbackLanguageInfo>(VoiceFeedbackLanguageInfo.class, this.seletedLanguageId, this.selectedLanguage) {
        public VoiceFeedbackLanguageInfo calculateValue(Object... newVals) throws Exception {
            VoiceFeedbackLanguageInfo selResult = null;
            if (newVals != null) {
                // only the first id value is considered
                for (Object ob : newVals) {
                    // The first Integer ends this loop even when its lookup returns null, so any
                    // later Integer is ignored.
                    if (ob instanceof Integer) {
                        selResult = VoiceFeedbackSettings.this.getLanguageInfo((Integer) ob);
                        if (selResult != null) {
                            Log.debug("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used id: " + selResult.getId() + " isAvailable: " + selResult.isAvailable.get());
                        }
                        break;
                    }
                }
                // An unknown id, for which the lookup returned null, falls through to the language
                // code, for example id 7 with no entry, so "de" is tried next.
                if (selResult == null) {
                    for (Object ob2 : newVals) {
                        if (ob2 instanceof String) {
                            selResult = VoiceFeedbackSettings.this.getLanguageInfo((String) ob2);
                            Log.debug("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used language");
                            break;
                        }
                    }
                }
            }
            // An entry that exists but reports itself unavailable is replaced as well. The
            // fallback order is the default id, which is the English entry's id, and then the code
            // "en".
            if (selResult == null || !selResult.isAvailable.get().booleanValue()) {
                selResult = VoiceFeedbackSettings.this.getLanguageInfo(VoiceFeedbackSettings.this.seletedLanguageId.getDefaultValue());
                if (selResult == null || !selResult.isAvailable.get().booleanValue()) {
                    // Availability of this last candidate is not checked, and the result is null
                    // if the catalogue has no "en" entry.
                    selResult = VoiceFeedbackSettings.this.getLanguageInfo("en");
                }
            }
            return selResult;
        }
    };

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(Integer num);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(String str);

    public abstract List<VoiceFeedbackLanguageInfo> getLanguageInfos();

    public abstract void init(Context context);
}
