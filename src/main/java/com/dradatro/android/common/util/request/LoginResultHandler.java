/*
 * Handles the outcome of a login request for one provider. On success it records the login type
 * and user data in UserSettings2 and stores any non-empty access token in Webservice. It then
 * hands the response to the subclass, adds a device account if a context was given, and finally
 * calls onLoginFinished. On failure it picks title and body string resources from the error id and
 * provider. It passes them to showLoginError, together with a LoginV2Response parsed from a 403
 * message where possible.
 */
package com.dradatro.android.common.util.request;

import android.content.Context;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dradatro.android.common.R;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.Webservice.LoginV2Provider;
import com.dradatro.android.webservice.callback.WebserviceCallback;

public abstract class LoginResultHandler implements WebserviceCallback {

    private final LoginV2Provider provider;
    private final Context context;

    public LoginResultHandler(LoginV2Provider provider, Context context) {
        if (provider == null) {
            throw new IllegalArgumentException("loginProvider must not be null!");
        }

        // A null context is accepted. It only makes onSuccess skip the device-account step.
        if (context == null) {
            LoggerFacade.verbose("SSO LV2NL", "context is NULL. Device account won't be added. This is okay only if user is already logged in.");
        }

        this.provider = provider;
        this.context = context;
    }

    @Override
    public void onSuccess(int id, Object response) {
        UserSettings2 userSettings = UserSettings2.getInstance();

        // Numeric login type stored for the provider: Docomo 5, Facebook 2, Google 3, Dradatro 1,
        // any other -1. Docomo also sets docomoConnected.
        int loginType;
        switch (provider) {
            case Docomo:
                loginType = 5;
                userSettings.docomoConnected.set(true);
                break;
            case Facebook:
                loginType = 2;
                break;
            case Google:
                loginType = 3;
                break;
            case Dradatro:
                loginType = 1;
                break;
            default:
                loginType = -1;
                break;
        }
        userSettings.loginType.set(loginType);

        boolean isRegistration = false;
        if (response instanceof LoginV2Response) {
            LoggerFacade.info("SSO LV2NL", "response instanceof LoginV2Response");
            LoginV2Response loginV2Response = (LoginV2Response) response;
            // The registered flag is a nullable Boolean. A null value leaves isRegistration false.
            if (loginV2Response.getMe().getRegistered() != null) {
                isRegistration = loginV2Response.getMe().getRegistered();
            }
            if (!TextUtils.isEmpty(loginV2Response.getAccessToken())) {
                Webservice.setAccessToken(loginV2Response.getAccessToken());
            }
            handleLoginResponse(loginV2Response);
        } else if (response instanceof LoginUserResponse) {
            LoggerFacade.info("SSO LV2NL", "response instanceof LoginUserResponse");
            LoginUserResponse loginUserResponse = (LoginUserResponse) response;
            long userId = loginUserResponse.getUserId();
            userSettings.userId.set(userId);
            userSettings.userLoginDate.set(System.currentTimeMillis());
            userSettings.uidt.set(loginUserResponse.getUidt());
            if (!TextUtils.isEmpty(loginUserResponse.getAccessToken())) {
                Webservice.setAccessToken(loginUserResponse.getAccessToken());
            }
            // The older response type passes null to the hook, so implementations must accept
            // null.
            handleLoginResponse(null);
            userSettings.resetSyncFlags();
        }
        if (this.context != null) {
            // Uses Webservice's current token. If the response carried an empty token, this is
            // whatever token was set before.
            DeviceAccountHandler.getInstance(this.context).addDeviceAccount(Webservice.getAccessToken());
        }
        onLoginFinished(isRegistration);
    }

    /**
     * Receives the V2 response, or null for a LoginUserResponse.
     */
    public abstract void handleLoginResponse(LoginV2Response loginV2Response);

    /**
     * Called last in onSuccess, after settings, token and device account are handled.
     */
    public abstract void onLoginFinished(boolean isRegistration);

    @Override
    public void onError(int id, Exception pException, String message) {
        // Stays empty unless a 403 arrives with a message that parses. A JsonParseException keeps
        // this empty object.
        LoginV2Response loginV2Response = new LoginV2Response();

        if (message != null && id == 403) {
            try {
                loginV2Response = new Gson().fromJson(message, LoginV2Response.class);
            } catch (JsonParseException e) {
                LoggerFacade.info("SSO LV2NL", "403 body is not a LoginV2Response");
            }
        }

        int title, body;
        // -500 and 401 show the same network-error text, and 402 shows invalid user or password.
        // Any id not listed falls to the provider-based default.
        switch (id) {
        case -500:
            title = R.string.error_login_failed_title;
            body = R.string.network_error;
            break;
        case 401:
            title = R.string.error_login_failed_title;
            body = R.string.network_error;
            break;
        case 402:
            title = R.string.error_login_failed_title;
            body = R.string.invalid_user_or_password;
            break;
        case 403:
            // the message depends on the provider's position in its enum
            switch (provider.ordinal()) {
            case 3:
                title = R.string.docomo_connect_error_user_already_connected_title;
                body = R.string.docomo_connect_error_user_already_connected_message;
                break;
            case 2:
                title = R.string.error_login_failed_title;
                body = R.string.registration_conflicting_user;
                break;
            case 0:
                title = R.string.error_login_failed_title;
                body = R.string.user_already_exists;
                break;
            default:
                title = R.string.error_login_failed_title;
                body = R.string.registration_conflicting_user;
                break;
            }
            break;
        default:
            // Only Docomo gets the unreachable-server strings. Google and every other provider get
            // the same server-error pair.
            switch (provider) {
            case Docomo:
                title = R.string.docomo_connect_error_dradatro_unreachable_title;
                body = R.string.docomo_connect_error_dradatro_unreachable_message;
                break;
            case Google:
                title = R.string.error_login_failed_title;
                body = R.string.network_error_server;
                break;
            default:
                title = R.string.error_login_failed_title;
                body = R.string.network_error_server;
                break;
            }
            break;
        }

        showLoginError(title, body, id, loginV2Response);
    }

    /**
     * Receives string resource ids, the original error id and the parsed or empty response.
     */
    public abstract void showLoginError(int title, int body, int id, LoginV2Response loginV2Response);
}
