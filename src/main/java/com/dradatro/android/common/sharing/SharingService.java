/*
 * Runs social sharing on the IntentService worker thread, one intent at a time. A first intent
 * carries SharingData and options, and the service posts them to the server, or builds a local
 * response when the data has no URL. The network listener then publishes a sticky success or error
 * event. An intent that already carries a server response, such as the retry intent, goes straight
 * to the sharing flow, which posts to Twitter when pending and then shows a success or error
 * notification. Each run's state lives in a SharingTask, and its SharingStatus travels inside the
 * retry intent so a retry resumes from what already succeeded.
 */
package com.dradatro.android.common.sharing;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.sharing.events.SharingErrorEvent;
import com.dradatro.android.common.sharing.events.SharingSuccessEvent;
import com.dradatro.android.common.sharing.handler.ShareHandler;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.sharing.targets.ShareIntents;
import com.dradatro.android.common.util.NotificationHelper;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;
import com.dradatro.android.webservice.constants.ApiEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({ "deprecation", "unchecked" })
public class SharingService extends IntentService {
    protected static final String TAG = "SharingService";

    // Holds per-intent state handed from onHandleIntent through the server call, the listener and
    // the notifications; its status and response are changed along the way. taskType is 0 from the
    // create methods and 2 from the retry intent.
    public class SharingTask {
        int taskType;
        public SharingStatus sharingStatus;
        SharingOptions sharingOptions;
        SharingData sharingData;
        public CombinedSocialMediaPostResponse response;

        SharingTask(int taskType,
                    SharingStatus sharingStatus,
                    SharingOptions sharingOptions,
                    SharingData sharingData,
                    CombinedSocialMediaPostResponse response) {
            this.taskType = taskType;

            this.sharingStatus = sharingStatus;
            this.sharingOptions = sharingOptions;
            this.sharingData = sharingData;
            this.response = response;
        }
    }

    public SharingService() {
        super(TAG);
    }

    // Starts a first run without options, so sharingOptions is null in onHandleIntent and the new
    // status has nothing pending.
    public static Intent createIntent(Context context, SharingData sharingData) {
        Intent startIntent = new Intent(context, SharingService.class);
        startIntent.putExtra("intent_extra_sharing_data", sharingData);
        startIntent.putExtra("intent_extra_task", 0);
        return startIntent;
    }

    public static Intent createIntentWithOptions(
            final Context context, final SharingData sharingData, final SharingOptions sharingOptions) {
        Intent startIntent = new Intent(context, SharingService.class);
        startIntent.putExtra("intent_extra_sharing_data", sharingData);
        startIntent.putExtra("intent_extra_sharing_options", sharingOptions);
        startIntent.putExtra("intent_extra_task", 0);
        return startIntent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing task extra defaults to 0, the same as a first run.
        int taskType = intent.getIntExtra("intent_extra_task", 0);
        SharingData sharingData = (SharingData) intent.getSerializableExtra("intent_extra_sharing_data");
        SharingOptions sharingOptions = (SharingOptions) intent.getSerializableExtra("intent_extra_sharing_options");
        SharingStatus sharingStatus;
        // A retry intent brings back the previous status, so providers already done stay done.
        // Otherwise the pending flags come from the options, and without options nothing is
        // pending.
        if (intent.hasExtra("intent_extra_sharing_status")) {
            sharingStatus = (SharingStatus) intent.getSerializableExtra("intent_extra_sharing_status");
        } else {
            sharingStatus = new SharingStatus();
            if (sharingOptions != null) {
                sharingStatus.facebookPending = sharingOptions.facebookEnabled;
                sharingStatus.twitterPending = sharingOptions.twitterEnabled;
            }
        }
        CombinedSocialMediaPostResponse response = null;
        if (intent.hasExtra("intent_extra_combined_social_media_response")) {
            response = (CombinedSocialMediaPostResponse) intent.getSerializableExtra(
                    "intent_extra_combined_social_media_response");
        }

        SharingTask task = new SharingTask(taskType, sharingStatus, sharingOptions, sharingData, response);

        // The response check comes first because a retry intent also carries sharing data but must
        // skip the server post and reuse the stored response. An intent with neither is ignored.
        if (task.response != null) {
            // start sharing flow
            startSharingFlow(task);
        } else if (sharingData != null) {
            // post to server
            postToServer(task);
        }

    }

