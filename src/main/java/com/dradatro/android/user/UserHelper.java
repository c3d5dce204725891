/*
 * Connects the locally held user settings to the webservice. It builds the request parsers for the
 * "me" fetch and the user-data upload, applies a fetched response to the settings, the device
 * account store, the abilities and the leaderboard privacy flags, and clears that state again on
 * logout. A fetch only proceeds when a user is logged in and an access token is set, and a
 * response is applied only if its user id matches the stored one, after which the privacy request
 * is chained. The environment string is a static value shared by the whole process.
 */
package com.dradatro.android.user;

import android.content.Context;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;
import at.dradatro.server.comm.resources.users.communication.PrivacyCommunication;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacyFilter;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsAttributes;
import at.dradatro.server.comm.resources.users.data.privacy.PrivacySettingsResource;

import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.friends.FriendsUtils;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.model.Abilities;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.LeaderboardBundleBuilder;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.ResponseParser;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserHelper {

	/**
	 * Receives true only when the me request succeeded with a MeResponse body, and false on an
	 * error or any other result object.
	 */
	public interface SyncCallback {
		public void onResult(boolean success);
	}

	/**
	 * Volatile so a value written through setEnvironment on one thread is seen by readers on other
	 * threads; it starts as "production".
	 */
	private static volatile String environment = "production"; // the static environment to switch between dev and production

	/**
	 * The parser captures routesUpdatedAt when it is created, and buildRequest ignores its varargs
	 * and always sends that value, which is null when it comes from getRoutesUpdatedAt in this
	 * class.
	 */
	public static ResponseParser<MeRequest, MeResponse> createMeRequest(final Long routesUpdatedAt) {
		return new ResponseParser<MeRequest, MeResponse>() {

			@Override
			public MeResponse parse(String response) { return Webservice.fromJson(response, MeResponse.class); }

			@Override
			public MeRequest buildRequest(Object... objects) {
				MeRequest request = new MeRequest();
				request.setRoutesUpdatedAt(routesUpdatedAt);
				return request;
			}
		};
	}

	/**
	 * The request body is built in buildRequest from the settings at send time, not when the
	 * parser is created; parse discards the response and returns null.
	 */
	public static ResponseParser<UserData, Void> createUserDataRequest(final UserSettings2 userSettings) {
		return new ResponseParser<UserData, Void>() {
			@Override
			public UserData buildRequest(Object... objects) { return buildUserData(userSettings); }

			@Override
			public Void parse(String response) { return null; }
		};
	}

	private static UserData buildUserData(UserSettings2 userSettings) {
		UserData userData = new UserData();
		userData.setId(userSettings.userId.get().intValue());
		// The default time zone's offset at that instant is added, so a birthday at local midnight
		// in UTC+1 (offset 3,600,000 ms) is sent as midnight UTC of the same date.
		userData.setBirthday(userSettings.birthdate.get().getTimeInMillis() + TimeZone.getDefault().getOffset(userSettings.birthdate.get().getTimeInMillis()));
		userData.setCountryCode(userSettings.countryCode.get());
		userData.setLocale(Locale.getDefault().toString());
		userData.setFirstName(userSettings.firstName.get());
		userData.setLastName(userSettings.lastName.get());
		userData.setGender(userSettings.gender.get());
		userData.setMembershipStatus(userSettings.membershipStatus.get());
		// The metric system is encoded as 0 and any other unit system as 1.
		userData.setUnit(userSettings.isMetricUnitSystem() ? (byte) 0 : (byte) 1);
		userData.setTemperatureUnit(userSettings.getTemperatureUnit());
		userData.setWeightUnit(userSettings.getWeightUnit());

		// Height, weight and activity level are sent only when the user set them; otherwise these
		// fields and their default flags stay as a new UserData leaves them.
		if (!userSettings.isDefaultHeight.get()) {
			userData.setHeight(userSettings.height.get());
			userData.setIsDefaultHeight(false);
		}

		if (!userSettings.isDefaultWeight.get()) {
			userData.setWeight(userSettings.weight.get());
			userData.setIsDefaultWeight(false);
		}

		if (!userSettings.isDefaultActivityLevel.get()) {
			userData.setActivityLevel(userSettings.activityLevel.get());
			userData.setIsDefaultActivityLevel(false);
		}

		// A body fat value of zero or below counts as unset and is not sent.
		if (userSettings.bodyFatPercentage.get() > 0) {
			userData.setFatRatio(userSettings.bodyFatPercentage.get());
		}

		userData.setAgbAccepted(userSettings.agbAccepted.get());
		return userData;
	}

	public static void setEnvironment(String environment) { UserHelper.environment = environment; }

	public static String getEnvironment() { return environment; }

	/**
	 * Routes through logout3 to logout(context, true), so a subclass that overrides logout3
	 * changes what this one-argument call does.
	 */
	public boolean logout(Context context) { return logout3(context); }

	/** Logs out of the account and the sports devices; subclasses add their own clean-up here. */
	public boolean logout3(Context context) { return logout(context, true); }

	/**
	 * Same as logout(context, logoutFromSportsDevices) under a separate name.
	 */
	public boolean logout2(Context context, boolean logoutFromSportsDevices) { return logout(context, logoutFromSportsDevices); }

	/**
	 * Returns false and changes nothing when no user is logged in; otherwise it ends a valid
	 * sharing session, optionally removes the device accounts and records the logout time, clears
	 * the webservice token, marks all settings for sync, clears abilities and cached friends, and
	 * returns true.
	 */
	public boolean logout(Context context, boolean logoutFromSportsDevices) {
		final UserSettings2 userSettings = UserSettings2.getInstance();
		boolean loggedOut = false;
		if (userSettings.isLoggedIn()) {
			if (userSettings.hasValidSharingSession(context)) {
				SharingManager.getInstance(context).logout();
			}

			// delete login information
			if (logoutFromSportsDevices) {
				DeviceAccountHandler.getInstance(context).removeAllAccounts2();
				DeviceAccountHandler.getInstance(context).setLogoutTimestamp(System.currentTimeMillis());
			}

			Webservice.setAccessToken(null);
			Webservice.logout(null);

			userSettings.markAllForSync();

			// reset abilities of the previous logged in user
			Abilities.getInstance().clear();
			FriendsUtils.clearCachedFriends(context);

			userSettings.onSyncStarted();
			loggedOut = true;
		}
		return loggedOut;
	}

	/**
	 * *****************************************************************************************************************************
	 * User information
	 * *****************************************************************************************************************************
	 */

	/**
	 * Fetches the user data from the server if a user is logged in and an access token is set.
	 */
	public void fetchUserData(Context context, final SyncCallback callback) {
		if (UserSettings2.getInstance().isLoggedIn()) {
			LoggerFacade.info("UserHelper", "fetch user data from server called!");
			// Only this branch reaches requestUserData; the not-logged-in and missing-token
			// branches log and return without calling the callback.
			if (!TextUtils.isEmpty(Webservice.getAccessToken())) {
				// The application context is what the asynchronous callbacks below keep hold of.
				requestUserData(context.getApplicationContext(), callback);
			} else {
				LoggerFacade.error("UserHelper", "UserHelper > Webservice access token is null or empty!!!");
			}
		} else {
			LoggerFacade.verbose("UserHelper", "UserHelper > User is not logged in!!");
		}
	}

	private void requestUserData(final Context context, final SyncCallback callback) {
		// A success that carries anything other than a MeResponse reports false without touching
		// local state, while an error first runs onUsersMeError; notifyResult accepts a null
		// callback.
		Webservice.fetchMe(createMeRequest(getRoutesUpdatedAt()), new WebserviceCallback() {
			@Override
			public void onSuccess(int errorCode, Object o) {
				if (o instanceof MeResponse) {
					onUsersMeSuccess(context, (MeResponse) o);
					notifyResult(true);
				} else {
					notifyResult(false);
				}
			}

			@Override
			public void onError(int errorCode, Exception e, String errorMessage) {
				onUsersMeError(context, errorCode, e, errorMessage);
				notifyResult(false);
			}

			private void notifyResult(boolean success) {
				if (callback != null) {
					callback.onResult(success);
				}
			}
		});
	}

	/**
	 * Returns null here, so the me request carries no routes timestamp unless a subclass overrides
	 * this.
	 */
	public Long getRoutesUpdatedAt() {
		return null;
	}

	private void onUsersMeError(Context context, int errorCode, Exception e, String errorMessage) {
		// Only error codes 401, 402 and 403 flag the device account as logged out and end the
		// sync; any other error changes nothing.
		if (errorCode == 402 || errorCode == 401 || errorCode == 403) {
			DeviceAccountHandler.getInstance(context).setLoggedOut(true);
			UserSettings2.getInstance().onSyncFinished();
		}
	}

	private void onUsersMeSuccess(Context context, MeResponse response) {
		LoggerFacade.info("UserHelper", "onUsersMeSuccess");

		UserSettings2 userSettings = UserSettings2.getInstance();
		// Read before the settings are updated, so the branch at the end depends on the login
		// state from before this response.
		final boolean wasLoggedIn = userSettings.isLoggedIn();
		UserData userData = response.getUserInfo().getUserData();

		// assert that the userId of the response matches to the userId of the logged in user
		Long loggedInUserId = userSettings.userId.get();
		// A null id, -1 or an id that differs from the response's skips every update and only
		// logs; for example, a stored 42 against a response id of 7 leaves local state untouched.
		if (loggedInUserId != null && loggedInUserId != -1 && loggedInUserId.equals(Long.valueOf(userData.getId()))) {
			// extract user data from the response
			userSettings.updateFromUserData(context, userData);
			userSettings.uidt.set(userData.getUidt());

			// The sync flags are reset only after the response data has been written into the
			// settings.
			userSettings.resetSyncFlags();
			// save the user data to the account store
			DeviceAccountHandler.getInstance(context).updateUserData2(userData);

			UserSettings userSettingsProxy = response.getUserInfo().getUserSettings();
			if (userSettingsProxy != null) {
				// Each flag becomes true only when the response value is non-null and true, so
				// null maps to false; without a settings object both flags keep their values.
				userSettings.myFitnessPalConnected.set(userSettingsProxy.getMyFitnessPalConnected() != null && userSettingsProxy.getMyFitnessPalConnected() == true ? true : false);
				userSettings.isJawboneConnected.set(userSettingsProxy.getJawboneConnected() != null && userSettingsProxy.getJawboneConnected() == true ? true : false);
			}

			// update the abilities store (merge of the current and response abilities)
			Abilities.getInstance().updateFromResponse(response);
			// Asynchronous, so the privacy fields may be updated after onMeResponseLoaded has
			// already run.
			requestPrivacySettings(context);

			if (wasLoggedIn) {
				userSettings.onMeResponseLoaded(response);
			} else {
				userSettings.onMeResponseFailed(response);
			}
		} else {
			LoggerFacade.error("UserHelper", "onUsersMeSuccess loggedInUserId does not match to the one from response!" + loggedInUserId + " != " + userData.getId());
		}
	}

	/**
	 * Stores the id and the category (NOBODY hides the user) of the core leaderboard's privacy setting.
	 */
	private void requestPrivacySettings(Context context) {
		PrivacyFilter filter = new PrivacyFilter();
		filter.setPrivacyFeatureName(PrivacyFilter.FilterPrivacyFeatureName.PRIVACY_NAME_LEADERBOARD_CORE);
		// The stored user id is sent as a string, together with the access token and the filter as
		// a query map.
		LeaderboardBundleBuilder.createUserInterface().getCommunicationInterface().getPrivacySettingsIndex(
				String.valueOf(UserSettings2.getInstance().userId.get()), UserSettings2.getInstance().getAccessToken(context), filter.toMap(),
				new Callback<PrivacyCommunication>() {
					@Override
					public void success(PrivacyCommunication privacyCommunication, Response response) {
						// Every returned setting overwrites the same two fields, so the last entry
						// wins and an empty list leaves them unchanged; the leaderboard counts as
						// visible for any category except NOBODY.
						for (PrivacySettingsResource setting : privacyCommunication.getData()) {
							UserSettings2.getInstance().privacySettingId.set(setting.getId());
							UserSettings2.getInstance().isLeaderboardCoreVisible.set(setting.getAttributes().getPrivacyCategory() != PrivacySettingsAttributes.PrivacyCategory.NOBODY);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// A failure only logs; the stored privacy fields keep their earlier
						// values.
						LoggerFacade.error("UserHelper", "requestPrivacySettings: onError");
					}
				});
	}

	public static void uploadUserData() {
		final UserSettings2 userSettings = UserSettings2.getInstance();
		// Nothing is sent when no setting value is set.
		if (userSettings.hasAnyValueSet()) {

			Webservice.uploadUserData(createUserDataRequest(userSettings), new WebserviceCallback() {
				@Override
				public void onSuccess(int errorCode, Object o) {
					// The sync flags are cleared only on success; on error they stay as they were.
					userSettings.resetSyncFlags();

					LoggerFacade.info("UserHelper", "uploadUserData: onSuccess");
				}

				@Override
				public void onError(int errorCode, Exception e, String errorMessage) {
					LoggerFacade.info("UserHelper", "uploadUserData: onError");
				}
			});
		}

	}
}
