/*
 * Keeps the signed-in user's profile, subscription, linked-service, unit and sync-marker values as
 * one process-wide singleton of preference-backed observable fields. Server data enters through
 * updateFromUserData, which stages most profile values with setWithoutPersist so that
 * hasAnyValueSet reports them as dirty. saveChanges then writes the dirty profile fields through
 * the persisting set, and resetSyncFlags clears the dirty state. Changes to the unit system reach
 * the device's general settings through a subscription made in the constructor. markAllForSync
 * returns the stored fields to their defaults. Load and sync progress is broadcast as integer
 * codes on one serialized subject, and MeResponse results go out on a second one.
 */
package com.dradatro.android.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.SubscriptionData;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.user.model.DateConverter;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.user.model.DeviceSpecs;
import com.dradatro.android.user.model.SportDeviceRepository;
import com.dradatro.android.user.model.UserSessionTracker;
import com.dradatro.android.user.model.device.LibraDevice;
import com.dradatro.android.webservice.Webservice;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import rx.subjects.Subject;

public final class UserSettings2 {
    /**
     * Volatile is required by the double-checked locking in getInstance, so that a thread reading
     * a non-null reference also sees a fully constructed object.
     */
    private static volatile UserSettings2 instance;
    /**
     * Bound to the main looper: postValue queues work here, so unit values posted from
     * updateFromUserData are applied on the main thread after that method returns, not during it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Libra device state that syncSportDevices fills from server data and removePendingLibraDevice
     * marks dirty; markAllForSync resets its deviceId.
     */
    private final LibraDevice libraDeviceSync = new LibraDevice();
    /**
     * The default -1 means no account: isDradatroLogin and isLoggedIn compare against -1, while
     * isNewUser treats any negative value as new.
     */
    public PreferenceObservable<Long> userId = new PreferenceObservable<>(Long.class, "userId", -1L);

