/*
 * Turns workout session events into spoken feedback by resolving short command names to mp3 clips
 * and queuing them on a VoiceFeedbackManager. initialize() ties each event class to a handler, and
 * onTeardown() removes the same set. Most handlers check the pro flag and the live voice feedback
 * settings. They then build VoiceCommand lists, with numbers and units worded by a TTSEngine
 * chosen from the selected language. Lists go to the back of the queue through addCommands, while
 * urgent single clips go through pushFrontAndPlay. Across events the service keeps the distance
 * covered, which silences non-pro users past 2000 metres, and a beepActive flag; onStopSession
 * resets both.
 */
package com.dradatro.android.service.impl;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.VoiceCommand;
import com.dradatro.android.common.data.VoiceCommand.VoiceCommandStatusListener;
import com.dradatro.android.common.util.MutableBoolean;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.voicefeedback.EnglishTTSEngine;
import com.dradatro.android.common.voicefeedback.FrenchTTSEngine;
import com.dradatro.android.common.voicefeedback.GermanTTSEngine;
import com.dradatro.android.common.voicefeedback.ItalianTTSEngine;
import com.dradatro.android.common.voicefeedback.JapaneseTTSEngine;
import com.dradatro.android.common.voicefeedback.SpainTTSEngine;
import com.dradatro.android.common.voicefeedback.TTSEngine;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackManager;
import com.dradatro.android.data.SessionData;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.SessionDistanceFilter;
import com.dradatro.android.events.filter.VoiceFeedbackFilter;
import com.dradatro.android.events.heartrate.HeartRateZoneChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionDistanceEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCompletionChangedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalCountdownEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalStartedEvent;
import com.dradatro.android.events.voiceFeedback.WorkoutIntervalTargetPaceEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.service.RTService;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.DradatroVoiceFeedbackSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class VoiceFeedbackService extends RTService
{

	public VoiceFeedbackService()
	{
		super("VoiceFeedbackThread");
	}

	/**
	 * Owns the clip queue and playback thread. It is created in onCreate and nulled in onDestroy,
	 * and the handlers use it without a null check, so they rely on events arriving only while it
	 * exists.
	 */
	private VoiceFeedbackManager manager;

	@Override
	public void onCreate()
	{
		// The filter and manager are set up before super.onCreate(), so they already exist if the
		// base class calls initialize() or delivers events from there; initialize() hands this
		// same filter instance to registerEventHandler.
		filter = new VoiceFeedbackFilter();
		Log.verbose("VoiceFeedbackService", "onCreate");
		manager = new VoiceFeedbackManager(getApplicationContext());
		manager.startVoiceFeedbackThread();
		super.onCreate();
	}


	@Override
	public void onDestroy()
	{
		// The base class is torn down first. The manager thread is stopped only if it reports
		// running, so a thread that never started is not stopped twice.
		super.onDestroy();
		Log.verbose("VoiceFeedbackService", "onDestroy");
		if (manager != null)
			if (manager.isVoiceFeedbackThreadRunning())
				manager.stopVoiceFeedbackThread();
		manager = null;
		filter = null;
	}


	/**
	 * Static, so isRunning() can be queried without an instance. It holds whatever the base class
	 * last passed to setRunning.
	 */
	private static boolean running = false;

	@Override
	protected final boolean shouldHoldWakeLock()
	{
		return false;
	}

	@Override
	protected final void setRunning(boolean isRunning)
	{
		VoiceFeedbackService.running = isRunning;
	}

	@Override
	protected final void initialize()
	{
		// Session data events pass through the shared VoiceFeedbackFilter, which onStopSession
		// resets. Distance events pass through a SessionDistanceFilter built with 1000. Every
		// other event reaches its handler directly.
		registerEvent(StartSessionEvent.class,								EventMethod.START_SESSION.getMethodName(), 							  true);
		registerEvent(StopSessionEvent.class,								EventMethod.STOP_SESSION.getMethodName(), 							  true);
		registerEvent(SessionPausedEvent.class, 							EventMethod.SESSION_PAUSED.getMethodName(), 						  true);
		registerEvent(SessionResumedEvent.class, 							EventMethod.SESSION_RESUMED.getMethodName(),						  true);
		registerEventHandler(SessionDataEvent.class, 						EventMethod.SESSION_DATA_RECEIVED.getMethodName(),					  true, filter);
		registerEvent(SensorStatusEvent.class, 								EventMethod.SENSOR_STATUS_CHANGED.getMethodName(), 					  true);
		registerEventHandler(SessionDistanceEvent.class,					EventMethod.SESSION_DISTANCE_CHANGED.getMethodName(),				  true, new SessionDistanceFilter(1000));
		registerEvent(HeartRateZoneChangedEvent.class, 						EventMethod.HR_ZONE_CHANGED.getMethodName(), 						  true);
		registerEvent(PowerSongEvent.class, 								EventMethod.PLAY_POWER_SONG.getMethodName(), 						  true);
		registerEvent(WorkoutIntervalStartedEvent.class,					EventMethod.WORKOUT_INTERVAL_STARTED.getMethodName(),				  true);
		registerEvent(WorkoutIntervalCompletionChangedEvent.class, 			EventMethod.WORKOUT_INTERVAL_COMPLETION_CHANGED.getMethodName(),	  true);
		registerEvent(WorkoutIntervalCountdownEvent.class, 					EventMethod.WORKOUT_INTERVAL_COUNTDOWN.getMethodName(), 			  true);
		registerEvent(WorkoutIntervalTargetPaceEvent.class,					EventMethod.WORKOUT_INTERVAL_PACE_INSTRUCTION.getMethodName(),		  true);
	}

	@Override
	protected final void onTeardown()
	{
		// Removes each of the thirteen registrations made in initialize(); when an event is added
		// there, add its removal here too.
		unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getMethodName(), true);
		unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getMethodName(), true);
		unregisterEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getMethodName(), true);
		unregisterEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getMethodName(), true);
		unregisterEvent(SensorStatusEvent.class, EventMethod.SENSOR_STATUS_CHANGED.getMethodName(), true);
		unregisterEvent(SessionDataEvent.class, EventMethod.SESSION_DATA_RECEIVED.getMethodName(), true);
		unregisterEvent(SessionDistanceEvent.class, EventMethod.SESSION_DISTANCE_CHANGED.getMethodName(), true);
		unregisterEvent(HeartRateZoneChangedEvent.class, EventMethod.HR_ZONE_CHANGED.getMethodName(), true);
		unregisterEvent(PowerSongEvent.class, EventMethod.PLAY_POWER_SONG.getMethodName(), true);
		unregisterEvent(WorkoutIntervalStartedEvent.class, EventMethod.WORKOUT_INTERVAL_STARTED.getMethodName(), true);
		unregisterEvent(WorkoutIntervalCompletionChangedEvent.class, EventMethod.WORKOUT_INTERVAL_COMPLETION_CHANGED.getMethodName(), true);
		unregisterEvent(WorkoutIntervalCountdownEvent.class, EventMethod.WORKOUT_INTERVAL_COUNTDOWN.getMethodName(), true);
		unregisterEvent(WorkoutIntervalTargetPaceEvent.class, EventMethod.WORKOUT_INTERVAL_PACE_INSTRUCTION.getMethodName(), true);
	}

	/**
	 * Read once when the service is constructed, but each flag is read through get() at event
	 * time, so settings changes apply to the next event without a restart.
	 */
	private final DradatroVoiceFeedbackSettings settings = DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings();

	private VoiceFeedbackFilter filter;
	/**
	 * Last distance taken from a non-notification session data event. It is compared against 2000
	 * in isDistanceLimitReached() and set back to 0 when a session stops.
	 */
	private int distanceMeters = 0;

	public static boolean isRunning()
	{
		return running;
	}

	/**
	 * Speaks the new zone only for pro users with feedback enabled and zone announcements on. The
	 * spoken phrase is the "heartrateZone" clip followed by the clips the engine builds for the
	 * zone code.
	 */
	public void onHeartRateZoneChanged(HeartRateZoneChangedEvent event)
	{
		if (event != null)
		{
			Log.debug("VoiceFeedbackService", "onHrZoneChanged, previous zone: " + event.getZoneChange().getPreviousZone() + ", currentHrZone: " + event.getZoneChange().getCurrentZone().name());
			if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
					&& settings.enabled.get() 
					&& settings.sayHeartRateZonesEvents.get()
					)
			{
				List<String> commands = new Vector<String>();
				commands.add("heartrateZone");


				commands.addAll(getTTSEngine().createNumberCommand(event.getZoneChange().getCurrentZone().getCode(), TTSEngine.Gender.object, 0,
						null, new MutableBoolean(false)));
				// toVoiceCommands drops names that cannot be resolved to a file, so a partly
				// resolvable phrase is still queued.
				manager.addCommands(toVoiceCommands(commands), false);
			}
		}
	}



	/**
	 * Acts as a toggle: a play request starts the event's file if no power song is playing, and
	 * otherwise stops the current one. Events whose shouldPlay() is false are ignored, and no
	 * voice feedback setting is checked.
	 */
	public void onPlayPowerSong(PowerSongEvent event)
	{
		if (event != null)
		{
			if (event.shouldPlay())
			{
				if (!manager.isPowerSongPlaying)
				{
					VoiceCommand powerSongCommand = new VoiceCommand(event.getFileName(), event.getFilePath());
					manager.playPowerSong(powerSongCommand);
				}
				else
				{
					manager.stopPowerSong();
				}
			}
		}
	}

	/**
	 * Builds "intervalDone1, fraction, intervalDone2, toGo1, amount, toGo2". A quarter count
	 * outside 1 to 3 leaves out the fraction clip but keeps the rest of the sentence.
	 */
	public void onWorkoutIntervalCompletionChanged(WorkoutIntervalCompletionChangedEvent event)
	{
		if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& settings.sayIntervalWorkout.get())
		{
			List<VoiceCommand> commandsList = new ArrayList<VoiceCommand>();
			commandsList.add(createVoiceCommand("intervalDone1", false));

			switch (event.getCompletedQuarters())
			{
				case 1:
				{
					commandsList.add(createVoiceCommand("quarter", false));
					break;
				}
				case 2:
				{
					commandsList.add(createVoiceCommand("half", false));
					break;
				}
				case 3:
				{
					commandsList.add(createVoiceCommand("threeQuarter", false));
					break;
				}
			}

			commandsList.add(createVoiceCommand("intervalDone2", false));


			commandsList.add(createVoiceCommand("toGo1", false));

			// When base equals 2 the amount is time: the remaining milliseconds are divided by
			// 1000 with integer division, so 90500 ms is spoken as 90 seconds. Any other base
			// speaks the remaining distance.
			if (event.getBase() == 2)
			{
				commandsList.addAll(getNumberCommands(event.getRemainingTime() / 1000, false, false));
			} else
			{
				commandsList.addAll(getDistanceCommands(event.getRemainingDistance(), false, false));
			}
			commandsList.add(createVoiceCommand("toGo2", false));

			manager.addCommands(commandsList, false);
		}
	}

	/**
	 * A final countdown speaks one clip named after the whole seconds left, so 3000 ms resolves to
	 * "3.mp3" in the language folder. Otherwise it speaks a "to go" sentence, with recovery
	 * variants and the next intensity when one is given.
	 */
	public void onWorkoutIntervalCountdown(WorkoutIntervalCountdownEvent event)
	{
		if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& settings.sayIntervalWorkout.get())
		{
			List<VoiceCommand> commandsList = new ArrayList<VoiceCommand>();

			if (event.isFinalCountdown())
			{
				commandsList.add(createVoiceCommand(String.valueOf(event.getRemainingTime() / 1000), false));
			} else
			{
				commandsList.add(createVoiceCommand((event.isRecovery() ? "recoveryToGo1" : "toGo1"), false));

				if (event.getBase() == 2)
				{
					commandsList.addAll(getNumberCommands(event.getRemainingTime() / 1000, false, false));
				} else
				{
					// Unlike the completion announcement, distance here is worded with the
					// small-digit flag set to true.
					commandsList.addAll(getDistanceCommands(event.getRemainingDistance(), false, true));
				}
				commandsList.add(createVoiceCommand((event.isRecovery() ? "recoveryToGo2" : "toGo2"), false));

				if (event.hasNextIntensity())
				{
					VoiceCommand intensityCommand = getIntensityCommand(event.getNextIntensity());
					if (intensityCommand != null)
					{
						commandsList.add(intensityCommand);
					}
				}
			}

			manager.addCommands(commandsList, false);
		}
	}

	/**
	 * Target pace codes 1, 2 and 3 choose the too-low, too-high and optimal clips. Any other code
	 * says nothing, and the chosen clip goes through pushFrontAndPlay rather than being added at
	 * the back of the queue.
	 */
	public void onWorkoutIntervalPaceInstructionChanged(WorkoutIntervalTargetPaceEvent event)
	{
		if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& settings.sayIntervalWorkout.get())
		{

			String commandString = null;
			switch (event.getTargetPace())
			{
				case 1:
				{
					commandString = "intensityTooLow";
					break;
				}
				case 2:
				{
					commandString = "intensityTooHigh";
					break;
				}
				case 3:
				{
					commandString = "intensityOptimal";
					break;
				}
			}

			if (commandString != null)
			{
				VoiceCommand paceInstructionCommand = createVoiceCommand(commandString, false);
				manager.pushFrontAndPlay(paceInstructionCommand, false);
			}
		}
	}

	/**
	 * Opens with the first-interval or new-interval clip, then adds the interval length and
	 * intensity. As with the other interval events, a base of 2 means a value in milliseconds,
	 * spoken in whole seconds.
	 */
	public void onWorkoutIntervalStarted(WorkoutIntervalStartedEvent event)
	{
		if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& settings.sayIntervalWorkout.get())
		{
			List<VoiceCommand> commandsList = new ArrayList<VoiceCommand>();
			if (event.isFirstInterval()) {
				commandsList.add(createVoiceCommand("firstInterval", false));
			} else {
				commandsList.add(createVoiceCommand("newInterval", false));
			}

			// The interval's length and intensity are spoken only when an interval is present.
			if (event != null && event.getInterval() != null)
			{
				if (event.getInterval().base == 2)
				{
					commandsList.addAll(getNumberCommands(event.getInterval().value / 1000, false, false));
				}
				else
				{
					commandsList.addAll(getDistanceCommands(event.getInterval().value, false, false));
				}

				VoiceCommand command = getIntensityCommand(event.getInterval().intensity);
				if (command != null) commandsList.add(command);
			}

			manager.addCommands(commandsList, false);
		}
	}

	/**
	 * Maps intensity codes 8, 0, 1, 2, 5, 9 and 10 to clip names. Any other code, such as 3,
	 * returns null, and every caller skips a null result.
	 */
	private VoiceCommand getIntensityCommand(int intensity)
	{
		String commandString = null;

		switch (intensity)
		{
			case 8:
			{
				commandString = "walk";
				break;
			}
			case 0:
			{
				commandString = "slow";
				break;
			}
			case 1:
			{
				commandString = "steady";
				break;
			}
			case 2:
			{
				commandString = "fast";
				break;
			}
			case 5:
			{
				commandString = "activeBreak";
				break;
			}
			case 9:
			{
				commandString = "runComfortablePace";
				break;
			}
			case 10:
			{
				commandString = "testRace";
				break;
			}
		}

		return commandString != null ? createVoiceCommand(commandString, false) : null;
	}

	/**
	 * Checks only saySystemEvents, not the enabled or pro flags, and appends the clip at the back
	 * of the queue.
	 */
	public void onStartSession(StartSessionEvent event)
	{
		Log.info("VoiceFeedbackService", "onStartSession");

		if (!settings.saySystemEvents.get())
			return;

		VoiceCommand startSessionCommand = createVoiceCommand("sessionStarted", false);
		manager.addCommand(startSessionCommand, false);
	}

	/**
	 * Non-pro users past the distance limit hear nothing. A pause by the user changes its clip
	 * with deactivate(false) and extendExpiry(10L) before pushing it, while an automatic pause
	 * pushes a plain clip.
	 */
	public void onSessionPaused(SessionPausedEvent event)
	{

		if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& isDistanceLimitReached())
		{
			return;
		}
		if (settings.enabled.get() && settings.saySystemEvents.get())
		{
			if (event.isPausedByUser())
			{
				VoiceCommand singSessionPaused = createVoiceCommand("sessionPaused", false);
				singSessionPaused.deactivate(false);
				singSessionPaused.extendExpiry(10L);

				manager.pushFrontAndPlay(singSessionPaused, false);
			} else
			{
				VoiceCommand pauseSessionCommand = createVoiceCommand("automaticallyPaused", false);
				manager.pushFrontAndPlay(pauseSessionCommand, false);
			}
		}
	}

	public void onSessionResumed(SessionResumedEvent event)
	{

		if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& isDistanceLimitReached())
		{
			return;
		}
		if (settings.enabled.get() && settings.saySystemEvents.get())
		{
			VoiceCommand singResumedSession = createVoiceCommand("sessionResumed", false);
			singResumedSession.deactivate(false);
			singResumedSession.extendExpiry(10L);

			manager.pushFrontAndPlay(singResumedSession, false);
		}
	}

	/**
	 * Only location sensor changes are spoken, and only while a current session exists and is
	 * running. Losing a connection that existed says "gpsLost", and gaining one without an error
	 * says "gpsOK". The other two combinations stay silent.
	 */
	public void onSensorStatusChanged(SensorStatusEvent event)
	{

		if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& isDistanceLimitReached())
		{
			return;
		}
		if (settings.enabled.get() && settings.saySystemEvents.get())
		{
			Log.debug("voicefeedback", event.toString());
			if (event.getSourceCategory() == Sensor.SourceCategory.LOCATION)
			{
				CurrentSessionViewModel currentSession = DradatroViewModel.getInstance().getExistingCurrentSessionViewModel();
				if (currentSession == null || !currentSession.isSessionRunning())
					return;

				if (event.hasError() && event.wasConnected())
				{
					VoiceCommand gpsLostCommand = createVoiceCommand("gpsLost", false);
					manager.pushFrontAndPlay(gpsLostCommand, false);
				} else if (!event.hasError() && !event.wasConnected())
				{
					VoiceCommand gpsOKCommand = createVoiceCommand("gpsOK", false);
					manager.pushFrontAndPlay(gpsOKCommand, false);
				}
			}
		}
	}

	/**
	 * Clears per-session state so the next session starts at 0 metres with the limit notice armed
	 * again. The manager's queue and thread are left untouched.
	 */
	public void onStopSession(StopSessionEvent event)
	{
		Log.info("VoiceFeedbackService", "onStopSession");
		filter.reset();
		beepActive = false;
		distanceMeters = 0;
		distanceLimitNotified = false;
	}

	/**
	 * True from the moment a beep is queued until that beep's listener reports it ready. While it
	 * is true, session data skips the busy check and has its own beep suppressed, so two beeps do
	 * not overlap.
	 */
	boolean beepActive = false;
	/**
	 * Makes sure the "disableVFB" notice is spoken only once per session.
	 */
	private boolean distanceLimitNotified = false;

	/**
	 * A session data event either carries metrics, which become a list of phrases, or carries a
	 * command name, which becomes a single clip. Notifications skip the enabled and limit checks.
	 */
	public void onSessionDataReceived(SessionDataEvent event)
	{
		if (event != null)
		{
			// Only real, non-notification data updates the distance, and -1 means the value is
			// absent, as in every metric check below.
			if (!event.isNotification())
				if (event.getSessionData() != null && event.getSessionData().getDistance() != -1)
					distanceMeters = event.getSessionData().getDistance();

			// Holds only the limit notice. It is queued after the event's own clips so the data is
			// still heard first.
			List<VoiceCommand> commandList = new LinkedList<VoiceCommand>();
			if (!event.isNotification()) // in case it's a notification, we always 
			{				// want to show it to the user, no matter 
				if (!settings.enabled.get())    // if it's enabled or not, pro version or not
					return;
				// With a non-pro user at 2150 m, the first such event queues "disableVFB" and
				// still speaks its data. Every later event in the session returns here.
				if (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
						&& isDistanceLimitReached())
				{
					Log.info("VoiceFeedbackService", "user has already passed distance limit");
					if (distanceLimitNotified)
						return;
					distanceLimitNotified = true;

					VoiceCommand disableVFBCommand = createVoiceCommand("disableVFB", false);
					commandList.add(disableVFBCommand);
					Log.info("VoiceFeedbackService", "user has passed distance limit, say buy PRO");
				}
			}
			// Speech happens only when the manager is idle, a beep is pending, or the event is
			// marked priority. Otherwise nothing from this event is queued.
			if (!manager.isInProgress() || beepActive || event.isPriority())
			{
				if (beepActive && event.getSessionData() != null)
				{
					event.getSessionData().setPlayBeep(false);
				}

				getSelectedLanguage();

				// Session data takes precedence; the command name is used only when no data is
				// attached.
				if (event.getSessionData() != null)
				{
					SessionData data = event.getSessionData();

					List<VoiceCommand> voiceCommands = new Vector<VoiceCommand>();

					if (data != null)
					{
						// append Session Summary Command if needed

						if (data.isSessionSummary())
						{
							if (settings.saySystemEvents.get())
							{
								VoiceCommand sessionSummaryCommand = createVoiceCommand("sessionCompleted", false);
								voiceCommands.add(sessionSummaryCommand);
							}

							if (settings.saySessionSummary.get())
							{
								voiceCommands.add(createVoiceCommand("sumSummary", false));
							}
						}

						// a summary without spoken summary ends after the completion notice
						if (!data.isSessionSummary() || settings.saySessionSummary.get())
						{
							// The distance beep is never added to a summary. Adding it sets
							// beepActive, and its listener clears the flag once the clip is ready.
							if (settings.soundOnDistance.get() && data.isPlayBeep() && !data.isSessionSummary())
							{
								VoiceCommand beep = createVoiceCommand("beep", false);
								if (beep != null)
								{
									voiceCommands.add(beep);
									beepActive = true;
									beep.setStatusListener(new VoiceCommandStatusListener()
									{
										@Override
										public void onCommandReady()
										{
											beepActive = false;
										}
									});
								}
							}

							if (settings.sayDistance.get() && data.getDistance() != -1)
							{
								voiceCommands.addAll(getDistanceCommands(data.getDistance(), data.isSessionSummary(), true));
							}

							if (settings.sayTime.get() && data.getDuration() != -1)
							{
								// Duration arrives in milliseconds and is spoken in whole seconds,
								// so 125000 becomes 125.
								voiceCommands.addAll(getNumberCommands(data.getDuration() / 1000, true, data.isSessionSummary()));
							}

							if (settings.sayPace.get() && data.getPace() != -1)
							{
								voiceCommands.addAll(toVoiceCommands(getTTSEngine().createPaceCommand(DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric(),
										data.getPace(), false, data.isSessionSummary(), 2, getSelectedLanguage())));
							}

							if (settings.saySpeed.get() && data.getSpeed() != -1)
							{
								voiceCommands.addAll(toVoiceCommands(getTTSEngine().createLocalizedSpeedCommand(data.getSpeed(), false, data.isSessionSummary(),
										DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric(),
										1, getSelectedLanguage())));
							}

							if (settings.sayCalories.get() && data.getCalories() != -1)
								voiceCommands.addAll(toVoiceCommands(getTTSEngine().createCaloriesCommand(data.getCalories(), 0, getSelectedLanguage())));

							// A heart rate of 0 is treated like a missing value.
							if (settings.sayHeartRate.get() && data.getHeartRate() != -1 && data.getHeartRate() != 0)
								voiceCommands.addAll(toVoiceCommands(getTTSEngine().createHeartRateCommand(data.getHeartRate(), data.isSessionSummary(),
										2, getSelectedLanguage())));
						}
					}

					// Metric clips are appended to the back of the queue, with the notification
					// flag passed on to the manager.
					manager.addCommands(voiceCommands, event.isNotification());
				} else if (event.getCommandName() != null)
				{
					// When the event marks a full command, the name is a file path rather than a
					// clip name. An unresolvable command returns here, which also drops any
					// pending limit notice.
					VoiceCommand command = createVoiceCommand(event.getCommandName(), event.isFullCommand());
					if (command == null)
						return;
					command.setStatusListener(new VoiceCommandStatusListener()
					{
						@Override
						public void onCommandReady()
						{
							// Lets the event's sender know once its clip is ready.
							event.notifyCommandPlayed();
						}
					});
					manager.pushFrontAndPlay(command, event.isNotification());
				}

				if (!commandList.isEmpty())
					manager.addCommands(commandList, false);


			}
		}
	}

	/**
	 * Wraps the engine's distance wording, taking the unit system from the general settings and
	 * the language code from the voice settings.
	 */
	private List<VoiceCommand> getDistanceCommands(double distance, boolean sessionSummary, boolean isSaySmallDigitsAfterFirstSmallDigit)
	{
		return toVoiceCommands(getTTSEngine().createLocalizedDistanceCommand(distance, sessionSummary, 
				isSaySmallDigitsAfterFirstSmallDigit, DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric(), 1, getSelectedLanguage()));
	}

	/**
	 * Every caller passes seconds. The wording comes from createDurationCommand, not from a plain
	 * number builder.
	 */
	private List<VoiceCommand> getNumberCommands(int number, boolean numberSaySmallDigitsForSummary, boolean saySmallDigitsAfterFirstSmallDigit)
	{
		return toVoiceCommands(getTTSEngine().createDurationCommand(number, numberSaySmallDigitsForSummary, 
				saySmallDigitsAfterFirstSmallDigit, 2, getSelectedLanguage()));
	}

	/**
	 * A new engine is built on every call by comparing the selected language code with the Locale
	 * codes for German, English, French, Italian and Japanese, and with "es". Any unmatched code
	 * falls back to English.
	 */
	private TTSEngine getTTSEngine()
	{
		TTSEngine engine = null;
		if (getSelectedLanguage().equalsIgnoreCase(Locale.GERMAN.getLanguage()))
		{
			engine = new GermanTTSEngine();
		} else if (getSelectedLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage()))
		{
			engine = new EnglishTTSEngine();
		} else if (getSelectedLanguage().equalsIgnoreCase(Locale.FRENCH.getLanguage()))
		{
			engine = new FrenchTTSEngine();
		} else if (getSelectedLanguage().equalsIgnoreCase(Locale.ITALIAN.getLanguage()))
		{
			engine = new ItalianTTSEngine();
		} else if (getSelectedLanguage().equalsIgnoreCase("es"))
		{
			engine = new SpainTTSEngine();
		} else if (getSelectedLanguage().equalsIgnoreCase(Locale.JAPANESE.getLanguage()))
		{
			engine = new JapaneseTTSEngine();
		} else
		{
			engine = new EnglishTTSEngine();
		}

		Log.warn("dradatro", "VoiceFeedbackService::getTTSEngine, engineType: " + engine.getClass().getSimpleName());

		return engine;
	}

	/**
	 * A null input gives an empty list instead of null. Names that cannot be resolved are skipped.
	 */
	private List<VoiceCommand> toVoiceCommands(List<String> commandStrings)
	{
		List<VoiceCommand> commands = new Vector<VoiceCommand>();

		if (commandStrings != null)
		{
			for (String commandString : commandStrings)
			{
				VoiceCommand command = createVoiceCommand(commandString, false);
				if (command != null)
				{
					commands.add(command);
				}
			}
		}

		return commands;
	}

	/**
	 * Returns null for a null or empty name. A full command must name an existing regular file,
	 * which is then used as is.
	 */
	private VoiceCommand createVoiceCommand(String name, boolean isFullCommand)
	{
		VoiceCommand command = null;

		if ((name != null) && !name.equals(""))
		{
			if (isFullCommand)
			{
				File file = new File(name);
				if (file.exists() && !file.isDirectory())
				{
					Log.verbose("VoiceFeedbackService", "createVoiceCommandFromString, isFullCommand: name: " + file.getName() + " path: " + file.getParent());
					command = new VoiceCommand(file.getName(), file.getParent());
				}

			} else
			{
				// Clips from a built-in language, and language-independent clips, come from the
				// relative "audio" path. Other languages come from the "voices" folder in external
				// storage, and no command is made when that storage is not writable.
				boolean builtIn = settings.selectedLanguageInfo.get().isBuiltIn.get();
				boolean languageIndependent = DradatroUtils.contains(VoiceFeedbackLanguageInfo.LANGUAGE_INDEPENDENT_COMMANDS, 
								(name.contains("cheering") ? "cheering" : name)); // all cheering commands count as language independent
				boolean externalWritesAllowed = builtIn || languageIndependent;

				String commandPath = externalWritesAllowed ? 
						"audio" : 
							FileUtil.isExternalStorageWritable() ? (FileUtil.getDradatroFolderPath() + File.separator + "voices") : null;

						if (commandPath != null)
						{
							// Language-specific clips get one more folder named after the
							// normalized system name of the selected language. For "gpsLost" in a
							// built-in language, the result is "gpsLost.mp3" inside "audio" plus
							// that folder.
							if (!languageIndependent)
							{
								String languageFolder = DradatroUtils.normalizeLocale(settings.selectedLanguageInfo.get().getSystemName());
								Log.verbose("VoiceFeedbackService", "VoiceFeedbackService::getSelectedLanguageSystemName: " + languageFolder);
								commandPath += File.separator + languageFolder;
							}

							command = new VoiceCommand(name + ".mp3", commandPath);
						}
			}
		}

		return command;
	}

	/**
	 * Read fresh on every call, so a language change takes effect with the next command built.
	 */
	private String getSelectedLanguage()
	{
		String ret = settings.selectedLanguageInfo.get().language.get();
		Log.verbose("VoiceFeedbackService", "VoiceFeedbackService::getSelectedLanguage: " + ret);
		return ret;
	}

	/**
	 * Plays a beep at the front of the queue, limited by the SessionDistanceFilter set in
	 * initialize(). Nothing plays if the event is null, a non-pro user is past the limit, feedback
	 * or distance sounds are off, or an earlier beep is still pending.
	 */
	public void onSessionDistanceChanged(SessionDistanceEvent event)
	{
		if (event == null || (!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isProVersion()
				&& isDistanceLimitReached()))
		{
			return;
		}
		if (settings.enabled.get())
		{
			if (settings.soundOnDistance.get())
			{
				if (!beepActive)
				{
					// The flag is set before the clip is built, so a beep cannot be queued twice
					// in a row. The listener clears it once the clip is ready.
					beepActive = true;
					Log.info("dradatro", "voiceFeedbackService::onSessionDistanceChanged: " + event.getDistance() + " isBeepSaying: "
							+ beepActive);
					VoiceCommand beep = createVoiceCommand("beep", false);
					beep.setStatusListener(new VoiceCommandStatusListener()
					{
						@Override
						public void onCommandReady()
						{
							beepActive = false;
						}
					});
					manager.pushFrontAndPlay(beep, false);
				}
			}
		}
	}

	/**
	 * Callers consult this only for non-pro users. 1999 metres gives false and 2000 gives true.
	 */
	private boolean isDistanceLimitReached()
	{
		return distanceMeters >= 2000;
	}
}
