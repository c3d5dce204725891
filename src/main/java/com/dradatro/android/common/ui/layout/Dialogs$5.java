package com.dradatro.android.common.ui.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradatro.android.common.R;

final class Dialogs$5 implements NumberPicker.OnChangedListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final AlertDialog dialog;

	Dialogs$5(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, AlertDialog paramAlertDialog)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onChanged(NumberPicker weightnew)
	{
		// At 771 lbs the tenths are reset to 0, matching the cap at 771.0.
		if (R.id.weight_picker == weightnew.getId() && 771 == this.picker.getCurrent())
		{
			this.decimalPicker.setCurrent(0);
		}

		float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

		// Keep these bounds equal to the setRange values used in the lb branch.
		if (weight > 771 || weight < 34)
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}
}
