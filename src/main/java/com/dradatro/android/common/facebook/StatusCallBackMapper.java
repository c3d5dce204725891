/*
 * Turns Facebook session state callbacks into one success or failure notification on a
 * FacebookLoginListener. call filters each state change, can check the granted permissions through
 * checkRequiredPermissions, and routes to notifyLoginSucceeded or notifyLoginFailed. Both
 * notifiers clear the listener and unregister this callback from the session. After that, call
 * returns at once because the listener is null. On success the token and its expiry are also
 * written to the user settings before the listener hears of it.
 */
package com.dradatro.android.common.facebook;

import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.List;

public class StatusCallBackMapper implements Session.StatusCallback {
    private FacebookLoginListener listener;
    /**
     * True only through the permission-checking constructor, which switches call to the stricter
     * success rules.
     */
    private boolean checkPermissions = false;
    private List<String> requiredPermissions;
    /**
     * When true, permissions are not compared; success instead needs OPENED_TOKEN_UPDATED, and a
     * plain OPENED counts as a cancelled request.
     */
    private boolean reauthorize;

    public StatusCallBackMapper(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public StatusCallBackMapper(FacebookLoginListener listener, List<String> requiredPermissions,
                                boolean reauthorize) {
        this.listener = listener;
        this.checkPermissions = true;
        this.requiredPermissions = requiredPermissions;
        this.reauthorize = reauthorize;
    }

    public void call(Session session, SessionState state, Exception exception) {
        if (listener != null && state != null) {
            Log.w("StatusCallBackMapper", "StatusCallBackMapper::call " + state);
            // In this mode any non-null state, whatever it is, goes straight to the permission
            // comparison.
            if (session != null && checkPermissions && !reauthorize && requiredPermissions != null) {
                checkRequiredPermissions(session);
            } else {
                boolean tokenUpdated = state == SessionState.OPENED_TOKEN_UPDATED;
                boolean opened = (state == SessionState.OPENED)
                        || (state == SessionState.OPENED_TOKEN_UPDATED);
                // Plain login succeeds on either opened state, but a permission request succeeds
                // only on a token update. A plain OPENED is therefore treated below as the user
                // declining. States such as opening fall through every branch and produce no
                // notification.
                if ((checkPermissions && tokenUpdated) || (!checkPermissions && opened)) {
                    Log.d("StatusCallBackMapper", "StatusCallBackMapper::call login succeeded");
                    notifyLoginSucceeded();
                } else if (checkPermissions && opened) {
                    Log.d("StatusCallBackMapper",
                            "StatusCallBackMapper::call requesting extended permissions failed");
                    notifyLoginFailed(session, true, exception);
                } else if ((state == SessionState.CLOSED)
                        || (state == SessionState.CLOSED_LOGIN_FAILED)) {
                    Log.d("StatusCallBackMapper", "StatusCallBackMapper::call login failed");
                    // Cancellation is reported only when the exception is a
                    // FacebookOperationCanceledException.
                    notifyLoginFailed(session,
                            ((exception != null) && (exception instanceof FacebookOperationCanceledException)), exception);
                }
            }
        }
    }

    /**
     * Every entry of requiredPermissions must match some granted permission, ignoring case, and
     * the search stops at the first miss. For example, required email against granted EMAIL and
     * public_profile succeeds, and an empty required list always succeeds. A miss is reported as a
     * user cancellation with no exception.
     */
    private void checkRequiredPermissions(Session session) {
        boolean hasApprovedAllPermissions = true;
        for (String requiredPermission : requiredPermissions) {
            boolean permissionGranted = false;
            for (String permission : session.getPermissions()) {
                if (requiredPermission.equalsIgnoreCase(permission)) {
                    permissionGranted = true;
                    break;
                }
            }
            if (!permissionGranted) {
                hasApprovedAllPermissions = false;
                break;
            }
        }
        if (!hasApprovedAllPermissions) {
            notifyLoginFailed(session, true, null);
        } else {
            notifyLoginSucceeded();
        }
    }

    /**
     * Reads the token from the active session rather than the one passed to call. It stores the
     * token in the user settings before notifying, so the listener already sees the saved values.
     */
    private void notifyLoginSucceeded() {
        // keep the login data in the user settings
        Session session = Session.getActiveSession();

        String fbAccessToken = session.getAccessToken();
        long fbAccessTokenExpirationTime = session.getExpirationDate().getTime();
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        user.fbAccessToken.set(fbAccessToken);
        user.fbAccessTokenExpirationTime.set(fbAccessTokenExpirationTime);

        listener.onLoginSucceeded(fbAccessToken, fbAccessTokenExpirationTime);

        // notify only once
        this.listener = null;
        if (session != null) {
            session.removeCallback(this);
        }
    }

    private void notifyLoginFailed(Session session, boolean userCancelled, Exception exception) {
        listener.onLoginFailed(userCancelled, exception);
        // notify only once
        this.listener = null;
        if (session != null) {
            session.removeCallback(this);
        }
    }
}
