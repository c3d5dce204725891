/*
 * Describes one selectable voice-feedback language: its code, the version string on offer, a
 * display name, and availability flags held in observables. Construction marks only "en" and "de"
 * as available and supported, turns the offered version into a numeric index (maxVersion) and
 * copies the configured voice version for known codes from the project configuration.
 * isCurrentlyActive and hasUpdate compare that configured version with the offered one, and
 * isAvailableFor compares a cache entry's version index with maxVersion. VoiceFeedbackSettings
 * works with instances of this class when choosing the active language.
 */
package com.dradatro.android.common.preferences;

import android.content.Context;

import com.dradatro.android.common.AppResources.ArrayRes;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.cache.CacheEntry;
import com.dradatro.android.util.ArrayUtil;

import minezo.binding.Observable;

public class VoiceFeedbackLanguage {
    public static final String[] SPEECH_WORDS = new String[]{"distance", "duration", "point", "kilometer", "kilometers", "und", "second", "seconds", "minute", "minutes", "hour", "hours", "mile", "miles", "ein", "eine", "hundred", "thousand", "speed", "speedOverall", "kph", "mph", "pace", "paceOverall", "meter", "meters", "kCal", "beep", "sessionStarted", "sessionPaused", "sessionResumed", "lowBattery", "heartrate", "cheering", "et", "1e", "21e", "31e", "41e", "51e", "61e", "81e", "cien", "ciento", "compOvertaken", "compTakeover", "attention0", "attention1", "attention2", "push0", "push1", "push2", "push3", "welldone0", "welldone1", "welldone2", "welldone3", "welldone4", "welldone5", "welldone6", "welldone7", "welldone8", "compOpponentFaster", "compOpponentSlower", "compCatchingUp", "compFallsBehind", "compGoalHalf", "compGoalQuarterLeft", "compOpponentNearDistanceNear", "compOpponentNearDistanceFar", "compWon", "compLost", "compBigWin", "compAlmostWon", "compOpponentFinished"};
    public static final String[] FEATURE_FLAGS = new String[]{"disableVF", "inAppBilling", "buyPro", "heartrateZone"};
    public static final String[] SUMMARY_KEYS = new String[]{"sessionCompleted", "automaticallyPaused", "sumTotalDistance", "sumTotalTime", "sumAvgPace", "sumAvgHeartrate", "sumAvgSpeed", "sumSummary"};
    public static final String[] SOUND_CUES = new String[]{"cheering", "beep", "firstCrack", "secondCrack", "thirdCrack", "fourthCrack", "finalBurst", "theAward", "trainingCompleted"};
    /**
     * Observable wrappers, read through get() everywhere in this class; the private fields below
     * are plain values.
     */
    public Observable<Boolean> available = new Observable(Boolean.class);
    public Observable<String> language = new Observable(String.class);
    public Observable<Boolean> localeSupported = new Observable(Boolean.class);
    private int maxVersion = 0;
    private int priority;
    private int selectedId;
    private String displayName;
    private String voiceFeedbackPath;
    private String voiceVersion;
    public Observable<String> version = new Observable(String.class);

    /**
     * Sets language and version before loadVoiceVersion because that method reads this.language;
     * only "en" and "de" start with available and localeSupported true, and every other code
     * starts with both false.
     */
    public VoiceFeedbackLanguage(String language, String string, String displayName) {
        this.language.set(language);
        this.version.set(string);
        this.displayName = displayName;
        if (language.equals("en")) {
            this.localeSupported.set(Boolean.valueOf(true));
            this.available.set(Boolean.valueOf(true));
        } else if (language.equals("de")) {
            this.localeSupported.set(Boolean.valueOf(true));
            this.available.set(Boolean.valueOf(true));
        } else {
            this.localeSupported.set(Boolean.valueOf(false));
            this.available.set(Boolean.valueOf(false));
        }
        loadVoiceVersion(string);
    }

