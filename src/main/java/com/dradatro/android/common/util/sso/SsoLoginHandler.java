/*
 * Runs sign-in for a login screen by password, Google, Facebook and docomo accounts, and by
 * device-account auto login, and reports progress and errors to a LoginView on the UI thread. Each
 * social path first asks the server whether the account exists, sends unknown users through a
 * terms-of-service screen, then logs in or registers and saves the credential with
 * SmartLockManager. onCredentialSaved then picks the next step from the login mode. The hops
 * between screens are matched by request code, so the host activity must pass its results to
 * onActivityResult2 and its saved state to restoreState. After login, a queue of ListenerRegistry
 * steps is drained one at a time through onFinished; once the queue is empty the flow is marked
 * complete and the start screens open.
 */
package com.dradatro.android.common.util.sso;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.google.GooglePlusHelper;
import com.dradatro.android.common.marketingconsent.MarketingConsentActivity;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.sso.SmartLockManager;
import com.dradatro.android.common.sso.SsoUtil;
import com.dradatro.android.common.sso.ui.SsoMultiUserActivity;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import com.dradatro.android.common.ui.activities.DocomoAuthActivity;
import com.dradatro.android.common.ui.activities.RegistrationActivity;
import com.dradatro.android.common.ui.helpers.ActivityNavigator;
import com.dradatro.android.common.ui.helpers.RegistrationManager;
import com.dradatro.android.common.util.DradatroBaseApplication;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.CommonUtils2;
import com.dradatro.android.common.util.permission.PermissionHelper;
import com.dradatro.android.common.util.request.LoginResultHandler;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Serves both as SmartLockManager's callback and as the StateListener handed to each queued
 * ListenerRegistry step, so saved-credential events and step results come back into the same
 * instance.
 */
public class SsoLoginHandler implements SmartLockManager.SmartLockCallback, StateListener
{

	/**
	 * Lets the host take over when a Facebook registration lacks an email or a birthday; when none
	 * is set, finishFacebookRegistration opens RegistrationActivity with the prepared request
	 * instead.
	 */
	public interface RegistrationCallback
	{
		void onRegistrationNeeded(RegisterUserRequest request, String avatarPath);
	}

	/**
	 * Optional receiver of login results: trackLogin calls onSsoResultDetailed and
	 * trackSimpleLogin calls onSsoResult, each after the tracking report has gone out.
	 */
	public interface LoginEventListener
	{
		void onSsoResult(int result);

		void onSsoResultDetailed(int result, boolean isAutoLogin, boolean needsRegistration);

	}

	/**
	 * List of callbacks needed for Login (sending user data to the server and downloading data)
	 */
	private Queue<ListenerRegistry> pendingCallbacks;

	/**
	 * Tracking source passed along with login and registration events
	 */
	private String loginSource = "0.direct_login";

	/**
	 * Google account name and tokens, kept until the user check has finished
	 */
	private String pendingEmail;
	/**
	 * Receives the Google platform token in onTokenReady; together with pendingEmail and
	 * pendingToken it is replayed into loginWithGoogle after the user check or after the terms
	 * screen returns on request 4664.
	 */
	private String pendingPassword;
	private String pendingToken;

	/**
	 * Filled from DocomoAuthActivity's result (request 101, result 1) and kept so loginWithDocomo
	 * can run after the user check or after the terms screen returns on request 4668.
	 */
	private String docomoAccessToken;
	private String docomoRefreshToken;
	private DocomoAuthActivity.DocomoProfile docomoProfile;

	/**
	 * Set when a login finishes and also by checkLoginState; while it is false, handleSsoResume
	 * keeps trying auto login or toggles the smart lock spinner.
	 */
	private boolean loginCompleted;
	/**
	 * Starts out as agbAccepted and is forced to true after terms acceptance; it is sent in the
	 * loginV2 requests, and its negation is reported as needsRegistration by the password, Google
	 * and docomo paths.
	 */
	private boolean isFirstLogin;
	/**
	 * Handed to ActivityNavigator.showStartScreens when finishLoginFlow closes the activity.
	 */
	private boolean shouldShowMainScreen = true;
	private RegistrationCallback registrationCallback;
	private LoginEventListener listener;
	private Activity activity;
	private UserSettings2 currentUser;
	private LoginView view;

	private SmartLockManager ssoManager;

	/**
	 * Controls whether activity results are forwarded to SharingManager; it is set only while a
	 * Facebook authorization is in flight, cleared after one forwarded result, and read back by
	 * restoreState.
	 */
	private boolean facebookLoginRunning;

	/**
	 * Profile from the Facebook me request, kept so registerWithFacebook can run once the terms
	 * screen returns on request 3223.
	 */
	private FacebookMeResponse facebookProfile;
	/**
	 * Whether the registration flow should go through the new screen
	 */
	private boolean useNewRegistrationVersion = false;

	private GooglePlusHelper googleHelper;

	/**
	 * Toggled by the Google error handler so that a 401 leads to a single token refresh before an
	 * error is shown; cleared again after a successful login.
	 */
	private boolean googleTokenRefreshed;

	/**
	 * Order matters here: userCheckCallback is a field initialiser, so it is already built when
	 * the body enqueues it as the first post-login step. The constructor also restores any pending
	 * request for permission 4, the same permission onGoogleAccountSelected asks for.
	 */
	public SsoLoginHandler(AppCompatActivity activity, LoginView view)
	{
		this.activity = activity;
		this.view = view;
		pendingCallbacks = new LinkedBlockingQueue();
		currentUser = UserSettings2.getInstance();
		isFirstLogin = currentUser.agbAccepted.get();

		// initialize google sign-in and smart lock
		googleHelper = new GooglePlusHelper(activity);
		ssoManager = new SmartLockManager(activity, this);

		ApplicationStatus.getInstance().getProjectConfiguration().getPermissionHelper().restorePendingRequest(4, activity);



		addPendingCallback(userCheckCallback);
	}

	/**
	 * Steps run in insertion order after login and each is polled once; a step added after the
	 * queue has drained only runs if onFinished is called again.
	 */
	public void addPendingCallback(ListenerRegistry callback)
	{
		pendingCallbacks.add(callback);
	}

