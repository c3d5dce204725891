package com.dradatro.android.common.ui.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DradatroDialog$1 implements DialogInterface.OnKeyListener {
	
	final DradatroDialog dialog;

	DradatroDialog$1(DradatroDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(final DialogInterface dialog, int keyCode, final KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-up pops a view, so holding or repeating back pops once.
			if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
				this.dialog.popView();
			}
			// Back is always consumed, so the dialog's own cancel-on-back never runs.
			handled = true;
		}

		return handled;
	}

}
