package com.dradatro.android.user.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.webservice.Webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the device account of the current environment, stored in the {@link AccountManager}.
 */
public class DeviceAccountHandler
{

    /**
     * Lazily created by getInstance; volatile so the double-checked locking never hands out a
     * half-built instance.
     */
    private static volatile DeviceAccountHandler instance;
    private AccountManager accountManager;
    private Context appContext;
    private boolean loggedIn = false;
    private boolean loggedOut = false;
    private long logoutTimestamp = 0;

    /**
     * Currently used or logged-in device account
     */
    @Nullable
    private Account deviceAccount;

    /**
     * The context is only used on first creation; later calls return the existing instance and
     * ignore their argument.
     */
    public static DeviceAccountHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceAccountHandler.class) {
                // double check in case if instance was created while we were blocked and waiting for lock

                if (instance == null) {
                    LoggerFacade.info("SSO DAH", "DeviceAccountHandler instance created!");
                    instance = new DeviceAccountHandler(context);
                }
            }
        }

        return instance;
    }

    // Constructor is private to be a singleton
    private DeviceAccountHandler(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held for the life of the singleton.
        this.appContext = context.getApplicationContext();
        this.accountManager = AccountManager.get(this.appContext);
        // May be null when no account of the current environment exists yet; most methods look it
        // up again before use.
        this.deviceAccount = findDeviceAccount();
    }

    /**
     * Returns the cached "dradatro" auth token, or null or empty. As a side effect, an empty
     * token while the settings say logged in triggers a logout.
     */
    public String getAccessToken() {
        String accessToken = null;

        if (hasDeviceAccount()) {
            accessToken = accountManager.peekAuthToken(deviceAccount, "dradatro");
            LoggerFacade.warning("SSO DAH", "accountManager.peekAuthToken was called");

            // it is possible that account is not (null) but token is empty
            // try refreshing account and get accessToken again
            if (TextUtils.isEmpty(accessToken)) {

                // The held account may be stale (removed or from another environment), so the
                // lookup is repeated once before giving up on the token.
                if (refreshDeviceAccount()) {

                    // retrieve it again
                    accessToken = accountManager.peekAuthToken(deviceAccount, "dradatro");
                    LoggerFacade.warning("SSO DAH", "accountManager.peekAuthToken was called AGAIN!");
                }
            }
        }

        // if accessToken is not there while user is logged in, force log out
        if (TextUtils.isEmpty(accessToken) && UserSettings2.getInstance().isLoggedIn()) {
            try {
                LoggerFacade.verbose("SSO DAH", "Token is null! Logging out user!!!");
                UserHelper userHelper = new UserHelper();

                userHelper.logout3(appContext);
            } catch (Exception e) {
                Log.e("SSO DAH", "getAccessToken", e);
            }
        }

        return accessToken;
    }

    /**
     * Writes the locally cached settings into the existing device account. Nothing is created
     * here: without an account of the current environment the call only logs.
     */
    public void updateUser(UserSettings2 user) {
        if (user != null && refreshDeviceAccount()) {
            // use cached data from private settings
            final DeviceAccount.Builder daBuilder = new DeviceAccount.Builder(user.userId.get(), null);
            daBuilder.setFirstName(user.firstName.get())
                    .setLastName(user.lastName.get())
                    .setGender(user.gender.get())
                    .setHeight(user.height.get())
                    .setWeight(user.weight.get())
                    .setEmail(user.email.get().toString())
                    .setAvatarUrl(user.avatarUrl.get())
                    .setDocomoId(user.docomoId.get())
                    .setPremiumUser(UserSettings2.getInstance().isGoldUser.get())
                    .setEnvironment(UserHelper.getEnvironment());

            // Birthday is only written for users older than 16; otherwise any stored value is left
            // as it is, since updateDeviceAccount skips null fields.
            if (user.isOlderThan16()) {
                daBuilder.setBirthday(user.birthdate.get().getTimeInMillis());
            }

            updateDeviceAccount(daBuilder.build());
        }
        else {
            LoggerFacade.verbose("SSO DAH", "updateUser FAILED as user is null or device account does not exist!");
        }
    }

    /**
     * Update user device data from server data.
     * Note: non-existing properties are not updated/removed at device.
     *
     * @param userData user data retrieved from server
     */
    public void updateUserData2(UserData userData) {
        // The server id is boxed as a Long and may stay null. updateDeviceAccount then compares
        // against the string "null", which never matches a stored id.
        if (userData != null && refreshDeviceAccount()) {
            Long userId = userData.getId() == null ? null : Long.valueOf(userData.getId().longValue());

            final DeviceAccount.Builder daBuilder = new DeviceAccount.Builder(userId, null);
            daBuilder.setFirstName(userData.getFirstName())
                    .setLastName(userData.getLastName())
                    .setBirthday(userData.getBirthday())
                    .setGender(userData.getGender())
                    .setHeight(userData.getHeight())
                    .setWeight(userData.getWeight())
                    .setEmail(userData.getEmail())
                    .setAvatarUrl(userData.getAvatarUrl())
                    .setDocomoId(userData.getDocomoUserId())
                    .setPremiumUser(UserSettings2.getInstance().isGoldUser.get())
                    .setEnvironment(UserHelper.getEnvironment());

            LoggerFacade.info("SSO DAH", "updateUserData() > for " + userData.toString());

            updateDeviceAccount(daBuilder.build());
        }
        else {
            LoggerFacade.verbose("SSO DAH", "updateUserData FAILED as user is null or device account does not exist!");
        }
    }

    /**
     * Updates a single user data value of the device account.
     *
     * @param key   user data key
     * @param value new value
     */
    public void updateAccountData(String key, String value) {
        if (hasDeviceAccount()) {
            accountManager.setUserData(deviceAccount, key, value);
            LoggerFacade.info("SSO DAH", "update() > " + key + " is updated to '" + value + "'");
        } else {
            LoggerFacade.verbose("SSO DAH", "update() for key " + key + " called but account is null!");
        }
    }

    /**
     * Removes the current DEVICE ACCOUNT.
     */
    public void removeAccount2() {
        // Refreshing first means the account removed is the one currently found for this
        // environment, not a possibly stale field value.
        if (refreshDeviceAccount()) {
            LoggerFacade.info("SSO DAH", "removeAccount() > for: " + deviceAccount.name);

            // Below API 22 only the asynchronous removeAccount exists, so the account can still be
            // visible for a while afterwards; hasRecentlyLoggedOut covers that window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccount(deviceAccount, null, null);
                LoggerFacade.info("SSO DAH", "removing account by calling removeAccount() as OS < API 22");
            } else {
                accountManager.removeAccountExplicitly(deviceAccount);
                LoggerFacade.info("SSO DAH", "removing account by calling removeAccountExplicitly() as API 22+");
            }
        }
        else {
            LoggerFacade.verbose("SSO DAH", "removeAccount() > account is NULL!");
        }

        // Cleared in every case, so the next access looks the account up again.
        deviceAccount = null;
    }

    /**
     * Removes all DEVICE ACCOUNTS of the current environment.
     */
    public void removeAllAccounts2() {

        for (Account account : getUserAccounts()) {
            LoggerFacade.info("SSO DAH", "removeAllAccounts() > for: " + account.name);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccount(account, null, null);
                LoggerFacade.info("SSO DAH", "removing account by calling removeAllAccounts() as OS < API 22");
            } else {
                accountManager.removeAccountExplicitly(account);
                LoggerFacade.info("SSO DAH", "removing account by calling removeAccountExplicitly() as API 22+");
            }
        }

        deviceAccount = null;
    }

    @NonNull
    private List<Account> getUserAccounts() {
        String currentEnv = UserHelper.getEnvironment();

        Account[] accounts = accountManager.getAccountsByType(DeviceAccount.getAppPackage());

        // keep only the accounts which match the current environment
        List<Account> currentEnvAccounts = new ArrayList<>();
        for (Account account : accounts) {
            // currentEnv is the receiver, so accounts without an environment entry (null) are
            // simply skipped.
            if (currentEnv.equals(accountManager.getUserData(account, "environment"))) {
                currentEnvAccounts.add(account);
            }
        }
        return currentEnvAccounts;
    }

    /**
     * Logs in application user using CURRENT DEVICE ACCOUNT data
     *
     * @param changeLoggedInState value stored as logged-in state after the login
     */
    public void loginWithDeviceAccount(boolean changeLoggedInState) {
        // revalidate current device account
        if (refreshDeviceAccount()) {
            // if deviceAccount is actually set and exist, we can log in app user from it
            LoggerFacade.info("SSO DAH", "loginUsingActiveDeviceAccount() > accountExists and user will be logged in with " + deviceAccount.name);
            final UserSettings2 user = UserSettings2.getInstance();
            // Long.valueOf and the Float.valueOf calls below throw when the key is missing or not
            // numeric. Only birthday is guarded against absence.
            user.userId.set(Long.valueOf(accountManager.getUserData(deviceAccount, "user_id")));
            user.firstName.set(accountManager.getUserData(deviceAccount, "first_name"));
            user.lastName.set(accountManager.getUserData(deviceAccount, "last_name"));

            String birthdayString = accountManager.getUserData(deviceAccount, "birthday");
            if (birthdayString != null) {
                user.setBirthday(Long.valueOf(birthdayString));
            }

            user.gender.set(accountManager.getUserData(deviceAccount, "gender"));
            user.height.set(Float.valueOf(accountManager.getUserData(deviceAccount, "height")));
            user.weight.set(Float.valueOf(accountManager.getUserData(deviceAccount, "weight")));
            user.avatarUrl.set(accountManager.getUserData(deviceAccount, "avatar_url"));
            // The stored login type name is mapped to its numeric id; id 5 additionally marks the
            // user as docomo-connected.
            int loginTypeId = DeviceAccount.LoginType.getLoginTypeId(accountManager.getUserData(deviceAccount, "login_type"));
            user.loginType.set(loginTypeId);
            if (loginTypeId == 5)
                user.docomoConnected.set(true);

            user.email.set(accountManager.getUserData(deviceAccount, "email"));
            user.agbAccepted.set(true);

            // getAccessToken may log the user out when no token is found, although the settings
            // were just filled from the account.
            Webservice.setAccessToken(getAccessToken());

            // Set only after all fields are copied; a failed lookup leaves loggedIn unchanged.
            this.loggedIn = changeLoggedInState;
        }
        else {
            LoggerFacade.error("SSO DAH", "loginUsingActiveDeviceAccount() > account DOES NOT exist!");
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public void setLogoutTimestamp(long logoutTimestamp) {
        this.logoutTimestamp = logoutTimestamp;
    }

    /**
     * Uses a 15 second window: e.g. logoutTimestamp 100000 counts as recent while
     * currentTimeMillis is below 115000.
     */
    public boolean hasRecentlyLoggedOut() {

        // only relevant below API 22, where the account is removed via removeAccount()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        boolean isLoggedOutRecently = logoutTimestamp + 15000 > System.currentTimeMillis();
        LoggerFacade.info("SSO DAH", "hasRecentlyLoggedOut: " + isLoggedOutRecently);
        return isLoggedOutRecently;
    }

    /**
     * Checks whether the given user id belongs to the current device account.
     *
     * @param userIdStr user id to compare
     * @return true if userId is the one of the device account and false if not
     */
    public boolean isCurrentUser(String userIdStr) {
        // no valid user id given
        if (userIdStr == null || userIdStr.isEmpty() || String.valueOf(-1L).equals(userIdStr)) {
            return false;
        }
        // find out of device account exist and...
        else if (!refreshDeviceAccount()) {
            return false; // there is no account to compare to
        }

        // if userId match with current device account, it is correct user
        return userIdStr.equals(getUserId());
    }

    public String getFirstName() {
        return getUserData("first_name");
    }

    public String getLastName() {
        return getUserData("last_name");
    }

    public DeviceAccount.LoginType getLoginType() {
        // valueOf throws IllegalArgumentException for an unknown name, and NullPointerException
        // when no account or no login type exists.
        return DeviceAccount.LoginType.valueOf(getUserData("login_type"));
    }

    public String getAvatarUrl() {
        return getUserData("avatar_url");
    }

    public String getEmail() {
        return getUserData("email");
    }

    public boolean isPremiumUser() {
        // Missing data yields false, since Boolean.valueOf(null) is false.
        return Boolean.valueOf(getUserData("is_premium_user"));
    }

    /**
     * Creates new device account from USER SETTINGS, replacing an existing one.
     *
     * @param token access token of the user
     */
    public void addDeviceAccount(String token) {
        // A null or empty token is ignored without logging, and no account is created.
        if (token != null && !token.isEmpty()) {
            UserSettings2 user = UserSettings2.getInstance();
            DeviceAccount.Builder daBuilder =
                    new DeviceAccount.Builder(user.userId.get(), token)
                            .setLoginType(user.loginType.get())
                            .setFirstName(user.firstName.get())
                            .setLastName(user.lastName.get())
                            .setGender(user.gender.get())
                            .setHeight(user.height.get())
                            .setWeight(user.weight.get())
                            .setEmail(user.email.get().toString())
                            .setAvatarUrl(user.avatarUrl.get())
                            .setDocomoId(user.docomoId.get())
                            .setPremiumUser(UserSettings2.getInstance().isGoldUser.get());

            if (user.isOlderThan16()) {
                daBuilder.setBirthday(user.birthdate.get().getTimeInMillis());
            }

            DeviceAccount deviceAccount = daBuilder.build();

            LoggerFacade.info("SSO DAH", "Trying to ADD device account: " + deviceAccount.toString());

            // Set on Webservice even if addAccount2 refused the account.
            addAccount2(deviceAccount);

            Webservice.setAccessToken(token);
        }
    }

    public String getUserId() {
        return getUserData("user_id");
    }

    /**
     * Replaces the held account only when one is found; on failure the previous, possibly stale,
     * value is kept.
     */
    public boolean refreshDeviceAccount() {
        Account foundAccount = findDeviceAccount();

        if (foundAccount != null) {
            deviceAccount = foundAccount;
            return true;
        }
        else {
            return false;
        }
    }

    private void updateDeviceAccount(DeviceAccount deviceAccount) {
        if (deviceAccount != null && hasDeviceAccount()) {

            // Guards against writing one user's data into another user's account. isCurrentUser
            // also refreshes this.deviceAccount.
            if (!isCurrentUser(String.valueOf(deviceAccount.getUserId()))) {
                LoggerFacade.error("SSO DAH", "update DeviceAccount FAILED as stored User is not the same! " + deviceAccount.getUserId() + " != " + getUserId());
                return;
            }

            // only values which are set are written
            if (!TextUtils.isEmpty(deviceAccount.getFirstName())) {
                accountManager.setUserData(this.deviceAccount, "first_name", deviceAccount.getFirstName());
            }
            if (!TextUtils.isEmpty(deviceAccount.getLastName())) {
                accountManager.setUserData(this.deviceAccount, "last_name", deviceAccount.getLastName());
            }
            if (deviceAccount.getBirthday() != null) {
                accountManager.setUserData(this.deviceAccount, "birthday", String.valueOf(deviceAccount.getBirthday()));
            }
            if (!TextUtils.isEmpty(deviceAccount.getGender())) {
                accountManager.setUserData(this.deviceAccount, "gender", String.valueOf(deviceAccount.getGender()));
            }
            if (deviceAccount.getHeight() != null) {
                accountManager.setUserData(this.deviceAccount, "height", String.valueOf(deviceAccount.getHeight()));
            }
            if (deviceAccount.getWeight() != null) {
                accountManager.setUserData(this.deviceAccount, "weight", String.valueOf(deviceAccount.getWeight()));
            }
            if (!TextUtils.isEmpty(deviceAccount.getEmail())) {
                accountManager.setUserData(this.deviceAccount, "email", deviceAccount.getEmail());
            }
            if (!TextUtils.isEmpty(deviceAccount.getAvatarUrl())) {
                accountManager.setUserData(this.deviceAccount, "avatar_url", deviceAccount.getAvatarUrl());
            }
            if (deviceAccount.getDocomoId() != null) {
                accountManager.setUserData(this.deviceAccount, "docomo_id", deviceAccount.getDocomoId());
            }
            if (!TextUtils.isEmpty(deviceAccount.getDocomoRefreshToken())) {
                accountManager.setUserData(this.deviceAccount, "docomo_refresh_token", deviceAccount.getDocomoRefreshToken());
            }
            if (deviceAccount.isPremiumUser() != null) {
                accountManager.setUserData(this.deviceAccount, "is_premium_user", String.valueOf(deviceAccount.isPremiumUser()));
            }
            LoggerFacade.info("SSO DAH", "DeviceAccount used to updated AccountManager data: " + deviceAccount.toString());
        }
        else {
            LoggerFacade.info("SSO DAH", "updateUserDevice() > FAILED as user is null or device account does not exist!");
        }
    }

    /**
     * Replaces an existing device account by a new one, named by the account name and typed by the app package.
     *
     * @param deviceAccount currently added device account
     */
    private void addAccount2(DeviceAccount deviceAccount) {
        // if there is some account
        boolean reuseAccount = false;
        if (refreshDeviceAccount()) {
            // Below API 22 removal is asynchronous, so an account of the same name is kept and rewritten
            reuseAccount = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                    && this.deviceAccount.name.equals(deviceAccount.getAccountName());
            if (!reuseAccount) {
                removeAccount2(); // ...remove old one
            }
        }

        // check if we can add account and if user has some login type specified
        if (deviceAccount.getUserId() != -1 && !TextUtils.isEmpty(deviceAccount.getLoginType().name())) {
            final Bundle accountData = new Bundle();

            accountData.putString("environment", UserHelper.getEnvironment());
            accountData.putString("user_id", String.valueOf(deviceAccount.getUserId()));
            accountData.putString("first_name", deviceAccount.getFirstName());
            accountData.putString("last_name", deviceAccount.getLastName());

            // birthday is only added if it is available
            if (deviceAccount.getBirthday() != null) {
                accountData.putString("birthday", String.valueOf(deviceAccount.getBirthday()));
            }

            accountData.putString("gender", deviceAccount.getGender());
            accountData.putString("height", String.valueOf(deviceAccount.getHeight()));
            accountData.putString("weight", String.valueOf(deviceAccount.getWeight()));
            accountData.putString("login_type", deviceAccount.getLoginType().name());
            accountData.putString("email", deviceAccount.getEmail());
            accountData.putString("avatar_url", deviceAccount.getAvatarUrl());
            accountData.putString("docomo_id", deviceAccount.getDocomoId());
            accountData.putString("docomo_refresh_token", deviceAccount.getDocomoRefreshToken());
            accountData.putString("is_premium_user", String.valueOf(UserSettings2.getInstance().isGoldUser.get().booleanValue()));
            Account account = new Account(deviceAccount.getAccountName(), DeviceAccount.getAppPackage());

            // The token is set even when addAccountExplicitly returns false (e.g. an account of
            // that name already exists), and the field points at the new Account either way.
            boolean isAccountAdded = accountManager.addAccountExplicitly(account, null, accountData);
            if (!isAccountAdded && reuseAccount) {
                for (String key : accountData.keySet()) {
                    accountManager.setUserData(account, key, accountData.getString(key));
                }
            }
            accountManager.setAuthToken(account, "dradatro", deviceAccount.getAccessToken());

            this.deviceAccount = account;
            LoggerFacade.info("SSO DAH", "addAccount() > isAccountAdded: " + isAccountAdded);
        }
        else {
            LoggerFacade.error("SSO DAH", "Adding device account " + deviceAccount.getAccountName() + " with userId: " + deviceAccount.getUserId() + " environment: " + UserHelper.getEnvironment() + " loginType: " + deviceAccount.getLoginType().name() + " IS NOT possible!!");
        }
    }

    /**
     * Lazily fills the field but never checks that a non-null account still exists.
     */
    private boolean hasDeviceAccount() {
        if (deviceAccount == null) {
            deviceAccount = findDeviceAccount();
        }

        return deviceAccount != null;
    }

    /**
     * Finds the first device account of the app package whose environment matches the current one.
     *
     * @return first found device account or null
     */
    @Nullable
    private Account findDeviceAccount() {
        final String currentEnv = UserHelper.getEnvironment();

        Account[] accounts = accountManager.getAccountsByType(DeviceAccount.getAppPackage());
        // The order comes from AccountManager; if several accounts match, the first one wins.
        for (Account account : accounts) {
            if (currentEnv.equals(accountManager.getUserData(account, "environment"))) {
                return account;
            }
        }

        return null;
    }

    @Nullable
    private String getUserData(final String dataKey) {
        if (!hasDeviceAccount()) {
            return null;
        }

        return accountManager.getUserData(deviceAccount, dataKey);
    }
}
