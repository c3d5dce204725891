/*
 * Helpers for a vendor's protected-apps settings screen and for the system power-save state.
 * Opening the screen and checking whether it exists both build the same explicit intent naming the
 * vendor's system manager component. The availability check asks the package manager whether that
 * intent resolves.
 */
package com.dradatro.android.modules.session.watchdog.powersave;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.dradatro.android.settings.SettingsProvider;
import com.dradatro.android.util.AndroidVersionUtil;

public class HuaweiProtectHelper
{

    public static void openProtectSettings(Context context)
    {
        final Intent intent = buildProtectIntent();

        // startActivity throws if the component is not installed, so callers can check
        // isAutoStartEnabled first.
        context.startActivity(intent);
    }

    public static boolean isAutoStartEnabled(Context context)
    {
        // True only when the dialog preference is on and the activity resolves; when the
        // preference is off, the package query is skipped.
        return SettingsProvider.getSessionPreferences().showHuaweiProtectedAppsDialog.get() && isProtectActivityAvailable(context);
    }

    public static boolean isPowerSaveActive(Context context)
    {
        final boolean enabled;

        // PowerManager.isPowerSaveMode exists only from API 21, so older devices report false.
        if (AndroidVersionUtil.isLollipopOrLater())
        {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            enabled = powerManager.isPowerSaveMode();
        }
        else
        {
            enabled = false;
        }
        return enabled;
    }

    @NonNull
    private static Intent buildProtectIntent()
    {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        return intent;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the result to activities that plain startActivity could launch.
     */
    private static boolean isProtectActivityAvailable(Context context)
    {
        final Intent intent = buildProtectIntent();

        return !context.getPackageManager().queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