	public UserSettings2 getCurrentUser()
	{
		return currentUser;
	}

	/**
	 * Called after the activity has been recreated
	 */
	public void restoreState(Bundle savedInstanceState)
	{
		// Null on a first start; otherwise the Facebook flag is restored so the next
		// onActivityResult2 still forwards the result, and the smart lock resolving state is
		// restored with false as default.
		if (savedInstanceState != null)
		{
			facebookLoginRunning = savedInstanceState.getBoolean("keyIsFacebookLoginRunning");

			// restore values for resolving boolean
			getSsoManager().setResolving(savedInstanceState.getBoolean("smartLockIsResolving", false));
		}
	}

	public void setLoginSource(String source)
	{
		this.loginSource = source;
	}

	public void setShouldShowMainScreen(boolean shouldShowMainScreen)
	{
		this.shouldShowMainScreen = shouldShowMainScreen;
	}

	public void setRegistrationCallback(RegistrationCallback callback)
	{
		this.registrationCallback = callback;
	}

	/**
	 * Marks sso as in progress, then without network reports an error; without permission 4 it
	 * only requests it and shows no spinner; otherwise it shows progress and connects, with
	 * socialLoginCallback receiving the tokens. onRetry and the Google 401 retry both re-enter
	 * here.
	 */
	@Override
	public void onGoogleAccountSelected()
	{
		markSsoInProgress();


		PermissionHelper permissionHelper = ApplicationStatus.getInstance().getProjectConfiguration().getPermissionHelper();
		boolean permissionGranted = permissionHelper.isPermissionGranted(activity, 4);

		if (NetworkUtil2.isNetworkAvailable(activity))
		{
			if (!permissionGranted)
			{
				permissionHelper.requestPermission(activity, 4, true);
			}
			else
			{
				showProgressOnUiThread();
				googleHelper.connect(socialLoginCallback);
			}
		}
		else
		{
			// show error
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
		}
	}

	/**
	 * The authorization result returns through onActivityResult2, which forwards it to
	 * SharingManager because facebookLoginRunning is set; success continues in
	 * facebookLoginListener.
	 */
	@Override
	public void onFacebookLogin()
	{
		markSsoInProgress();

		if (NetworkUtil2.isNetworkAvailable(activity))
		{
			showProgressOnUiThread();
			facebookLoginRunning = true;
			SharingManager.getInstance(activity).authorize(activity, facebookLoginListener);
		}
		else
		{
			// show error
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
		}
	}

