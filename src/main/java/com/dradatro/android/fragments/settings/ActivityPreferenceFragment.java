/*
 * Builds the activity-recording settings screen from the pref_activities XML. injectPreferences
 * loads the XML and stores the looked-up Preference objects in a holder. initializePreferences
 * then uses that holder to remove the auto-pause entry or gate it behind the premium check, so it
 * needs injectPreferences to have run first. The static helpers get the holder, screen and
 * activity as parameters and read none of this fragment's fields.
 */
package com.dradatro.android.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.AccountUtil;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

public class ActivityPreferenceFragment extends DradatroBasePreferenceFragment
{
	/**
	 * There is one holder per fragment instance, and its fields are null until
	 * injectActivityPreferences fills them.
	 */
	ActivityPreferenceHolder preferenceHolder = new ActivityPreferenceHolder();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializePreferences()
	{
		// The settings activity passed here is the context used later to launch the upsell screen.
		initializeActivityPreferences(preferenceHolder, getPreferenceScreen(), getSettingsActivity());
	}

	@Override
	protected void injectPreferences()
	{
		// This must come before the lookup, because findPreference only finds entries already
		// added to the screen.
		addPreferencesFromResource(R.xml.pref_activities);

		injectActivityPreferences(preferenceHolder, getPreferenceScreen());
	}

	@Override
	protected void onSessionRunning()
	{
		onActivitySessionRunnging(preferenceHolder);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings");
	}

	/**
	 * Holds Preference references found by key. A field stays null when the screen has no entry
	 * for that key.
	 */
	public static class ActivityPreferenceHolder
	{
		public Preference voiceFeedbackPreference;
		public Preference autoPausePreference;
		public Preference liveTrackingPreference;
		public Preference keepScreenOnPreference;
	}

	public static void initializeActivityPreferences(ActivityPreferenceHolder holder, PreferenceScreen preferenceScreen, final SettingsActivity activity)
	{
		// When the defaults disallow auto pause, the entry is removed entirely and no listener is
		// installed.
		if (!SettingsProvider.getDefaults().autoPauseAllowed.get())
		{
			preferenceScreen.removePreference(holder.autoPausePreference);
		}
		else
		{
			// The cast assumes the project configuration is a DradatroConfiguration, and it throws
			// ClassCastException otherwise.
			final DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
			if (!configuration.isAutoPauseFeatureUnlocked())
			{
				// This is done only when the feature is locked at setup. The listener below checks
				// the lock again on every change, so unlocking later lets changes through.
				AccountUtil.appendVersion(holder.autoPausePreference);
				holder.autoPausePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						// While auto pause is locked the change is rejected; outside a session the upsell screen opens
						if (!configuration.isAutoPauseFeatureUnlocked())
						{
							if (!configuration.isSessionRunning())
							{
								Intent upsellIntent = UpsellManager.getInstance().getProvider()
										.createUpsellIntent(activity, "settings", "autopause", PremiumFeature.autopause);
								activity.startActivity(upsellIntent);
							}
							// Returning false stops the framework from saving the new value, so
							// the setting keeps its previous state. During a running session this
							// happens without any upsell.
							return false;
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * Each call overwrites all four holder fields with fresh lookups by keys from string
	 * resources.
	 */
	public static void injectActivityPreferences(ActivityPreferenceHolder holder, PreferenceScreen prefScreen)
	{
		Context context = prefScreen.getContext();
		holder.autoPausePreference = prefScreen.findPreference(context.getString(R.string.pref_key_auto_pause));
		holder.liveTrackingPreference = prefScreen.findPreference(context.getString(R.string.pref_key_live_tracking_enabled));
		holder.voiceFeedbackPreference = prefScreen.findPreference(context.getString(R.string.pref_key_voice_feedback_settings));
		holder.keepScreenOnPreference = prefScreen.findPreference(context.getString(R.string.pref_key_keep_screen_on));
	}

	/**
	 * Empty. onSessionRunning delegates here, so session-time changes to the held preferences
	 * would go in this method.
	 */
	public static void onActivitySessionRunnging(ActivityPreferenceHolder holder)
	{
	}
}
