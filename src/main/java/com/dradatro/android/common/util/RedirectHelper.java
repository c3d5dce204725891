package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;

/**
 * Sends the user through the configuration's redirect screen (ProjectConfiguration.getRedirectTarget)
 * before the screen that would come next; the redirect screen finds that next screen's class name
 * in EXTRA_NEXT_CLASS.
 */
public final class RedirectHelper {

    public static final String EXTRA_NEXT_CLASS = "redirectNextClass";

    private RedirectHelper() {
    }

    public static boolean shouldRedirect(Activity activity) {
        return ApplicationStatus.getInstance().getProjectConfiguration().getRedirectTarget(activity.getApplicationContext()) != null;
    }

    /**
     * Starts target with nextClass as the screen to continue with; forwardIntent also hands over
     * the extras and data the calling screen was started with.
     */
    public static void redirect(Activity activity, Class<? extends Activity> target, Class<?> nextClass, boolean forwardIntent) {
        Intent intent = new Intent(activity, target);
        Intent startIntent = activity.getIntent();
        if (forwardIntent && startIntent != null) {
            if (startIntent.getExtras() != null) {
                intent.putExtras(startIntent.getExtras());
            }
            intent.setData(startIntent.getData());
        }
        if (nextClass != null) {
            intent.putExtra(EXTRA_NEXT_CLASS, nextClass.getName());
        }
        activity.startActivity(intent);
    }
}
