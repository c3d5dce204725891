/*
 * Shows a logged-in-as snackbar over an anchor view, with the user's avatar, name and premium
 * badge. Static helpers also show a forced re-login dialog and describe the current login. The
 * constructor schedules the snackbar when the DeviceAccountHandler logged-in flag is set and
 * clears that flag at once. The host must pass touch events to dismissOnOutsideTouch, which
 * dismisses the snackbar only after it has been visible for 1500 ms; tapping the snackbar opens
 * NotYouActivity. The snackbar and shownAt fields are shared by the show code, the tap handler and
 * the touch check.
 */
package com.dradatro.android.common.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ui.helpers.AvatarLoader;
import com.dradatro.android.common.sso.ui.NotYouActivity;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

@SuppressWarnings("deprecation")
public class SsoUiHelper
{
	private Activity activity;
	private View anchorView;
	/**
	 * Null until the first show; each showSnackbar replaces it, so dismissals affect only the most
	 * recent snackbar.
	 */
	private Snackbar snackbar;
    /**
     * Wall-clock millis of the last show, read by isShownLongEnough and by the dismiss log.
     */
    private long shownAt;

    public SsoUiHelper(Activity activity, View anchorView)
    {
    	this.activity = activity;
    	this.anchorView = anchorView;

    	//Show if needed
    	if (DeviceAccountHandler.getInstance(activity).isLoggedIn() && anchorView != null)
        {
            // Posted to the anchor's queue with a 1000 ms delay, and skipped if the activity is
            // finishing by the time it runs.
            anchorView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (activity != null && !activity.isFinishing())
                    {
                        showSnackbar();
                    }
                }
            }, 1000);

	        // Cleared right away, before the delayed show runs, so a later SsoUiHelper built from
	        // the same state does not show the snackbar again.
	        DeviceAccountHandler.getInstance(activity).setLoggedIn(false);
        }
    }
    
    /**
     * The dialog is shown only for a live activity and cannot be cancelled; its only button, OK,
     * starts login and finishes the activity. The local logout below runs in every case, even when
     * no dialog was shown, so the user is already logged out before OK is tapped.
     */
    public static void forceRelogin(final Activity activity)
    {
        if (activity != null && !activity.isFinishing())
        {
            int title = com.dradatro.android.common.R.string.credentials_changed_relogin_title;
	        int msg = com.dradatro.android.common.R.string.credentials_changed_relogin_message;
	        // Facebook logins get the expired-login texts instead of the changed-credentials ones.
	        if (UserSettings2.getInstance().isFacebookLogin())
	        {
	            title = com.dradatro.android.common.R.string.facebook_login_expired;
	            msg = com.dradatro.android.common.R.string.facebook_relogin_message;
	        }

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false);
            builder.setPositiveButton(com.dradatro.android.common.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	LoggerFacade.info("SsoUiHelper", "Starting login activity!!");
                	SsoUtil.launchLogin(activity);
                }
            });

            // A failing show is logged instead of thrown, so the logout below still runs.
            try
            {
                builder.show();
            }
            catch (Exception e)
            {
                LoggerFacade.error("SsoUiHelper", "showReloginDialog", e);
            }
        }

        LoggerFacade.info("SsoUiHelper", "Login expired! Logging out user...");
        DeviceAccountHandler.getInstance(activity).setLoggedOut(false);
        new UserHelper().logout3(activity);

    }

    /**
     * Returns the general account login description for the specified identity provider,
     * or the user's email for other logins.
     */
    public static String getLoginDescription(Context context, UserSettings2 userSettings)
    {
        // The checks run in this order, so the first provider flag that is true wins; any other
        // login falls back to the stored email.
        if (userSettings.isFacebookLogin())
        {
            return context.getString(com.dradatro.android.common.R.string.facebook);
        }
        else if (userSettings.isGoogleLogin())
        {
            return context.getString(com.dradatro.android.common.R.string.google);
        }
        else if (userSettings.isDocomoLogin())
        {
            return context.getString(com.dradatro.android.common.R.string.docomo);
        }
        else
        {
            return userSettings.email.get().toString();
        }
    }

	/**
	 * Replaces the default snackbar content: the background is made transparent, the built-in text
	 * is hidden, and the inflated logged-in-as view is inserted at index 0, ahead of the hidden
	 * text.
	 */
	private void showSnackbar()
	{
		snackbar = Snackbar.make(anchorView, "", Snackbar.LENGTH_INDEFINITE);
		final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
		snackbarLayout.setBackgroundColor(ContextCompat.getColor(activity, com.dradatro.android.common.R.color.transparent));
		TextView text = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
		if(text != null)
		{
			text.setVisibility(View.INVISIBLE);
		}

		final View loggedInAs = LayoutInflater.from(activity).inflate(com.dradatro.android.common.R.layout.view_logged_in_as, null);
		loggedInAs.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activity.startActivity(new Intent(activity, NotYouActivity.class));
				TrackingReporterProvider.getTrackingReporter2().trackEvent(activity, "sso_login", "not_you_tapped", null, null);

                // Dismissed 500 ms after NotYouActivity is started, and only if it is still
                // showing.
                loggedInAs.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSnackbarShown()) {
                            snackbar.dismiss();
                        }
                    }
                },500);

			}
		});

		final ImageView v = (ImageView)loggedInAs.findViewById(com.dradatro.android.common.R.id.view_logged_in_as_image);
		boolean shouldlLoad = true;
		// isDestroyed exists only from API 17, so on older devices the avatar is always loaded.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if(activity.isDestroyed())
				shouldlLoad = false;
		}

		if(shouldlLoad)
			AvatarLoader.loadUserAvatar(activity, v);

		if(UserSettings2.getInstance().isGoldUser.get())
			((ImageView)loggedInAs.findViewById(com.dradatro.android.common.R.id.view_logged_in_as_premium_image)).setVisibility(View.VISIBLE);

		((TextView)loggedInAs.findViewById(com.dradatro.android.common.R.id.view_logged_in_as_label)).setText(activity.getString(com.dradatro.android.common.R.string.sso_not_you_logged_in_as_label,UserSettings2.getInstance().firstName));
		loggedInAs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		snackbarLayout.addView(loggedInAs,0);

		// Recorded just before show so the 1500 ms touch guard counts from the moment of display.
		shownAt = System.currentTimeMillis();

		//Show
		snackbar.show();
	}

    private boolean isSnackbarShown()
    {
        return snackbar != null && snackbar.isShown();
    }

    /**
     * Example: shown at 10000 ms, this turns true only once the clock passes 11500 ms; the
     * comparison is done in double.
     */
    private boolean isShownLongEnough()
    {
        //Current time must be bigger than shown at, plus a time offset
        return (shownAt + 1500D < System.currentTimeMillis());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void dismissOnOutsideTouch(MotionEvent event)
    {
        // Touches in the first 1500 ms, or while nothing is showing, are ignored.
        if (isSnackbarShown() && isShownLongEnough())
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The snackbar bounds and the raw touch point are both screen coordinates, so a
                // down event outside the bounds dismisses it.
                final Rect xy = new Rect();
                snackbar.getView().getGlobalVisibleRect(xy);

                if (!xy.contains((int)event.getRawX(), (int)event.getRawY()))
                {
                    snackbar.dismiss();
                    LoggerFacade.info("SsoUiHelper", "onTouchEventDispatched: snackbar dismiss because of touch after: " + (System.currentTimeMillis() - shownAt) + " ms");
                }
            }
        }
    }

    /**
     * Shows at once, without the constructor's flag check or delay; a second call builds a new
     * snackbar and replaces the reference.
     */
    public void show()
    {
        showSnackbar();
	}
}
