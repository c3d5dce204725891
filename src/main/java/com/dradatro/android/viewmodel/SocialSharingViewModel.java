/*
 * Drives the upload of one finished session and its sharing on Facebook, Twitter and Google+.
 * setSessionModel supplies the session, and initUI reads its server id and shared flags to decide
 * what is already done. The commands and the methods uploadDradatro, autoUpload and uploadAndShare
 * start the work, and results return through listener objects and the callback methods here. Each
 * tool's SharingState lives in its own observable, reached through the sharingStates map. Changes
 * made off the UI thread are posted through the stored activity, which initUI and
 * facebookLoginLogout may replace.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.SessionSyncTask;
import com.dradatro.android.service.SyncService;
import com.dradatro.android.twitter.TwitterApp;

import java.util.EnumMap;

import minezo.binding.Command;
import minezo.binding.Observable;
import minezo.binding.observables.BooleanObservable;

/**
 * Uploads a finished session to the web service and shares it on Facebook, Twitter and Google+.
 * Each sharing tool has a state (outstanding, in progress, shared) that the screen shows.
 */
public class SocialSharingViewModel {

	public enum SharingTool {
		DRADATRO, FACEBOOK, TWITTER, GPLUS
	}

	public enum SharingState {
		OUTSTANDING, IN_PROGRESS, SHARED
	}

	/**
	 * Used for toasts, UI-thread posting and service starts; it may be null, in which case several
	 * helpers below do nothing.
	 */
	Activity activity;

	/**
	 * null is allowed: initUI then shows every tool as outstanding, and the upload paths treat the
	 * session as not uploaded.
	 */
	HistoryViewModel.SessionDetailViewModel sessionModel;

	final TwitterApp twitter;

