/*
 * newInstance stores the message resource id and the cancel flag in the arguments bundle.
 * onCreateDialog rebuilds the indeterminate ProgressDialog from that bundle, so a fragment
 * recreated by the system gets the same message and flag.
 */
package com.dradatro.android.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog with a message, kept across recreation; whether the user may cancel it
 * is set when it is made.
 */
public class ProgressDialogFragment extends DialogFragment
{
    private static final String ARG_MESSAGE = "messageResId";
    private static final String ARG_CANCELABLE = "cancelable";

    public static ProgressDialogFragment newInstance(int messageResId, boolean cancelable)
    {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageResId);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        // The flag is set on the fragment here and applied again to the dialog in onCreateDialog.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // An id of 0 means no message: missing arguments or a 0 id leave the dialog with no text.
        int messageResId = getArguments() != null ? getArguments().getInt(ARG_MESSAGE) : 0;
        if (messageResId != 0)
        {
            dialog.setMessage(getString(messageResId));
        }
        // Missing arguments default to not cancelable; the same flag also decides whether a touch
        // outside closes the dialog.
        boolean cancelable = getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
