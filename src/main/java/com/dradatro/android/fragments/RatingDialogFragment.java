/*
 * Asks for a rating on a RatingBar and hands the chosen value to a RatingListener when OK is
 * pressed. The starting rating comes from the arguments in onCreate, and onCreateDialog builds the
 * view. Both onStart and the bar's change listener keep OK enabled only while the rating is above
 * zero. setRatingDialogListener adapts the second listener interface onto the first.
 */
package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.dradatro.android.mountainbike.pro.R;

public class RatingDialogFragment extends DialogFragment {

    public static RatingDialogFragment newInstance(float currentRating) {
        RatingDialogFragment result = new RatingDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putFloat("currentRating", currentRating);
        result.setArguments(arguments);
        return result;
    }

    private RatingBar ratingBar;
    /**
     * Not kept across recreation; only setListener sets it.
     */
    private RatingListener listener;
    /**
     * Only the starting value, from the arguments; OK reports the bar's current rating, not this
     * field.
     */
    private float rating;

    public interface RatingListener {
        public void onRatingSelected(float rating);
    }

    /** Hears the chosen rating as a change of the rating. */
    public interface RatingDialogListener {
        public void onRatingChanged(float rating);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rating = getArguments().getFloat("currentRating");
    }

    /**
     * super.onStart shows the dialog, so getButton has the button only after it; a starting rating
     * of 0 leaves OK disabled.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog)getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(ratingBar.getRating() > 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rating, null);
        ratingBar = (RatingBar)view.findViewById(R.id.fragment_rating_rating);
        ratingBar.setRating(rating);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.routes_rate_this_route)
        .setView(view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onRatingSelected(ratingBar.getRating());
                }
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();

        // Re-checked on every change, so clearing the bar back to 0 disables OK again.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ((AlertDialog)getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(rating > 0);
            }
        });

        return dialog;
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    /** Like {@link #setListener(RatingListener)}, for a listener that hears the rating as a change. */
    public void setRatingDialogListener(final RatingDialogListener dialogListener) {
        // A null listener clears the current one; otherwise the wrapper forwards each selection as
        // onRatingChanged.
        setListener(dialogListener == null ? null : new RatingListener() {
            @Override
            public void onRatingSelected(float rating) {
                dialogListener.onRatingChanged(rating);
            }
        });
    }
}
