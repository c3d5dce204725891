package com.dradatro.android.common.ui.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class Dialogs$8 implements NumberPicker.OnChangedListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final AlertDialog dialog;

	Dialogs$8(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, AlertDialog paramAlertDialog)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onChanged(NumberPicker weightnew)
	{
		// Total inches times 2.54 gives cm, checked against the 4 ft to 7 ft 2 in limits.
		float v = this.picker.getCurrent() * 12 + this.decimalPicker.getCurrent();
		v = v * 2.54f;

		if (v > 218.44f || v < 121.92f)
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else
		{
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}
}
