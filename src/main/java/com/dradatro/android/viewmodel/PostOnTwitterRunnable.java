/*
 * Posts the current session to Twitter through the app's web service, on whatever thread runs it.
 * A session without a server id can't be shared. In that case it shows an error toast and puts the
 * Twitter row back to OUTSTANDING. Otherwise it builds a post request from the session model and
 * the user's unit setting and passes it to Webservice.shareOnTwitter with a TwitterPostListener
 * that holds this runnable.
 */
package com.dradatro.android.viewmodel;

import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostSportSessionRequest;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;

class PostOnTwitterRunnable implements Runnable {
	final SocialSharingViewModel viewModel;
	/**
	 * Arguments passed in by the share command; TwitterPostListener reads params[0] as a Boolean
	 * live-session-finished flag for tracking.
	 */
	final Object[] params;

	PostOnTwitterRunnable(final SocialSharingViewModel socialSharingViewModel, final Object[] params) {
		this.viewModel = socialSharingViewModel;
		this.params = params;
	}

	@Override
	public void run() {
		if (this.viewModel.sessionModel.serverSessionId.get() < 1) {
			// the session was not yet uploaded to server
			this.viewModel.toastHandler.sendEmptyMessage(R.string.uploadsession_share_tw_error_tiny);
			// Setting OUTSTANDING undoes the IN_PROGRESS state that ShareOnTwitterCommand set
			// before posting.
			this.viewModel.showInProgress(this.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, SocialSharingViewModel.SharingState.OUTSTANDING);
		} else {
			final WebserviceHelper<TwitterPostSportSessionRequest, TwitterPostResponse> webserviceHelper = DradatroWebserviceDataWrapper
			.createTwitterPostHelper(
					this.viewModel.sessionModel,
					DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
			final String userName = this.viewModel.twitter.getUserName();
			Webservice.shareOnTwitter(webserviceHelper, new TwitterPostListener(this));
		}
	}

}
