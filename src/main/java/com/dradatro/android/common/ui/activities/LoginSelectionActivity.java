/*
 * Entry screen for signing up or logging in: it offers email registration, Facebook sign-up, login
 * for existing members and a remind-me-later path. Facebook login runs through FacebookHelper with
 * the handler fields as callbacks, and the handlers and response listeners receive this activity
 * and call its package-visible methods, which post UI work with runOnUiThread. A progress overlay
 * covers the screen while the Facebook flow runs. Most paths start the next screen and finish this
 * one.
 */
package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.GenderViewIds;
import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.facebook.FacebookHelper;
import com.dradatro.android.common.facebook.FacebookLoginCallback;
import com.dradatro.android.common.facebook.FacebookMeCallback;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.RedirectHelper;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.common.util.tracking.registration.RegistrationStepHandler;
import com.dradatro.android.common.util.requests.RequestFactory;
import com.dradatro.android.webservice.HttpRequestSender;

public class LoginSelectionActivity extends DradatroBaseFragmentActivity {
    private View contentView;
    private View progressOverlay;
    
    /**
     * Both handlers receive this activity when the fields are initialised.
     */
    FacebookLoginCallback facebookLoginListener = new SelectionFacebookLoginHandler(this);
    
    FacebookMeCallback facebookMeListener = new FacebookMeHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activityLoginSelection);
        // hide the email registration button if needed
        if (ApplicationStatus.getInstance().getProjectConfiguration().getRegistrationMode() != 1) {
            // Only registration mode 1 keeps the email sign-up button; every other mode removes it
            // from the layout.
            findViewById(GenderViewIds.emailSignUpButton).setVisibility(View.GONE);
        }

        // setup the animations
        Animation fadeInRemind = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInRemind.setDuration(800);
        fadeInRemind.setInterpolator(new AccelerateInterpolator());
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(800);
        // The header always fades in linearly over 800 ms; the content fades in with acceleration
        // only when remind-me-later is visible and is otherwise invisible while still taking its
        // space.
        findViewById(GenderViewIds.loginSelectionHeader).startAnimation(fadeInAnimation);
        
        contentView = findViewById(GenderViewIds.loginSelectionContent);
        
        if(ApplicationStatus.getInstance().getProjectConfiguration().isRemindMeLaterVisible(this)){
            contentView.startAnimation(fadeInRemind);
        }else{
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    public void onSignUpWithEmail(View v) {
        // In mode -1 the activity tracker is cast to RegistrationStepHandler, so the configuration
        // must supply that type or a ClassCastException follows.
        if (ApplicationStatus.getInstance().getProjectConfiguration().getRegistrationMode() == -1) {
            ((RegistrationStepHandler)ApplicationStatus.getInstance().getProjectConfiguration().getActivityTracker()).onEmailSignUp();
        }
        AnalyticsTracker.trackEvent("Register.Email");
        startRegisterActivity();
    }

    final void startRegisterActivity() {
        Intent registerIntent = new Intent(this, Register1Activity.class);
        // Finishing right after the start replaces this screen, so back from registration does not
        // return here.
        startActivity(registerIntent);

        // destroy this activity
        finish();
    }

    final void showFacebookRegistrationError(final String error, final Throwable e) {
        if(e != null){
            Logger.error(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),"LoginSelectionActivity::showFBRegistrationError "+ error, e);
        }else{
            Logger.error(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),"LoginSelectionActivity::showFBRegistrationError "+ error);
        }
        // Logs the throwable when one is given, then shows the error on the UI thread, so this may
        // be called from a background callback.
        runOnUiThread(new RegistrationErrorRunnable(this));
    }

    private void showProgress(final boolean show) {
        // Posts the overlay change to the UI thread.
        runOnUiThread(new ProgressRunnable(this, show));
    }

    final void setProgressVisible(final boolean show) {
        // The overlay is looked up on first use and cached in the field.
        if (progressOverlay == null) {
            progressOverlay = findViewById(GenderViewIds.progressOverlay);
        }
        if (show) {
            progressOverlay.setVisibility(View.VISIBLE);
        }
        else {
            progressOverlay.setVisibility(View.GONE);
        }
    }

    public void onSignUpWithFacebook(View v) {
        Logger.info(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),"LoginSelectionActivity::onSignUpWithFacebook");
        progressOverlay = findViewById(GenderViewIds.progressOverlay);
        // The overlay is shown before login starts; the login outcome arrives in
        // facebookLoginListener.
        setProgressVisible(true);
        FacebookHelper.login(this, facebookLoginListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Logger.info(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),
                "LoginSelectionActivity::onActivityResult. requestCode = "
                        + requestCode + ", resultCode = " + resultCode
                        + ", intent = " + data);

        // forward the result to the facebook helper
        FacebookHelper.handleActivityResult(this, requestCode, resultCode, data);

        // Request code 123 is the one onAlreadyMember uses; an OK result closes this screen, and
        // other codes or results are ignored once the Facebook helper has seen them.
        switch (requestCode) {
            case 123:
                if (resultCode == Activity.RESULT_OK) {
                    // user is logged in, close this activity too
                    finish();
                }
                break;
        }
    }

    public void onAlreadyMember(View v) {
        // Opens the login screen with request code 123 and finishes this one immediately.
        startActivityForResult(new Intent(this, LoginActivity.class), 123);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The configuration is told about the cancel before super finishes the activity.
        ApplicationStatus.getInstance().getProjectConfiguration().onLoginSelectionCancelled(getApplicationContext());
        super.onBackPressed();
    }

    public void onRemindMeLater(View v) {
        // Without accepted terms the terms screen opens; otherwise the main activity class starts
        // directly, or through RedirectHelper when a redirect applies.
        if (!ApplicationStatus.getInstance().getProjectConfiguration().areTermsAccepted()) {
            startActivity(new Intent(this, TermsAndConditionActivity.class));
        }else{
            Class<?> nextClass = ApplicationStatus.getInstance().getProjectConfiguration().getMainActivityClass();
            if (RedirectHelper.shouldRedirect(this)) {
                RedirectHelper.redirect(this,ApplicationStatus.getInstance().getProjectConfiguration().getRedirectTarget(getApplicationContext()),nextClass,true);
            } else {
                startActivity(new Intent(this, nextClass));
            }
        }
        // This screen finishes on every branch, and the Facebook user request below is still sent
        // afterwards, its response going to FacebookMeResponseListener.
        finish();
        // fetch the facebook user from the server
        fetchFacebookUser();
    }

    public void onFacebookRegistered(final FacebookMeResponse meResponse, final String accessToken, final long expirationTime) {
        // Same tracking rule as email sign-up: mode -1 requires the tracker to be a
        // RegistrationStepHandler.
        if (ApplicationStatus.getInstance().getProjectConfiguration().getRegistrationMode() == -1) {
            ((RegistrationStepHandler)ApplicationStatus.getInstance().getProjectConfiguration().getActivityTracker()).onFacebookSignUp();
        }
        AnalyticsTracker.trackEvent("Register.Facebook");
        // Hands the profile, token and expiry to a runnable on the UI thread.
        runOnUiThread(new FacebookRegistrationRunnable(this,meResponse,accessToken,expirationTime));
    }

    private void fetchFacebookUser() {
        HttpRequestSender.sendFacebookMeRequest(RequestFactory.createFacebookMeRequest(), new FacebookMeResponseListener(this));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toast appears only when the intent carries the "logoutInvalidFacebookSession" extra
        // and the activity is not already finishing.
        if(getIntent().hasExtra("logoutInvalidFacebookSession")){
            if(!isFinishing()){
                Toast.makeText(this, getString(ResourceIds.facebookSessionInvalid), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the Facebook profile id on the server; meResponse and its id must be non-null, and
     * the token, expiry and profile pass on to FacebookUserResponseListener.
     */
    public void onFacebookMeLoaded(final String token, final long expirationTime, final FacebookMeResponse meResponse) {
        // look up the facebook user on the server
        HttpRequestSender.sendFacebookUserRequest(RequestFactory.createFacebookUserRequest(null, meResponse.getId().longValue()),
                new FacebookUserResponseListener(this, token, expirationTime, meResponse));
    }

}
