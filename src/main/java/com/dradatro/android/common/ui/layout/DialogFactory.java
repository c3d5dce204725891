package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import minezo.binding.Observable;

/**
 * Builds the app's plain dialogs: a title, a message and one button that closes the dialog, from
 * string resources or from text; and the weight and height pickers of {@link Dialogs}.
 */
public class DialogFactory
{
    /** A dialog with one closing button, all texts given as string resources. */
    public static AlertDialog createDialog(Context context, int titleRes, int messageRes, int buttonRes)
    {
        return createMessageDialog(context, context.getString(titleRes), context.getString(messageRes), context.getString(buttonRes));
    }

    /** Same as {@link #createDialog(Context, int, int, int)}, for reporting a failure. */
    public static AlertDialog createErrorDialog(Context context, int titleRes, int messageRes, int buttonRes)
    {
        AlertDialog dialog = createDialog(context, titleRes, messageRes, buttonRes);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        return dialog;
    }

    /** Same as {@link #createDialog(Context, int, int, int)}, for a piece of information. */
    public static AlertDialog createInfoDialog(Context context, int titleRes, int messageRes, int buttonRes)
    {
        AlertDialog dialog = createDialog(context, titleRes, messageRes, buttonRes);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        return dialog;
    }

    /** A dialog with one closing button, the texts given as they are. */
    public static AlertDialog createMessageDialog(Context context, String title, String message, String button)
    {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
    }

    /** A weight picker that writes the chosen value (kg) into the observable. */
    public static AlertDialog createWeightDialog(Context context, float weight, Observable<Float> destination, boolean metric, android.preference.Preference preference)
    {
        return Dialogs.createWeightDialog(context, weight, destination, metric, preference);
    }

    /** A height picker that writes the chosen value (m) into the observable. */
    public static AlertDialog createHeightDialog(Context context, float height, Observable<Float> destination, boolean metric, android.preference.Preference preference)
    {
        return Dialogs.createHeightDialog(context, height, destination, metric, preference);
    }

    /** Shows the dialog unless it is null or the activity is finishing (showing would throw then). */
    public static void showDialog(Activity activity, Dialog dialog)
    {
        if (dialog != null && activity != null && !activity.isFinishing())
        {
            dialog.show();
        }
    }

    public static void show(Activity activity, Dialog dialog)
    {
        showDialog(activity, dialog);
    }
}
