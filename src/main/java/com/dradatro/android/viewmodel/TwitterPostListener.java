/*
 * Handles the web-service reply to a Twitter post started by PostOnTwitterRunnable. A failed
 * request, or a failure while storing the post, resets the share state and shows an error. A
 * stored post marks the session as shared in the content provider and in the session model,
 * reports the share for tracking and keeps the upload button off.
 */
package com.dradatro.android.viewmodel;

import at.dradatro.server.comm.resources.data.socialmedia.TwitterPostResponse;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import twitter4j.TwitterException;

/**
 * Handles the server's reply to a Twitter post. Both success and failure end the Elnetec Twitter
 * action, and errors are reported once it has ended.
 */
class TwitterPostListener implements
		NetworkListener {
	/**
	 * Gives access to the shared view model and to the command arguments that were passed into the
	 * runnable.
	 */
	final PostOnTwitterRunnable postRunnable;

	TwitterPostListener(
			final PostOnTwitterRunnable postOnTwitterRunnable) {
		this.postRunnable = postOnTwitterRunnable;
	}

	@Override
	public void onError(final int requestedObjectTypeId, final Exception e,
			final String cmsLoggingId) {
		Log.debug("dradatro", "error while posting on twitter! " + e);
		// Nothing was posted, so the row goes back to OUTSTANDING before the error is shown.
		this.postRunnable.viewModel.showInProgress(this.postRunnable.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, SocialSharingViewModel.SharingState.OUTSTANDING);
		this.postRunnable.viewModel.showTwitterError(this.postRunnable.viewModel.activity);
		this.postRunnable.viewModel.endReportElnetecTwitter();
		ElnetecUtils.reportError("Share.Twitter.Error", e);
	}

	@Override
	public void onSuccess(final int requestedObjectTypeId,
			final Object responseObject) {
		Log.info("dradatro", "twitter got message from server successfull!");

		// Replies of any other type are ignored, so no state changes and the Elnetec action is
		// not ended.
		if (responseObject instanceof TwitterPostResponse) {
			final TwitterPostResponse responseData = (TwitterPostResponse) responseObject;
			// Set by either catch block; it stays null on success, so nothing is reported.
			Exception elnetecException = null;
			try {
				// savePost is the step that can throw TwitterException. If it does, none of the
				// shared markers below are set.
				this.postRunnable.viewModel.twitter.savePost(responseData.getPost());
				this.postRunnable.viewModel.showInProgress(this.postRunnable.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, SocialSharingViewModel.SharingState.SHARED);
				boolean liveSessionFinished = false;
				
				// Only a Boolean first argument counts as the live-session flag; missing, null or
				// other arguments are reported as false.
				if(this.postRunnable.params!=null && this.postRunnable.params.length>0 && this.postRunnable.params[0]!=null && this.postRunnable.params[0] instanceof Boolean) {
					liveSessionFinished = (Boolean)this.postRunnable.params[0];
					DradatroTrackingHelper.getInstance().reportTwitterShare(liveSessionFinished);
				} else {
					DradatroTrackingHelper.getInstance().reportTwitterShare(false);
				}
				// Records the share in local storage under the session's local Id, which is a
				// different field from the serverSessionId checked in PostOnTwitterRunnable.
				ContentProviderManager.getInstance(this.postRunnable.viewModel.activity).setSessionShared(2, this.postRunnable.viewModel.sessionModel.Id.get().longValue());
				// 1 marks the session as shared on Twitter; the catch blocks read this flag to
				// choose the state they show.
				this.postRunnable.viewModel.sessionModel.isSharedOnTwitter.set(1);
				this.postRunnable.viewModel.setBooleanObservableUI(this.postRunnable.viewModel.isTwitterUploadEnabled, false);
			} catch (TwitterException e){
				// The shown state follows the stored flag. A failing first share shows
				// OUTSTANDING, while a session already shared, or a failure after the flag was
				// set, still shows SHARED.
				SocialSharingViewModel.SharingState state = this.postRunnable.viewModel.sessionModel.isSharedOnTwitter.get() == 1 ? SocialSharingViewModel.SharingState.SHARED : SocialSharingViewModel.SharingState.OUTSTANDING;
				Log.info("dradatro", "Tweet failed.", e);
				this.postRunnable.viewModel.showInProgress(this.postRunnable.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, state);
				
				this.postRunnable.viewModel.showTwitterError(this.postRunnable.viewModel.activity);
				//make sure the user can retry
				this.postRunnable.viewModel.setBooleanObservableUI(this.postRunnable.viewModel.isTwitterUploadEnabled, true);
				elnetecException = e;
			} catch (Exception e) {
				// Same handling as the Twitter failure, applied to any other exception; only the
				// log message differs.
				SocialSharingViewModel.SharingState state = this.postRunnable.viewModel.sessionModel.isSharedOnTwitter.get() == 1 ? SocialSharingViewModel.SharingState.SHARED : SocialSharingViewModel.SharingState.OUTSTANDING;
				Log.info("dradatro", "Creation of bit.ly URL for tweet failed.", e);
				this.postRunnable.viewModel.showInProgress(this.postRunnable.viewModel.activity, SocialSharingViewModel.SharingTool.TWITTER, state);
				
				this.postRunnable.viewModel.showTwitterError(this.postRunnable.viewModel.activity);
				//make sure the user can retry
				this.postRunnable.viewModel.setBooleanObservableUI(this.postRunnable.viewModel.isTwitterUploadEnabled, true);
				elnetecException = e;
			}
			// Reached after success and after either catch, so each handled reply of the expected
			// type ends the action once.
			this.postRunnable.viewModel.endReportElnetecTwitter();
			if(elnetecException!=null) {
				ElnetecUtils.reportError("Share.Twitter.Error", elnetecException);
			}
		}
	}
}
