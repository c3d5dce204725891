/*
 * Describes one voice-feedback language and decides which voice commands it can play. Each
 * instance holds a two-letter language code, an installed version string such as "_v1" and
 * availability flags. It also keeps the int form of that version and the newest version read from
 * the project configuration when it is built. The static arrays group command keys by the version
 * that introduced them. isCommandVersionAvailable looks up a command's result text in those arrays
 * and compares the found version with the installed one. isLanguageAvailableAndActual and
 * isUpdateAvailable compare the installed version string with the newest one.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Context;
import android.content.res.Resources;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.R;
import com.dradatro.android.common.data.VoiceCommand;
import com.dradatro.android.common.util.CommonUtils;

import minezo.binding.Observable;

/**
 * Class containing necessary informations for a certain language of voice feedback
 */
public class VoiceFeedbackLanguageInfo {
    /**
     * Constants for download locations and stored audio files; none of these are read inside this
     * class.
     */
    public static final String VOICE_FEEDBACK_PACKAGES_BASE_URL = "http://mobileassets.example/voices/";
    public static final String VOICE_FEEDBACK_PACKAGES_DEFAULT_APPENDIX = "android";
    public static final String FILE_HTTP = "http://";
    public static final String FILE_INTERNAL = "file://";
    public static final String MIME_TYPE_AUDIO = "audio/mp3";
    public static final String INTERNAL_AUDIO_FOLDER = "audio";
    public static final String FILE_TYPE_MP3 = ".mp3";
    /**
     * Per-language version strings; the newest version that the checks compare against comes from
     * the project configuration in init, not from these.
     */
    public static final String CURRENT_ENGLISH_VERSION = "_v0";
    public static final String CURRENT_FRENCH_VERSION = "_v0";
    public static final String CURRENT_GERMAN_VERSION = "_v0";
    public static final String CURRENT_ITALIAN_VERSION = "_v0";
    public static final String CURRENT_SPAIN_VERSION = "_v0";
    private static final String NAME_ENGLISH = "Julia";
    private static final String NAME_FRENCH = "Amelie";
    private static final String NAME_GERMAN = "Vanessa";
    private static final String NAME_ITALIAN = "Giulia";
    private static final String NAME_JAPANESE = "Tomoe";
    private static final String NAME_SPAIN = "Penelope";
    /**
     * Two-letter codes matched against the language field in the constructor and in init; only
     * English is treated as built in.
     */
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_FRENCH = "fr";
    public static final String LANGUAGE_GERMAN = "de";
    public static final String LANGUAGE_ITALIAN = "it";
    public static final String LANGUAGE_SPAIN = "es";
    public static final String LANGUAGE_JAPANESE = "ja";
    /**
     * Each version suffix pairs with an int: getCurrentVersion turns the suffix into the int, and
     * getCommandVersion returns the int that is compared with versionInt.
     */
    public static final String VERSION_0 = "_v0";
    public static final int VERSION_0_INT = 0;
    public static final String VERSION_1 = "_v1";
    public static final int VERSION_1_INT = 1;
    public static final String VERSION_2 = "_v2";
    public static final int VERSION_2_INT = 2;
    public static final String VERSION_3 = "_v3";
    public static final int VERSION_3_INT = 3;
    /**
     * Command keys are compared with a VoiceCommand's result text, which holds the audio file's
     * name.
     */
    public static final String COMMAND_KILOMETER = "kilometer";
    public static final String COMMAND_KILOMETERS = "kilometers";
    public static final String COMMAND_MILE = "mile";
    public static final String COMMAND_MILES = "miles";
    public static final String COMMAND_METER = "meter";
    public static final String COMMAND_METERS = "meters";
    public static final String COMMAND_SPEED = "speed";
    public static final String COMMAND_SPEED_OVERALL = "speedOverall";
    public static final String COMMAND_DISTANCE = "distance";
    public static final String COMMAND_DURATION = "duration";
    public static final String COMMAND_PACE = "pace";
    public static final String COMMAND_PACE_OVERALL = "paceOverall";
    public static final String COMMAND_HEARTRATE = "heartrate";
    public static final String COMMAND_KPH = "kph";
    public static final String COMMAND_MPH = "mph";
    public static final String COMMAND_HOUR = "hour";
    public static final String COMMAND_HOURS = "hours";
    public static final String COMMAND_MINUTE = "minute";
    public static final String COMMAND_MINUTES = "minutes";
    public static final String COMMAND_SECOND = "second";
    public static final String COMMAND_SECONDS = "seconds";
    public static final String COMMAND_POINT = "point";
    public static final String COMMAND_CIEN = "cien";
    public static final String COMMAND_CIENTO = "ciento";
    public static final String COMMAND_MILLE = "mille";
    public static final String COMMAND_UND = "und";
    public static final String COMMAND_EINE = "eine";
    public static final String COMMAND_EINS_FR = "1e";
    public static final String COMMAND_EIN = "ein";
    public static final String COMMAND_21E = "21e";
    public static final String COMMAND_31E = "31e";
    public static final String COMMAND_41E = "41e";
    public static final String COMMAND_51E = "51e";
    public static final String COMMAND_61E = "61e";
    public static final String COMMAND_81E = "81e";
    public static final String COMMAND_HUNDRED = "hundred";
    public static final String COMMAND_THOUSAND = "thousand";
    public static final String COMMAND_KCAL = "kcal";
    public static final String COMMAND_BEEP = "beep";
    public static final String COMMAND_ET = "et";
    public static final String COMMAND_TAKEOVER = "compTakeover";
    public static final String COMMAND_OVERTAKEN = "compOvertaken";
    public static final String COMMAND_CRACK_1 = "firstCrack";
    public static final String COMMAND_CRACK_2 = "secondCrack";
    public static final String COMMAND_CRACK_3 = "thirdCrack";
    public static final String COMMAND_CRACK_4 = "fourthCrack";
    public static final String COMMAND_CRACK_5 = "finalBurst";
    public static final String COMMAND_AWARD = "theAward";
    public static final String COMMAND_CHEERING = "cheering";
    public static final String COMMAND_PUSH = "push";
    public static final String COMMAND_MOTIVATION = "motivation";
    public static final int NUMBERS_OF_MOTIVATIONS = 6;
    public static final String COMMAND_PUSH_0 = "push0";
    public static final String COMMAND_PUSH_1 = "push1";
    public static final String COMMAND_PUSH_2 = "push2";
    public static final String COMMAND_PUSH_3 = "push3";
    public static final int NUMBERS_OF_PUSHES = 10;
    public static final String COMMAND_WELL_DONE_0 = "welldone0";
    public static final String COMMAND_WELL_DONE_1 = "welldone1";
    public static final String COMMAND_WELL_DONE_2 = "welldone2";
    public static final String COMMAND_WELL_DONE_3 = "welldone3";
    public static final String COMMAND_WELL_DONE_4 = "welldone4";
    public static final String COMMAND_WELL_DONE_5 = "welldone5";
    public static final String COMMAND_WELL_DONE_6 = "welldone6";
    public static final String COMMAND_WELL_DONE_7 = "welldone7";
    public static final String COMMAND_WELL_DONE_8 = "welldone8";
    public static final String COMMAND_ATTENTION_0 = "attention0";
    public static final String COMMAND_ATTENTION_1 = "attention1";
    public static final String COMMAND_ATTENTION_2 = "attention2";
    public static final String COMMAND_LOW_BATTERY = "lowBattery";
    public static final String COMMAND_PREPARATION_MODE_STARTED = "prepare";
    public static final String COMMAND_GET_READY = "getReady";
    public static final String COMMAND_WORKOUT_MODE_STARTED = "workout";
    /**
     * REPETITION_COMPLETE and REPETITION_COMPLETED have the same value, as do SET_COMPLETE and
     * SET_COMPLETED, so a string comparison cannot tell either pair apart.
     */
    public static final String COMMAND_REPETITION_COMPLETE = "repetitionCompleted";
    public static final String COMMAND_REPETITION_COMPLETED = "repetitionCompleted";
    public static final String COMMAND_SET_COMPLETE = "setCompleted";
    public static final String COMMAND_SET_COMPLETED = "setCompleted";
    public static final String COMMAND_SIT_UPS = "sitUps";
    public static final String COMMAND_PUSH_UPS = "pushUps";
    public static final String COMMAND_PULL_UPS = "pullUps";
    public static final String COMMAND_SQUATS = "squats";
    public static final String COMMAND_PUSH_UPS_TO_GO_0 = "toGo0";
    public static final String COMMAND_PUSH_UPS_TO_GO_1 = "toGo1";
    public static final String COMMAND_SESSION_STARTED = "sessionStarted";
    public static final String COMMAND_SESSION_RESUMED = "sessionResumed";
    public static final String COMMAND_SESSION_PAUSED = "sessionPaused";
    public static final String COMMAND_TIMER_STARTED = "timerStarted";
    public static final String COMMAND_TIMER_RESUMED = "timerResumed";
    public static final String COMMAND_TIMER_PAUSED = "timerPaused";
    public static final String COMMAND_TIMER_STOPPED = "timerStopped";
    public static final String COMMAND_TIMER_COMPLETED = "timerCompleted";
    /**
     * REST_MODE_STARTED and REST_NOW are both "rest".
     */
    public static final String COMMAND_REST_MODE_STARTED = "rest";
    public static final String COMMAND_REST_NOW = "rest";
    public static final String COMMAND_TIMER_SETS_TO_GO = "toGop2";
    public static final String COMMAND_TIMER_SET_TO_GO = "toGos2";
    /**
     * "toGo1" is shared with PUSH_UPS_TO_GO_1 and WORKOUT_INTERVAL_TOGO_1.
     */
    public static final String COMMAND_TIMER_SETS_TO_GO_PREFIX = "toGo1";
    public static final String COMMAND_DISABLE_VFB = "disableVFB";
    public static final String COMMAND_BUY_IN_APP = "inAppBilling";
    public static final String COMMAND_BUY_PRO = "buyPro";
    public static final String COMMAND_WORKOUT_WARMUP = "warmup";
    public static final String COMMAND_WORKOUT_WARMUP_HALF = "warmupHalf";
    public static final String COMMAND_WORKOUT_INTERVAL_NEXT_INTERVAL = "newInterval";
    public static final String COMMAND_WORKOUT_INTERVAL_INTENSITY_OPTIMAL = "intensityOptimal";
    public static final String COMMAND_WORKOUT_INTERVAL_INTENSITY_TOO_HIGH = "intensityTooHigh";
    public static final String COMMAND_WORKOUT_INTERVAL_INTENSITY_TOO_LOW = "intensityTooLow";
    public static final String COMMAND_WORKOUT_INTERVAL_FAST = "fast";
    public static final String COMMAND_WORKOUT_INTERVAL_SLOW = "slow";
    public static final String COMMAND_WORKOUT_INTERVAL_STEADY = "steady";
    public static final String COMMAND_WORKOUT_INTERVAL_COMFORTABLE = "runComfortablePace";
    public static final String COMMAND_WORKOUT_INTERVAL_WALK = "walk";
    public static final String COMMAND_WORKOUT_INTERVAL_DONE = "intervalWorkoutDone";
    public static final String COMMAND_WORKOUT_INTERVAL_FIRST_INTERVAL = "firstInterval";
    public static final String COMMAND_WORKOUT_INTERVAL_TEST_RACE = "testRace";
    public static final String COMMAND_WORKOUT_CONTEST_GOOD_LUCK = "race2";
    public static final String COMMAND_WORKOUT_CONTEST_DAY_FOR = "race1";
    public static final String COMMAND_WORKOUT_INTERVAL_ACTIVE_BREAK = "activeBreak";
    /**
     * Same value as WORKOUT_INTERVAL_REACHED_2.
     */
    public static final String COMMAND_WORKOUT_INTERVAL_OF_THE_INTERVAL = "intervalDone2";
    public static final String COMMAND_WORKOUT_INTERVAL_TOGO_2 = "toGo2";
    public static final String COMMAND_WORKOUT_INTERVAL_TOGO_1 = "toGo1";
    public static final String COMMAND_WORKOUT_INTERVAL_RECOVERY_TOGO_1 = "recoveryToGo1";
    public static final String COMMAND_WORKOUT_INTERVAL_RECOVERY_TOGO_2 = "recoveryToGo2";
    public static final String COMMAND_WORKOUT_INTERVAL_REACHED_1 = "intervalDone1";
    public static final String COMMAND_WORKOUT_INTERVAL_REACHED_2 = "intervalDone2";
    public static final String COMMAND_WORKOUT_INTERVAL_COMPLETED_QUARTER = "quarter";
    public static final String COMMAND_WORKOUT_INTERVAL_COMPLETED_HALF = "half";
    public static final String COMMAND_WORKOUT_INTERVAL_COMPLETED_THREE_QUARTER = "threeQuarter";
    public static final String COMMAND_GPS_LOST = "gpsLost";
    public static final String COMMAND_GPS_OK = "gpsOK";
    public static final String COMMAND_BEAT_RECORD = "toBeatRecord";
    public static final String COMMAND_CONGRATULATIONS_RECORD = "record";
    public static final String COMMAND_SUMMARY = "sumSummary";
    public static final String COMMAND_SUMMARY_TOTAL_DISTANCE = "sumTotalDistance";
    public static final String COMMAND_SUMMARY_TOTAL_DURATION = "sumTotalTime";
    public static final String COMMAND_SUMMARY_AVG_PACE = "sumAvgPace";
    public static final String COMMAND_SUMMARY_AVG_HEART_RATE = "sumAvgHeartrate";
    public static final String COMMAND_SUMMARY_AVG_SPEED = "sumAvgSpeed";
    public static final String COMMAND_SESSION_AUTOMATICALLY_PAUSED = "automaticallyPaused";
    public static final String COMMAND_SESSION_COMPLETED = "sessionCompleted";
    public static final String COMMAND_TRAINING_COMPLETED = "trainingCompleted";
    //Challenge commands
    public static final String COMMAND_BIG_WIN = "compBigWin";
    public static final String COMMAND_ALMOST_WON = "compAlmostWon";
    public static final String COMMAND_OPPONENT_FINISHED = "compOpponentFinished";
    public static final String COMMAND_WON = "compWon";
    public static final String COMMAND_LOST = "compLost";
    public static final String COMMAND_OPPONENT_FASTER = "compOpponentFaster";
    public static final String COMMAND_OPPONENT_SLOWER = "compOpponentSlower";
    public static final String COMMAND_CATCHING_UP = "compCatchingUp";
    public static final String COMMAND_FALLS_BEHIND = "compFallsBehind";
    public static final String COMMAND_OPPONENT_NEAR_DISTANCE_NEAR = "compOpponentNearDistanceNear";
    public static final String COMMAND_OPPONENT_NEAR_DISTANCE_FAR = "compOpponentNearDistanceFar";
    public static final String COMMAND_GOAL_HALF = "compGoalHalf";
    public static final String COMMAND_GOAL_LAST_QUARTER = "compGoalQuarterLeft";
    public static final String COMMAND_HEART_RATE_ZONE = "heartrateZone";
    /**
     * Gender codes for the speaker; setGender stores any int without checking it against these.
     */
    public static final int LANGUAGE_TYPE_1 = 1;
    public static final int GENDER_VFB_FEMALE = 1;
    public static final int GENDER_VFB_MALE = 2;
    /**
     * Commands from the base packages, for which getCommandVersion returns 0. An installed version
     * that parses to 0 or higher therefore plays them. With an unknown version (versionInt -1)
     * they count as unavailable unless the language is available and current.
     */
    public static final String[] COMMANDS_V0 = {COMMAND_DISTANCE, COMMAND_DURATION, COMMAND_POINT,
            COMMAND_KILOMETER, COMMAND_KILOMETERS, COMMAND_UND, COMMAND_SECOND, COMMAND_SECONDS,
            COMMAND_MINUTE, COMMAND_MINUTES, COMMAND_HOUR, COMMAND_HOURS, COMMAND_MILE,
            COMMAND_MILES, COMMAND_EIN, COMMAND_EINE, COMMAND_HUNDRED, COMMAND_THOUSAND,
            COMMAND_SPEED, COMMAND_SPEED_OVERALL, COMMAND_KPH, COMMAND_MPH, COMMAND_PACE,
            COMMAND_PACE_OVERALL, COMMAND_METER, COMMAND_METERS, COMMAND_KCAL, COMMAND_BEEP,
            COMMAND_SESSION_STARTED, COMMAND_SESSION_PAUSED, COMMAND_SESSION_RESUMED,
            COMMAND_LOW_BATTERY, COMMAND_HEARTRATE, COMMAND_CHEERING, COMMAND_ET, COMMAND_EINS_FR,
            COMMAND_21E, COMMAND_31E, COMMAND_41E, COMMAND_51E, COMMAND_61E, COMMAND_81E,
            COMMAND_CIEN, COMMAND_CIENTO, COMMAND_MILLE, COMMAND_OVERTAKEN, COMMAND_TAKEOVER,
            COMMAND_ATTENTION_0, COMMAND_ATTENTION_1, COMMAND_ATTENTION_2, COMMAND_PUSH_0,
            COMMAND_PUSH_1, COMMAND_PUSH_2, COMMAND_PUSH_3, COMMAND_WELL_DONE_0,
            COMMAND_WELL_DONE_1, COMMAND_WELL_DONE_2, COMMAND_WELL_DONE_3, COMMAND_WELL_DONE_4,
            COMMAND_WELL_DONE_5, COMMAND_WELL_DONE_6, COMMAND_WELL_DONE_7, COMMAND_WELL_DONE_8,
            COMMAND_OPPONENT_FASTER, COMMAND_OPPONENT_SLOWER, COMMAND_CATCHING_UP,
            COMMAND_FALLS_BEHIND, COMMAND_GOAL_HALF, COMMAND_GOAL_LAST_QUARTER,
            COMMAND_OPPONENT_NEAR_DISTANCE_NEAR, COMMAND_OPPONENT_NEAR_DISTANCE_FAR,
            COMMAND_WON, COMMAND_LOST, COMMAND_BIG_WIN, COMMAND_ALMOST_WON,
            COMMAND_OPPONENT_FINISHED, COMMAND_GPS_LOST, COMMAND_GPS_OK};

