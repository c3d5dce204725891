/*
 * Static helpers for power saving: whether battery saver is on, whether to prompt the user toward
 * a system manager's protect-app screen, and opening that screen. The screen is reached through an
 * explicit intent to a fixed package and activity. The same construction is used both to check
 * that the screen exists and to launch it.
 */
package com.dradatro.android.modules.session.watchdog.powersave;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.util.AndroidVersionUtil;

public class HuaweiPowerSaveHelper {

    public static void openProtectedApp(Context context) {
        Intent huaweiIntent = HuaweiPowerSaveHelper.createHuaweiIntent();
        context.startActivity(huaweiIntent);
    }

    public static boolean isHuaweiPromptEnabled(Context context) {
        // True only when the stored setting allows the dialog and the explicit intent resolves to
        // an installed activity. The setting is checked first, so the package query is skipped
        // when the setting is off.
        return SettingsManager.getGeneralSettings().showHuaweiProtectedAppsDialog.get() && HuaweiPowerSaveHelper.isHuaweiManagerInstalled(context);
    }

    public static boolean isPowerSaveModeOn(Context context) {
        // PowerManager.isPowerSaveMode exists only from API 21, so older versions report false.
        if (AndroidVersionUtil.isLollipopOrLater()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isPowerSaveMode();
        } else {
            return false;
        }
    }

    @NonNull
    private static Intent createHuaweiIntent() {
        Intent huaweiIntent = new Intent();
        // An explicit component bypasses intent filters, so only that exact activity can be
        // started.
        ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        huaweiIntent.setComponent(componentName);
        return huaweiIntent;
    }

    private static boolean isHuaweiManagerInstalled(Context context) {
        Intent huaweiIntent = HuaweiPowerSaveHelper.createHuaweiIntent();
        // An empty match list means no activity answers the component, and the screen is then
        // treated as absent.
        return !context.getPackageManager()
                .queryIntentActivities(huaweiIntent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }

}
