/*
 * Keeps the signed-in user's account and profile as SettingObservable fields, each with a string
 * key and a default, and derives login state from them. setUserData copies a server UserData
 * record into the fields, skips values the record leaves null, and hands the unit system to the
 * general settings on the main thread. isDirty and setClean track local profile edits. resetUser
 * calls restoreDefaultValue on the fields and then fires a UserChangedEvent.
 */
package com.dradatro.android.common.viewmodel;

import android.os.Handler;
import android.os.Looper;

import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.util.DateValueMapper;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class User {

	
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_EMAIL = "EMail";
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_FIRST_NAME = "FirstName";
	public static final String KEY_LAST_NAME = "LastName";
	
	public static final String KEY_YEAR = "Year";
	public static final String KEY_MONTH = "Month";
	public static final String KEY_DAY = "Day";
	public static final String KEY_UNIT = "Unit";

	public static final String KEY_GENDER = "Gender";

	public static final String KEY_COUNTRY_CODE = "CountryCode";
	public static final String KEY_LOGIN_TYPE = "LoginType";
	public static final String KEY_WEIGHT = "Weight";
	public static final String KEY_HEIGHT = "Height";
	public static final String KEY_WEIGHT_UNIT = "WeightUnit";
	public static final String KEY_HEIGHT_UNIT = "HeightUnit";
	public static final String KEY_AVATAR_URL = "AvatarUrl";
	public static final String KEY_AGB_ACCEPTED = "agbAccepted";

	public static final String KEY_HAS_BIRTHDAY = "hasBirthday";
	public static final String KEY_FB_TOKEN = "FB_ACCESS_TOKEN";
	
	public static final String KEY_FB_TOKEN_EXPIRATION_DATE = "FB_ACCESS_TOKEN_EXPIRATION_DATE";
	public static final String KEY_FB_TOKEN_RENEWAL_DATE = "FB_ACCESS_TOKEN_RENEWAL_DATE";
	public static final String KEY_BIRTHDATE = "Birthdate";
	public static final String KEY_MY_FITNESS_PAL_CONNECTED = "MY_FITNESS_PAL_CONNECTED";
	public static final String KEY_GAMIFICATION_LAST_UPDATED_AT = "GamificationLastUpdatedAt";
	public static final String KEY_HR_SYNC_LAST_UPDATED_AT = "heartrateLastUpdatedAt";
	public static final String KEY_LAST_V2_SESSION_SYNC_AT = "lastV2SessionSyncAt";
	public static final String KEY_IS_DEFAULT_WEIGHT = "isDefaultWeight";
	public static final String KEY_IS_DEFAULT_HEIGHT = "isDefaultHeight";

	/**
	 * Bound to the main looper, so runnables posted here run on the main thread whichever thread
	 * calls setUserData.
	 */
	final Handler uiHandler = new Handler(Looper.getMainLooper());
	
	public SettingObservable<Long> id = new SettingObservable<Long>(Long.class, KEY_USER_ID, -1l);
	public SettingObservable<CharSequence> email = new SettingObservable<CharSequence>(CharSequence.class, KEY_EMAIL, "", SettingObservable.mapperCharSequence);
	public SettingObservable<CharSequence> password = new SettingObservable<CharSequence>(CharSequence.class, KEY_PASSWORD, "", SettingObservable.mapperCharSequence);
	public SettingObservable<Integer> loginType = new SettingObservable<Integer>(Integer.class, KEY_LOGIN_TYPE, 1);
	public SettingObservable<String> fbAccessToken = new SettingObservable<String>(String.class, KEY_FB_TOKEN, "");
	public SettingObservable<Long> fbAccessTokenExpirationTime = new SettingObservable<Long>(Long.class, KEY_FB_TOKEN_EXPIRATION_DATE, 0l);
	
	public SettingObservable<String> firstName = new SettingObservable<String>(String.class, KEY_FIRST_NAME, "");
	public SettingObservable<String> lastName = new SettingObservable<String>(String.class, KEY_LAST_NAME, "");
	
	public SettingObservable<Float> height = new SettingObservable<Float>(Float.class, KEY_HEIGHT, 1.8f, SettingObservable.mapperFloat);
	public SettingObservable<Float> weight = new SettingObservable<Float>(Float.class, KEY_WEIGHT, 75.0f, SettingObservable.mapperFloat);
	
	public SettingObservable<String> gender = new SettingObservable<String>(String.class, KEY_GENDER, "m");
	/**
	 * The default Calendar is created once, when this User is constructed, and holds that moment's
	 * date and time.
	 */
	public SettingObservable<Calendar> birthday = new SettingObservable<Calendar>(Calendar.class, KEY_BIRTHDATE, Calendar.getInstance(), new DateValueMapper());
	public SettingObservable<String> countryCode = new SettingObservable<String>(String.class, KEY_COUNTRY_CODE, "AT");
	public SettingObservable<Boolean> metric = new SettingObservable<Boolean>(Boolean.class, KEY_UNIT, true);
	public SettingObservable<Integer> weightUnit = new SettingObservable<Integer>(Integer.class, KEY_WEIGHT_UNIT, 1);
	public SettingObservable<Integer> heightUnit = new SettingObservable<Integer>(Integer.class, KEY_HEIGHT_UNIT, 1);
	
	public SettingObservable<String> avatarUrl = new SettingObservable<String>(String.class, KEY_AVATAR_URL, null);
	public SettingObservable<Long> gamificationLastUpdatedAt = new SettingObservable<Long>(Long.class, KEY_GAMIFICATION_LAST_UPDATED_AT, 0l);
	public SettingObservable<Boolean> isMyFitnessPalConnected = new SettingObservable<Boolean>(Boolean.class, KEY_MY_FITNESS_PAL_CONNECTED, false);
	public SettingObservable<Long> hrSyncLastUpdatedAt = new SettingObservable<Long>(Long.class, KEY_HR_SYNC_LAST_UPDATED_AT, 0l);
	public SettingObservable<Long> lastV2SessionSyncAt = new SettingObservable<Long>(Long.class, KEY_LAST_V2_SESSION_SYNC_AT, 1l);
	
	public SettingObservable<Boolean> isDefaultWeight = new SettingObservable<Boolean>(Boolean.class, KEY_IS_DEFAULT_WEIGHT, false);
	public SettingObservable<Boolean> isDefaultHeight = new SettingObservable<Boolean>(Boolean.class, KEY_IS_DEFAULT_HEIGHT, false);
	public SettingObservable<Boolean> agbAccepted = new SettingObservable<Boolean>(Boolean.class, KEY_AGB_ACCEPTED, false);
	public SettingObservable<Boolean> hasBirthday = new SettingObservable<Boolean>(Boolean.class, KEY_HAS_BIRTHDAY, false);
	
	/**
	 * A Dradatro login needs a non-empty email and login type 1; a null email counts as not
	 * logged in.
	 */
	public boolean isDradatroLogin() {
		return (email.get() != null && email.get().length() > 0 && loginType.get().equals(1));
	}
	
	public boolean isFacebookLogin() {
		// Needs both a non-empty fb token and login type 2; type 2 with an empty or null token
		// does not count as a login here.
		return hasFacebookAccessToken() && loginType.get().equals(2);
	}
	
	public boolean isGoogleLogin() {
		// Only the type is checked; type 3 needs no token or email.
		return loginType.get().equals(3);
	}

	public boolean hasFacebookAccessToken() {
		return fbAccessToken.get() != null && fbAccessToken.get().length() > 0;
	}
	
	public boolean isUserLoggedIn() {
		// -1 is id's declared default, so an id left at -1 means logged out whatever the login
		// type; any other id still needs one of the three type checks to pass.
		return id.get() != -1l && (isDradatroLogin() || isFacebookLogin() || isGoogleLogin());
	}
	
	public boolean isDirty() {
		
		// Only these eight profile fields count; sync timestamps, units, login data and the
		// boolean flags never make the user dirty.
		return (
			firstName.isDirty() || 
			lastName.isDirty() || 
			height.isDirty() || 
			weight.isDirty() || 
			gender.isDirty() || 
			birthday.isDirty() ||
			countryCode.isDirty() || 
			avatarUrl.isDirty());
		
	}
	
	/**
	 * Clears twelve fields: the eight read by isDirty plus the three sync timestamps and
	 * hasBirthday.
	 */
	public void setClean() {
		firstName.setClean();
		lastName.setClean();
		height.setClean();
		weight.setClean();
		gender.setClean();
		birthday.setClean();
		countryCode.setClean();
		avatarUrl.setClean();
		gamificationLastUpdatedAt.setClean();
		hrSyncLastUpdatedAt.setClean();
		lastV2SessionSyncAt.setClean();
		hasBirthday.setClean();
	}

	/**
	 * Every field is restored before the event fires, so listeners reading this User see the reset
	 * values, and the event carries id as it stands after its own restore. Login data such as
	 * email, password and the fb token are reset along with the profile.
	 */
	public void resetUser() {
		birthday.restoreDefaultValue(true);
		countryCode.restoreDefaultValue(true);
		email.restoreDefaultValue(true);
		fbAccessToken.restoreDefaultValue(true);
		fbAccessTokenExpirationTime.restoreDefaultValue(true);
		firstName.restoreDefaultValue(true);
		gender.restoreDefaultValue(true);
		height.restoreDefaultValue(true);
		heightUnit.restoreDefaultValue(true);
		id.restoreDefaultValue(true);
		lastName.restoreDefaultValue(true);
		loginType.restoreDefaultValue(true);
		password.restoreDefaultValue(true);
		weight.restoreDefaultValue(true);
		weightUnit.restoreDefaultValue(true);
		isMyFitnessPalConnected.restoreDefaultValue(true);
		gamificationLastUpdatedAt.restoreDefaultValue(true);
		hrSyncLastUpdatedAt.restoreDefaultValue(true);
		lastV2SessionSyncAt.restoreDefaultValue(true);
		avatarUrl.restoreDefaultValue(true);
		hasBirthday.restoreDefaultValue(true);
		agbAccepted.restoreDefaultValue(true);
		metric.restoreDefaultValue(true);
		
		// These two are set to false directly instead of being restored; false is also their
		// declared default.
		isDefaultWeight.set(false);
		isDefaultHeight.set(false);

		//notify every listener that the user logged out
		EventManager.getInstance().fire(new UserChangedEvent(id.get()));
	}
	
	public void setUserData(UserData data) {
		// First and last name are copied without a null check, unlike every later field. The
		// others keep their current value when the record leaves them null, so a partial record
		// updates only what it carries.
		firstName.setClean(data.getFirstName());
		lastName.setClean(data.getLastName());
		if (data.getHeight() != null) {
			height.setClean(data.getHeight());
		}
		if (data.getIsDefaultHeight() != null) {
			isDefaultHeight.set(data.getIsDefaultHeight());
		}
		if (data.getWeight() != null) {
			weight.setClean(data.getWeight());
		}
		if (data.getIsDefaultWeight() != null) {
			isDefaultWeight.set(data.getIsDefaultWeight());
		}
		if (data.getAvatarUrl() != null) {
			avatarUrl.setClean(data.getAvatarUrl());
		}
		if (data.getUnit() != null) {
			// The change is posted, not applied here, so the unit system may update only after
			// setUserData has returned.
			setUnitSystemOnUiThread(data.getUnit());
		}
		if (data.getGender() != null) {
			// Lowercased, so an uppercase value such as M becomes m, the same case as the default.
			gender.setClean(data.getGender().toLowerCase());
		}
		if (data.getCountryCode() != null) {
			countryCode.setClean(data.getCountryCode());
		}
		// Only day, month and year are taken, read from the millis in the device's default time
		// zone. The time of day stays whatever Calendar.getInstance() gave, that is the current
		// time when this runs.
		if (data.getBirthday() != null) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(data.getBirthday());
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.MONTH, gc.get(Calendar.MONTH));
			cal.set(Calendar.YEAR, gc.get(Calendar.YEAR));
			// hasBirthday goes through set rather than setClean and is only turned on here; a
			// record without a birthday leaves it as it was.
			hasBirthday.set(true);
			birthday.setClean(cal);
		}
		if (data.getAgbAccepted() != null) {
			agbAccepted.set(data.getAgbAccepted());
		}
	}
	
	/**
	 * Maps the server byte to the general settings' unitSystem: 0 becomes 1, and every other
	 * value, such as 1 or 5, becomes 2. The ViewModel lookup happens inside the runnable, once it
	 * runs on the main thread.
	 */
	private void setUnitSystemOnUiThread(final byte unitSystem){
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (unitSystem == 0) {
					ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.setClean(1);
				} else {
					ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.setClean(2);
				}
			}
		});
	}
}
