/*
 * Reads and writes the migration screen's persisted state in the general settings, which is a "not
 * now" counter and a started flag. onViewReady raises the counter by one, and onNextClicked sets
 * it to -1. getTitleResId returns the counter, and canGoBack reports the started flag that
 * onSkipClicked sets. The static startMigrationIfNeeded checks these values before it launches the
 * screen.
 */
package com.dradatro.android.modules.trmigration.model;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.modules.trmigration.AdidasTRMigrationContract;
import com.dradatro.android.modules.trmigration.view.AdidasTRMigrationActivity;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil;

public class AdidasTRMigrationModel implements AdidasTRMigrationContract.Presenter {

    public AdidasTRMigrationModel() {
    }

    @Override
    public int getTitleResId() {
        // Returns the raw counter, so callers see 0 before any increment and -1 after a decline.
        return SettingsManager.getGeneralSettings().adidasMigrationNotNowClickedCount.get();
    }

    @Override
    public void onViewReady() {
        int count = SettingsManager.getGeneralSettings().adidasMigrationNotNowClickedCount.get();
        // A stored 2 becomes 3. A stored -1 would become 0, which passes shouldShowMigration's
        // count check again.
        SettingsManager.getGeneralSettings().adidasMigrationNotNowClickedCount.set(count + 1);
    }

    // A negative count keeps the migration screen from being shown again
    @Override
    public void onNextClicked() {
        SettingsManager.getGeneralSettings().adidasMigrationNotNowClickedCount.set(-1);
    }

    @Override
    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(DradatroBaseApplication.getInstance());
    }

    @Override
    public void onSkipClicked() {
        SettingsManager.getGeneralSettings().adidasMigrationStarted.set(true);
    }

    @Override
    public boolean canGoBack() {
        return SettingsManager.getGeneralSettings().adidasMigrationStarted.get();
    }


    /**
     * Returns true only when the screen was launched. The outcome arrives in the caller's
     * onActivityResult under requestCode.
     */
    public static boolean startMigrationIfNeeded(Activity activity, int requestCode) {
        if (shouldShowMigration()) {
            Intent intent = new Intent(activity, AdidasTRMigrationActivity.class);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } else {
            return false;
        }
    }

    private static boolean shouldShowMigration() {
        UserSettings2 userSettings = UserSettings2.getInstance();
        AppSettings2 appSettings2 = SettingsManager.getGeneralSettings();
        // All conditions must hold. The null check on userSettings comes before isLoggedIn, so a
        // missing instance yields false rather than throwing.
        return appSettings2.adidasMigrationNotNowClickedCount.get() >= 0 && !appSettings2.adidasMigrationStarted.get() && appSettings2.isIdentifiedAsAdidasUser.get() && userSettings != null && userSettings.isLoggedIn();
    }
}
