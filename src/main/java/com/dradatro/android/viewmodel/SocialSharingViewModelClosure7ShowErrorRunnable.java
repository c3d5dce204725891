package com.dradatro.android.viewmodel;

/**
 * Shows the Twitter error on the UI thread, since the dialog listener's onError may be called off
 * it.
 */
class SocialSharingViewModelClosure7ShowErrorRunnable implements
		Runnable {
	
	final SocialSharingViewModelClosure7 outer;

	SocialSharingViewModelClosure7ShowErrorRunnable(
			SocialSharingViewModelClosure7 twitterDialogListener) {
		this.outer = twitterDialogListener;
	}

	@Override
	public void run() {
		this.outer.viewModel.showTwitterError(this.outer.viewModel.activity);
	}
}
