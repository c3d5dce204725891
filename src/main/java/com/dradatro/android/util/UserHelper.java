/*
 * Handles account flows around the stored user. Logout clears tokens and the webservice session.
 * Two sync methods fetch the server's session list until the initialOnlineHistorySync setting is
 * set. loginAndSync reuses a stored webservice token or logs in again, then requests the user
 * profile. Network work goes to Webservice with listener callbacks. The nested
 * AbstractSyncListener ties those callbacks to a ProgressDialog, runs UI work on the activity's UI
 * thread and leaves the SessionHistory.Sync action that startInitialSync enters. All of these
 * methods read or write the shared DradatroViewModel settings.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.RunSessionDetailResponse;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.elnetec.ElnetecUtils;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.common.util.net.OldLoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.webservice.callbacks.SyncListener;

public class UserHelper {
	/**
	 * Token and session cleanup runs only for a logged-in user; the project configuration callback
	 * at the end runs in every case.
	 */
	public static void logout (Activity activity) {
		User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
		if (user.isUserLoggedIn()) {
			if (user.hasFacebookAccessToken()) {
				SharingManager.getInstance(activity).logout();
			}
			
			// Resetting the routes timestamp and the stored webservice token means a later login
			// starts with a full routes list and no reuse of the old token in loginAndSync.
			DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.restoreDefaultValue(true);
			DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.restoreDefaultValue(true);
			Webservice.setAccessToken((String)null);
			Webservice.resetSession();
			user.resetUser();
			user.setClean();
			
			DradatroTrackingHelper.getInstance().trackLogout();
		}
		
		ApplicationStatus.getInstance().getProjectConfiguration().onUserLoggedOut(activity);
	}
	
	/**
	 * Shared sync callbacks bound to one activity and progress dialog, used for both the session
	 * list and the session detail phase of startInitialSync; subclasses supply onSuccess.
	 */
	public static abstract class AbstractSyncListener implements SyncListener
	{
		protected Activity activity;
		protected ProgressDialog progressDialog;
		
		public AbstractSyncListener(Activity activity, ProgressDialog progressDialog)
		{
			this.activity = activity;
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void updateStatusText(int status, String statusText)
		{
			
		}

		@Override
		public void onError(int status, Exception exception, String msg)
		{
			// An invalid single session is only logged: the sync is not stopped and the dialog
			// stays open, so the remaining sessions keep loading.
			if (msg != null && msg.equals("sync_single_session_invalid"))
			{
				Log.error("fitapp", "SyncSessions::onError, single session is invalid, status: " + status + ", msg: " + msg, exception);
			}
			else
			{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						switch (status)
						{
							// -500: connection error
							case -500:
								Dialogs.showAlertDialog(activity, DradatroDialogs.createMessageDialog(activity, R.string.error_sync_failed_title, R.string.network_error, R.string.ok));
								break;
								
							default:
								Dialogs.showAlertDialog(activity, DradatroDialogs.createMessageDialog(activity, R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok));
								break;
						}
					}
				});
				
				Log.error("fitapp", "syncSession, sync, onError", exception);
				// Any other error stops the sync and closes the progress dialog after the alert is
				// queued.
				Webservice.stopSync(true);
	
				dismissSyncDialog();
			}
		}

		@Override
		public final void onSyncComplete()
		{
			dismissSyncDialog();
		}

		/**
		 * Only current is applied; the dialog's maximum is set by the caller, 100 at first and
		 * then the number of sessions to download.
		 */
		@Override
		public void updateProgress(int current, int max)
		{
			Log.debug("fitapp", "syncSession, sync, updateProgress, current: " + current + ", max: " + max);
			final int finalCurrent = current;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					progressDialog.setProgress(finalCurrent);
				}
			});
		}

		@Override
		public void updateProgress(int progress)
		{
			
		}
		
		/**
		 * Pairs with the enterAction in startInitialSync. The dismissal is posted to the UI thread
		 * because sync callbacks may arrive on another thread.
		 */
		public final void dismissSyncDialog() {
			ElnetecUtils.leaveAction("SessionHistory.Sync");
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if(progressDialog != null)
	                {
					    Dialogs.dismissDialog(activity, progressDialog);
	                }
				}
			});
		}
	}
	
	/**
	 * Runs only while the initial history sync flag is unset and a network is available. It
	 * downloads the session list from time 0 to now, then asks the user before downloading session
	 * details.
	 */
	public static void startInitialSync(final Activity activity, final User user)
	{
		if(user.isUserLoggedIn() && !DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.get().booleanValue())
		{
			ConnectivityManager connectionManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(DradatroUtils.isNetworkAvailable(connectionManager))
		    {
		    	DradatroTrackingHelper.getInstance().trackInitialSync();
		    	ElnetecUtils.enterAction("SessionHistory.Sync");
		    	
		    	WebserviceHelper<SyncListRequest, SyncListResponse> syncHelper = DradatroWebserviceDataWrapper.createSyncListHelper(0, System.currentTimeMillis(), activity);
				
				// The dialog is configured here but shown only after the user confirms the detail
				// download; until then the list phase runs without it.
				final ProgressDialog progressDialog = new ProgressDialog(activity);
				progressDialog.setCancelable(true);
				progressDialog.setTitle(R.string.sync_download_sessions);
				progressDialog.setMax(100);
				progressDialog.setProgress(0);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				
				// Cancelling stops the running sync but leaves the flag unset, so the initial sync
				// is offered again on the next call.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog)
					{
						Webservice.stopSync(true);
						progressDialog.dismiss();
						
						WidgetSessionSummary latestWidgetSessionSummary = ContentProviderManager.getInstance(activity).getLatestWidgetSummary();
						if (latestWidgetSessionSummary != null)
						{
							latestWidgetSessionSummary.getEndTime();
						}
					}
				});
				
				Webservice.syncSessionList(syncHelper, new AbstractSyncListener(activity, progressDialog)
				{
					@Override
					public void onSuccess(int status, Object data)
					{
						// -4 and -5 mark the end of the sync
						if (status == -4 || 
								status == -5)
						{
							Log.info("fitapp", "syncSession, sync complete!");
							dismissSyncDialog();
						}
						else if (data != null && data instanceof SyncListResponse)
						{
							final SyncListResponse response = (SyncListResponse)data;
							final int size = response.getRunSessions().size();
							
							// An empty list means there is nothing to import: stopping here and
							// setting the flag keeps the initial sync from being attempted again.
							if (size <= 0)
							{
								Webservice.stopSync(true);
								DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.set(true);
							}
							
							activity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									// A non-empty list needs an explicit choice; the dialog is
									// made non-cancelable below so one of the two buttons always
									// sets the flag.
									if(size > 0)
									{
										DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
										Dialog dialog = Dialogs.createDialogWithNegativeButtonFromResources(activity, R.string.sync_download_sessions,
												R.string.sync_session_dialog_description, R.string.ok, new DradatroAlertDialog.PositiveButtonClickListener()
										{
											@Override
											public void onClicked(DradatroAlertDialog alertDialog)
											{
												alertDialog.close();
												// Setting the maximum to the session count makes
												// each updateProgress value a count of downloaded
												// sessions, e.g. 12 of 40.
												progressDialog.setMax(size);
												Dialogs.showDialog(activity, progressDialog);
												
												// The detail sync receives the list response and
												// saves each RunSessionDetailResponse through the
												// content provider with the application context,
												// which outlives the activity.
												Webservice.syncSessionDetails(
														DradatroWebserviceDataWrapper.createRunSessionDetailHelper(), new AbstractSyncListener(activity, progressDialog)
												{
													@Override
													public void onSuccess(int status, Object data)
													{
														if (status == -4 || 
																status == -5)
														{
															Log.info("fitapp", "syncSession, sync complete!");
															dismissSyncDialog();
														}
														else if (data != null && data instanceof RunSessionDetailResponse)
														{
															ContentProviderManager.getInstance(activity.getApplicationContext()).saveRunSessionDetail((RunSessionDetailResponse)data);
														}
													}
												}, response);
												
												// The flag is set as soon as the detail download
												// starts, not when it ends, so an interrupted
												// download is not offered again by this method.
												DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.set(true);
											}
										}
										, android.R.string.cancel, new DradatroAlertDialog.NegativeButtonClickListener()
										{
											@Override
											public void onClicked(DradatroAlertDialog alertDialog)
											{
												alertDialog.close();
												// Declining also sets the flag, so the user is not
												// asked again and no details are downloaded.
												DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.set(true);
											}
										});
										
										dialog.setCancelable(false);
										Dialogs.showDialog(activity, dialog);
									}
									else
									{
										// With an empty list the progress dialog is dismissed on
										// the UI thread.
										Dialogs.dismissDialog(activity, progressDialog);
									}
								}
							});
						}
					}
				});
		    }
		}
	}
	
	/**
	 * Performs the same gated session-list fetch without any UI. The listener receives only a
	 * non-empty SyncListResponse; if the gate fails or the list is empty, nothing here calls it.
	 */
	public static void syncSessionHistory(final Context context, final User user, final SyncListener listener)
	{
		final DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
		
		if (user.isUserLoggedIn() && !appSettings.initialOnlineHistorySync.get().booleanValue())
		{
			ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (DradatroUtils.isNetworkAvailable(connectionManager))
		    {
		    	WebserviceHelper<SyncListRequest, SyncListResponse> helper = DradatroWebserviceDataWrapper.createSyncListHelper(0, System.currentTimeMillis(), context);
		    	// This is the package-level AbstractSyncListener with a no-argument constructor,
		    	// not the nested class, so no progress dialog is involved.
		    	Webservice.syncSessionList(helper, new com.dradatro.android.util.AbstractSyncListener()
				{
					@Override
					public void onSuccess(int status, Object data)
					{
						if (data instanceof SyncListResponse)
						{
							SyncListResponse response = (SyncListResponse)data;
							
							final int size = response.getRunSessions().size();
			    			
			    			// The flag is set for any list response, empty or not, so this fetch
			    			// happens at most once until the flag is reset.
			    			appSettings.initialOnlineHistorySync.set(true);
			    			
			    			if (size <= 0)
			    			{
			    				Webservice.stopSync(true);
			    			}
			    			else
			    			{
			    				listener.onSuccess(status, response);
			    			}
						}
					}
				});
		    }
		}
	}
	
	/**
	 * Only acts for a logged-in user. With a stored webservice token it requests the profile
	 * directly; without one it logs in again by login type and requests the profile only after
	 * that login succeeds.
	 */
	public static void loginAndSync(final Context context, final NetworkListener listener) {
		User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
		if (user.isUserLoggedIn()) {
			String webserviceToken = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get();
			if (!TextUtils.isEmpty(webserviceToken)) {
				// The email login helper is registered even on the token path, and the profile
				// request passes the stored routes timestamp.
				Webservice.setLoginHelper(DradatroWebserviceDataWrapper.createLoginHelper(user.email.get().toString(),
					user.password.get().toString()));
				Webservice.requestMe(WebserviceDataWrapper.createMeHelper(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get()), new MeResponseListener() {
					@Override
					public void onSuccess(int status, Object data) {
						super.onSuccess(status, data);
						listener.onSuccess(status, data);
					}
					
					@Override
					public void onError(int status, Exception exception, String errorMessage) {
						super.onError(status, exception, errorMessage);
						listener.onError(status, exception, errorMessage);
					}
				});
			} else {
				// Registers the login helper matching the stored login type; a user with neither
				// type gets no helper but still reaches the Facebook login below.
				if (user.isDradatroLogin()) {
					Webservice.setLoginHelper(DradatroWebserviceDataWrapper.createLoginHelper(
						user.email.get().toString(),
						user.password.get().toString()));
				} else if (user.isFacebookLogin()) {
					Webservice.setFacebookLoginHelper(DradatroWebserviceDataWrapper.createFacebookLoginHelper(
						user.fbAccessToken.get()));
				}
				
				final User tempUser = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
				
				// The routes timestamp is read once here and captured by both profile requests
				// below.
				final long lastUpdatedTimestamp = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get();
				if (tempUser.isUserLoggedIn()) {
					// Any non-Dradatro login is treated as Facebook in this branch.
					if (tempUser.isDradatroLogin()) {
						String email = tempUser.email.get().toString();
						String password = tempUser.password.get().toString();
						// Only onSuccess is overridden, so a failed login is handled by
						// OldLoginNetworkListener alone and listener is not told about it.
						Webservice.login(DradatroWebserviceDataWrapper.createLoginHelper(email, password), null, new OldLoginNetworkListener(context, email, password, null, 0, false, tempUser.loginType.get(), false, false) {
							@Override
							public void onSuccess(int status, Object data) {
								super.onSuccess(status, data);
								// The profile is requested only after the login succeeds; listener
								// is null-checked here because it may be omitted on this path.
								Webservice.requestMe(WebserviceDataWrapper.createMeHelper(lastUpdatedTimestamp), 
										new MeResponseListener(context) {
										@Override
										public void onSuccess(int status, Object data) {
											super.onSuccess(status, data);
											if (listener != null) {
												listener.onSuccess(status, data);
											}
										}
										
										public void onError(int status, Exception exception, String errorMessage) {
											super.onError(status, exception, errorMessage);	
											if (listener != null) {
												listener.onError(status, exception, errorMessage);
											}
										}
									}
								);
							}
						});
					} else {
						String fbAccessToken = tempUser.fbAccessToken.get();
						long expirationTimeMill = tempUser.fbAccessTokenExpirationTime.get();
						WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> fbLoginHelper = DradatroWebserviceDataWrapper.createFacebookLoginHelper(fbAccessToken);
						// The Facebook token and its expiry time come from the stored user; as in
						// the email branch, only a successful login leads to the profile request.
						Webservice.login(null, fbLoginHelper, new OldLoginNetworkListener(context, null, null, fbAccessToken, expirationTimeMill, false, tempUser.loginType.get(), false, false) {
							@Override
							public void onSuccess(int status, Object data) {
								super.onSuccess(status, data);
								Webservice.requestMe(	WebserviceDataWrapper.createMeHelper(lastUpdatedTimestamp), 
												new MeResponseListener(context) {
													@Override
													public void onSuccess(int status, Object data) {
														super.onSuccess(status, data);
														if (listener != null) {
															listener.onSuccess(status, data);
														}
													}
													
													public void onError(int status, Exception exception, String errorMessage) {
														super.onError(status, exception, errorMessage);	
														if (listener != null) {
															listener.onError(status, exception, errorMessage);
														}
													}
													}
								);
							}
						});
					}
				}
			}
		}
	}
}