	/**
	 * Opens DocomoAuthActivity under request 101 after clearing all web cookies; the docomo 401
	 * handler re-enters here to get a fresh authorization.
	 */
	@Override
	public void onDocomoLogin()
	{
		markSsoInProgress();
		if (NetworkUtil2.isNetworkAvailable(activity))
		{
			showProgressOnUiThread();
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				// older platform versions need a CookieSyncManager instance before the CookieManager is used
				CookieSyncManager.createInstance(activity);
			}

			// clear cookies left from a previous login
			CookieManager.getInstance().removeAllCookie();

			Intent docomoLoginIntent = new Intent(activity, DocomoAuthActivity.class);
			activity.startActivityForResult(docomoLoginIntent, 101);
		}
		else
		{
			// show error
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
		}
	}

	/**
	 * Unlike the social paths, the password login does not mark sso as in progress; it only checks
	 * the network before calling loginWithDradatro.
	 */
	@Override
	public void onPasswordLogin(String email, String password)
	{
		if (NetworkUtil2.isNetworkAvailable(activity))
		{
			showProgressOnUiThread();
			loginWithDradatro(email, password);
		}
		else
		{
			// show error
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
		}
	}

	/**
	 * Check if there is a device account which can be used
	 */
	public boolean continueWithLocalUser(boolean isAutoLogin)
	{
		// The flag is set before the device account check, so it stays set even when no device
		// account is found and false is returned.
		markSsoInProgress();
		// On success the login continues through refreshAfterLogin, which drains the post-login
		// queue and in the end finishes the activity.
		if (DeviceAccountHandler.getInstance(activity).refreshDeviceAccount())
		{
			DeviceAccountHandler.getInstance(activity).loginWithDeviceAccount(isAutoLogin);
			ApplicationStatus.getInstance().getProjectConfiguration().updateUi(activity.getApplicationContext());
			refreshAfterLogin();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true at once when isAutoLoginPossible started something, and that call may itself
	 * end in continueWithLocalUser(true); only otherwise is continueWithLocalUser called with the
	 * given flag.
	 */
	public boolean tryAutoLogin(boolean isAutoLogin)
	{
		if (!isAutoLoginPossible())
		{
			return continueWithLocalUser(isAutoLogin);
		}
		else
		{
			return true;
		}
	}

	/**
	 * Show progress spinner and fetch user data
	 */
	private void refreshAfterLogin()
	{
		// proceedWithSso goes straight to onFinished, so while userCheckCallback is still queued
		// this fetches user data before the flow completes.
		showProgressOnUiThread();
		proceedWithSso();
	}

	public void requestPasswordReset(String email)
	{
		if (!NetworkUtil2.isNetworkAvailable(activity))
		{
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
			return;
		}
		showProgressOnUiThread();
		// The success text is routed through onLoginError, so it appears via showErrorMessage
		// before onPasswordResetSuccess is sent; any error, whatever its status, shows the
		// email-not-found text.
		Webservice.resetPassword(
				ServerRequestFactory.resetPassword(email),
				new WebserviceCallback()
				{
					@Override
					public void onSuccess(int statusCode, Object response)
					{
						hideProgress();
						onLoginError(activity.getString(AppResources.StringRes2.forgot_password_email_successful));
						notifyForgotPasswordSuccess();

					}

					@Override
					public void onError(int statusCode, Exception exception, String errorMessage)
					{
						hideProgress();
						onLoginError(activity.getString(AppResources.StringRes2.forgot_password_email_not_found));
					}
				});
	}

	/**
	 * Uses request code 0, so a RESULT_OK from RegistrationActivity ends the flow through
	 * finishLoginFlow in onActivityResult2; the extras carry the tracking source and the version
	 * flag.
	 */
	public void startRegistration()
	{
		if (NetworkUtil2.isNetworkAvailable(activity))
		{
			Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
			registrationIntent.putExtra("lastScreenShown", loginSource);
			registrationIntent.putExtra("useNewVersion", useNewRegistrationVersion);
			activity.startActivityForResult(registrationIntent, 0);
		}
		else
		{
			// show error
			onLoginError(activity.getString(AppResources.StringRes2.no_network));
		}
	}

	/**
	 * While loginFlowCompleted is still false, a user data fetch is started with no callback and
	 * is not waited for; markSetupCompleteAndFinish sets the flag first, so that path skips the
	 * fetch.
	 */
	public void finishLoginFlow()
	{

		if (!SettingsProvider.getSettings().loginFlowCompleted.get())
		{
			UserHelper userHelper = new UserHelper();
			userHelper.fetchUserData(activity, null);
		}
		new ActivityNavigator(activity).showStartScreens(shouldShowMainScreen);
		activity.finish();
	}

	/**
	 * Runs after SmartLockManager has stored a credential, and is also called directly when a
	 * Facebook profile has no email. NEW_USER_LOGIN finishes the new-user setup and starts
	 * marketing consent; REGISTRATION starts marketing consent and returns RESULT_OK; any other
	 * mode, such as LOGIN, drains the post-login queue.
	 */
	@Override
	public void onCredentialSaved(SmartLockManager.LoginMode mode)
	{
		DeviceAccountHandler.getInstance(activity).setLoggedOut(false);

		if (mode == SmartLockManager.LoginMode.NEW_USER_LOGIN)
		{
			completeNewUserSetup();

			MarketingConsentActivity.start(activity);
		}
		else if (mode == SmartLockManager.LoginMode.REGISTRATION)
		{
			MarketingConsentActivity.start(activity);
			activity.setResult(AppCompatActivity.RESULT_OK);
			activity.finish();
		}
		else
		{
			proceedWithSso();
		}
	}

	private void proceedWithSso()
	{
		onFinished();
	}

	private void markSetupCompleteAndFinish()
	{
		SettingsProvider.getSettings().loginFlowCompleted.set(true);
		finishLoginFlow();
	}

	/**
	 * A step reports onStarted when its work failed, as userCheckCallback does on an unsuccessful
	 * fetch; the queue still moves on, so a failed step does not stop the login.
	 */
	@Override
	public void onStarted()
	{
		// Continue with process
		onFinished();
	}

	/**
	 * Each call polls one step and starts it with this handler as its listener; the step calls
	 * back here, or through onStarted, to start the next. Example: with only userCheckCallback
	 * queued, the first call fetches user data, its callback calls onFinished again, the queue is
	 * now empty and markSetupCompleteAndFinish runs.
	 */
	@Override
	public void onFinished()
	{
		if (!pendingCallbacks.isEmpty())
		{
			pendingCallbacks.poll().addListener(this);
		}
		else
		{
			markSetupCompleteAndFinish();
		}
	}

	/**
	 * Reached only for NEW_USER_LOGIN; the new-user tracking event is reported with the stored
	 * loginType before any navigation happens.
	 */
	private void completeNewUserSetup()
	{
		int loginType = currentUser.loginType.get();
		trackSimpleLogin(loginType);

		AppStartConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
		// with configured start screens the remaining registration steps happen there,
		// otherwise the registration form is opened from here
		if (config.getFeatureNames() != null && config.getFeatureNames().size() != 0)
		{
			finishLoginFlow();
		}
		else
		{
			openRegistrationForUpdate();
			hideProgress();
		}
	}

	/**
	 * The default post-login step: whatever the fetch result, it hands control to the next step.
	 * With a null listener the result is dropped and the chain stops there.
	 */
	private ListenerRegistry userCheckCallback = new ListenerRegistry()
	{
		@Override
		public void addListener(final StateListener stateListener)
		{
			UserHelper userHelper = new UserHelper();
			userHelper.fetchUserData(activity, new UserHelper.SyncCallback()
			{
				@Override
				public void onResult(boolean success)
				{
					if (stateListener == null)
					{
						return;
					}

					if (success)
					{
						stateListener.onFinished();
					}
					else
					{
						stateListener.onStarted();
					}
				}
			});
		}
	};

	/**
	 * The tracking report goes out in every case; the listener only hears about the login when one
	 * is set.
	 */
	protected void trackLogin(int loginType, boolean autoLogin, boolean needsRegistration)
	{
		TrackingReporterProvider.getTrackingReporter2().trackLogin(activity, loginType, autoLogin, loginSource, needsRegistration);
		if (listener != null)
		{
			listener.onSsoResultDetailed(loginType, autoLogin, needsRegistration);
		}
	}

	protected void trackSimpleLogin(int loginType)
	{
		TrackingReporterProvider.getTrackingReporter2().trackNewUserLogin(activity, loginType, loginSource);
		if (listener != null)
		{
			listener.onSsoResult(loginType);
		}
	}

	/**
	 * Uses the same request code 0 as startRegistration, with updateOnly set, so a RESULT_OK ends
	 * the flow in onActivityResult2.
	 */
	private void openRegistrationForUpdate()
	{
		Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
		registrationIntent.putExtra("updateOnly", true);
		registrationIntent.putExtra("lastScreenShown", loginSource);
		registrationIntent.putExtra("useNewVersion", useNewRegistrationVersion);
		activity.startActivityForResult(registrationIntent, 0);
	}

	/**
	 * Carries the prepared Facebook RegisterUserRequest and the downloaded avatar path, which is
	 * null when the picture failed to load.
	 */
	private void openRegistrationWithRequest(RegisterUserRequest request, String avatarPath)
	{
		Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
		registrationIntent.putExtra("lastScreenShown", loginSource);
		registrationIntent.putExtra("facebookRequest", request);
		registrationIntent.putExtra("avatarUrl", avatarPath);
		registrationIntent.putExtra("useNewVersion", useNewRegistrationVersion);
		activity.startActivityForResult(registrationIntent, 0);
	}

	/**
	 * Any Facebook session is logged out before the password login. On success the email is stored
	 * on the user and the email and password are saved to smart lock in LOGIN mode, which leads
	 * onCredentialSaved to drain the queue.
	 */
	private void loginWithDradatro(final String email, final String password)
	{
		// logout from facebook
		SharingManager.getInstance(activity).logout();
		LoginResultHandler loginResultHandler = new LoginResultHandler(Webservice.LoginV2Provider.Dradatro, activity)
		{
			@Override
			public void handleLoginResponse(LoginV2Response response)
			{
				currentUser.email.set(email);
			}

			@Override
			public void onLoginFinished(boolean needsRegistration)
			{
				trackLogin(currentUser.loginType.get(), false, !isFirstLogin);

				loginCompleted = true;
				ssoManager.saveCredential(
						new Credential.Builder(email)
								.setPassword(password),
						SmartLockManager.LoginMode.LOGIN);
			}

			@Override
			public void showLoginError(int titleResource, int messageResource, int statusCode,
									   LoginV2Response response)
			{
				hideProgress();
				// The 403 message resource takes the email as a format argument; other message
				// resources are formatted without arguments.
				if (statusCode == 403)
				{
					onLoginError(activity.getString(messageResource, email));
				}
				else
				{
					onLoginError(activity.getString(messageResource));
				}
			}
		};
		Webservice.loginWithFallback(
				ServerRequestFactory.loginUser(
						email,
						password),
				null,
				loginResultHandler);
	}

	/**
	 * The access token is only checked for being non-empty; the request itself carries the docomo
	 * user id and the refresh token. A missing profile or token shows the unreachable error
	 * instead of logging in.
	 */
	private void loginWithDocomo(final DocomoAuthActivity.DocomoProfile profile, final String accessToken, final String refreshToken)
	{
		if (profile != null && !TextUtils.isEmpty(accessToken) &&
				!TextUtils.isEmpty(refreshToken))
		{
			showProgressOnUiThread();

			LoginResultHandler resultHandler = new LoginResultHandler(Webservice.LoginV2Provider.Docomo, activity)
			{
				@Override
				public void handleLoginResponse(LoginV2Response response)
				{
					// The server id is stored first, then updateFromUserData copies the remaining
					// fields of the returned user.
					currentUser.userId.set(Long.valueOf(response.getMe().getId().longValue()));
					currentUser.docomoConnected.set(true);

					currentUser.docomoEmail.set(profile.getEmail());

					currentUser.updateFromUserData(DradatroBaseApplication.getInstance(), response.getMe());
				}

				@Override
				public void onLoginFinished(boolean needsRegistration)
				{
					DeviceAccountHandler.getInstance(activity).updateAccountData("docomo_refresh_token", refreshToken);
					trackLogin(currentUser.loginType.get(), false, !isFirstLogin);

					loginCompleted = true;
					// The server's needsRegistration selects NEW_USER_LOGIN, which sends
					// onCredentialSaved into completeNewUserSetup instead of draining the queue.
					SmartLockManager.LoginMode mode = needsRegistration ?
							SmartLockManager.LoginMode.NEW_USER_LOGIN :
							SmartLockManager.LoginMode.LOGIN;

					ssoManager.saveCredential(
							new Credential.Builder(profile.getEmail())
									.setAccountType("https://www.nttdocomo.co.jp"), mode);
				}

				@Override
				public void showLoginError(int titleResource, int messageResource, int statusCode,
										   LoginV2Response response)
				{
					// A 401 restarts the whole docomo authorization through onDocomoLogin while
					// the spinner stays; a 403 is tracked as a conflict and, when the response
					// names the conflicting user, offers that user's providers in a dialog.
					if (statusCode == 401)
					{
						onDocomoLogin();
					}
					else if (statusCode == 403)
					{
						hideProgress();
						// track conflict
						TrackingReporterProvider.getTrackingReporter2().trackLoginConflict(activity, 5);
						if (response != null &&
								response.getConflictingUser() != null &&
								profile != null)
						{
							showLoginOptionsOnUiThread(
									activity.getString(titleResource),
									activity.getString(messageResource, profile.getEmail()),
									profile.getEmail(),
									response.getConflictingUser().getConnectedProviders());
						}
					}
					else
					{
						hideProgress();
						showErrorOnUiThread(activity.getString(titleResource), activity.getString(messageResource));
					}
				}
			};

			Webservice.loginV2(
					Webservice.LoginV2Provider.Docomo,
					ServerRequestFactory.loginV2(
							activity,
							profile.getUserId(),
							refreshToken,
							null,
							isFirstLogin
					),
					resultHandler);
		}
		else
		{
			showDocomoUnreachableError();
			hideProgress();
		}
	}

	/**
	 * Facebook, Google and smart lock results are forwarded first, then this handler's own request
	 * codes are matched: 0 registration, 4664 and 4668 the terms screens for Google and docomo,
	 * 3223 the terms screen for Facebook, 362 the multi-user screen and 101 the docomo
	 * authorization.
	 */
	public void onActivityResult2(int requestCode, int resultCode, Intent data)
	{
		if (facebookLoginRunning)
		{
			SharingManager.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
			facebookLoginRunning = false;
		}

		if (googleHelper != null)
		{
			googleHelper.setCallbacks(socialLoginCallback);
			googleHelper.handleActivityResult(requestCode, resultCode, data);
		}

        if (ssoManager != null)
        {
            ssoManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode)
        {
			case 0:
				if (resultCode == AppCompatActivity.RESULT_OK)
				{
					finishLoginFlow();
				}
				break;

			case 4664:
				if (resultCode == AppCompatActivity.RESULT_OK)
				{
					// Accepting the terms forces isFirstLogin to true before the Google login runs
					// with the stored account name and tokens.
					isFirstLogin = true;
					loginWithGoogle(pendingEmail, pendingPassword, pendingToken);
				}
				break;

			case 362:
				// Continues the login whatever resultCode the multi-user screen returned.
				refreshAfterLogin();
				break;
			case 3223:
				if (resultCode == AppCompatActivity.RESULT_OK)
				{
					registerWithFacebook(facebookProfile);
				}
				break;
			case 4668:
				if (resultCode == AppCompatActivity.RESULT_OK)
				{
					isFirstLogin = true;
					loginWithDocomo(docomoProfile, docomoAccessToken, docomoRefreshToken);
				}
				break;
			case 101:
				// Results 2 and 3 only hide the spinner, 2 also showing the unreachable error;
				// result 1 carries the profile and tokens, and the email check then decides
				// between login and the terms screen.
				if (resultCode == 2)
				{
					hideProgress();
					int errorCode = data.getIntExtra("errorCode", -1);
					String errorMessage = data.getStringExtra("errorMessage");
					showDocomoUnreachableError();
				}
				else if (resultCode == 3)
				{
					hideProgress();
				}
				else if (resultCode == 1)
				{
					docomoProfile = (DocomoAuthActivity.DocomoProfile)data.getSerializableExtra("docomoProfile");
					docomoAccessToken = data.getStringExtra("accessToken");
					docomoRefreshToken = data.getStringExtra("refreshToken");

					checkDradatroUserExists(docomoProfile.getEmail(), 0);
				}
				break;
		}
	}

	/**
	 * The error code is not consulted; every retry restarts Google sign-in.
	 */
	public void onRetry(int errorCode)
	{
		onGoogleAccountSelected();
	}

	/**
	 * The loginV2 request carries both tokens, plus a birthday only when Google has a full one; a
	 * partial birthday is used only after login, in handleLoginResponse.
	 */
	private void loginWithGoogle(final String accountName, String platformToken, String serverToken)
	{
		// pass the birthday along if google provides a full one
		String birthday = null;
		if (googleHelper.hasFullBirthday())
		{
			birthday = googleHelper.getBirthday();
		}

		LoginResultHandler resultHandler = new LoginResultHandler(Webservice.LoginV2Provider.Google, activity)
		{
			@Override
			public void handleLoginResponse(LoginV2Response response)
			{
				// The id is read with longValue, as in the docomo path.
				UserSettings2.getInstance().userId.set(Long.valueOf(response.getMe().getId().longValue()));
				UserSettings2.getInstance().email.set(accountName);
				UserSettings2.getInstance().updateFromUserData(DradatroBaseApplication.getInstance(), response.getMe());

				// set birthday if it is not saved yet and available from google
				if (!currentUser.hasBirthday.get() && googleHelper.hasBirthday())
				{
					// The current calendar year is passed to getBirthdayTimestamp, and the result
					// is stored only when the user has no birthday yet.
					long currentYear = GregorianCalendar.getInstance().get(Calendar.YEAR);
					long birthdayTimestamp = googleHelper.getBirthdayTimestamp((int)currentYear);
					currentUser.setBirthday(birthdayTimestamp);
				}
				// Google's image only fills an empty avatar, so an existing avatar is kept.
				if (currentUser.avatarUrl.get() == null || CommonUtils2.isNullOrEmpty(currentUser.avatarUrl.get()))
				{
					currentUser.avatarUrl.set(googleHelper.getImageUrl());
				}
				UserSettings2.getInstance().agbAccepted.set(true);
				UserHelper.uploadUserData();
			}

			@Override
			public void onLoginFinished(boolean needsRegistration)
			{
				trackLogin(currentUser.loginType.get(), false, !isFirstLogin);

				googleTokenRefreshed = false;
				loginCompleted = true;
				SmartLockManager.LoginMode mode = needsRegistration ?
						SmartLockManager.LoginMode.NEW_USER_LOGIN :
						SmartLockManager.LoginMode.LOGIN;
				ssoManager.saveCredential(
						new Credential.Builder(accountName)
								.setAccountType(IdentityProviders.GOOGLE),
						mode);
			}

			@Override
			public void showLoginError(int titleResource, int messageResource, int statusCode,
									   LoginV2Response response)
			{
				// A 401 means the Google token was rejected; it is invalidated first so the next
				// connect gets a fresh token rather than the cached one. This is done once per login.
				googleTokenRefreshed = statusCode == 401 && !googleTokenRefreshed;
				if (googleTokenRefreshed)
				{
					// invalidate token
					googleHelper.invalidateToken();

					// get a new one and try again
					onGoogleAccountSelected();
				}
				else if (statusCode == 403)
				{
					hideProgress();
					// track conflict
					TrackingReporterProvider.getTrackingReporter2().trackLoginConflict(activity, 3);
					if (response != null &&
							response.getConflictingUser() != null &&
							accountName != null)
					{
						showLoginOptionsOnUiThread(
								activity.getString(titleResource),
								activity.getString(messageResource, accountName),
								accountName,
								response.getConflictingUser().getConnectedProviders());
					}
				}
				else
				{
					hideProgress();
					showErrorOnUiThread(activity.getString(titleResource), activity.getString(messageResource));
				}
			}
		};
		// create login request for server and send it
		Webservice.loginV2(
				Webservice.LoginV2Provider.Google,
				ServerRequestFactory.loginV2(
						activity,
						platformToken,
						serverToken,
						birthday,
						isFirstLogin),
				resultHandler);
	}

	/**
	 * The lookup goes by Facebook id with no email. A missing or false answer opens the terms
	 * screen under 3223, whose RESULT_OK registers with the stored facebookProfile; a request
	 * error only hides the spinner.
	 */
	private void checkFacebookUserExists(final FacebookMeResponse profile)
	{
		Webservice.checkUserExists(
				ServerRequestFactory.checkUserExist(null, profile.getId()),
				new WebserviceCallback()
				{
					@Override
					public void onSuccess(int i, Object response)
					{
						CheckUserExistResponse checkUserExistResponse = (CheckUserExistResponse) response;
						if (checkUserExistResponse != null &&
								checkUserExistResponse.getExists() != null &&
								checkUserExistResponse.getExists())
						{
							loginWithFacebook(profile);
						}
						else
						{
							hideProgress();

							// show terms
							Intent tosIntent = new Intent(activity, TermsOfServiceActivity.class);
							activity.startActivityForResult(tosIntent, 3223);
						}
					}

					@Override
					public void onError(int statusCode, Exception exception, String errorMessage)
					{
						// ERROR
						hideProgress();
					}
				});
	}

	/**
	 * The login request carries only SharingManager's current token; the profile supplies the
	 * email that is stored on the user and used as the smart lock id.
	 */
	private void loginWithFacebook(final FacebookMeResponse profile)
	{
		LoggerFacade.info("SSO DAAM", "loginWithFacebook called!");
		LoginResultHandler loginResultHandler = new LoginResultHandler(Webservice.LoginV2Provider.Facebook, activity)
		{
			@Override
			public void handleLoginResponse(LoginV2Response response)
			{
				currentUser.email.set(profile.getEmail());
			}

			@Override
			public void onLoginFinished(boolean needsRegistration)
			{
				// Unlike the other paths, needsRegistration here is derived from agbAccepted
				// rather than from isFirstLogin.
				trackLogin(currentUser.loginType.get(), false, !currentUser.agbAccepted.get());

				loginCompleted = true;
				if (TextUtils.isEmpty(profile.getEmail()))
				{
					// no email to store in smart lock, continue directly
					onCredentialSaved(SmartLockManager.LoginMode.LOGIN);
				}
				else
				{
					ssoManager.saveCredential(
							new Credential.Builder(profile.getEmail())
									.setAccountType(IdentityProviders.FACEBOOK),
							SmartLockManager.LoginMode.LOGIN);
				}
			}

			@Override
			public void showLoginError(int titleResource, int messageResource, int statusCode,
									   LoginV2Response response)
			{
				hideProgress();
				if (statusCode == 403)
				{
					showErrorOnUiThread(
							activity.getString(titleResource),
							activity.getString(messageResource, profile.getEmail()));
				}
				else
				{
					showErrorOnUiThread(activity.getString(titleResource), activity.getString(messageResource));
				}
			}
		};
		Webservice.loginFacebookWithFallback(
				null,
				ServerRequestFactory.loginFacebookUser(SharingManager.getInstance(activity).getToken()),
				loginResultHandler);
	}

	/**
	 * Builds a RegisterUserRequest from the Facebook profile, downloads the profile picture and
	 * passes both to finishFacebookRegistration, which either registers directly or asks for the
	 * missing fields. Progress is shown before the null-profile check, which hides it again.
	 */
	private void registerWithFacebook(final FacebookMeResponse profile)
	{
		LoggerFacade.info("SSO DAAM", "LRH registerWithFacebook called!");
		showProgressOnUiThread();

		final RegisterUserRequest request = new RegisterUserRequest();

		final String facebookGender;
		if (profile == null)
		{
			hideProgress();
			return;
		}

		// Gender mapping: male gives M, female gives F, any other value gives an empty string, and
		// a missing gender gives M.
		if (profile.getGender() != null)
		{
			if (profile.getGender().equals("male"))
			{
				facebookGender = "M";
			}
			else if (profile.getGender().equals("female"))
			{
				facebookGender = "F";
			}
			else
			{
				facebookGender = "";
			}
		}
		else
		{
			facebookGender = "M";
		}

		final String countryCode = CommonUtils.getCountryCode(activity);

		final UserData userData = new UserData();
		userData.setFirstName(profile.getFirstName());
		userData.setLastName(profile.getLastName());
		userData.setGender(facebookGender);
		if (profile.getBirthday() != null)
		{
			// The zone offset at that instant is added to the epoch millis; for example, in a zone
			// two hours ahead of UTC, 7,200,000 ms is added.
			userData.setBirthday(profile.getBirthday().getTimeInMillis()
					+ TimeZone.getDefault().getOffset(profile.getBirthday().getTimeInMillis()));
		}
		userData.setLocale(Locale.getDefault().toString());
		userData.setCountryCode(countryCode);
		// Unit 0 for metric countries and 1 otherwise, as decided by
		// RegistrationActivity.isMetricCountry.
		userData.setUnit((byte)(RegistrationActivity.isMetricCountry(countryCode) ? 0 : 1));
		userData.setAgbAccepted(true);
		userData.setTimeZone(TimeZone.getDefault().getID());

		// The Facebook token is attached only when it is present and non-empty; otherwise the
		// request carries no token type either.
		if (SharingManager.getInstance(activity).getToken() != null &&
				!SharingManager.getInstance(activity).getToken().equals(""))
		{
			request.setTokenType("OAuth2.0");
			request.setAccessToken(SharingManager.getInstance(activity).getToken());
		}

		request.setUserData(userData);

		final RegistrationManager registrationManager = new RegistrationManager(activity);
		registrationManager.setListener(new RegistrationManager.RegistrationListener()
		{
			@Override
			public void onRegistrationSuccess()
			{
				loginCompleted = true;
				// As on the login path, a profile without an email skips smart lock; both branches
				// end in onCredentialSaved with NEW_USER_LOGIN.
				if (TextUtils.isEmpty(profile.getEmail()))
				{
					// no email to store in smart lock, continue directly
					onCredentialSaved(SmartLockManager.LoginMode.NEW_USER_LOGIN);
				}
				else
				{
					ssoManager.saveCredential(
							new Credential.Builder(profile.getEmail())
									.setAccountType(IdentityProviders.FACEBOOK),
							SmartLockManager.LoginMode.NEW_USER_LOGIN);
				}

			}

			@Override
			public void onRegistrationError(int errorResId)
			{
				hideProgress();
			}
		});

		final String pictureUrl = String.format("https://graph.facebook.com/%s/picture?width=800&height=800", profile.getId());

		if(activity == null || activity.isFinishing())
		{
			return;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// load image with glide
				Glide.with(activity.getApplicationContext())
						.load(pictureUrl)
						.downloadOnly(new SimpleTarget<File>()
						{
							@Override
							public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation)
							{
								finishFacebookRegistration(
										profile,
										registrationManager,
										request,
										file.getAbsolutePath());
							}


							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable)
							{
								finishFacebookRegistration(profile, registrationManager, request, null);
							}
						});
			}
		});
	}

	/**
	 * Shared by the Google and docomo paths: social 1 selects Google with the pending fields and
	 * terms request 4664, any other value selects docomo with the docomo fields and 4668. The
	 * lookup goes by email with id 0, and a request error only hides the spinner.
	 */
	private void checkDradatroUserExists(final String docomoEmail, final int social)
	{
		Webservice.checkUserExists(
				ServerRequestFactory.checkUserExist(docomoEmail, 0L),
				new WebserviceCallback()
				{
					@Override
					public void onSuccess(int i, Object response)
					{
						CheckUserExistResponse checkUserExistResponse = (CheckUserExistResponse) response;
						if (checkUserExistResponse != null
								&& checkUserExistResponse.getExists() != null
								&& checkUserExistResponse.getExists())
						{
							if (social == 1)
							{
								// login with google
								loginWithGoogle(pendingEmail, pendingPassword, pendingToken);
							}
							else
							{
								// login with docomo
								loginWithDocomo(docomoProfile, docomoAccessToken, docomoRefreshToken);
							}
						}
						else
						{
							// show terms
							Intent tosIntent = new Intent(activity, TermsOfServiceActivity.class);
							activity.startActivityForResult(tosIntent, social == 1 ?
									4664 :
									4668);
						}
					}

					@Override
					public void onError(int statusCode, Exception exception, String errorMessage)
					{
						// ERROR
						hideProgress();
					}
				});
	}

	/**
	 * Direct registration needs both an email and a birthday. Example: a profile with a birthday
	 * but no email copies the birthday into the request and hands it, with the avatar path, to
	 * registrationCallback, or to RegistrationActivity when no callback is set.
	 */
	private void finishFacebookRegistration(
			FacebookMeResponse profile,
			RegistrationManager manager,
			RegisterUserRequest request,
			String avatarPath)
	{
		LoggerFacade.info("SSO DAAM", "LRH registerWithFacebookAndImage called");

		// check if automatic registration is possible
		if (TextUtils.isEmpty(profile.getEmail()) || profile.getBirthday() == null)
		{
			hideProgress();
			// missing fields, open dialog
			if (!TextUtils.isEmpty(profile.getEmail()))
			{
				request.setEmail(profile.getEmail());
			}
			if (profile.getBirthday() != null)
			{
				request.getUserData().setBirthday(profile.getBirthday().getTimeInMillis());
			}

			if (registrationCallback != null)
			{
				registrationCallback.onRegistrationNeeded(request, avatarPath);
			}
			else
			{
				openRegistrationWithRequest(request, avatarPath);
			}
		}
		else
		{

			// The outcome is handled by the listener that registerWithFacebook set on the manager.
			manager.setAvatarPath(avatarPath);
			request.setEmail(profile.getEmail());

			// register user
			manager.setRegisterRequest(request);
			manager.register();
		}
	}

	private void showDocomoUnreachableError()
	{
		showErrorOnUiThread(
				activity.getString(AppResources.StringRes2.docomo_connect_error_docomo_unreachable_title),
				activity.getString(AppResources.StringRes2.docomo_connect_error_docomo_unreachable_message));
	}

	private void showErrorOnUiThread(final String title, final String message)
	{
		// The dialog is built on the UI thread and skipped once the activity is gone or finishing.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(activity == null || activity.isFinishing())
				{
					return;
				}

				showErrorAlert(title, message);
			}
		});
	}

	private void showErrorAlert(String title, String message)
	{
		// The OK button only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(AppResources.StringRes2.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// do nothing
					}
				})
				.show();
	}

	private void showLoginOptionsOnUiThread(final String title, final String message, final String email,
											final String[] connectedProviders)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(activity == null || activity.isFinishing())
				{
					return;
				}

				showLoginOptionsDialog(title, message, email, connectedProviders);
			}
		});
	}

	private void showLoginOptionsDialog(String title, String message, final String email,
										final String[] connectedProviders)
	{
		int positiveBtnTextRes = AppResources.StringRes2.login;
		// Only a single provider equal to facebook, ignoring case, switches to the Facebook
		// button; an empty array or several providers keep the generic login label, and tapping it
		// shows the email via showInfoMessage.
		if (connectedProviders.length == 1 && connectedProviders[0].equalsIgnoreCase("facebook"))
		{
			positiveBtnTextRes = AppResources.StringRes2.sign_in_with_facebook;
		}

		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveBtnTextRes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (connectedProviders.length == 1 &&
								connectedProviders[0].equalsIgnoreCase("facebook"))
						{
							// just trigger facebook login
							onFacebookLogin();
						}
						else
						{
							// show login with user + password
							notifyViewOfLoginEmail(email);
						}
					}
				})
				.setNegativeButton(AppResources.StringRes2.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// do nothing
					}
				})
				.show();
	}

	private void showProgressOnUiThread()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each time the spinner is shown, ssoManager is also told to ignore results.
				if (ssoManager != null) ssoManager.setIgnoreResults(true);
				if (isViewAttached())
				{
					view.showLoading();
				}
			}
		});
	}

	private void hideProgress()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.hideLoading();
				}
			}
		});
	}

	/**
	 * SmartLockManager's request start is passed on as view.onLoginSuccess, and its end as
	 * view.onRegistrationSuccess below.
	 */
	@Override
	public void onCredentialRequestStarted()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.onLoginSuccess();
				}
			}
		});
	}

	@Override
	public void onCredentialRequestFinished()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.onRegistrationSuccess();
				}
			}
		});
	}

	/**
	 * Used both for real errors and for the password reset success text; posting to the UI thread
	 * lets webservice and sign-in callbacks call it from any thread.
	 */
	@Override
	public void onLoginError(final String message)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.showErrorMessage(message);
				}
			}
		});
	}

	private void notifyForgotPasswordSuccess()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.onPasswordResetSuccess();
				}
			}
		});
	}

	private void notifyViewOfLoginEmail(final String email)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isViewAttached())
				{
					view.showInfoMessage(email);
				}
			}
		});
	}


	/**
	 * Receives Google sign-in results from connect and from handleActivityResult. A ready token
	 * re-reads agbAccepted into isFirstLogin and stores the tokens so they are still available
	 * after the terms screen; failure and cancellation only hide the spinner.
	 */
	GooglePlusHelper.GooglePlusCallbacks socialLoginCallback = new GooglePlusHelper.GooglePlusCallbacks()
	{
		@Override
		public void onTokenReady(final String accountName, String platformToken, String serverToken)
		{
			isFirstLogin = currentUser.agbAccepted.get();
			pendingEmail = accountName;
			pendingPassword = platformToken;
			pendingToken = serverToken;

			checkDradatroUserExists(accountName, 1);
		}

		@Override
		public void onAccountReady(String email, String acount_id)
		{
			// not used
		}

		@Override
		public void onSignInFailed()
		{
			hideProgress();

		}

		@Override
		public void onSignInCancelled()
		{
			hideProgress();
		}

		@Override
		public void onError(Exception exception)
		{
			hideProgress();
			onLoginError(exception.getMessage());
		}
	};

	/**
	 * Facebook steps are chained: authorization success requests the me profile, and
	 * facebookMeListener stores it and runs the existence check; a failure in either step only
	 * hides the spinner.
	 */
	private final FacebookLoginListener facebookLoginListener = new FacebookLoginListener()
	{
		@Override
		public void onLoginSucceeded(String facebookUserId, long facebookTokenExpiration)
		{
			SharingManager.getInstance(activity).requestMe(facebookMeListener);
		}

		@Override
		public void onLoginFailed(boolean b, Exception exception)
		{
			hideProgress();
		}
	};

	private final FacebookApp.MeResponseListener facebookMeListener = new FacebookApp.MeResponseListener()
	{
		@Override
		public void onSuccess(FacebookMeResponse meResponse)
		{
			facebookProfile = meResponse;

			checkFacebookUserExists(facebookProfile);
		}

		@Override
		public void onError(int errorCode)
		{
			hideProgress();
		}
	};

	/**
	 * isAutoLoginPossible is called for its side effects too; when it starts nothing, a logged-in
	 * user goes to the start screens and the activity finishes, while anyone else gets the login
	 * screen.
	 */
	public void checkLoginState()
	{
		// If automatic login is possible, don't show the login screen
		loginCompleted = isAutoLoginPossible();
		if (!loginCompleted)
		{
			if (UserSettings2.getInstance().isLoggedIn())
			{
				// Continue with the local user
				ActivityNavigator navigator = new ActivityNavigator(activity);
				navigator.showStartScreens(true);
				activity.finish();
			}
			else
			{
				// Show login screen
				view.openLoginScreen();
			}
		}
	}

	/**
	 * Start the auto login process if it is permitted.
	 *
	 * @return true if an automatic login or a re-authentication was started
	 */
	public boolean isAutoLoginPossible()
	{
		// The result is true when a token refresh screen, a re-login or the device account login
		// was started.
		boolean activateLoginScreen = false;
		// check if user is logged in or if a social login is available
		if (UserSettings2.getInstance().isLoggedIn() || !SsoUtil.isLoginMandatory(activity) ||
				!SettingsProvider.getSettings().ssoInProgress.get())
		{
			// Reached when the user is logged in, login is optional, or no sso is in progress;
			// only with login mandatory, nobody logged in and sso in progress does the else branch
			// treat the start as automatic. An invalid token opens SsoMultiUserActivity on 362,
			// whose result calls refreshAfterLogin.
			if (SsoUtil.isTokenInvalid(activity))
			{
				// Show the social login screen
				view.openLoginScreen();
				Intent refreshAccountIntent = new Intent(activity, SsoMultiUserActivity.class);
				activity.startActivityForResult(refreshAccountIntent, 362);
				return true;
			}
			else
			{
				if (SsoUtil.needsReauthentication(activity))
				{
					// The access token is handed to a device account before it is cleared, and the
					// post-login queue then runs.
					DeviceAccountHandler.getInstance(activity).addDeviceAccount(
							UserSettings2.getInstance().webServiceAccessToken.get());
					// mark sso as in progress for preventing local asyncLogin call
					markSsoInProgress();
					UserSettings2.getInstance().clearAccessToken();

					view.openLoginScreen();
					refreshAfterLogin();
					return true;

				}
				else
				{
					// An old device account leads to a logout first; the login screen then opens
					// only when login is mandatory.
					if (SsoUtil.hasOldDeviceAccount(activity))
					{
						// log out in preparation of user migration
						UserHelper userHelper = new UserHelper();
						userHelper.logout2(activity, false);
						activateLoginScreen = SsoUtil.isLoginMandatory(activity);
					}
				}

			}
		}
		else
		{
			// track automatic login
			TrackingReporterProvider.getTrackingReporter2().trackEvent(
					activity,
					"sso_login",
					"sso_user_logged_in_automatically",
					null, null);
			activateLoginScreen = true;
		}

		// Paths that reach here clear any remaining access token and mark sso as in progress.
		if (UserSettings2.getInstance().hasAccessToken())
		{
			// reset access token
			UserSettings2.getInstance().clearAccessToken();
			markSsoInProgress();
		}

		if(activateLoginScreen)
		{
			view.openLoginScreen();

			// Called with isAutoLogin set to true; its result is ignored and this method returns
			// true either way.
			continueWithLocalUser(true);
			return true;
		}
		return false;
	}

	public void handleSsoResume()
	{
		// Does nothing once loginCompleted is set. With login mandatory, an sso in progress is
		// resumed through tryAutoLogin(true) and otherwise the smart lock spinner is enabled; when
		// login is optional the spinner is disabled.
		if (!loginCompleted)
		{
			if (SsoUtil.isLoginMandatory(activity))
			{
				if (SettingsProvider.getSettings().ssoInProgress.get())
				{
					tryAutoLogin(true);
				}
				else
				{
					// enable the smartlock spinner
					view.setSmartLockEnabled(true);
				}

			}
			else
			{
				view.setSmartLockEnabled(false);
			}
		}
	}

	public SmartLockManager getSsoManager()
	{
		return ssoManager;
	}

	public void markSsoInProgress()
	{
		// Stored in settings, where isAutoLoginPossible and handleSsoResume read it.
		SettingsProvider.getSettings().ssoInProgress.set(true);
	}

	private boolean isViewAttached()
	{
		// Checked inside the posted view runnables, so results that arrive after the activity
		// finishes do not touch the view.
		return !(activity == null ||
				activity.isFinishing() ||
				view == null);
	}

	/**
	 * Implemented by the login screen; this handler calls it through UI-thread runnables guarded
	 * by isViewAttached, except openLoginScreen and setSmartLockEnabled, which are called
	 * directly.
	 */
	public interface LoginView
	{

		void setSmartLockEnabled(boolean enabled);
		void showErrorMessage(String message);

		void showInfoMessage(String message);

		void hideLoading();

		void openLoginScreen();

		void showLoading();

		void onLoginSuccess();

		void onRegistrationSuccess();

		void onPasswordResetSuccess();
	}

}
