package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;

import com.dradatro.android.common.util.UnitConverter;

import minezo.binding.Observable;

final class Dialogs$2 implements DialogInterface.OnClickListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final Preference preference;
	final Context context;
	final boolean metric;
	final Observable observable;

	Dialogs$2(NumberPicker numberPicker, NumberPicker numberPicker2, Preference preference, Context context, boolean metric, Observable observable)
	{
		this.picker = numberPicker;
		this.decimalPicker = numberPicker2;
		this.preference = preference;
		this.context = context;
		this.metric = metric;
		this.observable = observable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Reads the pickers before closing them, e.g. 72 and 5 give 72.5.
		float weight = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;

		this.picker.onCloseNumberPicker();
		this.decimalPicker.onCloseNumberPicker();

		if (this.preference != null)
		{
			// The summary shows the weight in the unit the dialog was opened with.
			this.preference.setSummary(UnitConverter.formatWeight(this.context, weight, this.metric));
		}

		// The stored value is in kg, the unit the dialog was opened with.
		this.observable.set(Float.valueOf(weight));
	}
}