    private void postToServer(SharingTask task) {

        ResponseParser<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> responseParser = ServerRequestFactory
                .combinedSocialMediaPost(task.sharingData);

		// Without a URL no request is made. A local response goes to the same listener with status
		// 200, so subscribers see the same success path either way.
		if (task.sharingData.getUrl() == null) {
			CombinedSocialMediaPostResponse dummy = buildFakeResponse(task);
			new SharingNetworkListener(task).onSuccess(200, dummy);
		} else {
			Webservice.postSocialMedia(
					new ApiEndpoints(task.sharingData.getUrl()),
					responseParser, new SharingNetworkListener(task));
		}
    }

	@NonNull
	private CombinedSocialMediaPostResponse buildFakeResponse(final SharingTask task) {
		// Photo shares point at the photos edge and all others at the feed edge of the same base
		// URL; without options the share is treated as a non-photo share.
		String url = "https://graph.facebook.com/v2.2/me/";
		if (task.sharingOptions != null && task.sharingOptions.isPhoto) {
			url += "photos/";
		} else {
			url += "feed/";
		}

		CombinedSocialMediaPostResponse response = new CombinedSocialMediaPostResponse();
		response.setGeneralShareMessage("");
		String raw = "{\"facebook\":{\"url\":\""+url+"\",\"post\":{\"name\":\" \"}},"+
					"\"twitter\":{\"message\":\"\"},\"gplus\":{\"message\":\"\"},"+
					"\"generalShareMessage\":\"\"}";
		response.setRawResponse(raw);
		SocialMediaPostResponse facebook = new SocialMediaPostResponse();
		facebook.setMessage("");
		facebook.setUrl(url);
		SocialMediaPostResponse gPlus = new SocialMediaPostResponse();
		gPlus.setMessage("");
		gPlus.setUrl("");
		response.setGplus(gPlus);
		response.setFacebook(facebook);
		// Twitter gets the Facebook object itself, so its message is the empty string and its URL
		// is the Graph URL.
		response.setTwitter(facebook);
		return response;	
	}

    // Runs synchronously on the worker thread: Twitter posting blocks until it ends, then the
    // final notification replaces the progress one. Only Twitter is attempted here; the Facebook
    // flags are read later but not changed by this flow.
    private void startSharingFlow(SharingTask task) {
        // sharing is only possible if network is available
        if (NetworkUtil2.isNetworkAvailable(this)) {
            // Clearing both error flags lets a retried status report fresh results instead of the
            // earlier network or server failure.
            task.sharingStatus.networkError = false;
            task.sharingStatus.notCompleted = false;
            // A retry skips Twitter when an earlier run already cleared twitterPending.
            if (task.sharingStatus.twitterPending) {
                LoggerFacade.info(TAG, "Begin sharing twitter");
                showProgressNotification(task, getString(AppResources.StringRes2.sharing_in_progress_for_provider,
                        getString(AppResources.StringRes2.twitter)));
                shareToTwitter(task);
            }
            onSharingDone(task);
        }
        // if network is not available, mark a network error so that an error notification is shown
        else {
            // No provider is attempted, so the pending flags stay set and the retry intent built
            // in onSharingDone still tries them.
            task.sharingStatus.networkError = true;
            onSharingDone(task);
        }
    }

    private void onSharingDone(SharingTask task) {
        // Any failure flag routes to the error notification. Example: Twitter posting throws,
        // twitterFailed stays true, and a retry intent with task 2 is attached.
        if (task.sharingStatus.facebookFailed || task.sharingStatus.twitterFailed || task.sharingStatus.notCompleted
                || task.sharingStatus.networkError) {
            LoggerFacade.info(TAG, "onSharingDone, an error occured");
			// The retry intent carries the response, so onHandleIntent sends it straight to
			// startSharingFlow without contacting the server again.
			Intent startIntent = new Intent(this, SharingService.class);
			startIntent.putExtra("intent_extra_combined_social_media_response", task.response);
			startIntent.putExtra("intent_extra_sharing_options", task.sharingOptions);
			startIntent.putExtra("intent_extra_sharing_status", task.sharingStatus);
			startIntent.putExtra("intent_extra_sharing_data", task.sharingData);
			startIntent.putExtra("intent_extra_task", 2);
			showErrorNotification(task, startIntent);
		} else {
            LoggerFacade.info(TAG, "onSharingDone, all succeded");
            showSuccessNotification(task);
        }
    }

