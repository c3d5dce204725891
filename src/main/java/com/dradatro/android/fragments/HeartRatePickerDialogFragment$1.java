package com.dradatro.android.fragments;

import android.content.DialogInterface;

/**
 * Cancel listener; it does nothing, and the dialog simply closes.
 */
class HeartRatePickerDialogFragment$1
	implements DialogInterface.OnClickListener
{

	final HeartRatePickerDialogFragment	fragment;

	HeartRatePickerDialogFragment$1(HeartRatePickerDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
