/*
 * Dialog with three number pickers for a session duration of up to 23:59:59. The initial hours,
 * minutes and seconds come from the arguments and are clamped into the picker ranges. On OK the
 * typed texts are clamped again, turned into milliseconds and sent under "duration" with RESULT_OK
 * to a ResultReceiver. A zero duration shows a toast and keeps the dialog open. The receiver is
 * not in the arguments but is carried through saved state.
 */
package com.dradatro.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class SessionDurationDialogFragment extends DialogFragment {

	/**
	 * Set by newInstance and restored from saved state after recreation; the OK handler sends
	 * through it.
	 */
	private ResultReceiver resultReceiver;

	public static SessionDurationDialogFragment newInstance(ResultReceiver resultReceiver, int hours, int minutes, int seconds) {
		SessionDurationDialogFragment fragment = new SessionDurationDialogFragment();
		fragment.resultReceiver = resultReceiver;

		Bundle bundle = new Bundle();
		bundle.putInt("hours", hours);
		bundle.putInt("minutes", minutes);
		bundle.putInt("seconds", seconds);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// After recreation the receiver is read back from saved state, because the field of the
		// new instance starts out empty.
		if (savedInstanceState != null && savedInstanceState.containsKey("receiver")) {
			resultReceiver = (ResultReceiver) savedInstanceState.getParcelable("receiver");
		}

		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_session_duration_picker, null);

		Bundle bundle = getArguments();
		int hours = bundle.getInt("hours");
		int minutes = bundle.getInt("minutes");
		int seconds = bundle.getInt("seconds");

		final NumberPicker hoursPicker = (NumberPicker) dialogView.findViewById(R.id.session_duration_hours_number_picker);
		final NumberPicker minutesPicker = (NumberPicker) dialogView.findViewById(R.id.session_duration_minutes_number_picker);
		final NumberPicker secondsPicker = (NumberPicker) dialogView.findViewById(R.id.session_duration_seconds_number_picker);

		{
			hoursPicker.setMinValue(0);
			hoursPicker.setMaxValue(23);
			// Clamping handles out-of-range arguments: for example, 30 hours becomes 23 and -5
			// minutes becomes 0.
			hoursPicker.setValue(Math.max(Math.min(hours, 23), 0));

			minutesPicker.setMinValue(0);
			minutesPicker.setMaxValue(59);
			minutesPicker.setValue(Math.max(Math.min(minutes, 59), 0));

			secondsPicker.setMinValue(0);
			secondsPicker.setMaxValue(59);
			secondsPicker.setValue(Math.max(Math.min(seconds, 59), 0));
		}

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.duration)
				.setView(dialogView)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface xdialog, int which) {
						// Nothing to do
					}
				})
				.create();

		// the positive button gets its own listener so the dialog stays open on invalid input
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The button exists only once the dialog is shown, so the listener is installed
				// here, replacing the default handler that would dismiss the dialog.
				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The edit field text is read so that values typed but not yet committed
						// by the pickers still count.
						String hh = hoursPicker.getEditTextView().getText().toString();
						String mm = minutesPicker.getEditTextView().getText().toString();
						String ss = secondsPicker.getEditTextView().getText().toString();

						long hoursMillis = (hh != null && hh.length() != 0) ? Math.max(Math.min(Integer.parseInt(hh), 23), 0) : 0;
						long minutesMillis = (mm != null && mm.length() != 0) ? Math.max(Math.min(Integer.parseInt(mm), 59), 0) : 0;
						long secondsMillis = (mm != null && ss.length() != 0) ? Math.max(Math.min(Integer.parseInt(ss), 59), 0) : 0;

						// Example: 1 hour, 2 minutes and 3 seconds give 3600000 + 120000 + 3000 =
						// 3723000 ms.
						long durationMillis = (hoursMillis * DateUtils.HOUR_IN_MILLIS) + (minutesMillis * DateUtils.MINUTE_IN_MILLIS) + (secondsMillis * DateUtils.SECOND_IN_MILLIS);

						Bundle extras = new Bundle();
						// Only a non-zero total is accepted, and the dialog is dismissed after the
						// result is sent.
						if (durationMillis != 0) {
							extras.putLong("duration", durationMillis);
							resultReceiver.send(Activity.RESULT_OK, extras);
							dialog.dismiss();
						} else {
							Toast.makeText(getActivity(), R.string.please_select_valid_values, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});

		// Puts the cursor at the end of the minutes text, and the next step opens the keyboard
		// together with the dialog.
		EditText editTextView = minutesPicker.getEditTextView();
		editTextView.setSelection(editTextView.length());

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.setInverseBackgroundForced(true);
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the receiver so that onCreateDialog can restore it after recreation.
		outState.putParcelable("receiver", resultReceiver);
	}
}
