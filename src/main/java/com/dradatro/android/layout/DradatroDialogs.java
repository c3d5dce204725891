/*
 * Builds the app's ready-made dialogs as static helpers on top of the factory methods it inherits
 * from Dialogs. Every method returns a Dialog or AlertDialog without showing it, so the caller
 * calls show() itself. Most methods either forward to the inherited createDialogFromResources,
 * createSimpleDialog or createDialogWithNegativeButtonFromResources, or put together an
 * AlertDialog.Builder from resource ids. Several create… names only forward to a sibling method
 * with the same arguments. The only shared state read is the project configuration in
 * ApplicationStatus, which decides which form the missing-app dialog takes.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adapter.GoProListAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.DradatroUtils;

/**
 * Holds only static factory methods and keeps no instance state.
 */
public class DradatroDialogs extends Dialogs {

    /**
     * Returns the dialog unshown. The title and the Back button, which only closes the dialog, are
     * fixed. defaultItem is the row shown checked, and -1 checks none. A row tap calls
     * onSelectClickListener but does not close the dialog, so the listener must dismiss it if that
     * is wanted.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, GoProListAdapter listAdapter, int defaultItem, DialogInterface.OnClickListener onSelectClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_your_layer);
        builder.setNegativeButton(R.string.back, null);
        builder.setSingleChoiceItems(listAdapter, defaultItem, onSelectClickListener);
        return builder.create();
    }

    public static Dialog showGoogleEarthDialog(final Activity activity) {
        // The cast expects the configuration object to be a DradatroConfiguration; any other type
        // throws ClassCastException here.
        DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // Market names are compared case-insensitively. Every market except the one this constant
        // names gets a download offer; that one falls through to a plain information dialog.
        if (!projectConfig.getTargetMarket().equalsIgnoreCase(DradatroConstants.Market_Dradatro.SamsungApps.storeName)) {
            return createDialogWithNegativeButtonFromResources(activity, R.string.additional_app_required, R.string.google_earth_is_not_installed, R.string.download, new DradatroAlertDialog.PositiveButtonClickListener() {
                @Override
                public final void onClicked(DradatroAlertDialog dialog) {
                    // The dialog is closed before the store page opens, so it does not stay open
                    // behind it.
                    dismissDialog(activity, dialog.getDialog());
                    // Hands the store link to DradatroUtils, which starts the matching activity.
                    DradatroUtils.startGoProActivity(activity, "market://details?id=com.google.earth&referrer=utm_source%3Druntastic%26utm_medium%3Dandroid%26utm_campaign%3Dearth_view");
                }
            }, R.string.ok, new DradatroAlertDialog.NegativeButtonClickListener() {
                @Override
                public final void onClicked(DradatroAlertDialog dialog) {
                    dismissDialog(activity, dialog.getDialog());
                }
            });
        }
        // Used for the excluded market: the same title and message, but a single OK button and no
        // link.
        return createDialogFromResources(activity, R.string.additional_app_required, R.string.google_earth_is_not_installed, R.string.ok);
    }

    /**
     * Resource-id version; the String overload below takes ready text instead.
     */
    public static Dialog createDialog(Activity activity, int title, int message, int buttonLabel) {
        return createDialogFromResources(activity, title, message, buttonLabel);
    }

    public static Dialog createDialog(Activity activity, String title, String message, String buttonLabel) {
        return createSimpleDialog(activity, title, message, buttonLabel);
    }

    public static Dialog createDialog(Activity activity, int title, int message, int positiveLabel, DradatroAlertDialog.PositiveButtonClickListener positiveListener,
                                      int negativeLabel, DradatroAlertDialog.NegativeButtonClickListener negativeListener) {
        return createDialogWithNegativeButtonFromResources(activity, title, message, positiveLabel, positiveListener, negativeLabel, negativeListener);
    }