    /**
     * When this stored token is empty, getAccessToken falls back to the token held by
     * DeviceAccountHandler.
     */
    @Deprecated
    public PreferenceObservable<String> webServiceAccessToken = new PreferenceObservable<>(String.class, "WebServiceAccessToken", "");
    public PreferenceObservable<Long> userLoginDate = new PreferenceObservable<>(Long.class, "userLoginDate", -1L);
    //basic user information
    public PreferenceObservable<CharSequence> email = new PreferenceObservable<>(CharSequence.class, "EMail", "", PreferenceObservable.charSequenceConverter);
    /**
     * Codes used by the login checks and getLoginProvider: 1 Dradatro, 2 Facebook, 3 Google, 5
     * Docomo.
     */
    public PreferenceObservable<Integer> loginType = new PreferenceObservable<>(Integer.class, "LoginType", 1);
    public PreferenceObservable<String> firstName = new PreferenceObservable<>(String.class, "FirstName", "");
    public PreferenceObservable<String> lastName = new PreferenceObservable<>(String.class, "LastName", "");
    public PreferenceObservable<Float> height = new PreferenceObservable<>(Float.class, "Height", Float.valueOf(1.8f), PreferenceObservable.floatConverter);
    public PreferenceObservable<Float> weight = new PreferenceObservable<>(Float.class, "Weight", Float.valueOf(75.0f), PreferenceObservable.floatConverter);
    public PreferenceObservable<String> gender = new PreferenceObservable<>(String.class, "Gender", "m");
    //subscription
    public PreferenceObservable<String> membershipStatus = new PreferenceObservable<>(String.class, "membershipStatus", "basic");
    public PreferenceObservable<String> paymentProvider = new PreferenceObservable<>(String.class, "paymentProvider", "");
    /**
     * Stays -1 when no subscription with status "paid" and a paid-contract-since value is found;
     * otherwise holds the smallest such value.
     */
    public PreferenceObservable<Long> goldSince = new PreferenceObservable<>(Long.class, "goldSince", -1L);
    public PreferenceObservable<String> uidt = new PreferenceObservable<>(String.class, "uidt", "");
    /**
     * The default is the calendar at the moment the field is initialised, so hasBirthday, not this
     * value, tells whether a real birthday was stored by setBirthday.
     */
    public PreferenceObservable<Calendar> birthdate = new PreferenceObservable<>(Calendar.class, "Birthdate", Calendar.getInstance(), new DateConverter());
    public PreferenceObservable<String> countryCode = new PreferenceObservable<>(String.class, "CountryCode", "AT");
    public PreferenceObservable<String> avatarUrl = new PreferenceObservable<>(String.class, "AvatarUrl", "");
    public PreferenceObservable<Long> avatarUpdatedAt = new PreferenceObservable<>(Long.class, "AvatarUpdatedAt", 0L);
    public PreferenceObservable<Long> gamificationLastUpdatedAt = new PreferenceObservable<>(Long.class, "GamificationLastUpdatedAt", 0L);
    //services
    public PreferenceObservable<Boolean> myFitnessPalConnected = new PreferenceObservable<>(Boolean.class, "MY_FITNESS_PAL_CONNECTED", Boolean.valueOf(false));
    public PreferenceObservable<Boolean> docomoConnected = new PreferenceObservable<>(Boolean.class, "docomoConnected", Boolean.valueOf(false));
    public PreferenceObservable<String> docomoId = new PreferenceObservable<>(String.class, "docomoId", "");
    public PreferenceObservable<String> docomoEmail = new PreferenceObservable<>(String.class, "docomoEmail", "");
    public PreferenceObservable<Integer> docomoContractStatus = new PreferenceObservable<>(Integer.class, "docomoContractStatus", -1);
    public PreferenceObservable<Boolean> googleFitConnected = new PreferenceObservable<>(Boolean.class, "GOOGLE_FIT_CONNECTED", false);
    public PreferenceObservable<Long> googleFitSyncStart = new PreferenceObservable<>(Long.class, "googleFitSyncStart", Long.valueOf(Long.MAX_VALUE));
    public PreferenceObservable<Boolean> googleDradatroConnected = new PreferenceObservable<>(Boolean.class, "GOOGLE_DRADATRO_CONNECTED", false);
    public PreferenceObservable<Long> heartrateLastUpdatedAt = new PreferenceObservable<>(Long.class, "heartrateLastUpdatedAt", 0L);
    public PreferenceObservable<Long> lastV2SessionSyncAt = new PreferenceObservable<>(Long.class, "lastV2SessionSyncAt", 1L);
    public PreferenceObservable<Long> lastV2SessionSyncAtLocalTime = new PreferenceObservable<>(Long.class, "lastV2SessionSyncAtLocalTime", 1L);
    public PreferenceObservable<Long> lastV3SessionSyncUntil = new PreferenceObservable<>(Long.class, "lastV3SessionSyncUntil", 1L);
    public PreferenceObservable<Long> lastV3SessionSyncAtLocalTime = new PreferenceObservable<>(Long.class, "lastV3SessionSyncAtLocalTime", 1L);
    //flags
    public PreferenceObservable<Boolean> isDefaultWeight = new PreferenceObservable<>(Boolean.class, "isDefaultWeight", Boolean.valueOf(false));
    public PreferenceObservable<Boolean> isDefaultHeight = new PreferenceObservable<>(Boolean.class, "isDefaultHeight", Boolean.valueOf(false));
    public PreferenceObservable<Boolean> isDefaultActivityLevel = new PreferenceObservable<>(Boolean.class, "isDefaultActivityLevel", Boolean.valueOf(false));
    public PreferenceObservable<Boolean> agbAccepted = new PreferenceObservable<>(Boolean.class, "agbAccepted", Boolean.valueOf(false));
    public PreferenceObservable<Boolean> hasBirthday = new PreferenceObservable<>(Boolean.class, "hasBirthday", Boolean.valueOf(false));
    /**
     * 1 means metric (isMetricUnitSystem) and 2 the other system; setUnitSystem accepts only these
     * two values.
     */
    public PreferenceObservable<Integer> unitSystem = new PreferenceObservable<>(Integer.class, "UnitSystem", Integer.valueOf(1), PreferenceObservable.integerConverter);
    /**
     * 0 means Celsius (isTemperatureCelsius); setTemperatureUnit accepts only 0 or 1.
     */
    public PreferenceObservable<Integer> unitSystemTemperature = new PreferenceObservable<>(Integer.class, "UnitSystemTemperature", Integer.valueOf(0), PreferenceObservable.integerConverter);
    /**
     * 0 means metric (isWeightUnitMetric); setWeightUnit accepts only 0 or 1.
     */
    public PreferenceObservable<Integer> unitSystemWeight = new PreferenceObservable<>(Integer.class, "UnitSystemWeight", Integer.valueOf(0), PreferenceObservable.integerConverter);
    public PreferenceObservable<Long> createdAt = new PreferenceObservable<>(Long.class, "createdAt", -1L, PreferenceObservable.longConverter);
    /**
     * updateFromUserData replaces the -1 default only with a fat ratio greater than zero.
     */
    public PreferenceObservable<Float> bodyFatPercentage = new PreferenceObservable<>(Float.class, "BodyFatPercentage", -1f);
    public PreferenceObservable<String> scheduledOrbitDeviceIdToRemove = new PreferenceObservable<>(String.class, "scheduledOrbitDeviceIdToRemove", "");
    /**
     * syncSportDevices leaves libraDeviceSync untouched when the newest server Libra device has
     * this udid.
     */
    public PreferenceObservable<String> scheduledLibraDeviceIdToRemove = new PreferenceObservable<>(String.class, "scheduledLibraDeviceIdToRemove", "");
    public PreferenceObservable<Integer> activityLevel = new PreferenceObservable<>(Integer.class, "ActivityLevel", 4);
    public PreferenceObservable<Boolean> isJawboneConnected = new PreferenceObservable<>(Boolean.class, "isJawboneConnected", Boolean.valueOf(false));

