package com.dradatro.android.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Facts about the app's own processes.
 */
public final class ApplicationUtil {

    private ApplicationUtil() {
    }

    /**
     * Whether a service of that class is running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
