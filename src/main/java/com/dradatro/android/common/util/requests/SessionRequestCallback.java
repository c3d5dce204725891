package com.dradatro.android.common.util.requests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.net.OldLoginNetworkListener;
import com.dradatro.android.network.callback.RequestCallback;

/**
 * Opens the user's session after a login request: the login is stored (email or Facebook), then,
 * when asked, the start screen is opened with the extras subclasses add and the login screen
 * finishes. A failed login shows the server's message when doShowErrorDialog allows it.
 */
public abstract class SessionRequestCallback extends OldLoginNetworkListener implements RequestCallback {

    private final Context context;
    private final boolean newUser;
    private final boolean startMainActivity;

    /**
     * @param newUser           the user has just registered
     * @param emailLogin        true for an email login, false for a Facebook login
     * @param finishActivity    finish the calling screen with RESULT_OK instead of navigating
     * @param startMainActivity open the start screen once the session is stored
     */
    public SessionRequestCallback(Context context, String email, String password, String fbAccessToken, long fbAccessTokenExpirationTime,
                                  boolean newUser, boolean emailLogin, boolean finishActivity, boolean startMainActivity) {
        super(context, email, password, fbAccessToken, fbAccessTokenExpirationTime, false, emailLogin ? 1 : 2, finishActivity, false);
        this.context = context;
        this.newUser = newUser;
        this.startMainActivity = startMainActivity && !finishActivity;
    }

    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        super.onSuccess(statusCode, response);
        if (startMainActivity && context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, ApplicationStatus.getInstance().getProjectConfiguration().getStartActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            putExtras(intent);
            activity.startActivity(intent);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onError(int statusCode, Exception error, final String errorMessage) {
        super.onError(statusCode, error, errorMessage);
        if (doShowErrorDialog() && context instanceof Activity && !((Activity) context).isFinishing()) {
            final Activity activity = (Activity) context;
            final String message = errorMessage != null && errorMessage.length() > 0 ? errorMessage
                    : "Login failed (" + statusCode + ")";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            });
        }
    }

    /**
     * Adds extras to the intent that opens the start screen.
     */
    protected void putExtras(Intent intent) {
    }

    protected boolean doShowErrorDialog() {
        return false;
    }
}
