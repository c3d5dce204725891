package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.converter.HEIGHTFORMAT;

import minezo.binding.Observable;

final class Dialogs$6 implements DialogInterface.OnClickListener
{
	final NumberPicker picker;
	final Preference preference;
	final Observable observable;
	final boolean metric;
	final Context context;

	Dialogs$6(NumberPicker paramNumberPicker, Preference paramPreference, Observable paramObservable, boolean paramBoolean, Context paramContext)
	{
		this.picker = paramNumberPicker;
		this.preference = paramPreference;
		this.observable = paramObservable;
		this.metric = paramBoolean;
		this.context = paramContext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The picker is closed before reading it, unlike the weight listeners.
		this.picker.onCloseNumberPicker();
		// Picked cm becomes metres, e.g. 180 gives 1.8.
		float height = this.picker.getCurrent() / 100f;

		if (this.preference != null)
		{
			// The value is set before formatting, so a formatting failure is logged but does not
			// lose the value.
			try
			{
				this.observable.set(height);
				this.preference.setSummary(HEIGHTFORMAT.formatValue(height, this.metric, this.context.getResources().getString(R.string.height_format)));
			}
			catch (Exception e)
			{
				Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), null, e);
			}
		}
		else
		{
			this.observable.set(height);
		}
	}
}
