package com.dradatro.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import net.simonvt.numberpicker.NumberPicker;

/**
 * OK listener; it reads the typed text rather than picker.getValue(), so an unfinished edit is
 * still taken.
 */
class HeartRatePickerDialogFragment$2
	implements DialogInterface.OnClickListener
{

	final HeartRatePickerDialogFragment	fragment;
	final NumberPicker	picker;

	HeartRatePickerDialogFragment$2(HeartRatePickerDialogFragment fragment, NumberPicker picker)
	{
		this.fragment = fragment;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String valueAsString = this.picker.getEditTextView().getText().toString();
		// Empty input yields 120. Non-numeric text makes parseInt throw NumberFormatException.
		int newValue = 120;
		if ((valueAsString != null) && (valueAsString.length() != 0))
		{
			newValue = Integer.parseInt(valueAsString);
			// Clamped to 40..220 regardless of the picker's own range; for example, 250 becomes
			// 220.
			newValue = Math.max(Math.min(newValue, 220), 40);
		}
		Bundle b = new Bundle();
		b.putInt("heartRate", newValue);
		// -1 is the result code the receiver sees for OK.
		this.fragment.receiver.send(-1, b);
	}
}
