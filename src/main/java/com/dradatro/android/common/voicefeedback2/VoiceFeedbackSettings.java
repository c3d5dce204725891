/*
 * Holds the voice feedback preferences as observable preference values and works out which voice
 * feedback language to use. A subclass supplies the two lookup hooks, by id and by language code.
 * selectedLanguageInfo derives its value from selectedLanguageId and the deprecated
 * selectedLanguage, falling back to the device default and then English. The concrete subclass is
 * named in the application's manifest metadata and created once by getInstance.
 */
package com.dradatro.android.common.voicefeedback2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.logging.Logger;

import minezo.binding.DependentObservable;
import minezo.binding.IObservable;

import java.io.Serializable;
import java.util.Locale;

public abstract class VoiceFeedbackSettings implements Serializable {

	public PreferenceObservable<Boolean> shortFeedback = new PreferenceObservable<Boolean>(Boolean.class, "vf_short_feedback", false);
	public PreferenceObservable<Boolean> enabled = new PreferenceObservable<Boolean>(Boolean.class, "vf_enabled", true);
	public PreferenceObservable<Integer> volume = new PreferenceObservable<Integer>(Integer.class, "vf_volume", 100);
	public PreferenceObservable<Boolean> guidanceEnabled = new PreferenceObservable<Boolean>(Boolean.class, "vf_guidance_enabled", true);

	/**
	 * @Deprecated use selectedLanguageId instead!
	 */
	@Deprecated
	public PreferenceObservable<String> selectedLanguage = new PreferenceObservable<String>(String.class, "vf_selected_language", Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()) ? Locale.GERMAN.getLanguage() : Locale.ENGLISH.getLanguage());

	/**
	 * The stored default is -1, but the overridden getDefaultValue computes a device-based
	 * language id instead.
	 */
	public PreferenceObservable<Integer> selectedLanguageId = new PreferenceObservable<Integer>(Integer.class, "vf_selected_language_id", -1) {
		@Override
		public Integer getDefaultValue() {
			return findDefaultLanguageId();
		}

		public Integer findDefaultLanguageId() {
			// The English entry is replaced only on German-language devices; if the lookup returns
			// null, the default id becomes -1.
			VoiceFeedbackLanguage defaultLanguage = findLanguageByCode(Locale.ENGLISH.getLanguage(), 1);
			// use German when the device is set to German, otherwise English
			if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
				defaultLanguage = findLanguageByCode(Locale.GERMAN.getLanguage(), 1);
			}

			Logger.v("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageId, getDefaultValue: " + (defaultLanguage != null ? defaultLanguage.toString() : ""));
			return defaultLanguage != null ? defaultLanguage.getSelectedId() : -1;
		}
	};

	/**
	 * The arguments arrive in the order of this array: the id first, then the language code.
	 */
	public DependentObservable<VoiceFeedbackLanguage> selectedLanguageInfo = new DependentObservable<VoiceFeedbackLanguage>(
			VoiceFeedbackLanguage.class,
			new IObservable<?>[]{ selectedLanguageId, selectedLanguage })
	{
		@Override
		public VoiceFeedbackLanguage calculateValue(Object... arguments) throws Exception {
			return selectLanguage(arguments);
		}

		public VoiceFeedbackLanguage selectLanguage(Object... arguments) throws Exception {
			VoiceFeedbackLanguage selectedLanguage = null;

			if (arguments != null) {
				// try to get language info via id
				for (Object argument : arguments) {
					// Only the first Integer is tried. The loop breaks even when the id lookup
					// returns null, so the language code is then used.
					if (argument instanceof Integer) {
						Integer id = (Integer) argument;
						selectedLanguage = findLanguageById(id);

						if (selectedLanguage != null) {
							Logger.v("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used id: " + selectedLanguage.getSelectedId() + " isAvailable: " + selectedLanguage.available.get());
						}
						break;
					}
				}

				// try to get language info via language
				if (selectedLanguage == null)
					for (Object argument : arguments) {
						if (argument instanceof String) {
							String language = (String) argument;

							selectedLanguage = findLanguageByCode(language, 1);
							Logger.v("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used language");
							break;
						}
					}
			}

			// if the selected language is not available, fall back to the default language
			if (selectedLanguage == null || !selectedLanguage.available.get()) {
				// getDefaultValue recomputes the default through findDefaultLanguageId on every
				// call.
				selectedLanguage = findLanguageById(selectedLanguageId.getDefaultValue());

				// fall back to English
				if (selectedLanguage == null || !selectedLanguage.available.get())
					selectedLanguage = findLanguageByCode("en", 1);
			}
			return selectedLanguage;
		}
	};

	/**
	 * A null result is treated by the selection logic as "not found".
	 */
	public abstract VoiceFeedbackLanguage findLanguageById(Integer languageId);

	public abstract VoiceFeedbackLanguage findLanguageByCode(String languageCode, int gender);

	/**
	 * volatile lets the unsynchronized first null check see a fully constructed instance.
	 */
	private static volatile VoiceFeedbackSettings instance;

	@SuppressWarnings("unchecked")
	public static <T extends VoiceFeedbackSettings> T getInstance()
	{
		if (instance == null) {
			synchronized (VoiceFeedbackSettings.class) {
				// The second check stops two threads that both passed the first check from
				// creating separate instances.
				if (instance == null) {
					try {
						Context applicationContext = DradatroBaseApplication.getInstance().getApplicationContext();
						String packageName = applicationContext.getApplicationInfo().packageName;
						Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
						// The meta-data key VFB_CLASS must name a subclass with a public
						// no-argument constructor, or the creation below throws.
						String className = metaData.getString("VFB_CLASS");

						Class<?> clazz = Class.forName(className);
						instance = (VoiceFeedbackSettings) clazz.newInstance();
					} catch (Exception ex) {
						CrashReporter.logException("Settings.Exception", ex);
						LegacyLogger.e("VFBSettings", "get exception", ex);
					}
				}
			}
		}
		// This cast is unchecked: if the caller's T does not match the real subclass, the
		// ClassCastException happens at the caller's assignment.
		return (T) instance;
	}
}
