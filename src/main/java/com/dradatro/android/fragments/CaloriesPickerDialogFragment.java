/*
 * Shows a calorie number picker limited to 0 through 10000, starting from the "calories" argument.
 * OK reads the typed text, clamps it, and sends it to a ResultReceiver with RESULT_OK under the
 * key "calories". Cancel sends nothing. The receiver is not kept in the arguments; it lives in a
 * field that newInstance sets and that is saved and restored through instance state. Create the
 * fragment with newInstance so that both the field and the arguments are set.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

import net.simonvt.numberpicker.NumberPicker;

@SuppressLint("ValidFragment")
public class CaloriesPickerDialogFragment extends DialogFragment {

	/**
	 * After the fragment is recreated from saved state, this is null until onCreateDialog restores
	 * it from the "receiver" entry.
	 */
	ResultReceiver receiver;

	public static CaloriesPickerDialogFragment newInstance(final ResultReceiver receiver, final int initialCaloriesValue) {
		final CaloriesPickerDialogFragment fragment = new CaloriesPickerDialogFragment();
		fragment.receiver = receiver;

		final Bundle args = new Bundle();
		args.putInt("calories", initialCaloriesValue);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// restoring saved instance state
		if (savedInstanceState != null && savedInstanceState.containsKey("receiver")) {
			this.receiver = savedInstanceState.getParcelable("receiver");
		}

		final View pickerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_picker, null);

		final int caloriesValue = getArguments().getInt("calories");
		final NumberPicker picker = (NumberPicker) pickerView.findViewById(R.id.single_number_picker);
		final TextView textView = (TextView) pickerView.findViewById(R.id.single_number_picker_unit);
		textView.setText(getString(R.string.calories));
		textView.setVisibility(View.VISIBLE);

		picker.setMinValue(0);
		picker.setMaxValue(10000);
		// Clamps the starting value into the picker range: 12000 becomes 10000 and -50 becomes 0.
		picker.setValue(Math.max(Math.min(caloriesValue, 10000), 0));

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle(R.string.calories)
		.setView(pickerView)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// read value from picker and clamp it to the allowed range
				final String text = picker.getEditTextView().getText().toString();
				final int pickerCalories;

				if (text == null || text.length() == 0) {
					pickerCalories = 0;
				} else {
					pickerCalories = Math.max(Math.min(Integer.parseInt(text), 10000), 0);
				}

				final Bundle resultData = new Bundle();
				resultData.putInt("calories", pickerCalories);

				// Only confirmed values reach the receiver, with the same "calories" key used for
				// the argument.
				receiver.send(Activity.RESULT_OK, resultData);
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing to do here
			}

		})
		.create();

		final EditText editView = picker.getEditTextView();
		// Puts the cursor after the existing digits. Together with the visible soft-input mode,
		// the keyboard opens ready for editing.
		editView.setSelection(editView.length());
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setInverseBackgroundForced(true);

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the receiver so that onCreateDialog can restore it after recreation.
		outState.putParcelable("receiver", receiver);
	}

}
