/*
 * Runnable that calls refreshUI on a captured update delegate, so the delegate's re-notification
 * runs on whatever thread executes the runnable.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.viewmodel.CurrentSessionViewModel.UpdateUiDelegate;

class RefreshUiRunnable implements Runnable {
	final CurrentSessionViewModel viewModel;
	final UpdateUiDelegate delegate;

	RefreshUiRunnable(CurrentSessionViewModel currentSessionViewModel, UpdateUiDelegate updateUiDelegate) {
		this.viewModel = currentSessionViewModel;
		this.delegate = updateUiDelegate;
	}

	@Override
	public void run() {
		this.delegate.refreshUI();
	}
}
