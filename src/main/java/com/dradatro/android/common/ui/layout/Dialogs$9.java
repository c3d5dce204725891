package com.dradatro.android.common.ui.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class Dialogs$9 implements NumberPicker.OnChangedListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final AlertDialog dialog;

	Dialogs$9(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, AlertDialog paramAlertDialog)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.dialog = paramAlertDialog;
	}

	@Override
	public final void onChanged(NumberPicker weightnew)
	{
		// Same check as Dialogs$8; this copy sits on the inch picker, so both must stay in step.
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
