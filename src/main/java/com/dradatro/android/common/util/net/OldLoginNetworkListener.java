/*
 * Applies successful server replies to the shared user state held by the ApplicationStatus
 * singleton. The outer listener takes a LoginUserResponse, stores the new user id, credentials and
 * login type, saves the configuration, fires UserChangedEvent when the id changes, and then
 * finishes or navigates away from the calling Activity. The nested MeResponseListener copies
 * profile fields, unit system, promotion, products and notifications from a MeResponse into the
 * user and MessageWhiteBoard, then calls user.setClean(). Both onError bodies are empty.
 */
package com.dradatro.android.common.util.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.WhatsNewUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps the inputs of one login request so that onSuccess can write them into the user once the
 * server confirms the login.
 */
public abstract class OldLoginNetworkListener implements NetworkListener {

	private final Context context;
	private final String email;
	private final String password;
	private final String fbAccessToken;
	private final boolean resetSession;
	private final int loginType;
	private final boolean finishActivity;
	private final long fbAccessTokenExpirationTime;
	private final boolean startMainActivity;

	/**
	 * Any logintype other than 1 goes down the Facebook branch in onSuccess, and only that branch
	 * writes fbAccessToken and its expiration time.
	 */
	public OldLoginNetworkListener(Context context, String email, String password, String fbAccessToken, long fbAccessTokenExpirationTime, boolean resetSession, int logintype, boolean finishActivity, boolean startMainActivity) {
		this.context = context;
		this.email = email;
		this.password = password;
		this.fbAccessToken = fbAccessToken;
		this.resetSession = resetSession;
		this.loginType = logintype;
		this.finishActivity = finishActivity;
		this.fbAccessTokenExpirationTime = fbAccessTokenExpirationTime;
		this.startMainActivity = startMainActivity;
		
	}

	@Override
	public void onError(int requestId, Exception error, String errorMessage) {
	}
	
