/*
 * Turns session, workout, heart-rate, ghost-run and power-song events from the default EventBus
 * into ordered lists of audio clip entries. It hands them to a VoiceFeedbackManager, which plays
 * them on its own thread. create builds the filters and the manager, starts the playback thread
 * and registers for events. destroy unregisters, stops the thread and nulls the shared fields, and
 * each handler then returns early at its null check. Each handler checks the feature unlock and
 * the user's say-options, builds CacheEntry objects naming mp3 files and queues them in spoken
 * order. Per-session state (distance, limit warning, beep flag) lives in fields that a
 * StopSessionEvent clears.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.CacheEntry;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.MutableBoolean;
import com.dradatro.android.common.voicefeedback.EnglishTTSEngine;
import com.dradatro.android.common.voicefeedback.FrenchTTSEngine;
import com.dradatro.android.common.voicefeedback.GermanTTSEngine;
import com.dradatro.android.common.voicefeedback.ItalianTTSEngine;
import com.dradatro.android.common.voicefeedback.JapaneseTTSEngine;
import com.dradatro.android.common.voicefeedback.SpainTTSEngine;
import com.dradatro.android.common.voicefeedback.TTSEngine;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackManager;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.filter.SessionDistanceFilter;
import com.dradatro.android.events.filter.VoiceFeedbackFilter;
import com.dradatro.android.events.heartrate.HeartRateZoneChangedEvent;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.GhostRunEvent;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.VoiceFeedbackEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutGoalCompletionChangedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCompletionChangedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCountdownEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalStartedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutTargetPaceEvent;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.settings.DradatroVoiceFeedbackSettings;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.ArrayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service item whose bind and start callbacks do nothing. All work happens in create, destroy and
 * the synchronized subscriber methods, which share this object's lock and so run one at a time.
 */
public class VoiceFeedbackServiceItem implements ServiceItem {

    /**
     * Settings singleton cast to the app-specific subclass. Every say-option and the selected
     * language are read from it when an event arrives, so a change takes effect on the next event.
     */
    private final DradatroVoiceFeedbackSettings settings = (DradatroVoiceFeedbackSettings) VoiceFeedbackSettings.getInstance();

    /**
     * Created in create and set to null in destroy. Handlers treat null as the sign that the item
     * is not running.
     */
    private VoiceFeedbackManager voiceFeedbackManager;

    /**
     * True while a beep clip is pending. It is set when a beep is queued in
     * createSessionDataCommands or in the SessionDistanceEvent handler, and cleared by that clip's
     * listener or by StopSessionEvent. It suppresses a second beep, and it lets SessionDataEvents
     * through while the manager is busy.
     */
    private boolean beepSaying = false;

    /**
     * Last non-demo distance from a SessionDataEvent that was not -1. hasPassedDistanceLimit
     * compares it with 2000, and it is reset to 0 when a session stops.
     */
    private int sessionDistance = 0;

    /**
     * Keeps the "disableVF" clip from being queued more than once per session after the limit is
     * passed. StopSessionEvent re-arms it.
     */
    private boolean distanceLimitWarned = false;

    /**
     * Decides which SessionDataEvents are announced; reset at session stop.
     */
    private VoiceFeedbackFilter voiceFeedbackFilter;

    private static boolean sInitialized;

    /**
     * Decides which SessionDistanceEvents trigger a beep; reset at session stop.
     */
    private SessionDistanceFilter sessionDistanceFilter;

    /**
     * Needed to resolve the app's files directory when a non-default voice is selected. destroy
     * nulls it.
     */
    private Context context;

    /**
     * Binding and start callbacks need no work, because everything is set up in create.
     */
    @Override
    public void handleBind(Intent intent) {

    }

    @Override
    public void handleRebind(Intent intent) {

    }

    @Override
    public void handleStart(Intent intent) {

    }

    @Override
    public void handleStartComplete(Intent intent) {

    }

    /**
     * create, destroy and the event handlers are synchronized against each other.
     * Registration happens last, so handlers never see a half-built object.
     */
    @Override
    public synchronized void create(Context context) {
        LoggerFacade.info("VoiceFeedbackServiceItem", "onCreate " + this.toString());
        this.context = context;
        voiceFeedbackFilter = new VoiceFeedbackFilter();
        sessionDistanceFilter = new SessionDistanceFilter(1000);
        voiceFeedbackManager = new VoiceFeedbackManager(context);
        // The playback thread is started before registration, so it is already running when a
        // handler can first queue a command.
        voiceFeedbackManager.startVoiceFeedbackThread();
        EventBus.getDefault().register(this);
    }