    /**
     * getCommandVersion does not consult this array. Cheering and beep are also in COMMANDS_V0, so
     * they count as version 0. The crack, award and trainingCompleted keys are in none of the
     * version arrays, so they get -1 and isCommandVersionAvailable returns true for them.
     */
    public static final String[] LANGUAGE_INDEPENDENT_COMMANDS = {
            COMMAND_CHEERING, COMMAND_BEEP, COMMAND_CRACK_1, COMMAND_CRACK_2, COMMAND_CRACK_3,
            COMMAND_CRACK_4, COMMAND_CRACK_5, COMMAND_AWARD, COMMAND_TRAINING_COMPLETED};

    /**
     * Commands that need at least version 1, for example "disableVFB".
     */
    public static final String[] COMMANDS_V1 = {COMMAND_DISABLE_VFB, COMMAND_BUY_IN_APP, COMMAND_BUY_PRO, COMMAND_HEART_RATE_ZONE};
    /**
     * Commands that need at least version 2; getCommandVersion searches this array first.
     */
    public static final String[] COMMANDS_V2 = {COMMAND_SESSION_COMPLETED, COMMAND_SESSION_AUTOMATICALLY_PAUSED, COMMAND_SUMMARY_TOTAL_DISTANCE,
            COMMAND_SUMMARY_TOTAL_DURATION, COMMAND_SUMMARY_AVG_PACE, COMMAND_SUMMARY_AVG_HEART_RATE, COMMAND_SUMMARY_AVG_SPEED, COMMAND_SUMMARY};
    // version as int, -1 if unknown
    private int versionInt = 0;
    /**
     * Set by init only for the six known language codes and left null for any other code. Both
     * isLanguageAvailableAndActual and isUpdateAvailable call equals on it.
     */
    private String newestVersionOfLanguage;
    private String systemName;
    private String nameOfSpeaker;
    private int gender;
    private int id;
    /**
     * The constructor fills all four observables. The version checks, toString and the copy
     * constructor read language and version back from them.
     */
    public Observable<String> version = new Observable<String>(String.class);
    public Observable<Boolean> isAvailable = new Observable<Boolean>(Boolean.class);
    public Observable<Boolean> isBuiltIn = new Observable<Boolean>(Boolean.class);
    public Observable<String> language = new Observable<String>(String.class);

