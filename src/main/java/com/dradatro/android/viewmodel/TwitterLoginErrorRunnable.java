/*
 * Shows the Twitter error for the view model's activity as it is at run time.
 * TwitterSharingDialogListener posts this to the UI thread when login fails.
 */
package com.dradatro.android.viewmodel;

class TwitterLoginErrorRunnable implements
		Runnable {
	
	final TwitterSharingDialogListener dialogListener;

	TwitterLoginErrorRunnable(
			TwitterSharingDialogListener twitterDialogListener) {
		this.dialogListener = twitterDialogListener;
	}

	@Override
	public void run() {
		this.dialogListener.viewModel.showTwitterError(this.dialogListener.viewModel.activity);
	}
}
