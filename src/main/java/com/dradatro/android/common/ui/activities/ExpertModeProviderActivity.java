/*
 * Lets the expert-mode app read or replace two expert settings, but only if it is the caller (it
 * starts this activity for a result) and its package is signed with the same certificate as this
 * one. RETRIEVE_SETTINGS returns the current values as extras with RESULT_OK. WRITE_SETTINGS stores
 * the given values, finishes and kills this process, so the values are read again on the next
 * start. Any other action, or a failed caller or signature check, simply finishes.
 */
package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.util.AndroidVersionUtil;

public class ExpertModeProviderActivity extends Activity {
    private static final String EXPERT_MODE_PACKAGE = "com.dradatro.android.expertmode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before the intent is read, so a caller that fails the check gets no result and
        // changes nothing.
        if (!EXPERT_MODE_PACKAGE.equals(getCallingPackage()) || !isExpertModeAppSigned(this)) {
            finish();
            return;
        }
        String intentAction = getIntent().getAction();
        Intent resultIntent = new Intent();
        if ("com.dradatro.android.RETRIEVE_SETTINGS".equals(intentAction)) {
            resultIntent.putExtra("settingGf", ApplicationStatus.getInstance().getProjectConfiguration().getExpertSettingGf());
            resultIntent.putExtra("settingHubs", ApplicationStatus.getInstance().getProjectConfiguration().getExpertSettingHubs());
            setResult(Activity.RESULT_OK, resultIntent);
        } else if ("com.dradatro.android.WRITE_SETTINGS".equals(intentAction)) {
            saveExpertSettings(getIntent().getStringExtra("settingGf"), getIntent().getStringExtra("settingHubs"));
            // finishAndRemoveTask exists from API 21 and also removes the task from recents.
            if (AndroidVersionUtil.isLollipopOrLater()) {
                finishAndRemoveTask();
            } else {
                finish();
            }
            // Restart the process so the new settings take effect.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        // RETRIEVE_SETTINGS and unknown actions end here; RETRIEVE_SETTINGS has already set its
        // result.
        finish();
    }

    private boolean saveExpertSettings(String settingGf, String settingHubs) {
        // An empty or missing extra restores the default instead of storing an empty string.
        if (TextUtils.isEmpty(settingGf)) {
            SettingsProvider.getSettings().webserviceUrl.resetToDefault();
        } else {
            // commit writes synchronously, so the value is on disk before the process is killed
            // right afterwards.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(SettingsProvider.getSettings().webserviceUrl.getKey(), settingGf).commit();
        }
        if (TextUtils.isEmpty(settingHubs)) {
            SettingsProvider.getSettings().hubsUrl.resetToDefault();
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(SettingsProvider.getSettings().hubsUrl.getKey(), settingHubs).commit();
        }
        // Always true, and the caller ignores it.
        return true;
    }

    public static final boolean isExpertModeAppSigned(Context context) {
        try {
            // 0 is PackageManager.SIGNATURE_MATCH; any other result, such as a package that is not
            // installed, gives false.
            return context.getPackageManager().checkSignatures(context.getPackageName(), EXPERT_MODE_PACKAGE) == 0;
        } catch (Exception e) {
            LegacyLogger.e("ExpertModeProviderActivity", "Could not verify expert mode app", e);
            return false;
        }
    }
}
