/*
 * Builds and shows app-styled popups, and dismisses dialogs and dialog fragments without crashing.
 * Every createDialog overload returns null for a null activity; the string-resource overloads
 * resolve their texts and delegate to the string versions, which wrap a PopupDialog and hand back
 * its underlying Dialog. The show helpers pass that result to showDialog, which skips null dialogs
 * and finishing activities. The dismiss helpers swallow the IllegalArgumentException that
 * dismissing an already detached window can throw.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.PopupDialog.NegativeClickListener;
import com.dradatro.android.common.ui.layout.PopupDialog.PositiveClickListener;
import com.dradatro.android.interfaces.FacebookLoginListener;

/**
 * Utility class working with app specific dialogues.
 *
 */
public class DialogUtil {

    /**
     * Single-button dialog whose button only dismisses it; no negative text or listener is passed.
     */
    public static final Dialog createDialog (Activity activity, String title, String message, String ok) {

        if (activity == null) {
            return null;
        }

        final PopupDialog popupDialog = new PopupDialog(activity);
        popupDialog.setupDefault(title, message, ok, null, 0, new PositiveClickListener() {

            @Override
            public void onClicked(PopupDialog popupDialog) {
                popupDialog.dismiss();
            }
        }, null);

        return popupDialog.getDialog();
    }

    /**
     * Same single-button dialog, but the caller's listener replaces the built-in dismiss, so what
     * the button does is up to that listener.
     */
    public static final Dialog createDialog (Activity activity, String title, String message, String ok, final PositiveClickListener listener) {

        if (activity == null) {
            return null;
        }

        final PopupDialog popupDialog = new PopupDialog(activity);
        popupDialog.setupDefault(title, message, ok, null, 0, listener, null);

        return popupDialog.getDialog();
    }

    /**
     * The null check has to come before getString, which would otherwise be called on a null
     * activity.
     */
    public static final Dialog createDialog (Activity activity, int title, int message, int ok) {

        if (activity == null) {
            return null;
        }

        return createDialog(activity, activity.getString(title), activity.getString(message), activity.getString(ok));
    }

    /**
     * Two-button variant; the negative text and listener go into the same setupDefault call.
     */
    public static final Dialog createDialog (Activity activity, String title, String message, String ok, PositiveClickListener positiveListener, String negative, NegativeClickListener negativeListener) {

        if (activity == null) {
            return null;
        }

        final PopupDialog popupDialog = new PopupDialog(activity);
        popupDialog.setupDefault(title, message, ok, negative, 0, positiveListener, negativeListener);

        return popupDialog.getDialog();
    }

    public static final Dialog createDialog (Activity activity, int title, int message, int ok, PositiveClickListener positiveListener, int negative, NegativeClickListener negativeListener) {

        if (activity == null) {
            return null;
        }

        return createDialog(activity, activity.getString(title), activity.getString(message), activity.getString(ok), positiveListener, activity.getString(negative), negativeListener);
    }

    /**
     * A dialog is not shown while the activity is finishing, since its window may already be going
     * away.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /** Tells that a sign-in with a social network did not succeed. */
    public static void showLoginFailedDialog(Activity activity) {
        Dialog d = createDialog(activity,
                activity.getString(AppResources.Strings.login_not_successful),
                activity.getString(AppResources.Strings.network_error),
                activity.getString(AppResources.Strings.ok));
        showDialog(activity, d);
    }

    /**
     * The facebook string is passed as the format argument of the general share error, so the
     * message names that network.
     */
    public static void showShareErrorDialog(Activity activity) {
        String message = activity.getString(AppResources.Strings.error_share_social_networks_general, activity.getString(AppResources.Strings.facebook));
        Dialog d = createDialog(activity,
                activity.getString(AppResources.Strings.login_not_successful),
                message,
                activity.getString(AppResources.Strings.ok));
        showDialog(activity, d);
    }

    /**
     * Shows the dialog immediately and also returns it so the caller can dismiss it later.
     * Pressing OK closes the popup and then starts authorization, which reports to the same
     * listener; cancelling the dialog instead reports a failed login with true and null.
     */
    public static Dialog createFacebookLoginDialog(final Activity activity, String message, int titleId, final FacebookLoginListener listener, boolean showCancelButton) {
        String title = activity.getString(titleId);
        PositiveClickListener clickListenerOk = new PositiveClickListener() {

            @Override
            public void onClicked(PopupDialog popupDialog) {
                popupDialog.dismiss();
                SharingManager.getInstance(activity).authorize(activity, listener);
            }
        };

        Dialog d = createDialog(activity, title, message, activity.getString(AppResources.Strings.ok), clickListenerOk);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onLoginFailed(true,null);
            }
        });
        showDialog(activity, d);

        return d;
    }

    /**
     * Dismisses the given dialog fragment if it is still shown; state loss is allowed, since the
     * fragment is gone either way.
     */
    public static void dismiss(final DialogFragment fragment) {
        // isAdded guards against dismissing a fragment that is no longer attached to a manager.
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses the given dialog, handling exceptions.
     * @param dialog The Dialog to dismiss.
     */
    public static void dismissDialog(final Dialog dialog) {

        if (dialog == null) {
            return;
        }

        // The isShowing check avoids dismissing a dialog that is already hidden.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            }
            catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    /**
     * Dismisses the given dialog, handling exceptions.
     * @param dialog The Dialog to dismiss.
     */
    public static void dismissDialog(final Activity activity, final Dialog dialog) {

        // When the activity is null or finishing nothing is done, before even looking at the
        // dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            }
            catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    /**
     * does a safe dismiss of a fragment
     */
    public static void dismissFragment(final DialogFragment fragment) {
        // Stricter than dismiss above: a detached fragment is skipped even while still added.
        if(fragment != null && fragment.isAdded() && !fragment.isDetached()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses the given dialog, handling exceptions.
     * @param dialog The DialogInterface to dismiss.
     */
    public static void dismissDialog(final Activity activity, final DialogInterface dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog == null) {
            return;
        }

        // DialogInterface has no isShowing, so dismiss is always attempted and only the exception
        // guards it.
        try {
            dialog.dismiss();
        }
        catch (IllegalArgumentException e) {
            // ignored
        }
    }

    /**
     * Dismisses the given dialog, handling exceptions.
     * @param dialog The PopupDialog to dismiss.
     */
    public static void dismissDialog(final Activity activity, final PopupDialog dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog == null) {
            return;
        }

        // The null and finishing checks must pass first; after that any IllegalArgumentException
        // from dismiss is dropped.
        try {
            dialog.dismiss();
        }
        catch (IllegalArgumentException e) {
            // ignored
        }

    }
}