    // features
    public PreferenceObservable<String> privacySettingId = new PreferenceObservable<>(String.class, "privacySettingId", "");
    public PreferenceObservable<Boolean> isLeaderboardCoreVisible = new PreferenceObservable<>(Boolean.class, "isLeaderboardCoreVisible", Boolean.valueOf(true));
    public PreferenceObservable<Boolean> isLeaderboardMeVisible = new PreferenceObservable<>(Boolean.class, "isLeaderboardMeVisible", Boolean.valueOf(true));
    public PreferenceObservable<Boolean> premiumUnlockWelcomeDialogShown = new PreferenceObservable<>(Boolean.class, "premiumUnlockWelcomeDialogShown", Boolean.valueOf(true));

    public PreferenceObservable<Boolean> isGoldUser = new PreferenceObservable<>(Boolean.class, "IsGoldUser", false);

    private PreferenceObservable<Long> lastSampleSyncCompletedAtLocal = new PreferenceObservable<>(Long.class, "lastSampleSyncCompletedAtLocal", Long.valueOf(1));

    /**
     * toSerialized lets the on… callbacks emit from different threads. As a PublishSubject, it
     * delivers only codes emitted after a subscriber joins; nothing is replayed.
     */
    private final Subject<Integer, Integer> loginTypeSubject = rx.subjects.PublishSubject.<Integer>create().toSerialized();
    private final Subject<MeResponse, MeResponse> meResponseSubject = rx.subjects.PublishSubject.<MeResponse>create().toSerialized();

