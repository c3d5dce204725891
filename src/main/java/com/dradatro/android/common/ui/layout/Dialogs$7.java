package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.converter.HEIGHTFORMAT;

import minezo.binding.Observable;

final class Dialogs$7 implements DialogInterface.OnClickListener
{
	final NumberPicker picker;
	final NumberPicker decimalPicker;
	final Preference preference;
	final Observable observable;
	final boolean metric;
	final Context context;

	Dialogs$7(NumberPicker paramNumberPicker, NumberPicker paramNumberPicker2, Preference paramPreference, Observable paramObservable, boolean paramBoolean, Context paramContext)
	{
		this.picker = paramNumberPicker;
		this.decimalPicker = paramNumberPicker2;
		this.preference = paramPreference;
		this.observable = paramObservable;
		this.metric = paramBoolean;
		this.context = paramContext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.picker.onCloseNumberPicker();
		this.decimalPicker.onCloseNumberPicker();
		// e.g. 5 ft 10 in gives 70 in, 177.8 cm and 1.778 m.
		double height_inch = this.picker.getCurrent() * 12.0 + this.decimalPicker.getCurrent();
		double height_cm = 2.54 * height_inch;
		double height_m = height_cm / 100.0;

		if (this.preference != null)
		{
			// A formatting failure is only logged; the observable is already updated.
			try
			{
				this.observable.set((float)height_m);
				this.preference.setSummary(HEIGHTFORMAT.formatValue((float)height_m, this.metric, this.context.getResources().getString(R.string.height_format)));

			}
			catch (Exception e)
			{
				Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), null, e);
			}
		}
		else
		{
			this.observable.set((float)height_m);
		}
	}
}
