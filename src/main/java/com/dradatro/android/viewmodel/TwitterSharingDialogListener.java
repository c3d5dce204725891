package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.twitter.TwitterApp;

/**
 * Listener for the Twitter login dialog. Success posts with the new access token, and failure
 * shows an error and ends the Elnetec Twitter action.
 */
class TwitterSharingDialogListener implements
		TwitterApp.TwDialogListener {
	final SocialSharingViewModel viewModel;

	TwitterSharingDialogListener(
			final SocialSharingViewModel socialSharingViewModel) {
		this.viewModel = socialSharingViewModel;
	}

	@Override
	public void onComplete(final String value) {
		this.viewModel.twitterButtonString.set(
				this.viewModel.getTwitterButtonString(this.viewModel.activity));
		final String userName = this.viewModel.twitter.getUserName();
		// An empty user name is logged as "No Name".
		Log.debug("dradatro",
				"Connected to Twitter as "
						+ (userName.equals("") ? "No Name" : userName)
						+ ". " + value);
		this.viewModel.postOnTwitter(this.viewModel.twitter.getAccessToken());
	}

	@Override
	public void onError(final String value) {
		Log.info("dradatro", "Twitter connection failed: " + value);
		// The error dialog has to be shown from the UI thread, so it is queued with runOnUiThread
		// instead of being called directly.
		this.viewModel.activity.runOnUiThread(new TwitterLoginErrorRunnable(this));
		this.viewModel.endReportElnetecTwitter();
	}
}
