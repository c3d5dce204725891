package com.dradatro.android.common.ui.layout;

final class Dialogs$1 implements DradatroAlertDialog.PositiveButtonClickListener
{
	@Override
	public final void onClicked(DradatroAlertDialog callerDialog)
	{
		// Default confirm action: close the dialog and do nothing else.
		callerDialog.dismiss();
	}
}
