package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.google.GooglePlusHelper;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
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

/**
 * Settings Activity
 * 
 *         Hosts the preference fragments of the settings
 */
public class SettingsActivity extends BaseFragmentActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback{
    private Fragment currentFragment;

	private boolean isSettingsRoot = false;

    private GooglePlusHelper resultHandler;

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

            // A missing, unknown or non-fragment class name falls back to the phone entry screen.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
