/*
 * Shows hour, minute and second pickers, set from the arguments, and on OK sends the chosen
 * duration in milliseconds to a ResultReceiver. Cancel closes the dialog without sending a result.
 * The receiver is not in the arguments, so it is written to the saved state and read back in
 * onCreateDialog when the fragment is rebuilt.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dradatro.android.mountainbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class SessionDurationPickerDialogFragment extends DialogFragment {

	/**
	 * Set by newInstance and restored from saved state; onSaveInstanceState saves it as a
	 * Parcelable.
	 */
	ResultReceiver resultReceiver;

	public static SessionDurationPickerDialogFragment newInstance(ResultReceiver receiver, int hours, int minutes, int seconds) {
		final SessionDurationPickerDialogFragment fragment = new SessionDurationPickerDialogFragment();
		fragment.resultReceiver = receiver;

		final Bundle arguments = new Bundle();
		arguments.putInt("hours", hours);
		arguments.putInt("minutes", minutes);
		arguments.putInt("seconds", seconds);

		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("receiver")) {
			resultReceiver = savedInstanceState.getParcelable("receiver");
		}

		final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_session_duration_picker, null);

		final Bundle arguments = getArguments();
		final int hours = arguments.getInt("hours");
		final int minutes = arguments.getInt("minutes");
		final int seconds = arguments.getInt("seconds");

		final NumberPicker hoursPicker = (NumberPicker)rootView.findViewById(R.id.session_duration_hours_number_picker);
		final NumberPicker minutesPicker = (NumberPicker)rootView.findViewById(R.id.session_duration_minutes_number_picker);
		final NumberPicker secondsPicker = (NumberPicker)rootView.findViewById(R.id.session_duration_seconds_number_picker);

		hoursPicker.setMinValue(0);
		hoursPicker.setMaxValue(23);
		// Clamps the start value to the picker's range: 30 hours shows 23, and -2 shows 0.
		hoursPicker.setValue(Math.max(Math.min(hours, 23), 0));

		minutesPicker.setMinValue(0);
		minutesPicker.setMaxValue(59);
		minutesPicker.setValue(Math.max(Math.min(minutes, 59), 0));

		secondsPicker.setMinValue(0);
		secondsPicker.setMaxValue(59);
		secondsPicker.setValue(Math.max(Math.min(seconds, 59), 0));

		final AlertDialog dlg = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.duration)
			.setView(rootView)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Reads the pickers' edit text, so a value typed but not yet committed also
					// counts.
					final String hrs = hoursPicker.getEditTextView().getText().toString();
					final String min = minutesPicker.getEditTextView().getText().toString();
					final String sec = secondsPicker.getEditTextView().getText().toString();

					long duration = 0;

					if (hrs != null && hrs.length() != 0)
						duration += Math.max(Math.min(Integer.parseInt(hrs), 23), 0) * 3600 * 1000L;

					if (min != null && min.length() != 0)
						duration += Math.max(Math.min(Integer.parseInt(min), 59), 0) * 60 * 1000L;

					if (min != null && sec.length() != 0)
						duration += Math.max(Math.min(Integer.parseInt(sec), 59), 0) * 1000L;

					final Bundle bundle = new Bundle();
					bundle.putLong("duration", duration);
					// -1 is the value of Activity.RESULT_OK.
					resultReceiver.send(-1, bundle);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// closes the dialog without sending a result
				}
			})
			.create();

		final EditText editTextView = minutesPicker.getEditTextView();
		// Puts the cursor after the minutes text, and the next step opens the keyboard with the
		// dialog.
		editTextView.setSelection(editTextView.length());

		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dlg.setInverseBackgroundForced(true);
		return dlg;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("receiver", resultReceiver);
	}
}
