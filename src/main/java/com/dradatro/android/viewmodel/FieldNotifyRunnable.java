/*
 * Runnable that, when run, tells the listeners of one captured observable that its value changed,
 * without changing the value.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.binding.FocusObservable;

class FieldNotifyRunnable implements Runnable {
	final CurrentSessionViewModel viewModel;
	final FocusObservable field;

	FieldNotifyRunnable(CurrentSessionViewModel currentSessionViewModel, FocusObservable field) {
		this.viewModel = currentSessionViewModel;
		this.field = field;
	}

	@Override
	public void run() {
		this.field.notifyChanged();
	}
}
