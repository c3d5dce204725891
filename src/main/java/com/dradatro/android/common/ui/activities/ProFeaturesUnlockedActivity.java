/*
 * Redeems a promo code passed in the intent and shows the outcome on a transparent, dialog-like
 * screen. onCreate shows the validating texts, hides the content and sends the request; 420 ms
 * later the content fades in with scale, rotation and endless ray animations. The webservice
 * callback switches to the unlocked state on the UI thread only when the returned features contain
 * "pro", and to an error state otherwise. unlockPending blocks back until some state is shown;
 * after that, the CTA button or back opens the calling app when the unlock succeeded.
 */
package com.dradatro.android.common.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.bumptech.glide.Glide;
import com.dradatro.android.circle.CircleCrop;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.helpers.AvatarLoader;
import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.util.request.ServerRequestFactory;
import com.dradatro.android.common.view.RaysView;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callback.WebserviceCallback;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProFeaturesUnlockedActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView avatar;
    private View avatarContainer;
    /**
     * Package whose launch intent is started after a successful unlock.
     */
    private String callingAppKey;
    private TextView descriptionView;
    private String errorDescription;
    private String errorTitle;
    private View iconContainer;
    private ImageView iconTop;
    private View container;
    /**
     * True until one of the show…State methods runs; while it is true, back is ignored.
     */
    private boolean unlockPending = true;
    private RaysView rays;
    private String ctaButtonText;
    private Button ctaButton;
    private String promoCode;
    private TextView titleView;
    /**
     * Set only when the redeemed features contain "pro".
     */
    private boolean unlocked;
    private String unlockedDescription;
    private String unlockedTitle;
    private boolean destroyed;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so that its font handling applies to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_pro_features_unlocked);
        // Tapping outside the window does not close the screen.
        setFinishOnTouchOutside(false);
        // Suppresses the window transition so the content can run its own entry animation.
        overridePendingTransition(0, 0);
        // Gives the window a transparent background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
        Bundle bundle = getIntent().getExtras();
        this.callingAppKey = bundle.getString("app_key_of_calling_app", "");
        this.unlockedTitle = bundle.getString("unlocked_title");
        this.unlockedDescription = bundle.getString("unlocked_description");
        this.errorTitle = bundle.getString("error_title");
        this.errorDescription = bundle.getString("error_description");
        int avatarResId = bundle.getInt("avatarResId", -1);
        this.ctaButtonText = bundle.getString("ctaButtonText", getString(AppResources.StringRes2.ok));
        this.promoCode = bundle.getString("promoCodeForUnlocking", "");
        this.ctaButton.setOnClickListener(this);
        this.titleView.setText(getString(AppResources.StringRes2.deep_link_pro_features_validating_title));
        this.descriptionView.setText(getString(AppResources.StringRes2.deep_link_pro_features_validating_description));
        // -1 is the default when the extra is missing; only then is the user's own avatar loaded,
        // otherwise the given resource is loaded with CircleCrop.
        if (avatarResId == -1) {
            AvatarLoader.loadUserAvatar(this, this.avatar);
        } else {
            Glide.with(this).load(Integer.valueOf(avatarResId))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCrop(this)}).into(this.avatar);
        }
        // INVISIBLE still takes part in layout, so the sizes read for pivots in startAnimations
        // are already measured.
        this.container.setVisibility(View.INVISIBLE);
        // The animations start 420 ms later, while the request started below is already running.
        this.container.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProFeaturesUnlockedActivity.this.startAnimations();
            }
        }, 420L);
        redeemPromoCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.activity_pro_features_unlocked_button_cta) {
            // Without an unlock, the button only closes the screen.
            if (this.unlocked) {
                Intent intentLaunchApp = getPackageManager().getLaunchIntentForPackage(this.callingAppKey);
                if (intentLaunchApp != null) {
                    // NEW_TASK | CLEAR_TASK | NO_ANIMATION
                    intentLaunchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentLaunchApp);
                } else {
                    // The toast appears when the calling app has no launch
                    // intent.
                    Toast.makeText(this, getString(AppResources.StringRes2.dialog_promocode_bot), Toast.LENGTH_LONG).show();
                }
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the redeem request is still pending.
        if (!this.unlockPending) {
            Intent intentLaunchApp = getPackageManager().getLaunchIntentForPackage(this.callingAppKey);
            if (this.unlocked && intentLaunchApp != null) {
                // Same flags as on the CTA path; this activity is not finished here.
                intentLaunchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentLaunchApp);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        this.rays.getRayView().animate().cancel();
        super.onDestroy();
    }

    private void bindViews() {
        this.container = findViewById(AppResources.ViewIds.activity_pro_features_unlocked_container);
        this.avatar = (ImageView) findViewById(AppResources.ViewIds.activity_pro_features_unlocked_avatar);
        this.avatarContainer = findViewById(AppResources.ViewIds.activity_pro_features_unlocked_avatar_container);
        this.iconContainer = findViewById(AppResources.ViewIds.activity_pro_features_unlocked_icon_container);
        this.iconTop = (ImageView) findViewById(AppResources.ViewIds.view_pro_features_unlocked_icon_top);
        this.rays = (RaysView) findViewById(AppResources.ViewIds.activity_pro_features_unlocked_rays);
        this.titleView = (TextView) findViewById(AppResources.ViewIds.activity_pro_features_unlocked_title);
        this.descriptionView = (TextView) findViewById(AppResources.ViewIds.activity_pro_features_unlocked_description);
        this.ctaButton = (Button) findViewById(AppResources.ViewIds.activity_pro_features_unlocked_button_cta);
    }

    public void startAnimations() {
        // The delayed post can fire after the screen has been closed or destroyed.
        if (isFinishing() || destroyed) {
            return;
        }
        this.container.setAlpha(0.0f);
        this.container.setVisibility(View.VISIBLE);
        this.container.animate().alpha(1.0f).setInterpolator(InterpolatorProvider.getInterpolator());
        animateAvatar();
        animateIconContainer();
        final View rv = this.rays.getRayView();
        // Puts the pivot at the center, using the sizes measured by layout.
        rv.setPivotX(rv.getWidth() / 2);
        rv.setPivotY(rv.getHeight() / 2);
        // Keep the rays rotating until the activity finishes or is destroyed.
        rv.animate().setDuration(20000L).rotationBy(360.0f).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (ProFeaturesUnlockedActivity.this.isFinishing() || ProFeaturesUnlockedActivity.this.destroyed) {
                    return;
                }
                // Restarts with the same listener, so each finished 20000 ms turn queues the next
                // one at a constant speed.
                rv.animate().rotationBy(360.0f).setDuration(20000L).setListener(this).start();
            }
        }).start();
    }

    private void animateIconContainer() {
        this.iconContainer.setPivotX(this.iconContainer.getWidth() / 2.0f);
        this.iconContainer.setPivotY(this.iconContainer.getHeight() / 2.0f);
        this.iconContainer.setScaleX(0.0f);
        this.iconContainer.setScaleY(0.0f);
        // Starts one full turn back, so the icon spins into place while it grows from 0 to full
        // size.
        this.iconContainer.setRotation(-360.0f);
        // Begins 300 ms after startAnimations and lasts 600 ms.
        this.iconContainer.animate().setStartDelay(300L).setDuration(600L).scaleX(1.0f).scaleY(1.0f).rotation(0.0f).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void animateAvatar() {
        this.avatarContainer.setPivotX(this.avatar.getWidth() / 2);
        this.avatarContainer.setPivotY(this.avatar.getHeight() / 2);
        this.avatarContainer.setScaleX(0.0f);
        this.avatarContainer.setScaleY(0.0f);
        // Grows from zero after 100 ms over 320 ms, before the icon starts.
        this.avatarContainer.animate().setStartDelay(100L).setDuration(320L).scaleX(1.0f).scaleY(1.0f).setInterpolator(InterpolatorProvider.getInterpolator()).start();
    }

    private void animateIconTop() {
        // Raises the top icon by 3 dp converted to pixels; for example, density 2.0 gives -6 px.
        this.iconTop.animate().translationY((-3.0f) * getResources().getDisplayMetrics().density).setStartDelay(500L).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void redeemPromoCode() {
        if (this.promoCode.isEmpty()) {
            showErrorState();
            return;
        }
        Webservice.redeemPromoCodeCompat(ServerRequestFactory.redeemPromoCode(this.promoCode, this), true, new WebserviceCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if (data != null && (data instanceof RedeemPromoCodeResponse)) {
                    RedeemPromoCodeResponse promoCodeResponse = (RedeemPromoCodeResponse) data;
                    LoggerFacade.info("PFUActivity", "promoCodeResponse: " + promoCodeResponse.toString());
                    HashMap newFeatures = PromotionHelper.getInstance(ProFeaturesUnlockedActivity.this).validateAndSetPromoFeatures(promoCodeResponse);
                    LoggerFacade.info("PFUActivity", "newFeatures: " + newFeatures.toString());
                    // Only a "pro" key in the returned map unlocks this screen; any other feature
                    // set shows the error state.
                    if (!newFeatures.isEmpty() && newFeatures.containsKey("pro")) {
                        // Set on the callback thread before the UI update is posted, so onClick
                        // and onBackPressed see it once the unlocked state is shown.
                        ProFeaturesUnlockedActivity.this.unlocked = true;
                        // runOnUiThread runs the update at once when already on the main thread
                        // and posts it otherwise.
                        ProFeaturesUnlockedActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProFeaturesUnlockedActivity.this.showUnlockedState();
                            }
                        });
                    } else {
                        ProFeaturesUnlockedActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProFeaturesUnlockedActivity.this.showErrorState();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int statusCode, Exception e, String message) {
                LoggerFacade.error("PFUActivity", "tryToUnlockProFeatures::onError with msg:" + message);
                ProFeaturesUnlockedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -500 shows the network error text, 1 to 3 show the error texts from the
                        // intent, and any other code shows the server error text.
                        switch (statusCode) {
                            case -500:
                                ProFeaturesUnlockedActivity.this.showNetworkError();
                                return;
                            case 1:
                            case 2:
                            case 3:
                                ProFeaturesUnlockedActivity.this.showErrorState();
                                return;
                            default:
                                ProFeaturesUnlockedActivity.this.showServerError();
                                return;
                        }
                    }
                });
            }
        });
    }

    private void showUnlockedState() {
        animateIconTop();
        // Only this state animates the top icon and replaces the button text with ctaButtonText.
        this.titleView.setText(this.unlockedTitle);
        this.descriptionView.setText(this.unlockedDescription);
        this.ctaButton.setText(this.ctaButtonText);
        this.ctaButton.setVisibility(View.VISIBLE);
        this.unlockPending = false;
    }

    private void showErrorState() {
        // The error states keep the button's current text.
        this.titleView.setText(this.errorTitle);
        this.descriptionView.setText(this.errorDescription);
        this.ctaButton.setVisibility(View.VISIBLE);
        // Clearing the flag lets back work again; every final state also shows the button.
        this.unlockPending = false;
    }

    private void showNetworkError() {
        this.titleView.setText(this.errorTitle);
        this.descriptionView.setText(getString(AppResources.StringRes2.network_error));
        this.ctaButton.setVisibility(View.VISIBLE);
        this.unlockPending = false;
    }

    private void showServerError() {
        this.titleView.setText(this.errorTitle);
        this.descriptionView.setText(getString(AppResources.StringRes2.network_error_server));
        this.ctaButton.setVisibility(View.VISIBLE);
        this.unlockPending = false;
    }
}