    /**
     * Private, so getInstance is the only way to create it; the unitSystem subscription made here
     * lasts as long as the singleton.
     */
    private UserSettings2() {
        // the device's unit system follows the user's, wherever that is changed
        unitSystem.subscribe((prop, initiators) -> applyToLocalDevice());
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists, and the second check stops two racing threads from both constructing one.
     */
    public static UserSettings2 getInstance() {
        if (instance == null) {
            synchronized (UserSettings2.class) {
                if (instance == null) {
                    instance = new UserSettings2();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the token stored in webServiceAccessToken; when that is empty, returns whatever
     * DeviceAccountHandler for this context holds.
     */
    public String getAccessToken(Context context) {
        if (hasAccessToken()) {
            return this.webServiceAccessToken.get();
        }
        return DeviceAccountHandler.getInstance(context).getAccessToken();
    }

    public boolean hasAccessToken() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either counts as no
        // stored token.
        return !TextUtils.isEmpty(this.webServiceAccessToken.get());
    }

    public void clearAccessToken() {
        // Removes the stored value rather than writing an empty one; after this, getAccessToken
        // goes to DeviceAccountHandler.
        this.webServiceAccessToken.clearStored();
    }

    public rx.Observable<Integer> observeLoginType() {
        return this.loginTypeSubject.asObservable();
    }

    /**
     * A Dradatro login also requires a stored user id. The other provider checks look only at
     * loginType.
     */
    public boolean isDradatroLogin() {
        long longValue = this.userId.get().longValue();
        return longValue != -1 && this.loginType.get().equals(1);
    }

    public boolean isFacebookLogin() {
        return this.loginType.get().equals(2);
    }

    public boolean isGoogleLogin() {
        return this.loginType.get().equals(3);
    }

    public boolean isDocomoLogin() {
        return this.loginType.get().equals(5);
    }

    public boolean hasValidSharingSession(Context context) {
        return SharingManager.getInstance(context).hasValidSession();
    }

    /**
     * Requires both a stored userId and one of the four known login codes; for example, userId 42
     * with loginType 4 gives false.
     */
    public boolean isLoggedIn() {
        return this.userId.get().longValue() != -1 && (isDradatroLogin() || isFacebookLogin() || isGoogleLogin() || isDocomoLogin());
    }

    /**
     * Returns at the first dirty field among 16 profile and subscription fields. Fields such as
     * email, uidt, paymentProvider and the docomo values are not checked, so staging them alone
     * does not count as a change.
     */
    public boolean hasAnyValueSet() {
        if (this.firstName.isDirty()) {
            return true;
        }
        if (this.lastName.isDirty()) {
            return true;
        }
        if (this.height.isDirty()) {
            return true;
        }
        if (this.weight.isDirty()) {
            return true;
        }
        if (this.gender.isDirty()) {
            return true;
        }
        if (this.membershipStatus.isDirty()) {
            return true;
        }
        if (this.goldSince.isDirty()) {
            return true;
        }
        if (this.birthdate.isDirty()) {
            return true;
        }
        if (this.countryCode.isDirty()) {
            return true;
        }
        if (this.avatarUrl.isDirty()) {
            return true;
        }
        if (this.unitSystem.isDirty()) {
            return true;
        }
        if (this.unitSystemTemperature.isDirty()) {
            return true;
        }
        if (this.unitSystemWeight.isDirty()) {
            return true;
        }
        if (this.bodyFatPercentage.isDirty()) {
            return true;
        }
        if (this.agbAccepted.isDirty()) {
            return true;
        }
        if (this.activityLevel.isDirty()) {
            return true;
        }
        return false;
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    /**
     * A user without an account id on this device has not logged in here before.
     */
    public boolean isNewUser() {
        // Unlike isLoggedIn, which tests != -1, this tests < 0, so any negative id such as -5
        // counts as new.
        return userId.get() < 0;
    }

    /**
     * isMetric, isUnitSystemMetric and isDistanceUnitMetric all return the same unitSystem == 1
     * test.
     */
    public boolean isMetric() {
        return isMetricUnitSystem();
    }

    public boolean isUnitSystemMetric() {
        return isMetricUnitSystem();
    }

    public boolean isDistanceUnitMetric() {
        return isMetricUnitSystem();
    }

    public void setUnitSystemDistance(int unitSystemDistance) {
        // Writes straight to unitSystem without the 1-or-2 check that setUnitSystem applies, so
        // any int is stored as given.
        unitSystem.set(unitSystemDistance);
    }

    public void setUnitSystemWeight(int unitSystemWeight) {
        // Like setUnitSystemDistance, this skips the 0-or-1 check done by setWeightUnit(int,
        // boolean).
        this.unitSystemWeight.set(unitSystemWeight);
    }

    public boolean hasChanges() {
        return hasAnyValueSet();
    }

    public void clearChanges() {
        // Only clears dirty flags through resetSyncFlags; staged values stay as they are and are
        // not reverted.
        resetSyncFlags();
    }

    /**
     * Stores the changed profile values, including those set without persisting.
     */
    public void saveChanges() {
        // 14 profile fields; membershipStatus and goldSince, which hasAnyValueSet also checks, are
        // not in this list.
        PreferenceObservable[] fields = {firstName, lastName, height, weight, gender, birthdate, countryCode, avatarUrl,
                unitSystem, unitSystemTemperature, unitSystemWeight, bodyFatPercentage, agbAccepted, activityLevel};
        for (PreferenceObservable field : fields) {
            if (field.isDirty()) {
                // Writing the current value back through set sends a value staged with
                // setWithoutPersist down the persisting path.
                field.set(field.get());
            }
        }
    }

    /**
     * Applies the profile's unit system to this device's general settings.
     */
    public void applyToLocalDevice() {
        // Maps the profile unit system to 1 when metric and 2 otherwise, and writes it with
        // setClean; the constructor's unitSystem subscription calls this method.
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.setClean(isMetricUnitSystem() ? 1 : 2);
    }

    /**
     * Clears the dirty state of 20 fields without changing their values. agbAccepted, which
     * hasAnyValueSet checks, is not cleared here.
     */
    public void resetSyncFlags() {
        this.firstName.clearDirty();
        this.lastName.clearDirty();
        this.height.clearDirty();
        this.weight.clearDirty();
        this.gender.clearDirty();
        this.membershipStatus.clearDirty();
        this.goldSince.clearDirty();
        this.birthdate.clearDirty();
        this.countryCode.clearDirty();
        this.avatarUrl.clearDirty();
        this.gamificationLastUpdatedAt.clearDirty();
        this.heartrateLastUpdatedAt.clearDirty();
        this.lastV2SessionSyncAt.clearDirty();
        this.hasBirthday.clearDirty();
        this.unitSystem.clearDirty();
        this.unitSystemTemperature.clearDirty();
        this.unitSystemWeight.clearDirty();
        this.scheduledOrbitDeviceIdToRemove.clearDirty();
        this.activityLevel.clearDirty();
        this.bodyFatPercentage.clearDirty();
    }

    /**
     * Returns login, account, subscription, service, sync-marker and flag fields to their defaults
     * with applyDefault(true). agbAccepted and the three isDefault flags are instead set to false.
     * It also resets the Libra device id and UserSessionTracker. Because userId returns to -1,
     * isLoggedIn is false afterwards. Clearing dirty flags through resetSyncFlags comes last, so
     * that the fields it covers are not left marked as pending profile changes by the resets
     * above.
     */
    public void markAllForSync() {
        this.loginType.applyDefault(true);
        this.userLoginDate.applyDefault(true);
        this.userId.applyDefault(true);
        this.uidt.applyDefault(true);
        this.email.applyDefault(true);
        this.docomoConnected.applyDefault(true);
        this.docomoContractStatus.applyDefault(true);
        this.goldSince.applyDefault(true);
        this.membershipStatus.applyDefault(true);
        this.myFitnessPalConnected.applyDefault(true);
        this.googleFitConnected.applyDefault(true);
        this.avatarUrl.applyDefault(true);
        this.birthdate.applyDefault(true);
        this.countryCode.applyDefault(true);
        this.firstName.applyDefault(true);
        this.libraDeviceSync.deviceId.applyDefault(true);
        this.agbAccepted.set(false);
        this.createdAt.applyDefault(true);
        this.gender.applyDefault(true);
        this.membershipStatus.applyDefault(true);
        this.goldSince.applyDefault(true);
        this.height.applyDefault(true);
        this.lastName.applyDefault(true);
        this.weight.applyDefault(true);
        this.myFitnessPalConnected.applyDefault(true);
        this.googleFitConnected.applyDefault(true);
        this.googleDradatroConnected.applyDefault(true);
        this.googleFitSyncStart.applyDefault(true);
        this.gamificationLastUpdatedAt.applyDefault(true);
        this.heartrateLastUpdatedAt.applyDefault(true);
        this.lastV2SessionSyncAt.applyDefault(true);
        this.lastV2SessionSyncAtLocalTime.applyDefault(true);
        this.lastV3SessionSyncUntil.applyDefault(true);
        this.lastV3SessionSyncAtLocalTime.applyDefault(true);
        this.hasBirthday.applyDefault(true);
        this.isDefaultWeight.set(false);
        this.isDefaultHeight.set(false);
        this.isDefaultActivityLevel.set(false);
        this.unitSystem.applyDefault(true);
        this.unitSystemTemperature.applyDefault(true);
        this.unitSystemWeight.applyDefault(true);
        this.scheduledOrbitDeviceIdToRemove.applyDefault(true);
        this.activityLevel.applyDefault(true);
        this.isJawboneConnected.applyDefault(true);
        this.privacySettingId.applyDefault(true);
        this.isLeaderboardCoreVisible.applyDefault(true);
        this.isLeaderboardMeVisible.applyDefault(true);
        this.premiumUnlockWelcomeDialogShown.applyDefault(true);
        UserSessionTracker.reset();
        resetSyncFlags();
    }

    /**
     * Merges server UserData into local fields. Profile values are staged with setWithoutPersist
     * for saveChanges; flags, createdAt, agbAccepted, docomo and body-fat values use set directly.
     * Unit fields are posted to the main thread. A null field in userData leaves the local value
     * as it is, except for firstName and lastName, which are always written.
     */
    public void updateFromUserData(Context context, UserData userData) {
        this.firstName.setWithoutPersist(userData.getFirstName());
        this.lastName.setWithoutPersist(userData.getLastName());
        if (userData.getHeight() != null) {
            this.height.setWithoutPersist(userData.getHeight());
        }
        if (userData.getIsDefaultHeight() != null) {
            this.isDefaultHeight.set(userData.getIsDefaultHeight());
        }
        if (userData.getActivityLevel() != null) {
            this.activityLevel.setWithoutPersist(userData.getActivityLevel());
        }
        if (userData.getIsDefaultActivityLevel() != null) {
            this.isDefaultActivityLevel.set(userData.getIsDefaultActivityLevel());
        }
        if (userData.getWeight() != null) {
            this.weight.setWithoutPersist(userData.getWeight());
        }
        if (userData.getIsDefaultWeight() != null) {
            this.isDefaultWeight.set(userData.getIsDefaultWeight());
        }
        if (userData.getCreatedAt() != null) {
            this.createdAt.set(Long.valueOf(userData.getCreatedAt().getTime()));
        }
        // URLs with a Google profile-photo prefix are skipped. Other URLs have their size segment
        // rewritten to the big variant and are written only when they differ from the current
        // value, so an unchanged avatar does not make the field dirty.
        if (!(userData.getAvatarUrl() == null || userData.getAvatarUrl().startsWith("https://plus.google.com/s2/photos/profile/"))) {
            String bigAvatarUrl = userData.getAvatarUrl().replace("original.avatar?", "big.avatar.?").replace("big.avatar?", "big.avatar.?");
            if (!bigAvatarUrl.equals(this.avatarUrl.get())) {
                this.avatarUrl.setWithoutPersist(bigAvatarUrl);
            }
        }
        // The server unit 0 maps to 1 (metric); any other value maps to 2, so a server unit of 3
        // is stored as 2.
        if (userData.getUnit() != null) {
            int i;
            PreferenceObservable<Integer> p = this.unitSystem;
            byte unit = userData.getUnit();
            if (unit == (byte) 0) {
                i = 1;
            } else {
                i = 2;
            }
            // Posted rather than set here, so isMetricUnitSystem still returns the old value until
            // the main-thread queue runs the update.
            postValue(p, Integer.valueOf(i), true);
        }
        if (userData.getWeightUnit() != null) {
            // The server value 2 is folded into 1, while 0 and 1 pass through unchanged; for
            // example, 2 is stored as 1, which isWeightUnitMetric reports as not metric.
            int weightUnit = userData.getWeightUnit();
            if (weightUnit == 2) {
                weightUnit = 1;
            }
            postValue(this.unitSystemWeight, Integer.valueOf(weightUnit), true);
        }
        if (userData.getTemperatureUnit() != null) {
            // Passed through as received, without the 0-or-1 check that setTemperatureUnit
            // applies.
            postValue(this.unitSystemTemperature, userData.getTemperatureUnit(), true);
        }
        if (userData.getGender() != null) {
            // Lowercased so the value matches the "m" default; isMale compares without regard to
            // case in any event.
            this.gender.setWithoutPersist(userData.getGender().toLowerCase());
        }
        if (!(userData.getMembershipStatus() == null || userData.getMembershipStatus() == null)) {
            this.membershipStatus.setWithoutPersist(userData.getMembershipStatus());
        }
        if (userData.getSubscriptions() != null) {
            // j starts at -1, and the j == -1 test lets the first paid candidate in whatever its
            // value; later candidates replace it only if smaller. For example, paid subscriptions
            // with 500 and 300 give 300.
            long j = -1;
            for (SubscriptionData subscriptionData : userData.getSubscriptions()) {
                if (!(subscriptionData.getStatus() == null || !subscriptionData.getStatus().equals("paid") || subscriptionData.getPaidContractSince() == null)) {
                    if (subscriptionData.getPaidContractSince() < j || j == -1) {
                        j = subscriptionData.getPaidContractSince();
                    }
                }
                // Builds a status string for each subscription. An active "gold" plan gives "gold"
                // plus ".status" when the status is paid, trial, gift or activated, and plain
                // "gold" for any other status. Inactive or non-gold subscriptions give an empty
                // string.
                String str2 = new String();
                if (subscriptionData.getActive()) {
                    if (subscriptionData.getPlanName().equals("gold")) {
                        str2 = str2 + subscriptionData.getPlanName();
                        if (subscriptionData.getStatus().equals("paid")) {
                            str2 = str2 + "." + subscriptionData.getStatus();
                        } else if (subscriptionData.getStatus().equals("trial")) {
                            str2 = str2 + "." + subscriptionData.getStatus();
                        } else if (subscriptionData.getStatus().equals("gift")) {
                            str2 = str2 + "." + subscriptionData.getStatus();
                        } else if (subscriptionData.getStatus().equals("activated")) {
                            str2 = str2 + "." + subscriptionData.getStatus();
                        }
                    }
                    // Taken from any active subscription that names a provider, so the last such
                    // subscription in the list decides.
                    if (subscriptionData.getPaymentProvider() != null) {
                        this.paymentProvider.setWithoutPersist(subscriptionData.getPaymentProvider());
                    }
                }
                // Written on every iteration, so the subscription last in the list sets
                // membershipStatus; [active gold trial, inactive] ends as an empty string.
                this.membershipStatus.setWithoutPersist(str2);
            }
            // Staged even when it is -1, so a subscription list with no paid entry resets
            // goldSince to -1.
            this.goldSince.setWithoutPersist(Long.valueOf(j));
        }
        if (userData.getCountryCode() != null) {
            this.countryCode.setWithoutPersist(userData.getCountryCode());
        }
        if (userData.getBirthday() != null) {
            setBirthday(userData.getBirthday().longValue());
        }
        if (userData.getAgbAccepted() != null) {
            this.agbAccepted.set(userData.getAgbAccepted());
        }
        if (userData.getActivityLevel() != null) {
            this.activityLevel.set(userData.getActivityLevel());
        }
        // Updates the local Libra device first; then the repository receives the same list
        // together with the current userId, so userId has to be stored before this method runs.
        syncSportDevices(userData.getSportDevices());
        List<UserSportDevice> sportDevices = userData.getSportDevices();
        SportDeviceRepository.getInstance(context).syncDevices(sportDevices, this.userId.get().longValue());
        // A non-empty docomo user id marks the account connected and stores the contract status,
        // or 0 when the server sends none. Otherwise connection and contract status return to
        // their defaults, and docomoId is left unchanged.
        if (!(userData.getDocomoUserId() == null || userData.getDocomoUserId().length() <= 0)) {
            this.docomoConnected.set(Boolean.valueOf(true));
            this.docomoId.set(userData.getDocomoUserId());
            if (userData.getDocomoContractStatus() != null) {
                this.docomoContractStatus.set(userData.getDocomoContractStatus());
            } else {
                this.docomoContractStatus.set(Integer.valueOf(0));
            }
        } else {
            this.docomoContractStatus.applyDefault(true);
            this.docomoConnected.applyDefault(true);
        }
        if (userData.getEmail() != null) {
            this.email.setWithoutPersist(userData.getEmail());
        }
        if (userData.getUidt() != null) {
            this.uidt.setWithoutPersist(userData.getUidt());
        }
        // Only a positive ratio is stored, so a zero or negative value cannot overwrite the -1
        // default or an earlier value.
        if (userData.getFatRatio() != null && userData.getFatRatio().floatValue() > 0.0f) {
            this.bodyFatPercentage.set(userData.getFatRatio());
        }
    }

    /**
     * Copies only day, month and year from the millisecond value into a calendar for the current
     * moment, so the stored birthdate keeps the present time of day. Both calendars use the
     * default time zone. hasBirthday is persisted at once, while birthdate is only staged.
     */
    public void setBirthday(long birthdayMillis) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(birthdayMillis);
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DAY_OF_MONTH, gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        instance.set(Calendar.MONTH, gregorianCalendar.get(Calendar.MONTH));
        instance.set(Calendar.YEAR, gregorianCalendar.get(Calendar.YEAR));
        this.hasBirthday.set(Boolean.valueOf(true));
        this.birthdate.setWithoutPersist(instance);
    }

    public boolean isTemperatureCelsius() {
        return this.unitSystemTemperature.get().intValue() == 0;
    }

    public void setTemperatureUnit(int unit, boolean withoutPersist) {
        // Values other than 0 or 1 are ignored without any signal to the caller.
        if (unit == 0 || unit == 1) {
            if (withoutPersist) {
                this.unitSystemTemperature.setWithoutPersist(Integer.valueOf(unit));
            } else {
                this.unitSystemTemperature.set(Integer.valueOf(unit));
            }
        }
    }

    public boolean isMetricUnitSystem() {
        return this.unitSystem.get().intValue() == 1;
    }

    public void setUnitSystem(int unitSystem) {
        setUnitSystem(unitSystem, false);
    }

    public void setUnitSystem(int unit, boolean withoutPersist) {
        // Any value other than 1 or 2 is silently ignored, and unitSystem keeps its current value.
        if (unit == 2 || unit == 1) {
            if (withoutPersist) {
                this.unitSystem.setWithoutPersist(Integer.valueOf(unit));
            } else {
                this.unitSystem.set(Integer.valueOf(unit));
            }
        }
    }

    public boolean isWeightUnitMetric() {
        return this.unitSystemWeight.get().intValue() == 0;
    }

    public void setWeightUnit(int unit, boolean withoutPersist) {
        // Values outside 0 and 1 are silently ignored.
        if (unit == 0 || unit == 1) {
            if (withoutPersist) {
                this.unitSystemWeight.setWithoutPersist(Integer.valueOf(unit));
            } else {
                this.unitSystemWeight.set(Integer.valueOf(unit));
            }
        }
    }

    public int getTemperatureUnit() {
        return this.unitSystemTemperature.get().intValue();
    }

    public void setTemperatureUnit(int unit) {
        setTemperatureUnit(unit, false);
    }

    public int getWeightUnit() {
        return this.unitSystemWeight.get().intValue();
    }

    public void setWeightUnit(int unit) {
        setWeightUnit(unit, false);
    }

    /**
     * Takes the year difference and subtracts one if this year's birthday has not come yet. For
     * example, with a year difference of 30 and the same month, today's day 10 against a birth day
     * of 15 gives 29, and day 15 or later gives 30.
     */
    public int getAge() {
        Calendar calendar = this.birthdate.get();
        Calendar instance = Calendar.getInstance();
        int i = instance.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        if (instance.get(Calendar.MONTH) >= calendar.get(Calendar.MONTH)) {
            return (instance.get(Calendar.MONTH) != calendar.get(Calendar.MONTH) || instance.get(Calendar.DAY_OF_MONTH) >= calendar.get(Calendar.DAY_OF_MONTH)) ? i : i - 1;
        } else {
            return i - 1;
        }
    }

    /**
     * Returns null for any code other than 1, 2, 3 or 5; for example, 4 gives null.
     */
    public Webservice.LoginV2Provider getLoginProvider() {
        Webservice.LoginV2Provider loginV2Provider = null;
        switch (this.loginType.get().intValue()) {
            case 1:
                loginV2Provider = Webservice.LoginV2Provider.Dradatro;
                break;
            case 2:
                loginV2Provider = Webservice.LoginV2Provider.Facebook;
                break;
            case 3:
                loginV2Provider = Webservice.LoginV2Provider.Google;
                break;
            case 5:
                return Webservice.LoginV2Provider.Docomo;
        }
        return loginV2Provider;
    }

    /**
     * False when there is no birthdate or its time is exactly zero milliseconds. Otherwise it is
     * true only if the birth instant lies strictly before this moment minus 16 years, so a
     * birthday sixteen years ago later today still gives false.
     */
    public boolean isOlderThan16() {
        if (this.birthdate.get() == null) {
            return false;
        }
        long timeInMillis = this.birthdate.get().getTimeInMillis();
        if (timeInMillis == 0) {
            return false;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeInMillis);
        Calendar instance2 = Calendar.getInstance();
        instance2.add(Calendar.YEAR, -16);
        return instance.before(instance2);
    }

    public boolean isMale() {
        // Case-insensitive, so both "m" and "M" count as male.
        return this.gender.get().equalsIgnoreCase("M");
    }

    public rx.Observable<MeResponse> observeMeResponse() {
        return this.meResponseSubject.asObservable();
    }

    /**
     * Emits code 1 on the load-state stream before the response, so a subscriber to both sees the
     * code first. These codes are separate from the loginType preference values.
     */
    public void onMeResponseLoaded(MeResponse meResponse) {
        this.loginTypeSubject.onNext(Integer.valueOf(1));
        this.meResponseSubject.onNext(meResponse);
    }

    public void onMeResponseFailed(MeResponse meResponse) {
        // Code 0 marks a failed load; the response passed in is still forwarded to
        // observeMeResponse subscribers.
        this.loginTypeSubject.onNext(Integer.valueOf(0));
        this.meResponseSubject.onNext(meResponse);
    }

    /**
     * Code 2 is emitted when sync starts and code 3 when it finishes, on the same stream as the
     * load codes.
     */
    public void onSyncStarted() {
        this.loginTypeSubject.onNext(Integer.valueOf(2));
    }

    public void onSyncFinished() {
        this.loginTypeSubject.onNext(Integer.valueOf(3));
    }

    /**
     * When withoutPersist is true the value is set without persisting. Otherwise it goes through the normal
     * persisting set.
     */
    private <T> void postValue(final PreferenceObservable<T> preferenceObservable, final T value, final boolean withoutPersist) {
        // Safe to call from any thread: the write runs later on the main thread, and posts run in
        // the order they were queued, so the unit, weight and temperature updates from one merge
        // apply in that order.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (withoutPersist) {
                    preferenceObservable.setWithoutPersist(value);
                } else {
                    preferenceObservable.set(value);
                }
            }
        });
    }

