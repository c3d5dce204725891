/*
 * Runs the sign-up form: it picks one of two registration fragment variants, collects its fields
 * when the user joins, and then either registers a new account through RegistrationManager or, in
 * updateOnly mode, pushes the edited profile to the server. join is the single entry point from
 * the menu, the back key and the terms result. It validates the form, ignores taps while busy, and
 * sends the user to the terms screen first if the terms have not been accepted. Both paths end in
 * onRegistrationSuccess, which hands the email and password to the SSO handler when both exist and
 * otherwise finishes with RESULT_OK. showLoading and hideLoading always switch the busy flag and
 * the loading curtain together.
 */
package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.android.gms.auth.api.credentials.Credential;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.sso.SmartLockManager;
import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.BaseRegistrationFragment;
import com.dradatro.android.common.ui.fragments.RegistrationFragment;
import com.dradatro.android.common.ui.fragments.RegistrationFragment2;
import com.dradatro.android.common.ui.helpers.RegistrationManager;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.sso.SsoLoginHandler;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class RegistrationActivity extends BaseFragmentActivity implements RegistrationManager.RegistrationListener, SsoLoginHandler.LoginView, SsoLoginHandler.RegistrationCallback {
	/**
	 * Process-wide settings singleton; applyFormToUser writes the form into it and updateUser
	 * uploads it.
	 */
	final UserSettings2 user;
	private BaseRegistrationFragment registrationFragment;
	/**
	 * Read from the launching intent's extras. When true, join updates an existing profile instead
	 * of registering, and back cannot leave the screen without a valid form.
	 */
	private boolean updateOnly;
	/**
	 * Passed unchanged to the registration-completed tracking event.
	 */
	private String lastScreenShown;
	private boolean useNewVersion;
	/**
	 * True from showLoading until hideLoading; join ignores taps while it is set, so only one
	 * request runs at a time.
	 */
	private boolean busy;
	private View curtainView;
	private ProgressBar progressBar;
	private SsoLoginHandler credentialsHelper;

	public RegistrationActivity() {
		user = UserSettings2.getInstance();
		updateOnly = false;
		useNewVersion = false;
		busy = false;
	}

	/**
	 * The code must not be null. The check ignores case, so only "us" and "uk" count as
	 * non-metric: "US" gives false and "de" gives true.
	 */
	public static boolean isMetricCountry(String countryCode) {
		return !countryCode.equalsIgnoreCase("us") && !countryCode.equalsIgnoreCase("uk");
	}

	/**
	 * Copies the launching intent's data URI under the key "_uri", plus all its extras, into a
	 * fresh bundle. A null intent, or one with neither, gives an empty bundle, which onCreate then
	 * does not attach.
	 */
	private static Bundle handleReloginIntent(Intent intent) {
		Bundle bundle = new Bundle();
		if (intent == null) {
			return bundle;
		}
		Uri uri = intent.getData();
		if (uri != null) {
			bundle.putParcelable("_uri", uri);
		}
		if (intent.getExtras() != null) {
			bundle.putAll(intent.getExtras());
		}
		return bundle;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(AppResources.LayoutIds.activity_registration);
		if (!DeviceUtil.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(AppResources.StringRes2.register);
		this.credentialsHelper = new SsoLoginHandler(this, this);
		this.credentialsHelper.setRegistrationCallback(this);
		this.curtainView = findViewById(AppResources.ViewIds.curtain);
		this.progressBar = ((ProgressBar) findViewById(AppResources.ViewIds.progress));
		Intent intent = getIntent();
		// Each flag is read only when its key is present, so missing keys keep the constructor
		// defaults.
		if ((intent != null) && (intent.getExtras() != null)) {
			if (intent.getExtras().containsKey("updateOnly")) {
				this.updateOnly = intent.getBooleanExtra("updateOnly", false);
			}
			if (intent.getExtras().containsKey("lastScreenShown")) {
				this.lastScreenShown = getIntent().getStringExtra("lastScreenShown");
			}
			if (intent.getExtras().containsKey("useNewVersion")) {
				this.useNewVersion = intent.getBooleanExtra("useNewVersion", false);
			}
		}
		// A fresh start builds the variant chosen by useNewVersion. After recreation the fragment
		// manager has already restored the fragment, so it is looked up by the same tag instead.
		if (savedInstanceState == null) {
			if (useNewVersion) {
				registrationFragment = RegistrationFragment2.newInstance();
			} else {
				registrationFragment = RegistrationFragment.newInstance();
			}
			Bundle reloginArguments = handleReloginIntent(intent);
			// Merges into any existing arguments rather than replacing them, so values set by
			// newInstance survive.
			if (reloginArguments.size() > 0) {
				if (registrationFragment.getArguments() != null) {
					registrationFragment.getArguments().putAll(reloginArguments);
				} else {
					registrationFragment.setArguments(reloginArguments);
				}
			}
			getSupportFragmentManager().
					beginTransaction().
					add(AppResources.ViewIds.activity_registration_root, registrationFragment, "registrationFragment").
					commit();
		} else {
			registrationFragment = ((BaseRegistrationFragment) getSupportFragmentManager().findFragmentByTag("registrationFragment"));
		}


		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResources.ViewIds.activity_registration_root, this.registrationFragment);
		fragmentTransaction.commit();
	}

	protected void onStart() {
		super.onStart();
		TrackingReporterProvider.getTrackingReporter2().reportScreenView(this, "register");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The join menu item is offered only with the old fragment variant.
		if (!useNewVersion) {
			getMenuInflater().inflate(AppResources.MenuIds.menu_registration, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == AppResources.ViewIds.menu_registration_join) {
			join();
		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		// In updateOnly mode back acts as a save: it runs join and never leaves by itself, so a
		// form that fails validation keeps the user on the screen.
		if (updateOnly) {
			join();
			return;
		}
		super.onBackPressed();
	}

	public void join() {
		// Invalid input stops here after hiding the soft keyboard, before the busy check is
		// reached.
		if (!registrationFragment.validate()) {
			View focusedView = RegistrationActivity.this.getCurrentFocus();
			if (focusedView != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
			return;
		}
		if (busy) {
			return;
		}
		// Without accepted terms, opens the terms screen with request code 3; onActivityResult
		// routes its result to onTermsResult, which calls join again.
		if (!user.agbAccepted.get().booleanValue()) {
			isScreenshotMode2();
			return;
		}
		// The curtain goes up and busy is set before the form is copied, so any further join is
		// rejected from here on.
		showLoading();
		applyFormToUser();

		if (updateOnly) {
			updateUser();
		} else {
			// A new manager is made for each attempt; its listener callbacks land in
			// onRegistrationSuccess or onRegistrationError.
			RegistrationManager registrationManager = new RegistrationManager(this);
			registrationManager.setAvatarPath(this.registrationFragment.getAvatarFilePath());
			registrationManager.setRegisterRequest(buildRegisterRequest());
			registrationManager.setListener(this);
			registrationManager.register();
		}
	}

	/**
	 * Only RESULT_OK marks the terms accepted, uploads the user data and retries join. Any other
	 * result leaves the form as it was, with no loading shown.
	 */
	private void onTermsResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			user.agbAccepted.set(Boolean.valueOf(true));
			UserHelper.uploadUserData();
			join();
		}
	}

	/**
	 * Starts TermsOfServiceActivity for a result with request code 3, the code onActivityResult
	 * checks.
	 */
	public void isScreenshotMode2() {
		startActivityForResult(new Intent(this, TermsOfServiceActivity.class), 3);
	}

	/**
	 * The upload is asynchronous and its callbacks only log; onRegistrationSuccess runs right
	 * after the request starts, whatever the server answers.
	 */
	private void updateUser() {
		DeviceAccountHandler.getInstance(this).updateUser(user);
		Webservice.uploadUserData(UserHelper.createUserDataRequest(user), new WebserviceCallback() {
			public void onError(int resultCode, Exception exception, String message) {
				LoggerFacade.error("RegistrationActivity", "RegistrationActivity:updateUser, onError!", exception);
			}

			public void onSuccess(int resultCode, Object response) {
				LoggerFacade.info("RegistrationActivity", "RegistrationActivity:updateUser, onSuccess!");
			}
		});
		onRegistrationSuccess();
	}

	public void useFacebook() {
		credentialsHelper.onFacebookLogin();
	}

	public void setSmartLockEnabled(boolean enabled) {
	}

	public void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showInfoMessage(String message) {
	}

	/**
	 * busy changes at once on the calling thread, while the view changes are posted to the UI
	 * thread, so this can be called from webservice callbacks.
	 */
	public void showLoading() {
		busy = true;
		runOnUiThread(new Runnable() {
			public void run() {
				curtainView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}


	public void hideLoading() {
		busy = false;
		runOnUiThread(new Runnable() {
			public void run() {
				curtainView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void openLoginScreen() {
	}

	/**
	 * Reads the birthday millis as a GMT date and copies its day, month and year
	 * into a calendar in the default zone, which keeps the current time of day. So a
	 * value at midnight GMT on the 10th stays the 10th even where the local zone is behind GMT.
	 */
	private void applyFormToUser() {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		gregorianCalendar.setTimeInMillis(this.registrationFragment.getBirthdayMillis());
		Calendar birthdate = Calendar.getInstance();
		birthdate.set(Calendar.DAY_OF_MONTH, gregorianCalendar.get(Calendar.DAY_OF_MONTH));
		birthdate.set(Calendar.MONTH, gregorianCalendar.get(Calendar.MONTH));
		birthdate.set(Calendar.YEAR, gregorianCalendar.get(Calendar.YEAR));
		this.user.firstName.set(this.registrationFragment.getFirstName2());
		this.user.lastName.set(this.registrationFragment.getLastName2());
		this.user.gender.set(this.registrationFragment.getGender2());
		this.user.birthdate.set(birthdate);
		this.user.hasBirthday.set(Boolean.valueOf(true));
	}

	private RegisterUserRequest buildRegisterRequest() {
		// Shifts the birthday by the default zone's offset at that instant; with an offset of one
		// hour, 3,600,000 ms are added.
		long birthday = registrationFragment.getBirthdayMillis() + TimeZone.getDefault().getOffset(registrationFragment.getBirthdayMillis());
		String countryCode = CommonUtils.getCountryCode(this);
		RegisterUserRequest heldRequest = registrationFragment.getRegisterRequest();

		// A request already held by the fragment is reused. Only names, gender, birthday and email
		// are overwritten; its locale, country, unit, time zone and credentials stay as they were.
		if (heldRequest != null) {
			heldRequest.getUserData().setFirstName(this.registrationFragment.getFirstName2());
			heldRequest.getUserData().setLastName(this.registrationFragment.getLastName2());
			heldRequest.getUserData().setGender(this.registrationFragment.getGender2());
			heldRequest.getUserData().setBirthday(birthday);
			heldRequest.setEmail(this.registrationFragment.getEmail());
			return heldRequest;
		}

		UserData userData = new UserData();
		userData.setFirstName(this.registrationFragment.getFirstName2());
		userData.setLastName(this.registrationFragment.getLastName2());
		userData.setGender(this.registrationFragment.getGender2());
		userData.setBirthday(birthday);
		userData.setLocale(Locale.getDefault().toString());
		userData.setCountryCode(countryCode);
		// Unit 1 for "us" or "uk", 0 for any other country code.
		userData.setUnit((byte) (!isMetricCountry(countryCode) ? 1 : 0));
		userData.setTimeZone(TimeZone.getDefault().getID());

		RegisterUserRequest registerUserRequest = new RegisterUserRequest();
		registerUserRequest.setEmail(this.registrationFragment.getEmail());
		// A non-empty token from SharingManager makes this an OAuth2.0 registration that carries
		// the token and no password; otherwise the form's password is sent.
		if (SharingManager.getInstance(this).getToken() != null && !SharingManager.getInstance(this).getToken().equals("")) {
			registerUserRequest.setTokenType("OAuth2.0");
			registerUserRequest.setAccessToken(SharingManager.getInstance(this).getToken());
		} else {
			registerUserRequest.setPassword(this.registrationFragment.getPassword());
		}
		registerUserRequest.setUserData(userData);
		return registerUserRequest;
	}


	public void onRegistrationNeeded(RegisterUserRequest request, String avatarUrl) {
		registrationFragment.fillFromRequest(request, avatarUrl);
	}

	public void onLoginSuccess() {
	}

	public void onPasswordResetSuccess() {

	}

	public void onLoginCancelled() {
	}

	public void onRegistrationSuccess() {
		// Rebuilds the request from the form to recover the email and password that were
		// submitted.
		TrackingReporterProvider.getTrackingReporter2().reportRegistrationCompleted(this, user.loginType.get().intValue(), this.lastScreenShown);
		RegisterUserRequest registerUserRequest = buildRegisterRequest();
		// Token-based registrations have no password, so they finish at once with RESULT_OK
		// without saving a credential, as does a request with no email.
		if ((TextUtils.isEmpty(registerUserRequest.getPassword())) || (TextUtils.isEmpty(registerUserRequest.getEmail()))) {
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		// Hands the credentials to the SSO manager in REGISTRATION mode; this path does not finish
		// the activity itself.
		this.credentialsHelper.getSsoManager().saveCredential(new Credential.Builder(registerUserRequest.getEmail()).setPassword(registerUserRequest.getPassword()), SmartLockManager.LoginMode.REGISTRATION);
	}

	/**
	 * Only clears the curtain and the busy flag so the user can retry; the error code is not used.
	 */
	public void onRegistrationError(int errorCode) {
		hideLoading();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the SSO handler first; request code 3 is the terms screen started
		// by isScreenshotMode2.
		credentialsHelper.onActivityResult2(requestCode, resultCode, data);
		if (requestCode == 3) {
			onTermsResult(resultCode);
		}
	}
}
