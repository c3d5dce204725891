/*
 * Shows a frameless alert dialog holding a Play services +1 button and passes its dismissal on to
 * an optional listener. onCreateDialog inflates the view and keeps the button, and onResume
 * initializes it with a link chosen by whether the project configuration reports the pro build,
 * with this fragment as click listener. A click intent, when present, is started for a result; a
 * null one shows an error toast instead. Without a listener set, dismissal runs only the default
 * DialogFragment handling.
 */
package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.mountainbike.pro.R;

public class ThankYouDialogFragment extends DialogFragment implements PlusOneButton.OnPlusOneClickListener
{

    private PlusOneButton plusOneButton;
    private DismissListener dismissListener;

    public static ThankYouDialogFragment newInstance()
    {
        return new ThankYouDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The style is set before super.onCreate, so it is in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View rootView = View.inflate(getActivity(), R.layout.dialog_thank_you, null);
        this.plusOneButton = (PlusOneButton) rootView.findViewById(R.id.dialog_thank_you_google_plus_one);

        return new AlertDialog.Builder(getActivity()).setView(rootView).create();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so the button is initialized again each time the dialog returns to
        // the foreground; onCreateDialog has set plusOneButton before this point.
        String googlePlusPageUrl;
        boolean isProApp = ApplicationStatus.getInstance()
                .getProjectConfiguration().isPro();

        if (isProApp)
        {
            googlePlusPageUrl = "https://play.google.com/store/apps/details?id=com.dradatro.android.pro2";
        }
        else
        {
            googlePlusPageUrl = "https://play.google.com/store/apps/details?id=com.dradatro.android";
        }
        plusOneButton.initialize(String.format(googlePlusPageUrl), this);
    }

    @Override
    public void onPlusOneClick(Intent intent)
    {
        if (intent != null)
        {
            startActivityForResult(intent, 0);
        }
        else
        {
            Toast.makeText(getActivity(), R.string.plus_one_button_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The listener is optional and may be set at any time before the dialog is dismissed.
        if (dismissListener != null)
        {
            dismissListener.onDismissed(dialog);
        }
    }

    public void setDismissListener(DismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    /**
     * Callback for code that shows the dialog and needs to know when it is gone.
     */
    public interface DismissListener
    {
        public void onDismissed(DialogInterface dialog);
    }
}