    /**
     * An empty or missing list, or one without a Libra device, goes to removePendingLibraDevice
     * instead of filling state. Otherwise the Libra device with the largest updatedAt is chosen;
     * because the test is a strict less-than, the first of two equally recent devices is kept.
     */
    private void syncSportDevices(List<UserSportDevice> list) {
        if (list == null || list.isEmpty()) {
            removePendingLibraDevice();
            return;
        }
        // pick the most recently updated Libra device
        UserSportDevice userSportDevice = null;
        for (UserSportDevice limit : list) {
            if (limit != null && limit.getFamily() != null && DeviceSpecs.DeviceModel.fromLabel(limit.getFamily()) == DeviceSpecs.DeviceModel.LIBRA && (userSportDevice == null || userSportDevice.getUpdatedAt() < limit.getUpdatedAt())) {
                userSportDevice = limit;
            }
        }
        if (userSportDevice == null) {
            removePendingLibraDevice();
            return;
        }
        // A device whose udid matches the scheduled-removal id is not copied back into
        // libraDeviceSync.
        if (!userSportDevice.getUdid().equals(this.scheduledLibraDeviceIdToRemove.get())) {
            this.libraDeviceSync.fillFromDevice(userSportDevice);
        }
    }

    private void removePendingLibraDevice() {
        // Acts only when a device id is known locally and has already been synced with the web
        // service; in that case every field is marked dirty for the next sync.
        if (this.libraDeviceSync.hasDeviceId() && this.libraDeviceSync.syncedWithWebservice.get().booleanValue()) {
            this.libraDeviceSync.markAllDirty();
        }
    }
}
