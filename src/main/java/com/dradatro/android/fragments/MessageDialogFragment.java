/*
 * Shows a plain AlertDialog with a title, a message and up to two buttons, all read from
 * arguments. It reports clicks, with the caller's numeric id, to a MessageDialogListener.
 * newInstance and createInstance write the same keys; createInstance does so for subclasses such
 * as CustomMessageDialogFragment, which read them as well. The listener comes from setListener, or
 * on attach from the target fragment or host activity, and is cleared on detach.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.util.logging.LegacyLogger;

public class MessageDialogFragment extends DialogFragment {

    /**
     * Overwritten in onAttach when the target fragment or the activity implements the interface,
     * so a value from setListener survives only if neither does.
     */
    MessageDialogListener listener;


    /**
     * A null button text leaves that button out of the dialog.
     */
    public static MessageDialogFragment newInstance(int id, String title, String message, String positiveButton, String negativeButton, boolean lightTheme){
        MessageDialogFragment ret = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positiveButtonText", positiveButton);
        bundle.putString("negativeButtonText", negativeButton);
        bundle.putBoolean("lightTheme", lightTheme);
        bundle.putInt("id", id);
        ret.setArguments(bundle);
        return ret;
    }

    /**
     * instanceOf needs a public no-argument constructor. Any exception during creation or setup is
     * logged and null is returned, so callers must check the result.
     */
    public static <T extends MessageDialogFragment> T createInstance(Class<T> instanceOf, int id, String title, String message, String positiveButton, String negativeButton, boolean lightTheme){
        T ret = null;
        try{
            ret = instanceOf.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putString("positiveButtonText", positiveButton);
            bundle.putString("negativeButtonText", negativeButton);
            bundle.putBoolean("lightTheme", lightTheme);
            bundle.putInt("id", id);
            ret.setArguments(bundle);
        } catch(Exception e){
            LegacyLogger.logException("dradatro", "MessageDialogFragment::exception while creating new instance", e);
            return null;
        }
        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // prefer the target fragment as listener, fall back to the host activity
        Fragment fragment = getTargetFragment();
        if(fragment != null && fragment instanceof MessageDialogListener) {
            listener = (MessageDialogListener) fragment;
        } else {
            FragmentActivity realActivity = getActivity();
            if(realActivity != null && realActivity instanceof MessageDialogListener){
                listener = (MessageDialogListener)realActivity;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach, clicks reach no one until onAttach finds a listener again; a listener
        // given by setListener is dropped here too.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        String positiveButton = bundle.getString("positiveButtonText");
        String negativeButton = bundle.getString("negativeButtonText");
        boolean lightTheme = bundle.getBoolean("lightTheme");
        // use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        // Final so the click handlers can hand it back.
        final int id = bundle.getInt("id");

        if (positiveButton != null) {
            // These are DialogInterface listeners, so the dialog dismisses itself after the
            // callback runs.
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositiveButtonClick(id);
                    }
                }

            });
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeButtonClick(id);
                    }
                }
            });
        }
        builder.setInverseBackgroundForced(lightTheme);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Called before attach, the value can still be replaced by onAttach.
     */
    public void setListener(MessageDialogListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks carry only the id given at creation, not the dialog.
     */
    public interface MessageDialogListener {
        void onPositiveButtonClick(int id);

        void onNegativeButtonClick(int id);
    }
}