	/** Shows the string resource whose id is the message's what as a short toast. */
	final Handler toastHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 carries no string id and shows nothing. Messages sent from other threads
			// are handled here on the main looper.
			if (activity != null && msg.what != 0) {
				Toast.makeText(activity, msg.what, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Defaults until initUI runs: the upload and both share buttons are enabled, tap-to-upload is
	 * shown, the sharing container is hidden and auto-sharing is off.
	 */
	public final BooleanObservable isDradatroUploadEnabled = new BooleanObservable(true);
	public final BooleanObservable showTapToUpload = new BooleanObservable(true);
	public final BooleanObservable isContainerVisible = new BooleanObservable(false);
	public final BooleanObservable isFbUploadEnabled = new BooleanObservable(true);
	public final BooleanObservable isTwitterUploadEnabled = new BooleanObservable(true);
	public final BooleanObservable hasDradatroUploadSucceeded = new BooleanObservable(false);
	public final BooleanObservable autoShareFb = new BooleanObservable(false);
	public final BooleanObservable autoShareTwitter = new BooleanObservable(false);
	/**
	 * Starts empty; initUI fills it with the Twitter user name or the plain Twitter label.
	 */
	public final Observable<String> twitterButtonString = new Observable<String>(String.class, "");

	public final Observable<SharingState> dradatroState = new Observable<SharingState>(SharingState.class, SharingState.OUTSTANDING);
	public final Observable<SharingState> facebookState = new Observable<SharingState>(SharingState.class, SharingState.OUTSTANDING);
	public final Observable<SharingState> twitterState = new Observable<SharingState>(SharingState.class, SharingState.OUTSTANDING);
	public final Observable<SharingState> gplusState = new Observable<SharingState>(SharingState.class, SharingState.OUTSTANDING);

	/**
	 * Looks up each tool's public state observable by SharingTool. The constructor puts all four
	 * tools, so get never returns null here.
	 */
	private final EnumMap<SharingTool, Observable<SharingState>> sharingStates = new EnumMap<SharingTool, Observable<SharingState>>(SharingTool.class);

	/** Set when the Facebook login was started by the share button, so sharing follows the login. */
	boolean startFacebookSharingAfterConnect = false;

	/** Facebook login result: a login started by the share button goes on sharing. */
	final FacebookLoginListener facebookAuthorizeListener = new FacebookAuthorizeListener(this);

	final TwitterApp.TwDialogListener twitterSharingDialogListener = new TwitterSharingDialogListener(this);

	public final Command uploadToDradatro = new UploadToDradatroCommand(this);
	public final Command shareOnFacebook = new ShareOnFacebookCommand(this);
	public final Command shareOnGplus = new ShareOnGplusCommand(this);
	public final Command shareOnTwitter = new ShareOnTwitterCommand(this);
	public final Command onFbAutoShareCheckBoxClicked = new FbAutoShareCheckBoxCommand(this);
	public final Command onTwitterAutoShareCheckBoxClicked = new TwitterAutoShareCheckBoxCommand(this);

	/** Logs out of Facebook, or logs in; a login started by the share button goes on sharing. */
	public final Command facebookLoginLogout = new Command() {
		@Override
		public void Invoke(View view, Object... args) {
			// The stored activity is replaced only when the view's context is an Activity, so a
			// call with a null view keeps the previous one.
			if (view != null && view.getContext() instanceof Activity) {
				activity = (Activity) view.getContext();
			}
			if (FacebookApp.isLoggedIn(activity)) {
				SharingManager.getInstance(activity).logout();
				// Logging out also drops any pending share-after-login.
				startFacebookSharingAfterConnect = false;
			} else {
				FacebookApp.login(activity, facebookAuthorizeListener);
			}
		}
	};

	public SocialSharingViewModel(Activity activity) {
		this.activity = activity;
		this.twitter = new TwitterApp(activity);
		sharingStates.put(SharingTool.DRADATRO, dradatroState);
		sharingStates.put(SharingTool.FACEBOOK, facebookState);
		sharingStates.put(SharingTool.TWITTER, twitterState);
		sharingStates.put(SharingTool.GPLUS, gplusState);
	}

	public void setSessionModel(HistoryViewModel.SessionDetailViewModel sessionModel) {
		this.sessionModel = sessionModel;
	}

	/** Sets the buttons and states from the session: what was uploaded and shared already. */
	public void initUI(Activity activity) {
		this.activity = activity;
		twitterButtonString.set(getTwitterButtonString(activity));
		// A server session id above zero counts as uploaded. autoUpload and uploadAndShare use the
		// same threshold, treating any id below 1 as not uploaded.
		boolean uploaded = sessionModel != null && sessionModel.serverSessionId.get() > 0;
		isDradatroUploadEnabled.set(!uploaded);
		showTapToUpload.set(!uploaded);
		isContainerVisible.set(uploaded);
		// The shared flags are ints where only 1 means shared. With sessionModel null, all three
		// are false.
		boolean sharedOnFb = sessionModel != null && sessionModel.isSharedOnFb.get() == 1;
		boolean sharedOnTwitter = sessionModel != null && sessionModel.isSharedOnTwitter.get() == 1;
		boolean sharedOnGplus = sessionModel != null && sessionModel.isSharedOnGPlus.get() == 1;
		isFbUploadEnabled.set(!sharedOnFb);
		isTwitterUploadEnabled.set(!sharedOnTwitter);
		// Each tool's state follows those flags; for example, serverSessionId 42 with isSharedOnFb
		// 0 gives DRADATRO SHARED and FACEBOOK OUTSTANDING.
		sharingStates.get(SharingTool.DRADATRO).set(uploaded ? SharingState.SHARED : SharingState.OUTSTANDING);
		sharingStates.get(SharingTool.FACEBOOK).set(sharedOnFb ? SharingState.SHARED : SharingState.OUTSTANDING);
		sharingStates.get(SharingTool.TWITTER).set(sharedOnTwitter ? SharingState.SHARED : SharingState.OUTSTANDING);
		sharingStates.get(SharingTool.GPLUS).set(sharedOnGplus ? SharingState.SHARED : SharingState.OUTSTANDING);
	}

	public void uploadDradatro() {
		// The forceSharing flag only reaches the log line in uploadDradatro(boolean).
		uploadDradatro(false);
	}

	/** Uploads the session unless it is online already; then shares where auto sharing is on. */
	public void autoUpload() {
		// A missing session model counts as not uploaded, so an upload is started.
		if (sessionModel == null || sessionModel.serverSessionId.get() < 1) {
			uploadDradatro(false);
		} else {
			// Already uploaded: the session is shared only where the auto-share box is ticked.
			shareUploaded(false);
		}
	}

	/** Uploads the session if needed and shares it on every connected network. */
	public void uploadAndShare() {
		if (sessionModel == null || sessionModel.serverSessionId.get() < 1) {
			uploadDradatro(true);
		} else {
			// With force true, shareUploaded ignores the auto-share boxes.
			shareUploaded(true);
		}
	}

	/**
	 * Starts the upload of the pending sessions through the sync service; the session's state
	 * changes when the sync has stored its server id.
	 */
	void uploadDradatro(boolean forceSharing) {
		// A logged-out user gets an error toast, and the button and DRADATRO state stay as they
		// were.
		if (!DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
			toastHandler.sendEmptyMessage(R.string.error_upload_title);
			return;
		}
		Log.info("dradatro", "SocialSharingViewModel, upload, forceSharing: " + forceSharing);
		ElnetecUtils.enterAction("SportSession.Upload");
		// The button is disabled and IN_PROGRESS is posted to the UI thread before the sync
		// starts, so the screen stops offering a second upload.
		setBooleanObservableUI(isDradatroUploadEnabled, false);
		showInProgress(activity, SharingTool.DRADATRO, SharingState.IN_PROGRESS);
		Bundle extras = new Bundle();
		// The manualSync extra goes to SyncService together with SessionSyncTask. Nothing here
		// waits for the sync's result.
		extras.putBoolean("manualSync", true);
		SyncService.startWithExtras(activity, SessionSyncTask.class, extras);
	}

	private void shareUploaded(boolean force) {
		// force overrides the auto-share boxes, but a network is still skipped without a stored
		// Facebook token or a Twitter login.
		boolean fb = force || autoShareFb.get();
		boolean tw = force || autoShareTwitter.get();
		if (fb && DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().hasFacebookAccessToken()) {
			// A new View built on the activity is passed as the clicked view, with true as the
			// only argument.
			shareOnFacebook.Invoke(new View(activity), true);
		}
		if (tw && twitter.isLoggedIn()) {
			shareOnTwitter.Invoke(new View(activity), true);
		}
	}

	/**
	 * Receives the result of the Google+ share activity. Only RESULT_OK with a session model
	 * stores the share in the content provider and on the model. Any other result restores the
	 * state from the model's flag, so cancelling a share of an already shared session still shows
	 * SHARED.
	 */
	public void onActivityResultGplus(int resultCode) {
		ElnetecUtils.leaveAction("Share.Gplus");
		if (resultCode == Activity.RESULT_OK && sessionModel != null) {
			ContentProviderManager.getInstance(activity).setSessionShared(3, sessionModel.Id.get());
			sessionModel.isSharedOnGPlus.set(1);
			showInProgress(activity, SharingTool.GPLUS, SharingState.SHARED);
		} else {
			boolean shared = sessionModel != null && sessionModel.isSharedOnGPlus.get() == 1;
			showInProgress(activity, SharingTool.GPLUS, shared ? SharingState.SHARED : SharingState.OUTSTANDING);
		}
	}

	/**
	 * Despite its name, sets whatever state is given for the tool, on the UI thread. With a null
	 * activity the change is dropped.
	 */
	void showInProgress(Activity activity, final SharingTool tool, final SharingState state) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sharingStates.get(tool).set(state);
			}
		});
	}

	/**
	 * Posts the value through SetBooleanObservableRunnable. Without an activity nothing happens.
	 */
	void setBooleanObservableUI(BooleanObservable observable, boolean value) {
		if (activity != null) {
			activity.runOnUiThread(new SetBooleanObservableRunnable(this, observable, value));
		}
	}

	void showUploadNotification(Activity activity) {
		// The parameter only gates the call; the toast itself goes through toastHandler, which
		// checks the field activity.
		if (activity != null) {
			toastHandler.sendEmptyMessage(R.string.share);
		}
	}

	void showFacebookError() {
		if (activity != null) {
			activity.runOnUiThread(new SharingInfoDialogRunnable(this));
		}
	}

	void showTwitterError(Activity activity) {
		// Unlike showFacebookError, this checks the activity argument and hands that activity, not
		// the field, to the runnable.
		if (activity != null) {
			activity.runOnUiThread(new TwitterSharingFailedRunnable(this, activity));
		}
	}

	String getTwitterButtonString(Activity activity) {
		// A login with a non-empty user name shows that name. Otherwise the Twitter string
		// resource is read, which needs a non-null activity.
		if (twitter.isLoggedIn() && twitter.getUserName() != null && twitter.getUserName().length() > 0) {
			return twitter.getUserName();
		}
		return activity.getString(R.string.twitter);
	}

	/** Posts the session on Twitter off the UI thread. */
	void postOnTwitter(Activity activity, Object[] params) {
		// The activity argument is unused. Each call starts a new thread that runs
		// PostOnTwitterRunnable with the given params.
		new Thread(new PostOnTwitterRunnable(this, params)).start();
	}

	/** Continues the share after the Twitter login returned its access token. */
	void postOnTwitter(String accessToken) {
		// Only whether a token arrived is logged. The token itself goes no further here, since
		// posting continues with null params.
		Log.debug("dradatro", "SocialSharingViewModel, twitter connected: " + (accessToken != null));
		setBooleanObservableUI(isTwitterUploadEnabled, false);
		showInProgress(activity, SharingTool.TWITTER, SharingState.IN_PROGRESS);
		postOnTwitter(activity, null);
	}

	void endReportElnetecTwitter() {
		ElnetecUtils.leaveAction("Share.Twitter");
	}
}
