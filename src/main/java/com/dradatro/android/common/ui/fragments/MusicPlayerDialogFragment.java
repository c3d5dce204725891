/*
 * Shows a dialog with a title, a free label, a message and two buttons, using the texts and
 * listeners given to newInstance. onCreate reads the texts back from the arguments, and
 * onCreateView puts them into the inflated layout. Both buttons share buttonClickListener, which
 * forwards the click to the matching listener by view id and then dismisses the dialog.
 */
package com.dradatro.android.common.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;

/**
 * Its texts are kept in arguments; the listeners live in fields. After the system recreates the
 * fragment, the listeners are null.
 */
@SuppressLint("ValidFragment")
public class MusicPlayerDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_FREE_LABEL = "freeLabel";
    private static final String ARG_POSITIVE_TEXT = "positiveText";
    private static final String ARG_NEGATIVE_TEXT = "negativeText";
    private static final String ARG_MESSAGE = "message";

    /**
     * The freeLable parameter fills the free label. The texts are also copied into fields here, so
     * they hold values even before onCreate reads them back.
     */
    public static MusicPlayerDialogFragment newInstance(String title, String freeLable, String positiveText, String negativeText, String message, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        
        MusicPlayerDialogFragment fragment = new MusicPlayerDialogFragment();
        // The texts go into the arguments bundle; the listeners go straight into fields.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_FREE_LABEL, freeLable);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);
        args.putString(ARG_MESSAGE, message);
        
        fragment.title = title;
        fragment.freeLabel = freeLable;
        fragment.positiveText = positiveText;
        fragment.negativeText = negativeText;
        fragment.message = message;
        
        fragment.positiveListener = positiveListener;
        fragment.negativeListener = negativeListener;
        
        fragment.setArguments(args);
        return fragment;
    }
    
    View dialogView;
    
    TextView titleView;
    
    TextView freeLabelView;
    
    TextView messageView;
    
    Button positiveButton;
    
    Button negativeButton;
    
    private String title;
    
    private String freeLabel;
    
    private String positiveText;
    
    private String negativeText;
    
    private String message;
    
    private View.OnClickListener positiveListener;
    
    private View.OnClickListener negativeListener;
    
    /**
     * Dispatches by the clicked view's id and skips a null listener; the dialog is dismissed on
     * every click regardless, so a button without a listener just closes it.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.fragment_musicplayer_dialog_positive_button && positiveListener != null) {
                positiveListener.onClick(v);
            }
            else if (v.getId() == AppResources.ViewIds.fragment_musicplayer_dialog_negative_button && negativeListener != null) {
                negativeListener.onClick(v);
            }
            
            MusicPlayerDialogFragment.this.dismiss();
            
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the texts from the arguments; a missing key gives null, which the text views
        // show as empty.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(ARG_TITLE);
            freeLabel = args.getString(ARG_FREE_LABEL);
            positiveText = args.getString(ARG_POSITIVE_TEXT);
            negativeText = args.getString(ARG_NEGATIVE_TEXT);
            message = args.getString(ARG_MESSAGE);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's own title bar, since the layout has its own title view; the window
        // feature must be requested before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        dialogView = inflater.inflate(AppResources.LayoutIds.fragment_musicplayer_dialog, container, false);
        titleView = (TextView) dialogView.findViewById(AppResources.ViewIds.fragment_musicplayer_dialog_title);
        freeLabelView = (TextView) dialogView.findViewById(AppResources.ViewIds.fragment_musicplayer_dialog_free);
        messageView = (TextView) dialogView.findViewById(AppResources.ViewIds.fragment_musicplayer_dialog_text);
        positiveButton = (Button) dialogView.findViewById(AppResources.ViewIds.fragment_musicplayer_dialog_positive_button);
        negativeButton = (Button) dialogView.findViewById(AppResources.ViewIds.fragment_musicplayer_dialog_negative_button);
        
        titleView.setText(title);
        freeLabelView.setText(freeLabel);
        messageView.setText(message);
        
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(buttonClickListener);
        
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(buttonClickListener);
        
        return dialogView;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog; its content comes from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }
    
}
