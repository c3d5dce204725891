package com.dradatro.android.common.ui.util;

import com.dradatro.android.common.util.net.MeResponseListener;

class RegistrationHelper$3 extends MeResponseListener {

	final RegistrationHelper outer;

	RegistrationHelper$3(RegistrationHelper outer) {
		this.outer = outer;
	}
	
	@Override
	protected final void onUserUpdated() {
		super.onUserUpdated();

		// Success is reported only after the profile update, and only if a listener is set.
		if (outer.listener != null)
			outer.listener.onRegistrationSucceeded();
	}
}
