/*
 * Lets a logged-in user link or unlink a MyFitnessPal account from a settings screen, and sends a
 * logged-out user to a configured login activity instead. One button click branches on the shared
 * user settings: when connected it asks the webservice to disconnect, otherwise it calls the
 * inherited a with ConnectSuccessListener and ConnectFailureListener. Every result path updates
 * the shared isMyFitnessPalConnected flag or shows an error dialog. It also posts UI work through
 * runOnUiThread: refreshing the labels with updateViews, hiding the progress bar and showing a
 * message dialog. updateViews is the only place that re-enables the button after a click disables
 * it.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myfitnesspal.android.api.MFPImpl;
import com.myfitnesspal.android.api.OnFailureListener;
import com.myfitnesspal.android.api.OnSuccessListener;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import org.json.JSONObject;

public class PartnerSettingsActivity extends MFPImpl {

    /**
     * Read once per instance from the project configuration and used for every error log in the
     * callbacks below.
     */
    final String logTag = ApplicationStatus.getInstance().getProjectConfiguration().getLogTag();
    LinearLayout connectButton;
    ProgressBar progressBar;
    private TextView statusText;
    private TextView descriptionText;

    public void onCreate(Bundle bundle) {
        a("YOUR_MFP_CLIENT_ID");
        super.onCreate(bundle);

        setTitle("");
        setContentView(R.layout.activity_partner_settings);

        statusText = (TextView) findViewById(R.id.partner_status_text);
        connectButton = (LinearLayout) findViewById(R.id.partner_connect_button);
        descriptionText = (TextView) findViewById(R.id.partner_description_text);
        progressBar = (ProgressBar) findViewById(R.id.partner_progress_bar);

        // Each click disables the button first, so repeated taps cannot start a second request
        // while one is running.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectButton.setEnabled(false);
                // Connect and disconnect both need a logged-in account; without one the click only
                // opens the login screen.
                if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
                    if (isMyFitnessPalConnected())
                    {
                        // Disconnect path: on success the local flag is cleared and the labels
                        // refreshed. On error the flag is left as it was, the labels are
                        // refreshed and a dialog explains the failure.
                        Webservice.disconnectMyFitnessPal(new NetworkListener() {

                            public void onSuccess(int status, Object obj) {
                               // The flag is set before the refresh is posted, so updateViews
                               // reads the new disconnected state.
                               ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(false);
                                runOnUiThread(new Runnable() {
                                    public final void run() {
                                        updateViews();
                                    }
                                });
                                runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));
                            }

                            public void onError(int status, Exception exception, String text) {
                                Log.error(logTag, null, exception);
                                runOnUiThread(new UpdateViewsRunnable());
                                runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));

                                // Maps the webservice status to a dialog text: 400 gives
                                // partner_message_disconnect, -7 and 402 give
                                // partner_error_rejected, -500 gives partner_error_network, and
                                // anything else, e.g. 503, falls to partner_error_generic.
                                int message = Integer.MIN_VALUE;

                                switch (status) {
                                    case 400:
                                        message = R.string.partner_message_disconnect;
                                        break;
                                    case -7:
                                    case 402:
                                        message = R.string.partner_error_rejected;
                                        break;
                                    case -500:
                                        message = R.string.partner_error_network;
                                        break;
                                    default:
                                        message = R.string.partner_error_generic;
                                        break;
                                }
                                if (message != Integer.MIN_VALUE)
                                    runOnUiThread(new MessageDialogRunnable(message));
                            }
                        });
                        // Tracking fires as soon as the request is issued, not when it succeeds.
                        CommonTrackingHelper.getInstance().trackMfpDisconnect();
                    } else {
                        // Connect path: the outcome is handled in ConnectSuccessListener or
                        // ConnectFailureListener, which set the flag and refresh the views.
                        a("diary", new ConnectSuccessListener(), new ConnectFailureListener());
                        CommonTrackingHelper.getInstance().trackMfpConnect();
                    }
                    // Shown after either request has been issued; every result path of both
                    // requests posts a runnable that hides it again.
                    runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, true));
                } else {
                    // Logged-out path: the login activity class is resolved by name from the
                    // configuration at click time.
                    final String loginActivityName = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getLoginActivityName();
                    Class<?> loginActivity = null;
                    try {
                        loginActivity = Class.forName(loginActivityName);
                    } catch (ClassNotFoundException e) {
                        Log.error(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "PartnerSettingsActivity::setupEventHandlers, cannot find login activity class " + loginActivityName);
                    }

                    Intent intent = new Intent(getApplicationContext(), loginActivity);
                    // Both extras are set to false for the login activity to read; keep these keys
                    // in step with that activity.
                    intent.putExtra("startMainActivityAfterLoginProcess", false);
                    intent.putExtra("allowTryApp", false);
                    startActivity(intent);
                    CommonTrackingHelper.getInstance().trackLoginClick();
                }
            }
        });

        // Sets the initial labels; onResume calls updateViews again, so returning from the login
        // screen refreshes the status.
        updateViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        CommonTrackingHelper.getInstance().trackPageView();
    }

    protected void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * Picks one of three status and description pairs. Logged out takes priority over the
     * connection flag, then connected, then disconnected. It touches views, so the network
     * callbacks post it through runOnUiThread.
     */
    final void updateViews() {
        if (!ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
            statusText.setText(R.string.partner_status_logged_out);
            descriptionText.setText(R.string.partner_description_logged_out);
        } else if(isMyFitnessPalConnected()) {
            statusText.setText(R.string.partner_status_connected);
            descriptionText.setText(R.string.partner_description_connected);
        } else {
            statusText.setText(R.string.partner_status_disconnected);
            descriptionText.setText(R.string.partner_description_disconnected);
        }

        // Re-enables the button that the click handler disabled.
        connectButton.setEnabled(true);
    }

    /**
     * Static read of the shared user settings; the flag's value must not be null, because unboxing
     * it with booleanValue would throw.
     */
    static boolean isMyFitnessPalConnected() {
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.get().booleanValue();
    }

    /**
     * Posted with runOnUiThread so callbacks can change the bar's visibility from any thread;
     * hiding uses INVISIBLE, which keeps the bar's layout space.
     */
    class ProgressBarVisibilityRunnable implements Runnable {

        final ProgressBar progressBar;
        final boolean visible;

        ProgressBarVisibilityRunnable(ProgressBar progressBar, boolean visible) {
            this.progressBar = progressBar;
            this.visible = visible;
        }

        public void run() {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Hands the MyFitnessPal access token over to the webservice.
     */
    class ConnectSuccessListener implements OnSuccessListener {

        /**
         * Reads the access_token field from the JSON and passes the wrapped token to the
         * webservice; a missing field makes getString throw, which lands in the catch below.
         */
        @Override
        public final void a(JSONObject jsonobject) {
            try {
                Webservice.connectMyFitnessPal(WebserviceDataWrapper.wrapAccessToken(null, jsonobject.getString("access_token")), new NetworkListener() {

                    @Override
                    public void onSuccess(int status, Object obj) {
                        // Only a confirmed webservice success marks the account as connected.
                        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(true);
                        runOnUiThread(new UpdateViewsRunnable());
                        runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));
                        CommonTrackingHelper.getInstance().trackMfpConnected();
                    }

                    @Override
                    public void onError(int status, Exception exception, String errorText) {
                        // On a webservice error the flag is forced to false, even if it was true
                        // before.
                        ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(false);
                        runOnUiThread(new UpdateViewsRunnable());
                        runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));

                        // Same status-to-text mapping as the disconnect error handler.
                        int message = Integer.MIN_VALUE;
                        switch (status) {
                            case 400:
                                message = R.string.partner_message_disconnect;
                                break;
                            case -7:
                            case 402:
                                message = R.string.partner_error_rejected;
                                break;
                            case -500:
                                message = R.string.partner_error_network;
                                break;
                            default:
                                message = R.string.partner_error_generic;
                                break;
                        }
                        if (message != Integer.MIN_VALUE)
                            runOnUiThread(new MessageDialogRunnable(message));
                    }

                });
            } catch (Exception exception) {
                Log.error(logTag, null, exception);
                runOnUiThread(new UpdateViewsRunnable());
                runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));

                // No real status exists here, so 500 is used; it matches no case and always
                // selects partner_error_generic.
                int status = 500;
                int message = Integer.MIN_VALUE;
                switch (status) {
                    case 400:
                        message = R.string.partner_message_disconnect;
                        break;
                    case -7:
                    case 402:
                        message = R.string.partner_error_rejected;
                        break;
                    case -500:
                        message = R.string.partner_error_network;
                        break;
                    default:
                        message = R.string.partner_error_generic;
                        break;
                }
                if (message != Integer.MIN_VALUE)
                    runOnUiThread(new MessageDialogRunnable(message));
            }
        }
    }

    class ConnectFailureListener implements OnFailureListener {

        /**
         * Clears the flag and refreshes the labels. The finally block always hides the progress
         * bar and shows partner_message_connect, even if the refresh threw.
         */
        @Override
        public final void a() {
            int message;
            try {
                ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMyFitnessPalConnected.set(false);
                updateViews();
            } catch (Exception exception) {
                Log.error(logTag, null, exception);
            } finally {
                runOnUiThread(new ProgressBarVisibilityRunnable(progressBar, false));
                message = R.string.partner_message_connect;
                if (message != Integer.MIN_VALUE)
                    runOnUiThread(new MessageDialogRunnable(message));
            }
        }
    }

    /**
     * Wraps updateViews so it can be posted with runOnUiThread.
     */
    class UpdateViewsRunnable implements Runnable {

        public void run() {
            updateViews();
        }
    }

    /**
     * Shows the partner dialog for one message resource, with the shared title and button texts;
     * one instance is created per message and posted to the UI thread.
     */
    class MessageDialogRunnable implements Runnable {

        public void run() {
            Dialogs.showDialog(PartnerSettingsActivity.this, Dialogs.createDialogFromResources(PartnerSettingsActivity.this, R.string.partner_dialog_title, messageId, R.string.partner_dialog_button));
        }
        final int messageId;

        MessageDialogRunnable(int messageId) {
            super();
            this.messageId = messageId;
        }
    }


}