    /**
     * Both this and hasUpdate test the same string equality, so for an available language exactly
     * one of them is true, and for an unavailable one both are false.
     */
    public boolean isCurrentlyActive() {
        return getVoiceVersion().equals(this.version.get()) && this.available.get().booleanValue();
    }

    public boolean hasUpdate() {
        return this.available.get().booleanValue() && !getVoiceVersion().equals(this.version.get());
    }

    /**
     * VoiceFeedbackSettings reads this value as the default language id and logs it when an id
     * lookup succeeds.
     */
    public int getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    /**
     * Stores the index of the offered version as maxVersion (for example "_v4" gives 4), then
     * copies the configured voice version for the ten codes en, de, fr, it, es, ja, zh, pt, ru and
     * tr; for any other code voiceVersion stays null.
     */
    private void loadVoiceVersion(String version) {
        this.maxVersion = parseVersionIndex(version);
        ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();
        if (this.language.get().equals("en")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("en");
        } else if (this.language.get().equals("de")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("de");
        } else if (this.language.get().equals("fr")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("fr");
        } else if (this.language.get().equals("it")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("it");
        } else if (this.language.get().equals("es")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("es");
        } else if (this.language.get().equals("ja")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("ja");
        } else if (this.language.get().equals("zh")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("zh");
        } else if (this.language.get().equals("pt")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("pt");
        } else if (this.language.get().equals("ru")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("ru");
        } else if (this.language.get().equals("tr")) {
            this.voiceVersion = config.getVoiceFeedbackVersion("tr");
        }
    }

    public String getVoiceVersion() {
        return this.voiceVersion;
    }

    /**
     * Finds the code's position in the short-code array and returns the entry at the same position
     * in the display-name array, so the two arrays must stay in the same order; a null context or
     * an unknown code yields an empty string.
     */
    public String getLanguageName(Context context) {
        if (context == null) {
            return "";
        }
        int indexOf = ArrayUtil.indexOf(context.getResources().getStringArray(ArrayRes.settings_languages_short), this.language.get());
        if (indexOf > -1) {
            return context.getResources().getStringArray(ArrayRes.settings_languages)[indexOf];
        }
        return "";
    }

    public String getVoiceFeedbackPath() {
        return this.voiceFeedbackPath;
    }

    public void setVoiceFeedbackPath(String voiceFeedbackPath) {
        this.voiceFeedbackPath = voiceFeedbackPath;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String toString() {
        return "language: " + this.language.get() + ", version: " + this.version.get();
    }

    /**
     * An active language accepts any entry; otherwise the entry's index must not exceed
     * maxVersion. Example: built with "_v3", an entry holding "_v5" gives 5 > 3, so false; a null
     * entry or unrecognised content gives -1, which is never above maxVersion (at least -1), so
     * true.
     */
    public boolean isAvailableFor(CacheEntry entry) {
        if (isCurrentlyActive()) {
            return true;
        }
        return getVersionIndex(entry) > this.maxVersion ? false : true;
    }

    private int getVersionIndex(CacheEntry entry) {
        if (entry == null) {
            return -1;
        }
        return parseVersionIndex(entry.getContent());
    }

    /**
     * Maps exactly "_v0" through "_v7" to 0 through 7; null and every other string, such as "_v8"
     * or "v1", give -1.
     */
    private int parseVersionIndex(String version) {
        if (version == null) {
            return -1;
        }
        if (version.equals("_v0")) {
            return 0;
        }
        if (version.equals("_v1")) {
            return 1;
        }
        if (version.equals("_v2")) {
            return 2;
        }
        if (version.equals("_v3")) {
            return 3;
        }
        if (version.equals("_v4")) {
            return 4;
        }
        if (version.equals("_v5")) {
            return 5;
        }
        if (version.equals("_v6")) {
            return 6;
        }
        if (version.equals("_v7")) {
            return 7;
        }
        return -1;
    }

    public int getMaxVersion() {
        return this.maxVersion;
    }

    /**
     * Priority is only stored and returned here; callers set it and give it meaning.
     */
    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
