/*
 * Voice feedback settings whose observable fields hold the report intervals and one flag for each
 * item that can be spoken. Each field is created per instance from a key and an initial value.
 * Language lookups go to the voice feedback content provider manager, using the application
 * context from the view model singleton. Each result is then checked with
 * DradatroUtils.isVoiceFeedbackAvailable. These methods only ever clear the isAvailable flag and
 * never set it to true, so an accepted language keeps whatever flag the provider returned.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.viewmodel.VoiceFeedbackSettings;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

/**
 * Voice feedback settings that look up language info through the content provider and mark
 * languages as unavailable when DradatroUtils rejects them.
 */
public class DradatroVoiceFeedbackSettings extends VoiceFeedbackSettings
{
	/**
	 * Fixes the serialization identity of the class; changing it makes instances serialized with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8267652848572624213L;

	public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE = "vf_selected_language";
	public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE_ID = "vf_selected_language_id";
	public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE_LONG = "vf_selected_language_long";

	public static final String KEY_VOICE_FEEDBACK_TIME_INTERVAL = "vf_time_interval";
	public static final String KEY_VOICE_FEEDBACK_DISTANCE_INTERVAL = "vf_distance_interval";
	public static final String KEY_VOICE_FEEDBACK_SOUND_ON_DISTANCE = "vf_sound_on_distance";
	public static final String KEY_VOICE_FEEDBACK_SAY_DISTANCE = "vf_say_distance";
	public static final String KEY_VOICE_FEEDBACK_SAY_TIME = "vf_say_time";
	public static final String KEY_VOICE_FEEDBACK_SAY_PACE = "vf_say_pace";
	public static final String KEY_VOICE_FEEDBACK_SAY_PACE_OVERALL = "vf_say_pace_overall";
	public static final String KEY_VOICE_FEEDBACK_SAY_SPEED = "vf_say_speed";
	public static final String KEY_VOICE_FEEDBACK_SAY_SPEED_OVERALL = "vf_say_speed_overall";
	public static final String KEY_VOICE_FEEDBACK_SAY_CALORIES = "vf_say_calories";
	public static final String KEY_VOICE_FEEDBACK_SAY_HEART_RATE = "vf_say_heart_rate";
	public static final String KEY_VOICE_FEEDBACK_SAY_HEART_RATE_ZONE_EVENTS = "vf_say_hr_zones_events";
	public static final String KEY_VOICE_FEEDBACK_SAY_SYSTEM_EVENTS = "vf_say_system_events";
	public static final String KEY_VOICE_FEEDBACK_SAY_SESSION_SUMMARY = "vf_say_session_summary";
	public static final String KEY_VOICE_FEEDBACK_SAY_WORKOUT = "vf_say_interval_workout";

	/**
	 * Public initial values passed to distanceInterval and timeInterval below.
	 */
	public static final int DEFAULT_DISTANCE_INTERVAL = 1;
	public static final int DEFAULT_TIME_INTERVAL = 0;


	/**
	 * These are field initializers, so they run for every instance before any constructor body,
	 * and each instance gets its own observables.
	 */
	public SettingObservable<Integer> timeInterval = new SettingObservable<Integer>(Integer.class, KEY_VOICE_FEEDBACK_TIME_INTERVAL, DEFAULT_TIME_INTERVAL);
	public SettingObservable<Integer> distanceInterval = new SettingObservable<Integer>(Integer.class, KEY_VOICE_FEEDBACK_DISTANCE_INTERVAL, DEFAULT_DISTANCE_INTERVAL);
	public SettingObservable<Boolean> soundOnDistance = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SOUND_ON_DISTANCE, false);
	public SettingObservable<Boolean> sayDistance = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_DISTANCE, true);
	public SettingObservable<Boolean> sayTime = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_TIME, true);
	public SettingObservable<Boolean> sayPace = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_PACE, true);
	public SettingObservable<Boolean> saySpeed = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_SPEED, false);
	public SettingObservable<Boolean> sayCalories = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_CALORIES, true);
	public SettingObservable<Boolean> sayHeartRate = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_HEART_RATE, true);
	public SettingObservable<Boolean> sayHeartRateZonesEvents = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_HEART_RATE_ZONE_EVENTS, true);
	public SettingObservable<Boolean> saySystemEvents = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_SYSTEM_EVENTS, true);
	public SettingObservable<Boolean> saySessionSummary = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_SESSION_SUMMARY, true);
	public SettingObservable<Boolean> sayIntervalWorkout = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_SAY_WORKOUT, true);

	/**
	 * Empty on purpose in this subclass; DradatroViewModel.setApplicationContext still calls it.
	 */
	@Override
	public void init(Context context)
	{
	}

	/**
	 * Looks the language up by id. A null from the manager is returned as is, and a found entry
	 * can only be downgraded to unavailable, never upgraded.
	 */
	@Override
	public VoiceFeedbackLanguageInfo getLanguageInfo(Integer langId)
	{
		// Needs the application context to be set on DradatroViewModel before this call.
		VoiceFeedbackLanguageInfo info = VoiceFeebackContentProviderManager.getInstance(DradatroViewModel.getInstance().getApplicationContext()).getLanguageInfoById(langId);
		if (info != null && !DradatroUtils.isVoiceFeedbackAvailable(info))
		{
			// This sets the flag on the object returned by the manager; no copy is made in this
			// method.
			info.isAvailable.set(false);
		}

		return info;
	}

	/**
	 * Same check as the id lookup, keyed by the language string. It reads the context through
	 * DradatroViewModel.getInstance, which creates the singleton if it does not yet exist.
	 */
	@Override
	public VoiceFeedbackLanguageInfo getLanguageInfo(String language)
	{
		VoiceFeedbackLanguageInfo info = VoiceFeebackContentProviderManager.getInstance(DradatroViewModel.getInstance().getApplicationContext()).getLanguageInfoByLanguage(language);
		if (info!=null && !DradatroUtils.isVoiceFeedbackAvailable(info))
		{
			info.isAvailable.set(false);
		}

		return info;
	}

	@Override
	public List<VoiceFeedbackLanguageInfo> getLanguageInfos()
	{
		// This reads the context through ViewModel.getInstance, whereas the single lookups use
		// DradatroViewModel.getInstance.
		List<VoiceFeedbackLanguageInfo> languageInfos = VoiceFeebackContentProviderManager.getInstance(ViewModel.getInstance().getApplicationContext()).getLanguageInfos();
		// The list is walked without a null check, so this expects the manager to return a
		// non-null list with non-null entries. Every rejected entry is flagged in place and the
		// same list is returned.
		for (VoiceFeedbackLanguageInfo info : languageInfos)
		{
			if (!DradatroUtils.isVoiceFeedbackAvailable(info))
			{
				info.isAvailable.set(false);
			}
		}

		return languageInfos;
	}
}
