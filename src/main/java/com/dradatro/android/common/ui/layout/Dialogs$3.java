package com.dradatro.android.common.ui.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradatro.android.common.R;

final class Dialogs$3 implements NumberPicker.OnChangedListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final AlertDialog dialog;

	Dialogs$3(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, AlertDialog paramAlertDialog)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onChanged(NumberPicker weightnew)
	{
		// At the 350 maximum the tenths are forced to 0 so the total cannot exceed 350.0.
		if (R.id.weight_picker == weightnew.getId() && 350 == this.picker.getCurrent())
		{
			this.decimalPicker.setCurrent(0);
		}

		float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

		// Greys out OK instead of clamping, so only values within the picker range can be saved.
		if (weight > 350 || weight < 15)
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}
}