    /**
     * Builds exactly what createDialog(Activity, int, int, int) builds.
     */
    public static Dialog createInfoDialog(Activity activity, int title, int message, int buttonLabel) {
        return createDialogFromResources(activity, title, message, buttonLabel);
    }

    /**
     * Also identical to the resource-id createDialog.
     */
    public static Dialog createMessageDialog(Activity activity, int title, int message, int buttonLabel) {
        return createDialogFromResources(activity, title, message, buttonLabel);
    }

    /**
     * Same as createDialog with String arguments.
     */
    public static Dialog createMessageDialogFromStrings(Activity activity, String title, String message, String buttonLabel) {
        return createSimpleDialog(activity, title, message, buttonLabel);
    }

    /** A spinner with the message; cancelable tells whether back closes it. */
    public static AlertDialog createProgressDialog(Context context, int message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Indeterminate, so the default spinner style shows no count or percentage.
        dialog.setIndeterminate(true);
        dialog.setMessage(context.getString(message));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Asks whether the user likes the app and wants to rate it. */
    public static AlertDialog createAppRatingDialog(Activity activity, DialogInterface.OnClickListener rateListener, DialogInterface.OnClickListener declineListener) {
        // The app's label comes from the package manager and is passed as the format argument to
        // both strings, so each string can show the name.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // Either listener may be null; an AlertDialog button closes the dialog after calling its
        // listener, so neither listener needs to dismiss it.
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_us_text_1, appName))
                .setMessage(activity.getString(R.string.rate_us_text_2, appName))
                .setPositiveButton(android.R.string.ok, rateListener)
                .setNegativeButton(android.R.string.cancel, declineListener)
                .create();
    }

    /**
     * Forwards to showSingleChoiceDialog with the same arguments.
     */
    public static AlertDialog createSingleChoiceDialog(Context context, GoProListAdapter listAdapter, int defaultItem, DialogInterface.OnClickListener onSelectClickListener) {
        return showSingleChoiceDialog(context, listAdapter, defaultItem, onSelectClickListener);
    }

    /** A list to pick one entry from, the current one checked; a pick calls the listener. */
    public static AlertDialog createListDialog(Context context, GoProListAdapter listAdapter, int defaultItem, DialogInterface.OnClickListener onSelectClickListener) {
        // Same list and Back button as showSingleChoiceDialog, but without a title.
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(listAdapter, defaultItem, onSelectClickListener)
                .setNegativeButton(R.string.back, null)
                .create();
    }

    /** Says that the action needs a login; the login button calls the listener (null: just closes). */
    public static AlertDialog createLoginRequiredDialog(Activity activity, DialogInterface.OnClickListener loginListener) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.login_required)
                .setPositiveButton(R.string.login, loginListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Forwards to showGoogleEarthDialog, so the market check applies here too.
     */
    public static Dialog createEarthNotInstalledDialog(Activity activity) {
        return showGoogleEarthDialog(activity);
    }

    /**
     * Two buttons under a title and a message; the message sits in the popup_default_alert body,
     * which callers may fill with a longer text before showing.
     */
    public static AlertDialog createTwoButtonDialog(Context context, int title, int message, int positiveLabel, DialogInterface.OnClickListener positiveListener,
                                                    int negativeLabel, DialogInterface.OnClickListener negativeListener) {
        // Inflated with no parent, so the parameters of the layout's root are ignored and the
        // AlertDialog sizes the view.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_default_alert, null);
        ((TextView) content.findViewById(R.id.popup_default_alert_body)).setText(message);
        // The header and the image are hidden so only the body text shows; the builder supplies
        // the title instead.
        content.findViewById(R.id.popup_default_header).setVisibility(View.GONE);
        content.findViewById(R.id.popup_default_alert_image).setVisibility(View.GONE);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(positiveLabel, positiveListener)
                .setNegativeButton(negativeLabel, negativeListener)
                .create();
        // builds the content now, so findViewById works before show()
        dialog.create();
        return dialog;
    }
}
