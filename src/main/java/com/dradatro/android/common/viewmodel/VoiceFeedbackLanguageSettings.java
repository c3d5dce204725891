/*
 * Holds VoiceFeedbackLanguageInfo objects in a map keyed by string. The map can be supplied,
 * replaced, read or filled one entry at a time.
 */
package com.dradatro.android.common.viewmodel;

import java.util.HashMap;

/**
 * Contains voice feedback language informations
 */
public class VoiceFeedbackLanguageSettings {
    private HashMap<String, VoiceFeedbackLanguageInfo> mLanguageInfos;

    public VoiceFeedbackLanguageSettings(HashMap<String, VoiceFeedbackLanguageInfo> languageInfos) {
        // Stores the given map itself, which may be null; addLanguageInfo later replaces a null
        // map with an empty one.
        mLanguageInfos = languageInfos;
    }

    public VoiceFeedbackLanguageSettings() {
        mLanguageInfos = new HashMap<String, VoiceFeedbackLanguageInfo>();
    }

    public HashMap<String,VoiceFeedbackLanguageInfo> getLanguageInfos() {
        // Returns the internal map itself, so the caller's changes affect these settings; it may
        // be null.
        return mLanguageInfos;
    }

    public void addLanguageInfo(String key, VoiceFeedbackLanguageInfo languageInfo) {
        // A null key or info is ignored silently. An existing key is overwritten.
        if (key == null || languageInfo == null) {
            return;
        }
        if (mLanguageInfos == null) {
            mLanguageInfos = new HashMap<String, VoiceFeedbackLanguageInfo>();
        }
        mLanguageInfos.put(key, languageInfo);
    }

    public void setLanguageInfo(HashMap<String,VoiceFeedbackLanguageInfo> languageInfo) {
        mLanguageInfos = languageInfo;
    }
}