    @Override
    public synchronized void destroy() {
        LoggerFacade.info("VoiceFeedbackServiceItem", "onDestroy " + this.toString());
        // Unregistering first stops new events. Handlers share this lock and return early once the
        // fields below are null.
        EventBus.getDefault().unregister(this);

        // Only a running thread is stopped. If create never ran, the manager is null and this step
        // is skipped.
        if (voiceFeedbackManager != null && voiceFeedbackManager.isVoiceFeedbackThreadRunning()) {
            voiceFeedbackManager.stopVoiceFeedbackThread();
        }
        // Nulling these fields makes a handler that was waiting for the lock return at its null
        // check instead of using torn-down objects.
        voiceFeedbackManager = null;
        voiceFeedbackFilter = null;
        sessionDistanceFilter = null;
        context = null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(VoiceFeedbackEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        // Only the greeting command is handled; any other command name in a VoiceFeedbackEvent is
        // ignored. A stopped event cuts current playback. Otherwise the greeting is queued with
        // the event's guard period as its timeout, and with true as the second addCommand
        // argument, the same flag demo playback uses.
        if (event.getCommand().equalsIgnoreCase("greetingVoiceCoach")) {
            if (event.isStopped()) {
                voiceFeedbackManager.stopPlayback();
            } else {
                // The name is non-empty and not a full path, so createVoiceCommand cannot return
                // null here.
                CacheEntry cacheEntry = createVoiceCommand(event.getCommand(), false);
                cacheEntry.setTimeoutSeconds(event.getGuardPeriod());
                voiceFeedbackManager.addCommand(cacheEntry, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(HeartRateZoneChangedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        if (event == null) {
            return;
        }

        LoggerFacade.error("VoiceFeedbackServiceItem", "onHrZoneChanged, previous zone: " + event.getData().getPreviousZone() + ", currentHrZone: " + event.getData().getCurrentZone().name());

        // Heart-rate zone announcements need the unlocked feature outright. Session-data events
        // instead fall back to the distance limit.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return; // disable vf if user hasn't purchased it
        }
        // Both the master voice-feedback switch and the zone option must be on.
        if (settings.vfEnabled.get() && settings.sayHrZonesEvents.get()) {
            // The spoken sequence is the "heartrateZone" clip followed by the clips the language
            // engine builds for the zone's numeric code. For example, code 3 gives "heartrateZone"
            // and then the engine's clips for 3.
            List<String> commandNames = new Vector<>();
            commandNames.add("heartrateZone");
            commandNames.addAll(getTTSEngine().createNumberCommand(
                    event.getData().getCurrentZone().getCode(),
                    TTSEngine.Gender.object,
                    0,
                    null,
                    new MutableBoolean(false)));
            voiceFeedbackManager.addCommands(createCommandsFromNames(commandNames), false);
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(PowerSongEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        // A power-song event toggles playback: it starts the song when none is playing and stops
        // the current one otherwise. A missing file makes the event a no-op.
        if (event != null && event.fileExists()) {
            if (!voiceFeedbackManager.isPowerSongPlaying) {
                CacheEntry cacheEntry = new CacheEntry(event.getFile(), event.getPath());
                voiceFeedbackManager.playPowerSong(cacheEntry);
            } else {
                voiceFeedbackManager.stopPowerSong();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(WorkoutIntervalCompletionChangedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }

        // The workout handlers all apply the same two gates: the unlocked feature and the
        // interval-workout say-option.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return;
        }
        if (!settings.sayIntervalWorkout.get()) {
            return; // interval workout say option is disabled
        }

        // Builds "intervalDone1", an optional fraction word and "intervalDone2", then "toGo1", the
        // remaining amount and "toGo2". Completion status 1, 2 or 3 maps to quarter, half or three
        // quarters. Any other status leaves the fraction out.
        List<CacheEntry> commands = new ArrayList<>();
        commands.add(createVoiceCommand("intervalDone1", false));
        switch (event.getCompletionStatus()) {
            case 1:
                commands.add(createVoiceCommand("quarter", false));
                break;
            case 2:
                commands.add(createVoiceCommand("half", false));
                break;
            case 3:
                commands.add(createVoiceCommand("threeQuarter", false));
                break;
        }
        commands.add(createVoiceCommand("intervalDone2", false));

        commands.add(createVoiceCommand("toGo1", false));
        // Base 2 announces remaining time, with getToGoDuration divided by 1000, so 90000 is
        // spoken as a duration of 90. Any other base announces remaining distance. Both are spoken
        // without zeros.
        if (event.getBase() == 2) {
            commands.addAll(createDurationCommands(event.getToGoDuration() / 1000, false, false));
        } else {
            commands.addAll(createDistanceCommands((double) event.getToGoDistance(), false, false));
        }
        commands.add(createVoiceCommand("toGo2", false));

        voiceFeedbackManager.addCommands(commands, false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(WorkoutIntervalCountdownEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }

        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return;
        }
        if (!settings.sayIntervalWorkout.get()) {
            return; // interval workout say option is disabled
        }

        List<CacheEntry> commands = new ArrayList<>();

        // The short form speaks only the remaining seconds and uses the number itself as the clip
        // name. A toGoDuration of 3000 becomes "3", and so the file "3.mp3".
        if (event.isSayShort()) {
            commands.add(createVoiceCommand(String.valueOf(event.getToGoDuration() / 1000), false));
        } else {
            // Recovery intervals use their own opening and closing clips around the remaining
            // amount.
            commands.add(createVoiceCommand(event.isRecovery() ? "recoveryToGo1" : "toGo1", false));
            if (event.getBase() == 2) {
                commands.addAll(createDurationCommands(event.getToGoDuration() / 1000, false, false));
            } else {
                // The two-argument overload is used here, so the distance is spoken with zeros and
                // not as a summary.
                commands.addAll(createDistanceCommands(event.getToGoDistance(), false));
            }
            commands.add(createVoiceCommand(event.isRecovery() ? "recoveryToGo2" : "toGo2", false));

            // The intensity clip is appended only when the event asks for it and
            // getIntensityCommand maps the intensity to a clip.
            if (event.isSayIntensity()) {
                CacheEntry cacheEntry = getIntensityCommand(event.getIntensity());
                if (cacheEntry != null) {
                    commands.add(cacheEntry);
                }
            }
        }

        voiceFeedbackManager.addCommands(commands, false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(WorkoutTargetPaceEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }

        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return;
        }
        if (!settings.sayIntervalWorkout.get()) {
            return; // interval workout say option is disabled
        }
        // Pace feedback also needs the pace-zone option.
        if(!((DradatroVoiceFeedbackSettings)DradatroVoiceFeedbackSettings.getInstance()).sayPaceZones.get()) {
            return;
        }

        String command = null;
        // State 1 maps to "paceTooLow", 2 to "paceTooHigh" and 3 to "intensityOptimal". Any other
        // state queues nothing.
        switch (event.getState()) {
            case 1:
                command = "paceTooLow";
                break;
            case 3:
                command = "intensityOptimal";
                break;
            case 2:
                command = "paceTooHigh";
                break;
        }

        if (command != null) {
            CacheEntry cacheEntry = createVoiceCommand(command, false);
            voiceFeedbackManager.addCommand(cacheEntry, false);
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(WorkoutIntervalStartedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }

        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return;
        }
        if (!settings.sayIntervalWorkout.get()) {
            return; // interval workout say option is disabled
        }

        List<CacheEntry> commands = new ArrayList<>();
        // Without an interval only the first or new interval announcement is said.
        CacheEntry cacheEntry = getIntervalCommand(event.getInterval() != null ? event.getInterval().intensity : -1, event.isFirstInterval());
        if (cacheEntry != null) {
            commands.add(cacheEntry);
        }
        // When an interval is present, its planned amount follows the opening clip. Base 2 divides
        // the value by 1000 and speaks it as a duration; other bases speak it as a distance. The
        // intensity clip follows if one maps.
        if (event != null && event.getInterval() != null) {
            if (event.getInterval().base == 2) {
                commands.addAll(createDurationCommands(event.getInterval().value / 1000, false, false));
            } else {
                commands.addAll(createDistanceCommands((double) event.getInterval().value, false, false));
            }
            cacheEntry = getIntensityCommand(event.getInterval().intensity);
            if (cacheEntry != null) {
                commands.add(cacheEntry);
            }
        }

        voiceFeedbackManager.addCommands(commands, false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(WorkoutGoalCompletionChangedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }

        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            return;
        }
        if (!settings.sayIntervalWorkout.get()) {
            return; // interval workout say option is disabled
        }

        List<CacheEntry> commands = new ArrayList<>();

        // Status 4 ends the workout. A distance-time goal counts as successful when the time
        // difference is zero or negative, so -1500 gives "workoutSuccessful" and 2000 gives
        // "workoutNotSuccessful". Other subtypes just hear "intervalWorkoutDone".
        if (event.getCompletionStatus() == 4) {
            if (event.getSubType() == WorkoutType.SubType.distanceTime) {
                if (event.getTimeDifference() <= 0) {
                    commands.add(createVoiceCommand("workoutSuccessful", false));
                } else {
                    commands.add(createVoiceCommand("workoutNotSuccessful", false));
                }
            } else {
                commands.add(createVoiceCommand("intervalWorkoutDone", false));
            }
        } else {

            // Partial progress puts the fraction word between "workoutCompleted1" and
            // "workoutCompleted2". Distance-time goals then add how far ahead or behind the user
            // is.
            commands.add(createVoiceCommand("workoutCompleted1", false));
            switch (event.getCompletionStatus()) {
                case 1:
                    commands.add(createVoiceCommand("quarter", false));
                    break;
                case 2:
                    commands.add(createVoiceCommand("half", false));
                    break;
                case 3:
                    commands.add(createVoiceCommand("threeQuarter", false));
                    break;
            }
            commands.add(createVoiceCommand("workoutCompleted2", false));
            if (event.getSubType() == WorkoutType.SubType.distanceTime) {
                commands.addAll(createGoalDeltaCommands(event.getTimeDifference()));
            }

        }

        voiceFeedbackManager.addCommands(commands, false);
    }

    /**
     * Builds "youAre", a duration and "aheadGoal" or "behindGoal" from a signed millisecond
     * difference, where negative means ahead. Seconds are rounded from the absolute value: -4600
     * becomes 4.6, which rounds to 5 and gives "youAre", 5 seconds, "aheadGoal". A difference of
     * 400 rounds to 0 and yields an empty list, so nothing is said when the gap is under half a
     * second.
     */
    private Collection<CacheEntry> createGoalDeltaCommands(int timeDifferenceMilliSeconds) {
        List<CacheEntry> commands = new ArrayList<>();
        int timeDifferenceSeconds = Math.round(Math.abs(timeDifferenceMilliSeconds / 1000f));
        boolean ahead = timeDifferenceMilliSeconds < 0;
        if (timeDifferenceSeconds > 0) {
            commands.add(createVoiceCommand("youAre", false));
            commands.addAll(createDurationCommands(timeDifferenceSeconds, false, false));
            if (ahead) {
                commands.add(createVoiceCommand("aheadGoal", false));
            } else {
                commands.add(createVoiceCommand("behindGoal", false));
            }
        }


        return commands;
    }

    /**
     * Intensity 3 announces warmup and 4 announces cooldown. Every other value, including the -1
     * passed when no interval is present, announces the first or a new interval. The method never
     * returns null, because every name it uses is fixed and non-empty.
     */
    private CacheEntry getIntervalCommand(int intensity, boolean isFirstInterval) {
        switch (intensity) {
            case 3:
                return createVoiceCommand("warmup", false);
            case 4:
                return createVoiceCommand("cooldown", false);
            default:
                if (isFirstInterval) {
                    return createVoiceCommand("firstInterval", false);
                } else {
                    return createVoiceCommand("newInterval", false);
                }
        }
    }

    /**
     * Maps intensity codes 0, 1, 2, 5, 8, 9 and 10 to clip names. Any other code returns null,
     * which callers treat as no intensity clip.
     */
    private CacheEntry getIntensityCommand(int intensity) {
        String command = null;

        switch (intensity) {
            case 0:
                command = "slow";
                break;

            case 1:
                command = "steady";
                break;

            case 2:
                command = "fast";
                break;

            case 5:
                command = "activeBreak";
                break;

            case 8:
                command = "walk";
                break;

            case 9:
                command = "runComfortablePace";
                break;

            case 10:
                command = "testRace";
                break;

            default:

        }

        if (command != null) {
            return createVoiceCommand(command, false);
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(SessionStartedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        LoggerFacade.warning("VoiceFeedbackServiceItem", "onStartSession");

        // Start and resume announcements are gated only by the system-events option, not by
        // vfEnabled or the unlock. They go through pushFrontAndPlay instead of addCommand. A
        // silent recovery says nothing.
        if (settings.saySystemEvents.get()) {
            if (event.isRecovery()) {
                if (event.isSilentRecovery()) {
                    // do nothing
                } else {
                    voiceFeedbackManager.pushFrontAndPlay(createVoiceCommand("sessionResumed", false), false);
                }
            } else {
                voiceFeedbackManager.pushFrontAndPlay(createVoiceCommand("sessionStarted", false), false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(SessionPausedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        // Without the unlock, pause announcements continue only until the session distance reaches
        // the limit.
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            if (hasPassedDistanceLimit()) {
                return;
            }
        }
        if (settings.vfEnabled.get()) {
            if (settings.saySystemEvents.get()) {
                // A manual pause queues "sessionPaused", marked disabled with a 10-second timeout,
                // the same handling the resume handler uses. An automatic pause queues
                // "automaticallyPaused" unmodified.
                if (event.isManualPause()) {
                    CacheEntry cacheEntry = createVoiceCommand("sessionPaused", false);
                    cacheEntry.setEnabled(false);
                    cacheEntry.setTimeoutSeconds(10L);
                    voiceFeedbackManager.addCommand(cacheEntry, false);
                } else {
                    voiceFeedbackManager.addCommand(createVoiceCommand("automaticallyPaused", false), false);
                }
            }
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(SessionResumedEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
            if (hasPassedDistanceLimit()) {
                return;
            }
        }
        if (settings.vfEnabled.get()) {
            if (settings.saySystemEvents.get()) {
                CacheEntry cacheEntry = createVoiceCommand("sessionResumed", false);
                cacheEntry.setEnabled(false);
                cacheEntry.setTimeoutSeconds(10L);
                voiceFeedbackManager.addCommand(cacheEntry, false);
            }
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(StopSessionEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        LoggerFacade.warning("VoiceFeedbackServiceItem", "onStopSession");

        // Clears all per-session state, so the next session starts from zero distance, with the
        // limit warning re-armed and no beep pending. The manager and its queue are left
        // untouched.
        voiceFeedbackFilter.reset();
        sessionDistanceFilter.reset();
        beepSaying = false;
        sessionDistance = 0;
        distanceLimitWarned = false;

    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(GhostRunEvent event) {
        if (voiceFeedbackManager == null) {
            return;
        }
        List<CacheEntry> commands = new LinkedList<>();

        // Each ghost-run event type builds its own short phrase. A type with no case here queues
        // an empty list.
        switch (event.getType()) {
            case OPPONENT_FINISHED:
                commands.add(createVoiceCommand("compOpponentFinished", false));
                LoggerFacade.info("VoiceFeedbackServiceItem", "opponentFinishedVfb");
                break;
            case GOAL_COMPLETION:
                // Goal statuses 1 to 3 add a progress clip, while 0 and 4 add none. The well-done
                // clip after the switch is appended for every status.
                switch (event.getGoalcompletionStatus()) {
                    case 0:
                        break;
                    case 1:
                        commands.add(createVoiceCommand("compGoalHalf", false));
                        break;
                    case 2:
                        commands.add(createVoiceCommand("compGoalQuarterLeft", false));
                        break;
                    case 3:
                        commands.add(createVoiceCommand("compAlmostWon", false));
                        break;
                    case 4:
                        break;
                }
                commands.add(createWellDoneCommand());
                LoggerFacade.info("VoiceFeedbackServiceItem", "goal completion" + event.getGoalcompletionStatus());
                break;
            case OPPONENT_CATCHES_UP:
                // A catch-up warning puts the near or far message between an attention clip and a
                // push clip.
                commands.add(createAttentionCommand());
                if (event.isFar()) {
                    commands.add(createVoiceCommand("compOpponentNearDistanceFar", false));
                } else {
                    commands.add(createVoiceCommand("compOpponentNearDistanceNear", false));
                }
                commands.add(createPushCommand());
                LoggerFacade.info("VoiceFeedbackServiceItem", "catches up" + event.isFar());
                break;
            case OPPONENT_POSITION_UPDATE:
                // A faster opponent triggers an attention clip and a push clip; a slower one
                // triggers a well-done clip. Who leads picks the middle message.
                if (event.isOpponentGotFaster()) {
                    commands.add(createAttentionCommand());
                    if (event.isUserLead()) {
                        commands.add(createVoiceCommand("compOpponentFaster", false));
                    } else {
                        commands.add(createVoiceCommand("compFallsBehind", false));
                    }
                    commands.add(createPushCommand());
                } else {
                    if (event.isUserLead()) {
                        commands.add(createVoiceCommand("compOpponentSlower", false));
                    } else {
                        commands.add(createVoiceCommand("compCatchingUp", false));
                    }
                    commands.add(createWellDoneCommand());
                }
                LoggerFacade.info("VoiceFeedbackServiceItem", "position update user lead:" + event.isUserLead() + " oppogotfaster:" + event.isOpponentGotFaster());
                break;
            case TAKE_OVER:
                if (event.isUserLead()) {
                    commands.add(createVoiceCommand("compTakeover", false));
                } else {

                    commands.add(createVoiceCommand("compOvertaken", false));
                }

                LoggerFacade.info("VoiceFeedbackServiceItem", "take_over: " + event.isUserLead());
                break;
        }
        voiceFeedbackManager.addCommands(commands, false);
    }

    /**
     * Picks one of four push clips from the current clock. A time ending in 1234 ms gives 1234 % 4
     * = 2, so "push2". The attention and well-done helpers below do the same with 3 and 9
     * variants.
     */
    private CacheEntry createPushCommand() {
        return createVoiceCommand("push" + System.currentTimeMillis() % 4, false);
    }

    private CacheEntry createAttentionCommand() {
        return createVoiceCommand("attention" + System.currentTimeMillis() % 3, false);
    }

    private CacheEntry createWellDoneCommand() {
        return createVoiceCommand("welldone" + System.currentTimeMillis() % 9, false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(final SessionDataEvent event) {

        if (event == null) {
            return;
        }
        // A null filter means create has not run or destroy has. It is nulled together with the
        // manager, so this check stands in for the manager null check the other handlers use.
        if (voiceFeedbackFilter != null && voiceFeedbackFilter.isRelevantEvent(event)) {

            // Demo events never update the session distance, so previewing a voice cannot count
            // toward the limit. A distance of -1 keeps the previous value.
            if (!event.isDemo()) {
                if (event.getData() != null) {
                    // update the session's distance (to be able to disable VF if limit exceeded while user is running)
                    if (event.getData().getDistance() != -1) {
                        sessionDistance = event.getData().getDistance();
                    }
                }
            }

            // Holds only the one-time limit warning, which is queued after the event's own clips.
            List<CacheEntry> commands = new LinkedList<>();
            if (!event.isDemo()) {
                if (!settings.vfEnabled.get()) {
                    return;
                }

                // Without the unlock, the first relevant event at or past the limit adds
                // "disableVF" and sets the warned flag. Every later event in the session returns
                // here, so no more session data is spoken.
                if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
                    if (hasPassedDistanceLimit()) {
                        LoggerFacade.warning("VoiceFeedbackServiceItem", "user has already passed distance limit");
                        if (distanceLimitWarned) {
                            return;
                        }
                        distanceLimitWarned = true;
                        commands.add(createVoiceCommand("disableVF", false));
                        LoggerFacade.warning("VoiceFeedbackServiceItem", "user has passed distance limit, say buy PRO");
                    }
                }
            } else {
                // always say greeting VC, if a new VC is demoed
                voiceFeedbackManager.addCommand(createVoiceCommand("greetingVoiceCoach", false), true);
            }

            // While the manager is busy, the event is dropped unless it is forced or a beep is
            // what is pending.
            if (voiceFeedbackManager.isInProgress()) {
                //if beep is saying, we don't want to wait
                if (!beepSaying) {
                    if (event.isForce() == false) {
                        return;
                    }
                }
            }


            // A pending beep clears the data's beep flag, so createSessionDataCommands does not
            // queue a second one.
            if (beepSaying) {
                if (event.getData() != null) {
                    event.getData().setPlayBeep(false);
                }
            }

            getSelectedLanguage();

            if (event.getData() != null) {
                List<CacheEntry> dataCommands = createSessionDataCommands(event.getData());
                // Distance-time workouts append the ahead/behind phrase after the regular data
                // clips.
                if (event.getSubType() == WorkoutType.SubType.distanceTime) {
                    dataCommands.addAll(createGoalDeltaCommands(event.getTimeDifference()));
                }
                // Demo events pass true as the second argument, matching the greeting queued for
                // them above.
                voiceFeedbackManager.addCommands(dataCommands, event.isDemo());
            } else if (event.getCommand() != null) {
                CacheEntry command = createVoiceCommand(event.getCommand(), event.isCommandWithFullPath());
                // A null command is dropped for real sessions and in demo mode alike.
                if (command == null) {
                    return;
                }

                // The listener calls the event's onVoiceFeedbackPlayed whenever the manager
                // reports a change on this entry.
                command.setListener(new CacheEntry.CacheEntryListener() {
                    @Override
                    public void onChanged(CacheEntry cacheEntry) {
                        event.onVoiceFeedbackPlayed();
                    }
                });
                voiceFeedbackManager.addCommand(command, event.isDemo());
            }
            if (!commands.isEmpty()) {
                voiceFeedbackManager.addCommands(commands, false);
            }
        }
    }

    /**
     * Builds the clips in a fixed order: summary intro, beep, distance, time, pace, speed,
     * calories, heart rate. Each metric needs its say-option on and a value other than -1.
     * Distance, pace and speed are also skipped when the data marks distance as irrelevant, and a
     * heart rate of 0 is skipped.
     */
    private List<CacheEntry> createSessionDataCommands(SessionData data) {
        List<CacheEntry> commands = new Vector<>();

        if (data == null) {
            return commands;
        }

        // In a summary, "sessionCompleted" depends on the system-events option and the rest
        // depends on the summary option. With summaries off, only that closing clip is returned.
        if (data.isSessionSummary()) {
            if (settings.saySystemEvents.get()) {
                commands.add(createVoiceCommand("sessionCompleted", false));
            }

            if (!settings.saySessionSummary.get()) {
                // do not say session summary, if option is disabled
                return commands;
            }
            commands.add(createVoiceCommand("sumSummary", false));
        }

        // A summary never gets the beep. The flag set here, and cleared by the listener, is what
        // the SessionDataEvent and SessionDistanceEvent handlers check so that beeps do not
        // overlap.
        if (settings.soundOnDistance.get() && data.isPlayBeep() && !data.isSessionSummary()) {
            CacheEntry beep = createVoiceCommand("beep", false);
            if (beep != null) {
                commands.add(beep);
                beepSaying = true;
                beep.setListener(new CacheEntry.CacheEntryListener() {
                    @Override
                    public void onChanged(CacheEntry cacheEntry) {
                        beepSaying = false;
                    }
                });
            }
        }

        if (settings.sayDistance.get() && data.getDistance() != -1 && !data.isDistanceIrrelevant()) {
            List<CacheEntry> distanceCommands = createDistanceCommands(data.getDistance(), data.isSessionSummary());
            commands.addAll(distanceCommands);
        }

        if (settings.sayTime.get() && data.getDuration() != -1) {
            // getDuration is divided by 1000 before the engine words it; for example, 125000
            // becomes 125.
            commands.addAll(createDurationCommands(data.getDuration() / 1000, data.isSessionSummary()));
        }

        if (settings.sayPace.get() && data.getPace() != -1 && !data.isDistanceIrrelevant()) {
            commands.addAll(createPaceCommands(data.getPace(), false, data.isSessionSummary()));
        }

        if (settings.saySpeed.get() && data.getSpeed() != -1 && !data.isDistanceIrrelevant()) {
            commands.addAll(createSpeedCommands(data.getSpeed(), false, data.isSessionSummary()));
        }

        if (settings.sayCalories.get() && data.getCalories() != -1) {
            commands.addAll(createCaloriesCommands(data.getCalories()));
        }

        if (settings.sayHeartRate.get() && data.getHeartRate() != -1 && data.getHeartRate() != 0) {
            commands.addAll(createHeartRateCommands(data.getHeartRate(), data.isSessionSummary()));
        }

        return commands;
    }

    /**
     * Convenience overload that always includes zeros.
     */
    private List<CacheEntry> createDistanceCommands(double distance, boolean isSummary) {
        return createDistanceCommands(distance, isSummary, true);
    }

    /**
     * The engine is chosen per call from the selected language and is given the user's unit
     * system. The names it returns become clip entries, and names that yield no entry are dropped.
     */
    private List<CacheEntry> createDistanceCommands(double distance, boolean isSummary, boolean withZeros) {
        boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
        return createCommandsFromNames(getTTSEngine().createLocalizedDistanceCommand(distance, isSummary, withZeros, isMetric, 1, getSelectedLanguage()));
    }

    private List<CacheEntry> createDurationCommands(int duration, boolean isSummary, boolean withZeros) {
        return createCommandsFromNames(getTTSEngine().createDurationCommand(duration, isSummary, withZeros, 2, getSelectedLanguage()));
    }

    private List<CacheEntry> createDurationCommands(int duration, boolean isSummary) {
        return createDurationCommands(duration, true, isSummary);
    }

    private List<CacheEntry> createSpeedCommands(float speed, boolean isSummary, boolean withZeros) {
        boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
        return createCommandsFromNames(getTTSEngine().createLocalizedSpeedCommand(speed, isSummary, withZeros, isMetric, 1, getSelectedLanguage()));
    }

    private List<CacheEntry> createPaceCommands(float pace, boolean includeUnitOfSpeed, boolean withZeros) {
        boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
        return createCommandsFromNames(getTTSEngine().createPaceCommand(isMetric, pace, includeUnitOfSpeed, withZeros, 2, getSelectedLanguage()));
    }

    private List<CacheEntry> createCaloriesCommands(int calories) {
        return createCommandsFromNames(
                getTTSEngine().createCaloriesCommand(
                        calories,
                        0,
                        getSelectedLanguage()));
    }

    private List<CacheEntry> createHeartRateCommands(int bpm, boolean isSummary) {
        return createCommandsFromNames(getTTSEngine().createHeartRateCommand(bpm, isSummary, 2, getSelectedLanguage()));
    }

    /**
     * Builds a fresh engine on every call from the selected language code: "de", "en", "fr", "it",
     * "es" or "ja", compared without case. Any other code, such as "pt", falls back to English.
     * Each comparison rereads and logs the setting.
     */
    private TTSEngine getTTSEngine() {
        TTSEngine ttsEngine;

        if (getSelectedLanguage().equalsIgnoreCase("de")) {
            ttsEngine = new GermanTTSEngine();
        } else if (getSelectedLanguage().equalsIgnoreCase("en")) {
            ttsEngine = new EnglishTTSEngine();
        } else if (getSelectedLanguage().equalsIgnoreCase("fr")) {
            ttsEngine = new FrenchTTSEngine();
        } else if (getSelectedLanguage().equalsIgnoreCase("it")) {
            ttsEngine = new ItalianTTSEngine();
        } else if (getSelectedLanguage().equalsIgnoreCase("es")) {
            ttsEngine = new SpainTTSEngine();
        } else if (getSelectedLanguage().equalsIgnoreCase("ja")) {
            ttsEngine = new JapaneseTTSEngine();
        } else {
            ttsEngine = new EnglishTTSEngine();
        }

        LoggerFacade.debug("VoiceFeedbackServiceItem", "VoiceFeedbackService::getTTSEngine, engineType: "
                + ttsEngine.getClass().getSimpleName());
        return ttsEngine;
    }

    /**
     * Null input gives an empty list. Names for which createVoiceCommand returns null (null or
     * empty ones) are skipped, so the result can be shorter than the input but keeps its order.
     */
    private List<CacheEntry> createCommandsFromNames(final List<String> commandNames) {
        List<CacheEntry> commands = new Vector<>();

        if (commandNames == null) {
            return commands;
        }

        for (final String name : commandNames) {
            CacheEntry cacheEntry = createVoiceCommand(name, false);
            if (cacheEntry != null) {
                commands.add(cacheEntry);
            }
        }

        return commands;
    }

    /**
     * With isFullCommand set, the name is treated as a file path. It is accepted only if it exists
     * and is not a directory, and it is split into file name and parent folder; otherwise the
     * result is null. Without it, the name becomes name.mp3 under an audio folder, and only a null
     * or empty name yields null.
     */
    private CacheEntry createVoiceCommand(String commandName, final boolean isFullCommand) {
        if (commandName == null || commandName.equals("")) {
            return null;
        }

        if (isFullCommand) {
            File commandFile = new File(commandName);
            if (!commandFile.exists() || commandFile.isDirectory()) {
                return null;
            }
            LoggerFacade.info("VoiceFeedbackServiceItem", "createVoiceCommandFromString, isFullCommand: "
                    + "name: " + commandFile.getName() + " path: " + commandFile.getParent());
            return new CacheEntry(commandFile.getName(), commandFile.getParent());
        } else {
            String commandPath;
            final boolean usingDefaultVoice = isUsingDefaultVoice();
            // any cheering sound is looked up as the "cheering" sound cue
            final boolean isSoundCue = ArrayUtil.contains(VoiceFeedbackLanguage.SOUND_CUES, commandName.contains("cheering") ? "cheering" : commandName);
            if (usingDefaultVoice || isSoundCue) {
                commandPath = "audio";
            } else {
                commandPath = FileUtil.getFilesDirPath(context.getApplicationContext()) + File.separator + "audio";
            }

            // Spoken clips sit in a subfolder named after the language's display name, so "half"
            // with display name D resolves to audio/D/half.mp3. Sound cues stay directly in the
            // audio folder.
            if (!isSoundCue) {
                commandPath += File.separator + getSelectedLanguageSystemName();
            }

            return new CacheEntry(commandName + ".mp3", commandPath);
        }
    }

    /**
     * Returns the language code that picks the engine and is passed to it; the code is logged on
     * each call.
     */
    private String getSelectedLanguage() {
        final String language = settings.vfSelectedLanguageInfo.get().language.get();
        LoggerFacade.info("VoiceFeedbackServiceItem", "getSelectedLanguage: " + language);
        return language;
    }

    /**
     * Returns the display name used as the clip subfolder, which is a different setting from the
     * language code.
     */
    private String getSelectedLanguageSystemName() {
        final String language = settings.vfSelectedLanguageInfo.get().getDisplayName();
        LoggerFacade.info("VoiceFeedbackServiceItem", "getSelectedLanguageSystemName: " + language);
        return language;
    }

    /**
     * The localeSupported flag decides whether non-cue clips come from the relative audio folder
     * or the files directory.
     */
    private boolean isUsingDefaultVoice() {
        return settings.vfSelectedLanguageInfo.get().localeSupported.get();
    }

    /**
     * Compares the last distance taken from SessionDataEvents with 2000. Handlers consult it only
     * when the feature is not unlocked.
     */
    private boolean hasPassedDistanceLimit() {
        return sessionDistance >= 2000;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEventBackgroundThread(final SessionDistanceEvent event) {
        if (event == null) {
            return;
        }
        // A null filter means destroy has run. It is nulled together with the manager used below.
        if (sessionDistanceFilter != null && sessionDistanceFilter.isRelevantEvent(event)) {

            if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackFeatureUnlocked()) {
                if (hasPassedDistanceLimit()) {
                    return;
                }
            }

            // Only one beep may be pending. The flag set here is cleared by the clip's listener or
            // by StopSessionEvent, and later distance events are ignored until then.
            if (settings.vfEnabled.get() && settings.soundOnDistance.get()) {
                if (beepSaying) {
                    return;
                }
                beepSaying = true;
                LoggerFacade.warning("VoiceFeedbackServiceItem", "onSessionDistanceChanged: " + event.getDistance() + " isBeepSaying: " + beepSaying);
                CacheEntry cacheEntry = createVoiceCommand("beep", false);
                cacheEntry.setListener(new CacheEntry.CacheEntryListener() {
                    @Override
                    public void onChanged(CacheEntry cacheEntry) {
                        beepSaying = false;
                    }
                });
                voiceFeedbackManager.addCommand(cacheEntry, false);
            } else {
                return;
            }
        }
    }


}
