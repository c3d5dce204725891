package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;

import com.dradatro.android.common.util.UnitConverter;

import minezo.binding.Observable;

final class Dialogs$4 implements DialogInterface.OnClickListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final Preference preference;
	final Context context;
	final Observable observable;

	Dialogs$4(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, Preference paramPreference, Context paramContext, Observable paramObservable)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.preference = paramPreference;
		this.context = paramContext;
		this.observable = paramObservable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The pickers hold lbs, e.g. 154 and 3 give 154.3.
		float weight_lbs = this.picker.getCurrent() + this.decimalPicker.getCurrent() / 10f;
		this.picker.onCloseNumberPicker();
		this.decimalPicker.onCloseNumberPicker();

		if (this.preference != null)
		{
			this.preference.setSummary(UnitConverter.formatWeight(this.context, weight_lbs, false));
		}

		// Converts back to kg with the same factor used to open the dialog, e.g. 154.3 lbs gives
		// about 69.99 kg.
		float weight_kg = weight_lbs / 2.2046f;
		observable.set(weight_kg);
	}
}
