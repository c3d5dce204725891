/*
 * Shows a message dialog with a custom layout as its body in place of the builder's plain message.
 * It reads the same argument keys that MessageDialogFragment writes. onCreateDialog keeps the
 * message TextView in a field and wires the positive and negative buttons only once the dialog is
 * shown, so clicks go to the CustomDialogListener. updateContent can later rewrite the title,
 * message and button labels of the live dialog. It needs onCreateDialog to have run first, since
 * that is where the message view is assigned.
 */
package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

public class CustomMessageDialogFragment extends MessageDialogFragment {

    /**
     * Set only through setListener and may stay null, so every callback checks it first. This
     * class never reads the parent's separate listener field.
     */
    private CustomDialogListener listener2;
    /**
     * Assigned in onCreateDialog; updateContent writes the new message through it.
     */
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing while no dialog exists, so calls made before the dialog is created are dropped
     * rather than queued.
     */
    public void updateContent(String title, String message, String positiveButton, String negativeButton) {
        final Dialog dialog = getDialog();
        if(dialog == null) {
            return;
        }
        dialog.setTitle(title);
        messageView.setText(message);
        setButtonText(positiveButton, AlertDialog.BUTTON_POSITIVE);
        setButtonText(negativeButton, AlertDialog.BUTTON_NEGATIVE);
    }

    /**
     * Each guard turns the call into a no-op: no dialog, a dialog that is not an AlertDialog, or a
     * button for which getButton returns null.
     */
    private void setButtonText(String text,int button) {
        Dialog dialog = getDialog();
        if(dialog == null) {
            return;
        }
        if(!(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog)dialog;
        Button btn = alertDialog.getButton(button);
        if(btn == null) {
            return;
        }
        btn.setText(text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the keys written by MessageDialogFragment.newInstance or createInstance, so the
        // arguments must have been set by one of them.
        Bundle bundle = getArguments();

        String title = bundle.getString("title");
        String message = bundle.getString("message");
        String positiveButton = bundle.getString("positiveButtonText");
        String negativeButton = bundle.getString("negativeButtonText");
        boolean lightTheme = bundle.getBoolean("lightTheme");

        // Handed back with every listener callback so the host can tell several dialogs apart.
        final int id = bundle.getInt("id");

        // use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_message, null);

        messageView = (TextView)view.findViewById(R.id.dialog_message);
        messageView.setText(message);

        builder.setView(view);

        if (positiveButton != null) {
            // A button is only added when its text is non-null, and it gets a null handler here
            // because its real handling is attached in onShow.
            builder.setPositiveButton(positiveButton, null);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, null);
        }

        builder.setInverseBackgroundForced(lightTheme);

        final AlertDialog dialog = builder.create();
        // The buttons are wired in onShow because getButton has them only after the dialog is
        // shown. Setting a View.OnClickListener on a Button replaces AlertDialog's own handler, so
        // a click does not dismiss the dialog; the listener must dismiss it if it wants that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface iface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener2 != null) {
                            listener2.onPositiveClick(CustomMessageDialogFragment.this, id);
                        }
                    }
                });

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener2 != null) {
                            listener2.onNegativeClick(CustomMessageDialogFragment.this, id);
                        }
                    }
                });

                // This replaces the dismiss listener DialogFragment installs. So the fragment's
                // own onDismiss is forwarded by hand first, and only then does the listener hear
                // onDismiss2.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dismissedDialog) {
                        CustomMessageDialogFragment.this.onDismiss(dismissedDialog);
                        if(listener2 != null) {
                            listener2.onDismiss2(CustomMessageDialogFragment.this, id);
                        }

                    }
                });

            }
        });

        // Create the AlertDialog object and return it
        return dialog;
    }

    /**
     * May be called before or after the dialog is built, because the handlers read the field at
     * click time.
     */
    public void setListener(CustomDialogListener listener){
        this.listener2 = listener;
    }

    /**
     * Each callback receives this fragment and the id argument. onDismiss2 fires on any dismissal,
     * including one a button callback triggers.
     */
    public interface CustomDialogListener {
        void onPositiveClick(CustomMessageDialogFragment dialog, int id);

        void onNegativeClick(CustomMessageDialogFragment dialog, int id);

        void onDismiss2(CustomMessageDialogFragment dialog, int id);
    }
}
