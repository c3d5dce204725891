/*
 * Settings screen for social sharing, built from a custom layout rather than preference XML.
 * onCreateView binds the views, fills the checkbox from the stored setting, and sets each button
 * label from current state: Facebook session, Twitter login, and whether Google+ is installed.
 * Facebook and Twitter button taps either log out and relabel at once, or start a login whose
 * result arrives later through a listener that relabels on the UI thread. Activity results go to
 * the sharing manager. The Twitter manager and the bound views must exist before any label update
 * runs.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.common.sharing.twitter.TwitterLoginHelper.TwitterLoginCallback;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.common.google.GooglePlusUtil;

public class SocialNetworkPreferenceFragment extends DradatroBasePreferenceFragment {
    @Bind(R.id.settings_socialnetworks_btn_facebook_connect)
    Button facebookButton;
    @Bind(R.id.settings_socialnetworks_btn_twitter_login)
    Button twitterButton;

    @Bind(R.id.settings_socialnetworks_btn_gplus_connect)
    Button gplusButton;

    /**
     * Assigned in onCreateView and null before that; the Twitter click handler and label update
     * both dereference it.
     */
    private TwitterManager twitterManager;

    /**
     * Nothing to register, since this screen uses a custom layout instead of preference resources.
     */
    @Override
    protected void injectPreferences() {
        //nothing to do here
    }

    @Override
    protected void initializePreferences() {
        //nothing to do here.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_socialnetworks, container, false);
        // Must come before the checkbox and label updates, because the bound fields are null until
        // binding fills them.
        ButterKnife.bind(this, v);
        alwaysShare.setChecked(SettingsProvider.getSettings().alwaysOpenSharingView.get());

        // Set before updateTwitterButton, which calls isLoggedIn on it.
        twitterManager = TwitterManager.getInstance(getActivity());

        updateFacebookButton();
        updateTwitterButton();
        updateGplusButton();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class finishes its own teardown.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the sharing manager so it can finish any authorization flow it
        // launched from this activity.
        SharingManager.getInstance(getActivity()).onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @OnClick(R.id.settings_socialnetworks_btn_facebook_connect)
    protected void facebookLoginLogout() {
        // Offline taps only show a short toast and change no login state.
        if (NetworkUtil2.isNetworkAvailable(getActivity())) {
            // With a valid session, logout is synchronous and the label flips right away.
            // Otherwise authorization runs asynchronously and facebookLoginListener relabels the
            // button when it succeeds.
            if (UserSettings2.getInstance().hasValidSharingSession(getActivity())) {
                SharingManager.getInstance(getActivity()).logout();
                updateFacebookButton();
            } else {
                // Skips starting authorization when the host activity is already finishing.
                if (!getActivity().isFinishing())
                    SharingManager.getInstance(getActivity()).authorize(getActivity(), facebookLoginListener);
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings_social_sharing");

    }

    /**
     * Callbacks may arrive off the main thread, so each posts its UI work to the activity. The
     * null and finishing checks skip the post when the fragment is detached or its activity is
     * closing.
     */
    private final FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {

        @Override
        public void onLoginSucceeded(String sharingAuthorizationToken, long lastUpdate) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFacebookButton();
                    }
                });
            }
        }

        @Override
        public void onLoginFailed(boolean canceled, Exception e) {
            // A cancelled login is silent: no dialog and no label change.
            if (canceled) {
                return;
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showLoginFailedDialog(getActivity());
                    }
                });
            }
        }
    };

    @OnClick(R.id.settings_socialnetworks_btn_twitter_login)
    protected void twitterLoginLogout() {
        if (NetworkUtil2.isNetworkAvailable(getActivity())) {
            if (twitterManager.isLoggedIn()) {
                twitterManager.logout();
                updateTwitterButton();
            } else {
                // The callback is registered before login starts, so the outcome is routed to this
                // fragment's listener.
                twitterManager.setLoginCallback(twitterLoginListener);
                twitterManager.login(getActivity());
            }
        } else
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors the Facebook listener, but a failure logs the error message and shows a long toast
     * instead of a dialog.
     */
    private final TwitterLoginCallback twitterLoginListener = new TwitterLoginCallback() {
        @Override
        public void onLoginSucceeded(final String sharingAuthorizationToken) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTwitterButton();
                    }
                });
            }
        }

        @Override
        public void onLoginFailed(boolean canceled, String errorMessage) {
            if (canceled) {
                return;
            }
            LoggerFacade.error("dradatro", "Twitter connection failed: " + errorMessage);
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the activity again inside the runnable, because it may have
                        // detached or started finishing between posting and running.
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing())
                            Toast.makeText(activity, R.string.error_twitter_not_available, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    @OnClick(R.id.settings_socialnetworks_cb_always_open_share_view)
    protected void onAlwaysShareCheckBoxClicked() {
        // The click has already toggled the checkbox, so isChecked gives the new value to store.
        SettingsProvider.getSettings().alwaysOpenSharingView.set(alwaysShare.isChecked());
    }

    @Bind(R.id.settings_socialnetworks_cb_always_open_share_view)
    protected CheckBox alwaysShare;

    /**
     * A logged-in account gets the "disconnect" label, and anything else gets "connect". The same
     * rule applies to Facebook below, based on session validity.
     */
    private void updateTwitterButton() {
        if (twitterManager.isLoggedIn()) {
            twitterButton.setText(R.string.disconnect);
        } else {
            twitterButton.setText(R.string.connect);
        }
    }

    private void updateFacebookButton() {
        if (UserSettings2.getInstance().hasValidSharingSession(getActivity())) {
            facebookButton.setText(R.string.disconnect);
        } else {
            facebookButton.setText(R.string.connect);
        }
    }

    /**
     * This label only reports whether Google+ is installed, since the button has no click action.
     */
    private void updateGplusButton() {
        if (GooglePlusUtil.isGooglePlusInstalled(getActivity())) {
            gplusButton.setText(R.string.installed);
        } else {
            gplusButton.setText(R.string.not_installed);
        }
    }
}
