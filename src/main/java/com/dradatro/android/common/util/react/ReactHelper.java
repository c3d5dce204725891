package com.dradatro.android.common.util.react;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.content.net.ApiCredentials;
import com.dradatro.android.content.react.ReactConfiguration;
import com.dradatro.android.content.rna.RnaUpdateService;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.Abilities;

/**
 * Helper for react-native integrations
 */
public abstract class ReactHelper {

    /**
     * Creates a new {@link ReactConfiguration} with the given application instance
     * that will be returned using {@link ReactConfiguration#getApplication()}
     *
     * @param application           The calling application
     * @param developerSupportEnabled The dev support value
     * @return The react configuration with the given values
     */
    public static ReactConfiguration createReactConfig(final Application application, final boolean developerSupportEnabled) {
        // Returns fixed values captured at creation; later changes to the arguments' sources are
        // not seen.
        return new ReactConfiguration() {
            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public boolean isDeveloperSupportEnabled() {
                return developerSupportEnabled;
            }
        };
    }

    /**
     * Update Rna react native in background if needed
     *
     * @param context  The context for checking the preferences
     * @param domain   The environment domain for requesting rna
     * @param lastName The lastName of the user for rna
     */
    public static void updateRnaIfDue(Context context, String domain, String lastName) {
        if (isRnaCheckDue(context)) {
            startRnaUpdate(context, domain, lastName);
        }
    }

    /**
     * Update Rna react native in background
     *
     * @param context  The context for checking the preferences
     * @param domain   The environment domain for requesting rna
     * @param lastName The lastName of the user for rna
     */
    public static void startRnaUpdate(Context context, String domain, String lastName) {
        // Nothing is recorded or started unless the user has the news feed ability and is logged
        // in.
        if (!canSeeNewsFeed()) {
            return;
        }

        if (!UserSettings2.getInstance().isLoggedIn()) {
            return;
        }

        // The timestamp is written before the service starts, so a failed update still waits a
        // full interval before the next check.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit()
                .putLong("lastRNACheckTimestamp", System.currentTimeMillis())
                .apply();

        RnaUpdateService.start(context, buildRnaRequest(context, domain, lastName));

    }

    public static ApiCredentials buildRnaRequest(final Context context, final String domain, final String lastName) {
        final String appKey = context.getPackageName();
        final String appSecret = ApplicationStatus.getInstance().getAppSecret();
        final String accessToken = UserSettings2.getInstance().getAccessToken(context);
        if (lastName.contains("@")) {
            return ApiCredentials.create(domain, appKey, lastName.substring(0, lastName.indexOf("@")), appSecret, accessToken);
        } else {
            return ApiCredentials.create(domain, appKey, lastName, appSecret, accessToken);
        }
    }

    public static void showOverlayPermissionPrompt(final Context context, final boolean canSeeNewsFeed) {
        if (canSeeNewsFeed) {
            // The overlay permission exists only from Android M on; older versions need no prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    Toast.makeText(context, "Please give permission to draw over other apps", Toast.LENGTH_LONG).show();
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // Needed because the context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
        }
    }

    public static boolean isRnaCheckDue(Context context) {
        long lastCheck = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getLong("lastRNACheckTimestamp", 0);
        // The interval comes from a session sync setting and is added to milliseconds, so it is
        // treated here as milliseconds.
        long sessionSyncInterval = SettingsProvider.getDefaults().rnaCheckGuardInterval.get().intValue();
        // Due when no check was ever stored, or when the stored interval has passed since the last
        // one; a zero interval makes it due on every call after the stored time.
        return lastCheck == 0 || lastCheck + sessionSyncInterval < System.currentTimeMillis();
    }

    public static boolean canSeeNewsFeed() {
        return Abilities.getInstance().hasAbility("canSeeNewsFeed");
    }
}