    // Expects non-null options and response. Photo shares with formatMessage off post the image
    // with the Twitter message; every other share posts only the text.
    private void shareToTwitter(SharingTask task) {
		if (task.sharingOptions.isPhoto
				&& !task.sharingOptions.formatMessage) {
			shareToTwitterWithMessage(task);
		} else {
			ShareHandler shareHandler = TwitterManager.getInstance(this);

			// Marked failed before the call, so any exception, including one from reading the
			// message, leaves twitterFailed and twitterPending set for the retry.
			task.sharingStatus.twitterFailed = true;
			try {
				String postUrl = shareHandler.postMessage(task.response.getTwitter().getMessage());

				task.sharingStatus.twitterFailed = false;
				task.sharingStatus.twitterPending = false;
				// The post URL feeds the open-post action in the success notification.
				task.sharingStatus.postUrl = postUrl;
				LoggerFacade.info(TAG, "TwitterPost successful");
			} catch (Exception e) {
				// failure stays marked in the sharing status
			}
			
		}
	}

	private void shareToTwitterWithMessage(final SharingTask task) {

		ShareHandler shareHandler = TwitterManager.getInstance(this);

		// Same failure-first pattern as the text branch, with the image taken from the options'
		// imagePath.
		task.sharingStatus.twitterFailed = true;
		try {
			String twitterText = task.response.getTwitter().getMessage();

			String postUrl = shareHandler.postPhoto(
					task.sharingOptions.imagePath, twitterText);

			task.sharingStatus.twitterFailed = false;
			task.sharingStatus.twitterPending = false;
			task.sharingStatus.postUrl = postUrl;
			LoggerFacade.info(TAG, "TwitterPost successful");
		} catch (Exception e) {
			// failure stays marked in the sharing status
		}
	}


    // Shows an indeterminate progress bar under notification id 2049, the same id as the error and
    // success notifications, so the final one replaces it.
    private void showProgressNotification(SharingTask task, String detailMessage) {

        // build the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setColor(getResources().getColor(AppResources.ColorRes2.primary));
        notificationBuilder
                .setSmallIcon(getNotificationIcon(task))
                .setProgress(0, 0, true)
                .setContentTitle(getString(AppResources.StringRes2.sharing_in_progress));
        // Without detail text only the title is shown.
        if (!TextUtils.isEmpty(detailMessage)) {
            notificationBuilder.setContentText(detailMessage);
        }

        // show the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2049, notificationBuilder.build());
    }