    /**
     * @param language two-character language code
     * @param version  version string such as "_v0"
     * @param systemName system name of the language
     */
    public VoiceFeedbackLanguageInfo(String language, String version, String systemName) {
        // The language must be stored before init runs, because init reads it back through
        // language.get(). It must not be null, since equals is called on it below.
        this.language.set(language);
        this.version.set(version);

        this.systemName = systemName;
        // Only English starts out built in and available; every other language starts with both
        // flags false until isAvailable is set to true later.
        if (language.equals(LANGUAGE_ENGLISH)) {
            isBuiltIn.set(true);
            isAvailable.set(true);
        } else {
            isBuiltIn.set(false);
            isAvailable.set(false);
        }

        // Runs last, after the language observable is set, so that init can choose the newest
        // version by language code.
        init(version);
    }

    /**
     * Copies only language, version and system name. The flags are recomputed from the language,
     * so a copy of an available non-English language starts unavailable. Id, gender and speaker
     * name keep their defaults of 0, 0 and null.
     */
    public VoiceFeedbackLanguageInfo(VoiceFeedbackLanguageInfo voiceFeedbackLanguageInfo) {
        this(voiceFeedbackLanguageInfo.language.get(), voiceFeedbackLanguageInfo.version.get(), voiceFeedbackLanguageInfo.getSystemName());
    }