	@Override
	public void onSuccess(int requestId, Object response) {

		// The user is fetched for every response, but only the LoginUserResponse branch uses it.
		User user = ApplicationStatus.getInstance().getProjectConfiguration().getUser();
		if (response instanceof LoginUserResponse) {
			long newId = ((LoginUserResponse) response).getUserId();
			// The old id is read before it is overwritten so that the check at the end of this
			// branch can detect a user switch.
			long oldId = user.id.get();
			
			user.id.set(newId);
			// A null email or password leaves the stored value unchanged, which is the case on a
			// Facebook login that has no password.
			if (email != null)
				user.email.set(email);
			if (password != null)
				user.password.set(password);
			// login type 1: dradatro account, 2: facebook
			if (this.loginType == 1)
				user.loginType.set(1);
			else {
				user.fbAccessToken.set(fbAccessToken);
				user.fbAccessTokenExpirationTime.set(fbAccessTokenExpirationTime);
				user.loginType.set(2);
			}
			// The configuration is saved before the event fires, so the saved data already holds
			// the new id when listeners react.
			ApplicationStatus.getInstance().getProjectConfiguration().save(context);

			// If the user logs in again as the same id, for example old 42 and new 42, no event is
			// fired.
			if (oldId != newId) {
				EventManager.getInstance().fire(new UserChangedEvent(newId));
			}
		}

		// When the context is not an Activity, all finishing and navigation is skipped.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// finishActivity takes precedence, so resetSession and startMainActivity have no
			// effect when it is true.
			if (this.finishActivity) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {

				if (this.resetSession) {
					ApplicationStatus.getInstance().getProjectConfiguration().logout();
				}
				// Navigation happens only when the session was not reset in the step above.
				if (!resetSession && this.startMainActivity) {
					if (activity == null) {
						Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), "LoginNetworkListener::startMainActivity, activity == null");
					} else {

						Class activityClass = ApplicationStatus.getInstance().getProjectConfiguration().getStartActivityClass();
						// Either the What's New screen is shown, with the start activity class
						// passed to it, or the start activity is launched directly.
						if (WhatsNewUtil.shouldShowWhatsNew(context)) {
							WhatsNewUtil.showWhatsNew(activity, activityClass, true);
						} else {
							Intent intent = new Intent(activity, activityClass);
							// CLEAR_TOP removes any activities above an existing instance of the
							// start activity, and NEW_TASK allows launching it as a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}
						// Both navigation paths then close the current activity with RESULT_OK.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}

				}
			}
		}

	}

	/**
	 * Handles the profile reply. It only acts on MeResponse objects.
	 */
	public static class MeResponseListener implements NetworkListener {

		Context context;

		public MeResponseListener(Context context) {
			super();
			this.context = context;

		}

		@Override
		public void onSuccess(int requestId, Object response) {

			if (response instanceof MeResponse) {

				final User user = ApplicationStatus.getInstance().getProjectConfiguration().getUser();

				// getUserInfo() is dereferenced without a null check.
				final UserData userData = ((MeResponse) response).getUserInfo().getUserData();

				if (userData.getCountryCode() != null) {
					user.countryCode.setClean(userData.getCountryCode());
				}

				// Birthday, names, height, weight, avatar and unit are applied only when the
				// context is an Activity. The runnable is posted to the UI thread, so it may run
				// after the user.setClean() call further down.
				if (context != null && context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (userData.getBirthday() != null) {
								// The birthday millis are read in GMT so the calendar date does
								// not shift with the device time zone. For example,
								// 1990-05-15T00:00Z read in a GMT-5 zone would give May 14, but
								// read in GMT it gives May 15. Those day, month and year values
								// are then copied into a local calendar that keeps the current
								// time of day.
								GregorianCalendar tmpCal = new GregorianCalendar();
								tmpCal.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
								tmpCal.setTimeInMillis(userData.getBirthday());
								Calendar dradatroBirthday = Calendar.getInstance();
								dradatroBirthday.set(Calendar.DATE, tmpCal.get(Calendar.DATE));
								dradatroBirthday.set(Calendar.MONTH, tmpCal.get(Calendar.MONTH));
								dradatroBirthday.set(Calendar.YEAR, tmpCal.get(Calendar.YEAR));
								user.birthday.setClean(dradatroBirthday);
							}
							user.firstName.setClean(userData.getFirstName());
							user.lastName.setClean(userData.getLastName());

							if (userData.getHeight() != null)
								user.height.setClean(userData.getHeight());
							if (userData.getWeight() != null)
								user.weight.setClean(userData.getWeight());
							if (userData.getAvatarUrl() != null)
								user.avatarUrl.setClean(userData.getAvatarUrl());

							// server unit 0 maps to unit system 1, anything else to 2
							if (userData.getUnit() != null) {
								if (userData.getUnit().byteValue() == 0) {
									ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.setClean(Integer.valueOf(1));
								} else {
									ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.setClean(Integer.valueOf(2));
								}
							}
						}
					});
				}
				if (userData.getGender() != null) {
					// Gender is stored in lower case, so "Male" becomes "male".
					user.gender.setClean(userData.getGender().toLowerCase());
				}

				UserSettings userSettings = ((MeResponse) response).getUserInfo().getUserSettings();

				// The flag is written only when both the settings object and the flag are present,
				// and it uses set rather than setClean.
				if (userSettings != null && userSettings.getMyFitnessPalConnected() != null) {
					user.isMyFitnessPalConnected.set(userSettings.getMyFitnessPalConnected());
				}

				if (context != null && context instanceof Activity) {
					ApplicationStatus.getInstance().getProjectConfiguration();
				}
				// Promotion and products are stored as received, even when they are null.
				RedeemPromoCodeResponse redeemPromoCodeResponse = ((MeResponse) response).getPromotion();
				ApplicationStatus.getInstance().getProjectConfiguration().setPromotion(redeemPromoCodeResponse);

				ProductSettings me = ((MeResponse) response).getProducts();
				ApplicationStatus.getInstance().getProjectConfiguration().setProducts(me);


				List<Notification> notifications = ((MeResponse) response).getNotifications();
				if (notifications != null) {
					Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), "LoginNetworkListener::onSuccess : " + notifications.size() + " notifications received");
					for (Notification notification : notifications) {
						// HTML notifications have their body downloaded from the notification URL
						// on the current thread. All other types load an image and are posted
						// along with their action link.
						if ("text/html".equals(notification.getNotificationType())) {
							String text = CommonUtils.downloadText(ViewModel.getInstance().getApplicationContext(), notification.getNotificationUrl());
							MessageWhiteBoard.getInstance().addHtmlMessage(notification.getNotificationTitle(), text);
						} else {
							Drawable d = CommonUtils.loadDrawable(notification.getNotificationImageUrl());
							MessageWhiteBoard whiteBoard = MessageWhiteBoard.getInstance();
							ViewModel.getInstance().getApplicationContext();
							whiteBoard.addNotification(notification.getNotificationTitle(), notification.getNotificationText(), notification.getActionLinkName(), notification.getActionLink(), d);
						}
					}
				} else {
					Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getTag(), "LoginNetworkListener::onSuccess, no notifications received");
				}
				
				// The promo welcome text is added to the whiteboard after all the notifications.
				if (redeemPromoCodeResponse != null) {
					MessageWhiteBoard.getInstance().addTextMessage(redeemPromoCodeResponse.getWelcomeTitle(), redeemPromoCodeResponse.getWelcomeMessage());
				}

				
				// The user is marked clean after all the synchronous field updates above.
				user.setClean();
			}

		}

		@Override
		public void onError(int requestId, Exception error, String errorMessage) {

		}

	}

}