    private void showErrorNotification(SharingTask task, Intent retryIntent) {
        SharingStatus status = task.sharingStatus;

        int smallIcon = getNotificationIcon(task);
        final NotificationHelper notificationHelper = new NotificationHelper(this);
        notificationHelper.setSmallIcon(smallIcon);

        // A provider counts as succeeded only if it did not fail and was enabled in the options;
        // disabled providers appear in neither list.
        List<String> failed = new ArrayList<String>(2);
        List<String> success = new ArrayList<String>(2);
        if (status.facebookFailed)
            failed.add(getString(AppResources.StringRes2.facebook));
        else if (task.sharingOptions.facebookEnabled)
            success.add(getString(AppResources.StringRes2.facebook));
        if (status.twitterFailed)
            failed.add(getString(AppResources.StringRes2.twitter));
        else if (task.sharingOptions.twitterEnabled)
            success.add(getString(AppResources.StringRes2.twitter));

        String s_failed = TextUtils.join(", ", failed);
        String s_success = TextUtils.join(", ", success);

        // The message is chosen by precedence: network error, then an incomplete server call, then
        // all enabled providers failed, then a partial result. Example: if Twitter failed and
        // Facebook was enabled without failing, the title names Twitter as failed and the text
        // names Facebook as succeeded.
        if (status.networkError) {
            notificationHelper.setTitle(getString(AppResources.StringRes2.sharing_error_title));
            notificationHelper.setText(getString(AppResources.StringRes2.network_error_occured));
        } else if (status.notCompleted) {
            notificationHelper.setTitle(getString(AppResources.StringRes2.sharing_error_title));
            notificationHelper.setText(getString(AppResources.StringRes2.sharing_not_completed));
        } else if (success.isEmpty()) {
            notificationHelper.setTitle(getString(AppResources.StringRes2.sharing_error_title));
            notificationHelper.setText(getString(AppResources.StringRes2.sharing_failed_for_provider, s_failed));
        } else {
            notificationHelper.setTitle(getString(AppResources.StringRes2.sharing_failed_for_provider, s_failed));
            notificationHelper.setText(getString(AppResources.StringRes2.sharing_succeeded_for_provider, s_success));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later error replaces the extras of an
        // earlier retry intent that is still pending.
        PendingIntent pendingRetryIntent = PendingIntent.getService(this, 0, retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationHelper.addAction(AppResources.DrawableRes2.ic_action_reload, getString(AppResources.StringRes2.retry),
                pendingRetryIntent);

        // show the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2049, notificationHelper.buildNotification());
    }

    // Names only Twitter as a succeeded network, even when Facebook was enabled.
    private void showSuccessNotification(SharingTask task) {
        // build the notification
        NotificationHelper notificationHelper = new NotificationHelper(this);
        notificationHelper.setSmallIcon(getNotificationIcon(task));
        notificationHelper.setTitle(getString(AppResources.StringRes2.sharing_success));
        List<String> networks = new ArrayList<String>(2);
        if (task.sharingOptions.twitterEnabled)
            networks.add(getString(AppResources.StringRes2.twitter));

        String networkText = TextUtils.join(", ", networks);
        notificationHelper.setText(getString(AppResources.StringRes2.sharing_succeeded_for_provider, networkText));
        // The open-post button appears only when the options request it and a Twitter post URL was
        // recorded.
        if (task.sharingOptions.openPostAfterShare && !TextUtils.isEmpty(task.sharingStatus.postUrl)) {
            Intent openPostIntent = new Intent(Intent.ACTION_VIEW);
            openPostIntent.setData(Uri.parse(task.sharingStatus.postUrl));
            PendingIntent openPostActionIntent = PendingIntent.getActivity(this, 0, openPostIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationHelper.addAction(AppResources.DrawableRes2.ic_action_twitter,
                    getString(AppResources.StringRes2.open_post), openPostActionIntent);
        }
        Intent contentIntent = new Intent(this, ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass());
        PendingIntent pendingContentIntent = PendingIntent
                .getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationHelper.setContentIntent(pendingContentIntent);
        Notification notification = notificationHelper.buildNotification();
        // Auto-cancel dismisses the notification once the user taps it to open the main activity.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        // show the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2049, notification);
    }

    // An iconResId of 0 in the options selects the default notification icon; the options must not
    // be null.
    private int getNotificationIcon(SharingTask task) {
        int smallIcon = AppResources.DrawableRes2.ic_stat_notification;
        if (task.sharingOptions.iconResId != 0)
            smallIcon = task.sharingOptions.iconResId;
        return smallIcon;
    }


    public interface ShareCallback {
        void onResult(String postUrl);
    }

    // Bridges the server call back into the flow. The same listener serves first runs and retries,
    // which it tells apart by taskType.
    class SharingNetworkListener implements WebserviceCallback {
        private final SharingTask task;

        public SharingNetworkListener(SharingTask task) {
            this.task = task;
        }

        @Override
        public void onError(int status, Exception error, String errorMessage) {
            LegacyLogger.error(TAG, "CombinedSocialMediaService::SharingNetworkListener onError!", error);
			// notify subscribers about the failed request
			EventBus.getDefault().postSticky(new SharingErrorEvent(error));
            // Only a retry (task 2) updates the status and shows a notification; a first run
            // reports only through the sticky event. Status -500 counts as a network error, and
            // any other status as an incomplete share.
            if (task.taskType == 2) {
                if (-500 == status)
                    task.sharingStatus.networkError = true;
                else
                    task.sharingStatus.notCompleted = true;
                onSharingDone(task);
            }
        }

        @Override
        public void onSuccess(int status, Object response) {
            LoggerFacade.info(TAG, "CombinedSocialMediaService::SharingNetworkListener onSuccess status " + status);

			// Anything other than status 200 with a CombinedSocialMediaPostResponse is treated as
			// an error with that status and no exception.
			if (status == 200 && response != null
					&& response instanceof CombinedSocialMediaPostResponse) {
                task.response = (CombinedSocialMediaPostResponse) response;
                // A retry continues into sharing. A first run hands the response to subscribers,
                // with a display message formatted from the server's general message and the
                // user's message.
                if (task.taskType == 2) {
                    startSharingFlow(task);
                } else {
                    String message = ShareIntents
					.formatDisplayName(task.response.getGeneralShareMessage(), task.sharingData.getMessage());
					SharingSuccessEvent e = 
					new SharingSuccessEvent(
							message, task.response);
					EventBus.getDefault().postSticky(e);
                }

            } else {
                onError(status, null, null);
            }
        }
    }
}
