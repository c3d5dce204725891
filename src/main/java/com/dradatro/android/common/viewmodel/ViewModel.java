/*
 * Process-wide holder, created by getInstance on first use, for the application context and the
 * screen view models that other classes reach through it. The login and fb friends view models are
 * built from a host Activity by their create methods, and each call replaces any earlier one, so
 * their getters return null until a create call has run. The registration view model is instead
 * created on its first get.
 */
package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the view model data needed by app wide data and logic and provides it for the view layer.
 * 
 */
public class ViewModel {


	protected static ViewModel instance;
	
	protected SettingsViewModel settingsViewModel;
	
	protected Context applicationContext;
	
	protected FacebookFriendsViewModel facebookFriendsViewModel;

	protected LoginViewModel loginViewModel;

	protected RegistrationViewModel registrationViewModel;
	
	protected ViewModel() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ViewModel getInstance() {
		if (instance == null) {
			instance = new ViewModel();
		}
		return instance;
	}
		
	public SettingsViewModel getSettingsViewModel() {
		return settingsViewModel;
	}
	
	public Context getApplicationContext() {
		return applicationContext;
	}
	
	public void setApplicationContext(Context context) {
		// Keeps the context's application context instead of the given one, so passing an Activity
		// does not keep that Activity referenced.
		this.applicationContext = context.getApplicationContext();
	}

	public void createFacebookFriendsViewModel(Activity hostActivity) {
		facebookFriendsViewModel = new FacebookFriendsViewModel(hostActivity);
	}
	
	public FacebookFriendsViewModel getFacebookFriendsViewModel() {
		return facebookFriendsViewModel;
	}

	public void createLoginViewModel(Activity hostActivity) {
		loginViewModel = new LoginViewModel(hostActivity);
	}

	public LoginViewModel getLoginViewModel() {
		return loginViewModel;
	}

	/**
	 * After this, getLoginViewModel returns null until createLoginViewModel runs again.
	 */
	public void destroyLoginViewModel() {
		loginViewModel = null;
	}

	/**
	 * The registration steps share one view model, created on first use.
	 */
	public RegistrationViewModel getRegistrationViewModel() {
		if (registrationViewModel == null) {
			registrationViewModel = new RegistrationViewModel();
		}
		return registrationViewModel;
	}

	/**
	 * Always returns true in this class.
	 */
	public boolean useProductionEnvironment() {
		return true;
	}
}
