/*
 * Upgrades locally stored preferences by means of a schema version kept in the feelGoodVersionCode
 * setting, read once in the constructor and written back after each step. migrate runs only below
 * version 2. From version 0 it removes the stored password and then the access tokens. From
 * version 1 it removes the tokens, copies user preferences out of Hawk storage into matching
 * PreferenceObservable entries and clears that storage. Each step raises the stored version, so a
 * run that stops part-way continues from the next step.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FeelGoodMigrator {
	private Context context;
	private int schemaVersion;
	
	/**
	 * Only selects Hawk's log level when the storage is initialised.
	 */
	private final boolean fullSync;

	public FeelGoodMigrator(Context context, boolean fullSync) {
		super();
		this.context = context;
		this.fullSync = fullSync;
		// Read once; later changes to the setting made elsewhere are not seen by this instance.
		this.schemaVersion = SettingsProvider.getSettings().feelGoodVersionCode.get();
	}

	/**
	 * Migrate the preferences to local state
	 */
	public void migrate(){
		if(context==null || !needsMigration()){
			return;
		}
		
		// Runs before the switch and raises the version to 2, so the switch below matches no case;
		// a stored version of 0 therefore never goes through migrateUserData.
		if(schemaVersion == 1){
			clearFacebookTokens();
			migrateUserData();
			incrementVersion();
		}
		
		// case 0 has no break and falls through into case 1: version 0 becomes 1 after migrateToV1
		// and 2 after migrateToV2.
		switch (schemaVersion) {
		case 0:
			migrateToV1();
			incrementVersion();
		case 1:
			migrateToV2();
			incrementVersion();
		}
	}
	
	private void migrateToV1(){
		LoggerFacade.info("FeelGoodHelper", "updateToV1");
		//erase user password
		clearPassword();
	}
	
	private void migrateToV2(){
		LoggerFacade.info("FeelGoodHelper", "updateToV2");
		//erase facebook access tokens
		clearFacebookTokens();
	}
	
	private void clearPassword(){
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("Password").apply();
	}
	
	private void clearFacebookTokens(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit()
					.remove("FB_ACCESS_TOKEN")
					.remove("FB_ACCESS_TOKEN_EXPIRATION_DATE")
					.remove("FB_ACCESS_TOKEN_RENEWAL_DATE").apply();
	}
	
	private void incrementVersion(){
		schemaVersion++;
		// Persisting after every step leaves the last completed version stored if a later step is
		// interrupted.
		SettingsProvider.getSettings().feelGoodVersionCode.set(schemaVersion);
	}
	
	private boolean needsMigration(){
		return schemaVersion < 2;
	}

	/**
	 * Any Throwable, errors included, makes the project configuration restore user id, login type
	 * and sync timestamps instead; the Hawk data is cleared in either case.
	 */
	private void migrateUserData() {
		try{
			initHawkStorage();
			migrateUserPreferences();
		} catch (Throwable e) {
			restoreUserState();
		} finally {
			deleteHawkFile();
		}
	}

	private void restoreUserState() {
		ProjectConfiguration config = ApplicationStatus.getInstance().getProjectConfiguration();
		config.restoreUserIdAndLoginType();
		config.restoreSyncTimestamps();
	}

	private void migrateUserPreferences() {
		// The instance is obtained before any PreferenceObservable lookup; its return value is not
		// used.
		UserSettings2.getInstance();

		// Keys with no registered observable or no stored Hawk value are skipped, leaving the
		// current preference untouched.
		for(String key : getUserPreferenceKeys()){
			PreferenceObservable po = PreferenceObservable.findByKey(key);
			if(po == null){
				continue;
			}
			Object value = Hawk.get(key);
			if(value == null){
				continue;
			}
			// Requires an exact class match: a stored Integer for a Long-typed observable falls to
			// the converter branch, and since it is not a String it is dropped.
			if(po.getType().equals(value.getClass())){
				po.set(value);
				continue;
			}

			//values stored as strings are parsed by the observable's converter
			if(po.hasConverter() && value instanceof String){
				Object parsed = PreferenceObservable.parseValue(po, (String) value);
				if(parsed != null){
					po.set(parsed);
				}
			}
		}
	}

	private void initHawkStorage() {
		// Initialised at most once per process; a Hawk instance already built elsewhere is reused
		// with its existing settings.
		if (!Hawk.isBuilt()) {
			Hawk.init(context).setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM).setStorage(HawkBuilder.newSharedPrefStorage(context)).setLogLevel(fullSync ? LogLevel.FULL : LogLevel.NONE).build();
		}
	}

	private void deleteHawkFile() {
		try {
			// Hawk.clear empties the storage; the HAWK.xml file under the app's shared_prefs
			// directory is then only scheduled for deletion when the VM exits, not removed now,
			// and any failure is ignored.
			Hawk.clear();
			File prefFile = new File(context.getApplicationInfo().dataDir + File.separator + "shared_prefs" + File.separator + "HAWK.xml");
			if (prefFile.exists() && prefFile.isFile()) {
				prefFile.deleteOnExit();
			}
		} catch (Throwable ignore) {
		}
	}

	private Set<String> getUserPreferenceKeys(){
		// These are the Hawk keys read by migrateUserPreferences; a key is migrated only if
		// PreferenceObservable.findByKey also knows it.
		Set<String> result = new HashSet<String>(100);
		result.add("userId");
		result.add("userLoginDate");
		result.add("FirstName");
		result.add("LastName");
		result.add("Weight");
		result.add("Height");
		result.add("Gender");
		result.add("membershipStatus");
		result.add("goldSince");
		result.add("uidt");
		result.add("Year");
		result.add("Month");
		result.add("Day");
		result.add("CountryCode");
		result.add("Birthdate");
		result.add("paymentProvider");
		result.add("Unit");
		result.add("AvatarUrl");
		result.add("AvatarUpdatedAt");
		result.add("LoginType");
		result.add("EMail");
		result.add("MY_FITNESS_PAL_CONNECTED");
		result.add("docomoConnected");
		result.add("docomoId");
		result.add("docomoEmail");
		result.add("docomoContractStatus");
		result.add("GOOGLE_FIT_CONNECTED");
		result.add("googleFitSyncStart");
		result.add("GOOGLE_DRADATRO_CONNECTED");
		result.add("GamificationLastUpdatedAt");
		result.add("heartrateLastUpdatedAt");
		result.add("lastV2SessionSyncAt");
		result.add("lastV2SessionSyncAtLocalTime");
		result.add("lastV3SessionSyncUntil");
		result.add("lastV3SessionSyncAtLocalTime");
		result.add("lastSampleSyncCompletedAtLocal");
		result.add("isDefaultWeight");
		result.add("isDefaultHeight");
		result.add("isDefaultActivityLevel");
		result.add("agbAccepted");
		result.add("hasBirthday");
		result.add("UnitSystem");
		result.add("UnitSystemTemperature");
		result.add("UnitSystemWeight");
		result.add("createdAt");
		result.add("BodyFatPercentage");
		result.add("scheduledOrbitDeviceIdToRemove");
		result.add("scheduledLibraDeviceIdToRemove");
		result.add("ActivityLevel");
		result.add("isJawboneConnected");
		result.add("privacySettingId");
		result.add("isLeaderboardCoreVisible");
		result.add("isLeaderboardMeVisible");
		return result;
	}
}
