package com.dradatro.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.Toast;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.google.GooglePlusHelper;
import com.dradatro.android.common.ui.DistanceSeekBarDialogPreference;
import com.dradatro.android.common.ui.RtSeekBarDialogPreference;
import com.dradatro.android.common.ui.TimeSeekBarDialogPreference;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.voicefeedback.VoiceFeedbackDownloadManager;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.fragments.settings.PhoneEntryPreferenceFragment;
import com.dradatro.android.fragments.settings.PreferenceFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.receiver.WearableControl;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.util.DradatroUtils;

import java.util.ArrayList;
import java.util.List;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.DradatroVoiceFeedbackSettings;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.voiceFeedback.VoiceFeebackContentProviderManager;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.layout.DradatroDialogs;

/**
 * Settings Activity
 * 
 *         Hosts the preference fragments of the settings
 */
public class SettingsActivity extends BaseFragmentActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback{
    private Fragment currentFragment;

	private boolean isSettingsRoot = false;

    private GooglePlusHelper resultHandler;

    /** The app's configuration (locale tag, market url, unlocked features). */
    protected final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_settings);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation; after a restore the fragment manager
        // brings back the one it had, and adding again would stack a duplicate.
        if(savedInstanceState == null){
            Fragment targetFragment = null;
            if(getIntent().hasExtra("showFragment")){
                targetFragment = instantiateFragment(getIntent().getStringExtra("showFragment"));
            }

            // A screen with its own preference resource shows it; a missing, unknown or
            // non-fragment class name falls back to the phone entry screen.
            if(targetFragment == null && getPreferencesResId() != 0){
               targetFragment = ResourcePreferenceFragment.newInstance(getPreferencesResId());
            }
            if(targetFragment == null){
               targetFragment = new PhoneEntryPreferenceFragment();
            }

            getSupportFragmentManager().beginTransaction().add(R.id.activity_settings_content, targetFragment, "f").commit();
        }

        resultHandler = new GooglePlusHelper(this);

		// Disable rotation on non-tablet devices
		if(!DeviceUtil.isTablet(this)){
			// Phones are locked to portrait; tablets may rotate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

    public GooglePlusHelper getResultHandler(){
        return resultHandler;
    }

    /**
     * A sensor screen got its first data: the connection wait shown in the action bar ends.
     */
    public void onSensorDataReceived(){
        hideProgress();
    }

    /**
     * A Facebook login started from a settings screen ended, successfully or not.
     */
    public void onFacebookLoginFinished(){
        hideProgress();
    }

    private Fragment instantiateFragment(String className){
        try {
            @SuppressWarnings("unchecked")
            final Object fragment = Class.forName(getIntent().getStringExtra("showFragment")).newInstance();
            if(fragment instanceof Fragment) return (Fragment) fragment;
        }catch (Exception e){
            LegacyLogger.e("SettingsActivity", "Could not create fragment", e);
        }
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        resultHandler.handleActivityResult(requestCode, resultCode, data);
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);

        // Request 1001 is forwarded to the shown fragment; currentFragment is set in
        // onAttachFragment and must exist by then.
        if (requestCode == 1001) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		RemoteControlManager.getInstance().setScreenState(ScreenState.PHONE_ATTENTION);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If another app is on top and no session is recording, report the app as in background
		if (ApplicationStatus.getInstance().isOtherAppOnTop(this)
				&& !CurrentSessionModel.getInstance().isRecording())
		{
			RemoteControlManager.getInstance().setScreenState(ScreenState.APP_IN_BACKGROUND);
		}
	}

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
	public void onPause() 
	{
		super.onPause();
		
		final UserSettings2 userSettings = UserSettings2.getInstance();
		if(userSettings.hasChanges())
		{
			// pass the settings on to the wearable
			final WearableControl wearableControl = WearableControl.getInstance(getApplicationContext());
			wearableControl.setWearableSettings(WearableControl.getInstance(this).getConnectedDeviceFamily());
		}
		
		// Changes are saved and uploaded only for a logged-in user; the wearable update above runs
		// whenever there are changes.
		if (userSettings.isLoggedIn() && userSettings.hasChanges())
		{
			userSettings.saveChanges();
			// the values are only read here, the results are not used
			userSettings.gender.get();
			userSettings.birthdate.get();
			userSettings.firstName.get();
			userSettings.lastName.get();
			userSettings.height.get();
			userSettings.weight.get();
			userSettings.unitSystem.get();
			// apply user settings also to local device
			userSettings.applyToLocalDevice();
			// trigger upload to server
			UserHelper.uploadUserData();
			
		}
	}


    public static Intent createIntentForFragment(Context context, Class<? extends DradatroBasePreferenceFragment> fragment){
        Intent intent = SettingsActivity.createIntent(context);
        intent.putExtra("showFragment", fragment.getName());
        // The fragment class is passed by its full name so instantiateFragment can create it from
        // the intent.
        intent.putExtra("noHeaders", true);
        return intent;
    }

    public static Intent createIntent(Context context){
       return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Back is passed to a preference fragment first; only when it does not consume it does the
        // activity handle it normally.
        if (currentFragment == null || !(currentFragment instanceof DradatroBasePreferenceFragment) ||
                !((DradatroBasePreferenceFragment)currentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isSettingsRoot", isSettingsRoot);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        isSettingsRoot = savedInstanceState.getBoolean("isSettingsRoot");
    }


    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        // Instantiate the new Fragment
        if(!TextUtils.isEmpty(pref.getFragment())){
            String fragmentClass = "";
            try {
                fragmentClass = pref.getFragment();
                Fragment fragment = (Fragment) Class.forName(fragmentClass).newInstance();
                // Replace the current fragment with the new
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack("child")
                        .replace(R.id.activity_settings_content, fragment, "f")
                        .commit();
            } catch (Exception e) {
                LegacyLogger.e("SettingsActivity", "Could not start fragment: " + fragmentClass, e);
            }
            return true;

        }else if(pref.getIntent() != null){
            startActivity(pref.getIntent());
            return true;
        }else{
            return false;
        }
    }

    /**
     * The preference resource a settings screen of its own shows; 0 (here) means the screen shows
     * a preference fragment instead.
     */
    public int getPreferencesResId() {
        return 0;
    }

    /**
     * Called once the preferences of getPreferencesResId are on screen, to set them up; this
     * screen has none of its own.
     */
    public void initPreferences() {
    }

    /**
     * Sets the labels of a seek bar preference: values with the unit, 0 as deactivatedText. A
     * distance interval offers half steps when withHalfStep is set.
     */
    protected void initPreferenceSummary(String key, String unit, String deactivatedText, boolean withHalfStep) {
        Preference preference = findPreference(key);
        String label = " " + unit;
        if (preference instanceof RtSeekBarDialogPreference) {
            ((RtSeekBarDialogPreference) preference).setSuffix(unit);
            ((RtSeekBarDialogPreference) preference).setDeactivatedString(deactivatedText);
        } else if (preference instanceof DistanceSeekBarDialogPreference) {
            List<Pair<Float, String>> values = new ArrayList<>();
            values.add(new Pair<>(0f, deactivatedText));
            if (withHalfStep) {
                values.add(new Pair<>(0.5f, "0.5" + label));
            }
            for (int i = 1; i < 11; i++) {
                values.add(new Pair<>(Float.valueOf(i), i + label));
            }
            ((DistanceSeekBarDialogPreference) preference).setValuesAndLabels(values, withHalfStep ? 2 : 1);
        } else if (preference instanceof TimeSeekBarDialogPreference) {
            List<Pair<Integer, String>> values = new ArrayList<>();
            values.add(new Pair<>(0, deactivatedText));
            for (int i = 1; i < 11; i++) {
                values.add(new Pair<>(i, i + label));
            }
            for (int minutes : new int[]{15, 20, 30, 45, 60}) {
                values.add(new Pair<>(minutes, minutes + label));
            }
            ((TimeSeekBarDialogPreference) preference).setValuesAndLabels(values, 0);
        }
    }

    /** Shows a list preference's chosen entry as its summary, now and after each change. */
    protected void initListPreferenceSummary(String key) {
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.setSummary(listPreference.getEntry());
            listPreference.setOnPreferenceChangeListener(new ListSummaryUpdater());
        }
    }

    /** Puts the entry of the newly chosen value into the list preference's summary. */
    static class ListSummaryUpdater implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(String.valueOf(newValue));
            listPreference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            return true;
        }
    }

    /** Shows a preference resource and lets the hosting screen set it up. */
    public static class ResourcePreferenceFragment extends PreferenceFragment {

        static ResourcePreferenceFragment newInstance(int preferencesResId) {
            ResourcePreferenceFragment fragment = new ResourcePreferenceFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("preferencesResId", preferencesResId);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt("preferencesResId"));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((SettingsActivity) getActivity()).initPreferences();
        }
    }

    /**
     * The preference with this key on the shown preference screen, or null when there is none.
     */
    public Preference findPreference(String key) {
        if (currentFragment instanceof PreferenceFragment) {
            return ((PreferenceFragment) currentFragment).findPreference(key);
        }
        return null;
    }

    /** The login entry of the shown screen is usable only while no user is logged in. */
    public void updateLoginPreference() {
        Preference loginPreference = findPreference(getString(R.string.pref_key_login));
        if (loginPreference != null) {
            loginPreference.setEnabled(!UserSettings2.getInstance().isLoggedIn());
        }
    }

    /** Summary of a voice feedback language: its long name, and a note when an update exists. */
    public String getLanguageSummary(VoiceFeedbackLanguageInfo languageInfo) {
        String summary = languageInfo.getLanguageLongFormat(this);
        if (languageInfo.isUpdateAvailable()) {
            summary += String.format(" (%s)", getString(R.string.update_available));
        }
        return summary;
    }

    /**
     * Change listener of the voice feedback language list: an installed, current language is
     * selected at once; otherwise the user is asked to download it (this listener is the dialog's
     * yes button), and "no" still selects a language that is on the device in an older version.
     */
    public static class VFLanguagePreferenceChangeListener implements Preference.OnPreferenceChangeListener, DialogInterface.OnClickListener {
        final SettingsActivity settingsActivity;
        VoiceFeedbackLanguageInfo languageInfo;
        ListPreference languagePreference;

        public VFLanguagePreferenceChangeListener(SettingsActivity settingsActivity) {
            this.settingsActivity = settingsActivity;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            DradatroVoiceFeedbackSettings settings = DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings();
            languagePreference = (ListPreference) preference;
            languageInfo = settings.getLanguageInfo(Integer.valueOf((String) newValue));
            if (languageInfo == null) {
                return false;
            }
            if (languageInfo.isLanguageAvailableAndActual()) {
                settings.seletedLanguageId.set(Integer.valueOf(languageInfo.getId()));
                languagePreference.setSummary(settingsActivity.getLanguageSummary(languageInfo));
                return true;
            }
            if (!DradatroUtils.isNetworkAvailable(settingsActivity)) {
                Toast.makeText(settingsActivity, R.string.no_network, Toast.LENGTH_SHORT).show();
                return false;
            }
            int messageRes = languageInfo.isUpdateAvailable() ? R.string.settings_update_language_package : R.string.settings_download_language_package;
            new AlertDialog.Builder(settingsActivity)
                    .setMessage(messageRes)
                    .setPositiveButton(R.string.yes, this)
                    .setNegativeButton(R.string.no, new SelectAvailableLanguageClickListener(this, settings))
                    .show();
            // the selection changes only after the download or through "no"
            return false;
        }

        /** Yes: downloads the language; the result arrives in the download listener. */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String version = languageInfo.getCurrentVersionOfLanguage();
            new VoiceFeedbackDownloadManager(settingsActivity, new LanguageDownloadListener(this, version))
                    .downloadLanguage(languageInfo.language.get(), version, languageInfo.getGender(), languageInfo.getSystemName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
     * Dialog button handler that commits the chosen voice feedback language. It acts only when that
     * language is marked available. It then stores the language id in the voice feedback settings,
     * sets it as the list preference value and refreshes the preference summary. An unavailable
     * language leaves everything unchanged.
     */
    static class SelectAvailableLanguageClickListener
      implements DialogInterface.OnClickListener
    {
      final SettingsActivity.VFLanguagePreferenceChangeListener listener;
      final DradatroVoiceFeedbackSettings settings;

      SelectAvailableLanguageClickListener(SettingsActivity.VFLanguagePreferenceChangeListener listener, DradatroVoiceFeedbackSettings settings)
      {
        this.listener = listener;
        this.settings = settings;
      }

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // The availability flag is read when the button is clicked, not when the dialog was built.
        if (this.listener.languageInfo.isAvailable.get().booleanValue())
        {
          // The setting holds the id as an Integer, while the ListPreference below needs the same id
          // as a String. Both are written so they stay in step.
          this.settings.seletedLanguageId.set(Integer.valueOf(this.listener.languageInfo.getId()));
          this.listener.languagePreference.setValue(String.valueOf(this.listener.languageInfo.getId()));
          this.listener.languagePreference.setSummary(this.listener.settingsActivity.getLanguageSummary(this.listener.languageInfo));
        }
      }
    }

    /*
     * Network callback for downloading a voice feedback language. The version string is given at
     * construction and recorded only on success. A failure posts the error code to the UI thread,
     * where LanguageDownloadErrorRunnable picks a dialog. A success marks
     * the language available, sets its version and saves it through the voice feedback content
     * provider. Only after that does it post LanguageDownloadedRunnable
     * to select the language on screen.
     */
    static class LanguageDownloadListener
      implements NetworkListener
    {
      final SettingsActivity.VFLanguagePreferenceChangeListener listener;
      /**
       * Version to store on the language record when the download succeeds.
       */
      final String version;

      LanguageDownloadListener(SettingsActivity.VFLanguagePreferenceChangeListener listener, String version)
      {
        this.listener = listener;
        this.version = version;
      }

      @Override
      public void onError(int code, Exception exception, String message)
      {
        int errorCode = code;
        SettingsActivity settingsActivity = this.listener.settingsActivity;
        // Only the code reaches the UI task; the exception and message are dropped.
        LanguageDownloadErrorRunnable errorTask = new LanguageDownloadErrorRunnable(this, errorCode);
        settingsActivity.runOnUiThread(errorTask);
      }

      @Override
      public void onSuccess(int code, Object result)
      {
        Log.d("SettingsActivity", "temp: " + this.listener.languageInfo.toString(this.listener.settingsActivity.getApplicationContext()));
        // Availability and version are set before updateLanguage, so the saved record already carries
        // both new values.
        this.listener.languageInfo.isAvailable.set(Boolean.valueOf(true));
        this.listener.languageInfo.version.set(this.version);
        VoiceFeebackContentProviderManager.getInstance(this.listener.settingsActivity.getApplicationContext()).saveLanguageInfo(this.listener.languageInfo);
        // The settings object is looked up here and passed into the UI task, so the task does not
        // fetch it again.
        DradatroVoiceFeedbackSettings voiceFeedbackSettings = DradatroViewModel.getInstance().getSettingsViewModel()
            .getVoiceFeedbackSettings();
        SettingsActivity settingsActivity = this.listener.settingsActivity;
        LanguageDownloadedRunnable selectTask = new LanguageDownloadedRunnable(this, voiceFeedbackSettings);
        settingsActivity.runOnUiThread(selectTask);
      }
    }

    /*
     * UI-thread task run after a voice language download succeeds. It selects the downloaded language
     * in the voice feedback settings and updates the vf_selected_language preference: the summary
     * always, and the value only when it is a list preference. It then logs the language's long name.
     */
    static class LanguageDownloadedRunnable
      implements Runnable
    {
      final LanguageDownloadListener downloadListener;
      final DradatroVoiceFeedbackSettings settings;

      LanguageDownloadedRunnable(LanguageDownloadListener downloadListener, DradatroVoiceFeedbackSettings settings)
      {
        this.downloadListener = downloadListener;
        this.settings = settings;
      }

      @Override
      public void run()
      {
        // The selection is stored in the settings before the preference is touched, so the setting is
        // updated even if the preference update below fails.
        this.settings.seletedLanguageId.set(Integer.valueOf(this.downloadListener.listener.languageInfo.getId()));
        Preference preference = this.downloadListener.listener.settingsActivity.findPreference("vf_selected_language");
        // setSummary exists on any Preference, so it is called before the type check. Only
        // ListPreference has a value to set.
        preference.setSummary(this.downloadListener.listener.settingsActivity.getLanguageSummary(this.downloadListener.listener.languageInfo));
        if (preference instanceof ListPreference)
        {
          ((ListPreference) preference).setValue(String.valueOf(this.downloadListener.listener.languageInfo.getId()));
        }
        Log.i("SettingsActivity", "settings selectedLang: " + this.downloadListener.listener.languageInfo.getLanguageLongFormat(this.downloadListener.listener.settingsActivity.getApplicationContext()));
      }
    }

    /*
     * UI-thread task that turns a voice download error code into a message dialog. Every dialog shares
     * the error_voice_download_title title and an OK button. Code -4 shows sd_not_writable, -2 shows
     * error_voice_download and -1 shows network_error. Any other code shows nothing.
     */
    static class LanguageDownloadErrorRunnable
      implements Runnable
    {
      final LanguageDownloadListener downloadListener;
      /**
       * Error code captured from the failed download; run switches on it.
       */
      final int errorCode;

      LanguageDownloadErrorRunnable(LanguageDownloadListener downloadListener, int errorCode)
      {
        this.downloadListener = downloadListener;
        this.errorCode = errorCode;
      }

      @Override
      public void run()
      {
        SettingsActivity settingsActivity = this.downloadListener.listener.settingsActivity;
        switch (this.errorCode)
        {
          case -4:
            DradatroDialogs.showDialog(settingsActivity,
                DradatroDialogs.createMessageDialog(settingsActivity, R.string.error_voice_download_title, R.string.sd_not_writable,
                R.string.ok));
            break;
          case -2:
            DradatroDialogs.showDialog(settingsActivity,
                DradatroDialogs.createMessageDialog(settingsActivity, R.string.error_voice_download_title,
                R.string.error_voice_download, R.string.ok));
            break;
          case -1:
            DradatroDialogs.showDialog(settingsActivity,
                DradatroDialogs.createMessageDialog(settingsActivity, R.string.error_voice_download_title, R.string.network_error,
                R.string.ok));
            break;
          // Codes without a case, such as -3 or 0, end here silently and no dialog appears.
          default:
            break;
        }
      }
    }
}
