package com.dradatro.android.common.ui.util;

import com.dradatro.android.common.ui.R;
import com.dradatro.android.common.ui.layout.Dialogs;

class RegistrationHelper$1$1 implements Runnable {
	
	final RegistrationHelper$1 outer;
	final int resultCode;

	RegistrationHelper$1$1(RegistrationHelper$1 outer, int resultCode) {
		this.outer = outer;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {
		// Status -500 and 460 get their own messages; every other code gets a generic registration
		// error.
		switch (resultCode) {
			case -500:
				Dialogs.showDialog(outer.outer.activity, Dialogs.createDialogFromResources(outer.outer.activity, R.string.error, R.string.registration_error_minus_500, R.string.ok));
				break;
				
			case 460:
				Dialogs.showDialog(outer.outer.activity, Dialogs.createDialogFromResources(outer.outer.activity, R.string.error, R.string.registration_error_460, R.string.ok));
				break;
				
			default:
				Dialogs.showDialog(outer.outer.activity, Dialogs.createDialogFromResources(outer.outer.activity, R.string.error, R.string.registration_error, R.string.ok));
				break;
		}
	}

}
