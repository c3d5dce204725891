/*
 * Shows a success screen over a transparent window, filled from the intent extras "title",
 * "description", "showMoreButton", "avatarUrl" and "showStar". onCreate binds the views and posts
 * animateIn 420 ms later. animateIn fades the container in, scales up the avatar, optionally spins
 * the star icon in, and starts a ray rotation that re-arms itself. The `destroyed` flag and
 * isFinishing() stop that rotation once the screen goes away. OK finishes the activity, while
 * "more" calls a hook that is empty here.
 */
package com.dradatro.android.common.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.view.PurchaseAvatarView;
import com.dradatro.android.common.view.RaysView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PurchaseSuccessActivity extends FragmentActivity implements View.OnClickListener
{
    protected RaysView raysView;
    protected TextView titleView;
    protected TextView descriptionView;
    protected Button moreButton;
    protected Button okButton;
    protected PurchaseAvatarView avatarView;
    protected View successContainer;
    protected View avatarContainer;
    protected View iconContainer;
    protected String avatarUrl;
    /**
     * Defaults to true and is overwritten in onCreate with the same default when the extra is
     * missing; when false the icon is hidden and never animated.
     */
    protected boolean showStar = true;
    /**
     * Set in onDestroy; read by animateIn and by the ray listener so neither runs on a dead
     * activity.
     */
    private boolean destroyed;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_purchase_success);
        // Passing 0, 0 disables the window transition, so only the view animations below are seen.
        overridePendingTransition(0, 0);

        // A transparent window background lets the screen underneath show through wherever the
        // layout draws nothing.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle extras = getIntent().getExtras();

        String title = extras.getString("title");
        String description = extras.getString("description");
        // The more button stays hidden unless the extra is explicitly true.
        boolean showMoreButton = extras.getBoolean("showMoreButton", false);
        avatarUrl = extras.getString("avatarUrl");
        showStar = extras.getBoolean("showStar", true);

        successContainer = findViewById(AppResources.ViewIds.activity_purchase_success_container);
        avatarView = (PurchaseAvatarView) findViewById(AppResources.ViewIds.activity_purchase_success_avatar);
        avatarContainer = findViewById(AppResources.ViewIds.activity_purchase_success_avatar_container);
        iconContainer = findViewById(AppResources.ViewIds.activity_purchase_success_icon_container);
        raysView = (RaysView) findViewById(AppResources.ViewIds.activity_purchase_success_rays);
        titleView = (TextView) findViewById(AppResources.ViewIds.activity_purchase_success_title);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.activity_purchase_success_description);
        moreButton = (Button) findViewById(AppResources.ViewIds.activity_purchase_success_button_more);
        okButton = (Button) findViewById(AppResources.ViewIds.activity_purchase_success_button_ok);

        moreButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        moreButton.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);

        titleView.setText(title);
        descriptionView.setText(description);

        // The container stays hidden until animateIn sets alpha 0 and makes it visible. The pivots
        // there come from getWidth()/getHeight(), which are 0 until a layout pass has happened.
        successContainer.setVisibility(View.INVISIBLE);
        successContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        }, 420);

        if(!showStar){
            iconContainer.setVisibility(View.GONE);
        }
    }

    public void animateIn(){

        // The delayed runnable can fire after finish() or destroy, so animating a finishing or
        // destroyed activity is skipped.
        if(isFinishing() || destroyed){
            return;
        }

        successContainer.setAlpha(0.0f);
        successContainer.setVisibility(View.VISIBLE);
        // ViewPropertyAnimator starts on the next frame without an explicit start().
        successContainer.animate().alpha(1.0f).setInterpolator(InterpolatorProvider.getInterpolator());
        animateAvatar();

        if(showStar){
            animateIcon();
        }

        final View rayView = raysView.getRayView();
        // The pivot uses integer division, so a width of 301 gives a pivot of 150.
        rayView.setPivotX(rayView.getWidth()/2);
        rayView.setPivotY(rayView.getHeight()/2);
        // Each 20000 ms turn re-arms itself from onAnimationEnd with the same listener, giving an
        // endless rotation that stops only once the activity is finishing or destroyed.
        rayView.animate().setDuration(20000).rotationBy(360).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(isFinishing() || destroyed){
                    return;
                }

                rayView.animate().rotationBy(360).setDuration(20000).setListener(this).start();
            }
        }).start();
    }

    protected void animateIcon(){
        // The icon grows from scale 0 and turns from -360 to 0 degrees over 600 ms after a 300 ms
        // delay. That places it between 300 and 900 ms after animateIn.
        iconContainer.setPivotX(iconContainer.getWidth()/2.0f);
        iconContainer.setPivotY(iconContainer.getHeight() / 2.0f);
        iconContainer.setScaleX(0.0f);
        iconContainer.setScaleY(0.0f);
        iconContainer.setRotation(-360.0f);
        iconContainer.animate().setStartDelay(300).setDuration(600).scaleX(1.0f).scaleY(1.0f).rotation(0.0f).setInterpolator(new DecelerateInterpolator()).start();
    }

    protected void animateAvatar(){
        // The pivot is half of avatarView's size (integer division) but is applied to
        // avatarContainer.
        avatarContainer.setPivotX(avatarView.getWidth() / 2);
        avatarContainer.setPivotY(avatarView.getHeight()/2);
        avatarContainer.setScaleX(0.0f);
        avatarContainer.setScaleY(0.0f);
        // A 100 ms delay plus a 320 ms duration means the avatar is fully scaled 420 ms after
        // animateIn begins.
        avatarContainer.animate().setStartDelay(100).setDuration(320).scaleX(1.0f).scaleY(1.0f).setInterpolator(InterpolatorProvider.getInterpolator()).start();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        int id = v.getId();
        if(id == AppResources.ViewIds.activity_purchase_success_button_more){
            onMoreClicked();
        } else if(id == AppResources.ViewIds.activity_purchase_success_button_ok){
            onOkClicked();
        }
    }

    public void onOkClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before cancel(), because cancelling can call the listener's
        // onAnimationEnd, and that listener must see the flag so it does not re-arm the rotation.
        destroyed = true;
        raysView.getRayView().animate().cancel();
        super.onDestroy();
    }

    /**
     * An empty hook, so the more button does nothing unless a subclass overrides this.
     */
    public void onMoreClicked() {
    }
}