    public boolean isLanguageAvailableAndActual() {
        // For example, with newest "_v2" and installed "_v2" this is true if the language is
        // available; with installed "_v1" it is false.
        boolean isCurrentVersion = getCurrentVersionOfLanguage().equals(version.get());
        return isAvailable.get() && isCurrentVersion;
    }

    public boolean isUpdateAvailable() {
        // An unavailable language never reports an update, even when its version differs from the
        // newest.
        if (!isAvailable.get()) {
            return false;
        }
        // For example, an available language on "_v0" with newest "_v1" reports an update; on
        // "_v1" it does not.
        return !getCurrentVersionOfLanguage().equals(version.get());
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Parses the version and reads the newest version of the language from the project configuration
     */
    private void init(String version) {
        // Stores -1 for a null or unrecognised version string, which makes every version-0 command
        // count as unsupported in isCommandVersionAvailable.
        versionInt = getCurrentVersion(version);
        // Relies on the application-wide status object already holding a project configuration
        // when the object is built.
        ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();
        // All six known codes read the same configuration value; any other code leaves
        // newestVersionOfLanguage null.
        if (language.get().equals(LANGUAGE_ENGLISH)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        } else if (language.get().equals(LANGUAGE_GERMAN)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        } else if (language.get().equals(LANGUAGE_FRENCH)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        } else if (language.get().equals(LANGUAGE_ITALIAN)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        } else if (language.get().equals(LANGUAGE_SPAIN)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        } else if (language.get().equals(LANGUAGE_JAPANESE)) {
            newestVersionOfLanguage = config.getVoiceFeedbackVersion();
        }
    }

    /**
     * @return the newest version of this language
     */
    public String getCurrentVersionOfLanguage() {
        return newestVersionOfLanguage;
    }

    /**
     * Looks up the long format of the language in the language string arrays of the resources
     *
     * @param context
     * @return the long language format or "" if it couldn't get found
     */
    public String getLanguageLongFormat(Context context) {
        // Returns "" both for a null context and for a code that is not in the resource list.
        String languageLongFormat = "";
        if (context == null) {
            return languageLongFormat;
        }
        Resources resources = context.getResources();
        // languageCodes and languageNames must be parallel arrays: the name for a code sits at the
        // same index as the code. A negative index means the code was not found.
        int index = CommonUtils.indexOf(resources.getStringArray(R.array.languageCodes), this.language.get());
        if (index >= 0) {
            languageLongFormat = resources.getStringArray(R.array.languageNames)[index];
        }
        return languageLongFormat;
    }

    public String getNameOfSpeaker() {
        return nameOfSpeaker;
    }

    public void setNameOfSpeaker(String nameOfSpeaker) {
        this.nameOfSpeaker = nameOfSpeaker;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    @Override
    public String toString() {
        return "language: " + language.get() + ", version: " + version.get();
    }

    public String toString(Context context) {
        return "language: " + language.get() + ", long: " + getLanguageLongFormat(context) + ", version: " + version.get();
    }

    /**
     * @param voiceCommand whose resultText contains the audio file's name
     * @return true if the language is available and up to date, or if the version of the command is supported
     */
    public boolean isCommandVersionAvailable(VoiceCommand voiceCommand) {
        // The language being available and current allows every command. Otherwise the command's
        // version must not exceed the installed one. With versionInt 1, "disableVFB" (version 1)
        // passes and "sumSummary" (version 2) fails. A null or unlisted command gives -1 and
        // always passes.
        return isLanguageAvailableAndActual() || getCommandVersion(voiceCommand) <= this.versionInt;
    }

    /**
     * Returns the version int of the command or -1 if the command or the specified version were not found
     */
    private int getCommandVersion(VoiceCommand voiceCommand) {
        if (voiceCommand == null) {
            return -1;
        }
        // The result text is the audio file name and is compared directly with the command keys.
        String name = voiceCommand.getResultText();
        // Arrays are checked from newest to oldest, so a name listed in more than one array gets
        // the highest version.
        if (CommonUtils.indexOf(COMMANDS_V2, name) >= 0) {
            return VERSION_2_INT;
        }
        if (CommonUtils.indexOf(COMMANDS_V1, name) >= 0) {
            return VERSION_1_INT;
        }
        if (CommonUtils.indexOf(COMMANDS_V0, name) >= 0) {
            return VERSION_0_INT;
        }
        // Unlisted names, including the language-independent sounds, return -1, which is never
        // greater than versionInt.
        return -1;
    }

    private int getCurrentVersion(String version) {
        // "_v0" to "_v3" map to 0 to 3. Anything else, including null or "_v4", stays -1.
        int currentVersion = -1;
        if (version != null) {
            if (version.equals(VERSION_0)) {
                currentVersion = VERSION_0_INT;
            } else if (version.equals(VERSION_1)) {
                currentVersion = VERSION_1_INT;
            } else if (version.equals(VERSION_2)) {
                currentVersion = VERSION_2_INT;
            } else if (version.equals(VERSION_3)) {
                currentVersion = VERSION_3_INT;
            }
        }
        return currentVersion;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
