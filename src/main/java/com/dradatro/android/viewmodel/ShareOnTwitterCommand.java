/*
 * Entry point for the Twitter share button. It takes the Activity from the tapped view, checks
 * connectivity and opens the Elnetec action that the post or login listeners end later. A
 * logged-in user goes straight to posting. Anyone else gets the login dialog, whose
 * TwitterSharingDialogListener posts after a successful login.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.util.DradatroUtils;

import minezo.binding.Command;

class ShareOnTwitterCommand extends Command {
	
	final SocialSharingViewModel viewModel;

	ShareOnTwitterCommand(final SocialSharingViewModel socialSharingViewModel) {
		this.viewModel = socialSharingViewModel;
	}

	
	@Override
	public void Invoke(View view, Object... args) {
		// If the view is null or its context is not an Activity, the activity stored earlier is
		// kept.
		if(view!=null) {
			if(view.getContext()!=null && view.getContext() instanceof Activity) {
				this.viewModel.activity = (Activity) view.getContext();
			}
		}
		
		if (!DradatroUtils.isNetworkAvailable(this.viewModel.activity)) {
			this.viewModel.activity.runOnUiThread(new TwitterShareErrorRunnable(this));
		} else {
			ElnetecUtils.enterAction("Share.Twitter");
			if (this.viewModel.twitter.isLoggedIn()) {
				// Disabling upload before posting stops a second tap from starting a duplicate
				// tweet. The post listener turns it back on only in its exception paths.
				this.viewModel.setBooleanObservableUI(this.viewModel.isTwitterUploadEnabled, false);
				this.viewModel.showInProgress(this.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, SocialSharingViewModel.SharingState.IN_PROGRESS);
				Log.debug("dradatro", "Already logged in with twitter user " + this.viewModel.twitter.getUserName());
				this.viewModel.postOnTwitter(this.viewModel.activity, args);
			} else {
				this.viewModel.twitter.setDialogListener(this.viewModel.twitterSharingDialogListener);
				this.viewModel.twitter.login(this.viewModel.activity);
			}
		}
	}
}
