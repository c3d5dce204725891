package com.dradatro.android.viewmodel;

/**
 * Shows the Twitter error on the UI thread, since the dialog listener's onError may be called off
 * it.
 */
class TwitterLoginErrorRunnable implements
		Runnable {
	
	final TwitterSharingDialogListener outer;

	TwitterLoginErrorRunnable(
			TwitterSharingDialogListener twitterDialogListener) {
		this.outer = twitterDialogListener;
	}

	@Override
	public void run() {
		this.outer.viewModel.showTwitterError(this.outer.viewModel.activity);
	}
}
