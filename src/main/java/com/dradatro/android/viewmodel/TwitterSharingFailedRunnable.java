/*
 * Shows a dialog saying that sharing on Twitter failed, with the Twitter name filled into the
 * general social-network error text and a single OK button. It creates and shows a Dialog, so it
 * has to run on the UI thread.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.app.Dialog;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class TwitterSharingFailedRunnable implements
		Runnable {
	TwitterSharingFailedRunnable(SocialSharingViewModel socialSharingViewModel, Activity activity) {
		super();
		this.viewModel = socialSharingViewModel;
		this.activity = activity;
	}

	private final SocialSharingViewModel viewModel;
	private final Activity activity;

	@Override
	public void run() {
		// The second getString argument fills the placeholder in the general error format.
		String message = this.activity.getString(R.string.error_share_social_networks_general, this.activity.getString(R.string.twitter));
		Dialog d = DradatroDialogs.createDialog(this.activity, this.activity.getString(R.string.error_share_twitter_title), message, this.activity.getString(R.string.ok));
		DradatroDialogs.showDialog(this.activity, d);
	}
}
