package com.dradatro.android.common.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

public class SsoUtil
{
    /**
     * Determines whether or not to prompt the user with the login screen.
     */
    public static boolean isLoginMandatory(Context context)
    {
        // Mandatory when a device account exists and the user has not recently logged out.
        return DeviceAccountHandler.getInstance(context).refreshDeviceAccount() && !DeviceAccountHandler.getInstance(context).hasRecentlyLoggedOut();
    }

    /**
     * Determines whether we have an old device account.
     */
    public static boolean hasOldDeviceAccount(final Context context)
    {
        final UserSettings2 settings = UserSettings2.getInstance();
        // A local login with no access token, while a device account belongs to another user,
        // counts as an old device account.
        return  settings.isLoggedIn() &&
                !UserSettings2.getInstance().hasAccessToken() &&
                DeviceAccountHandler.getInstance(context).refreshDeviceAccount() &&
                !DeviceAccountHandler.getInstance(context).isCurrentUser(settings.userId.get().toString());
    }

    /**
     * Checks if the user needs to re-authenticate.
     */
    public static boolean needsReauthentication(Context context)
    {
        // Holding a token with no device account means the user must authenticate again.
        return UserSettings2.getInstance().hasAccessToken() && UserSettings2.getInstance().isLoggedIn() && !DeviceAccountHandler.getInstance(context).refreshDeviceAccount();
    }

    /**
     * Checks if the token is invalid.
     */
    public static boolean isTokenInvalid(Context context)
    {
        // The token is invalid when the device account belongs to a different user id.
        return UserSettings2.getInstance().hasAccessToken() &&
               DeviceAccountHandler.getInstance(context).refreshDeviceAccount() &&
               !DeviceAccountHandler.getInstance(context).isCurrentUser(UserSettings2.getInstance().userId.get().toString());
    }

    /**
     * Checks if the user needs to update the login info.
     */
    public static boolean needsLoginUpdate(Context context)
    {
        return isTokenInvalid(context) || needsReauthentication(context) || SsoUtil.hasOldDeviceAccount(context);
    }

    /**
     * Creates an intent to start the login activity.
     */
    public static Intent createLoginIntent(Context context)
    {
        final Intent i = new Intent(context, ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getLoginActivityClass());
        // CLEAR_TASK together with NEW_TASK replaces the whole back stack with the login screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return i;
    }

    /**
     * Starts the login activity using the given activity context and finish the current activity.
     */
    static void launchLogin(final Activity activity)
    {
        final Intent i = createLoginIntent(activity);
        if (i != null)
        {
            activity.startActivity(i);
            activity.finish();
        }
    }

    /**
     * Logs out the current user locally.
     */
    static void logOutLocally(Context context)
    {
        new UserHelper().logout2(context, false);
    }

    /**
     * Checks if the user needs to (re-)login and prompts him with the info that he needs to.
     *
     * Returns false if the ensureValidLoginState call leads to a change in the user state, i.e. the
     * app will perform a real login attempt or stripes the old device account.
     */
    public static boolean ensureValidLoginState(Activity activity)
    {
        // This is the app configuration flag, not SsoUtil.isLoginMandatory.
        boolean isLoginMandatory = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().isLoginMandatory();

        final boolean isLoggedIn = UserSettings2.getInstance().isLoggedIn();
        // The checks are ordered; the first that applies launches login or shows the relogin
        // dialog and returns false. Only a true result leaves the state unchanged.
        if (isLoginMandatory && !isLoggedIn)
        {
            LoggerFacade.info("SsoUtil", "trying to launch login activity!");
            SsoUtil.launchLogin(activity);
            return false;
        }

        // A local login without a device account is logged out before the login screen opens.
        if (isLoggedIn && !DeviceAccountHandler.getInstance(activity).refreshDeviceAccount())
        {
            SsoUtil.logOutLocally(activity);
            LoggerFacade.info("SsoUtil", "trying to launch login activity!");
            SsoUtil.launchLogin(activity);
            return false;
        }
        else
        {
            if (DeviceAccountHandler.getInstance(activity).isLoggedOut())
            {
                SsoUiHelper.forceRelogin(activity);
                return false;
            }

            // Unmanaged account.
            if (SsoUtil.hasOldDeviceAccount(activity))
            {
                LoggerFacade.info("SsoUtil", "SsoUiHelper > ensureValidLoginStateWhenLoginIsNotMandatory > user is logged in with old device account");
                SsoUtil.logOutLocally(activity);
                SsoUtil.launchLogin(activity);
                return false;
            }

            //If login is not mandatory and user skip it, and later logs in, then relaunch login here
            if (DeviceAccountHandler.getInstance(activity).refreshDeviceAccount() && !isLoggedIn)
            {
                LoggerFacade.info("SsoUtil", "SsoUiHelper > try to login a user who used 'Remind me later' before");
                SsoUtil.launchLogin(activity);
                return false;
            }
            return true;
        }
    }
}
