/*
 * Shows who is currently signed in and offers two ways out. The view shows the full name, a login
 * description, the avatar and a premium badge. The close and use-active-device buttons both just
 * go back. The other button logs out, opens the project's login screen and reports a tracking
 * event. onCreate inflates the layout, caches the toolbar and that button, fills the views, then
 * moves the toolbar below the status bar before wiring the clicks. On phones the screen is locked
 * to sensor portrait, while tablets keep free rotation.
 */
package com.dradatro.android.common.sso.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sso.SsoUiHelper;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.ui.helpers.AvatarLoader;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.DeviceUtil;

public class NotYouActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Kept as a field so onClick can recognise this button by identity; every other clicked view
     * is treated as a back action.
     */
    private View logInWithAnotherAccountButton;
    /**
     * Read by applyTopInset, so it has to be found before that call in onCreate.
     */
    private View toolbar2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_not_you);
        if (!DeviceUtil.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        toolbar2 = findViewById(AppResources.ViewIds.activity_not_you_toolbar);
        View closeButton = findViewById(AppResources.ViewIds.activity_not_you_close);
        View useActiveDeviceButton = findViewById(AppResources.ViewIds.activity_not_you_use_active_device);
        logInWithAnotherAccountButton = findViewById(AppResources.ViewIds.activity_not_you_log_in_with_another_account);

        showLoggedInAs();
        showUserImage();
        // Must come after the findViewById calls above because it reads toolbar2.
        applyTopInset();

        closeButton.setOnClickListener(this);
        useActiveDeviceButton.setOnClickListener(this);
        logInWithAnotherAccountButton.setOnClickListener(this);
    }

    private void showLoggedInAs()
    {
        TextView loggedInAsView = (TextView) findViewById(AppResources.ViewIds.activity_not_you_logged_in_as_title);
        // Joins the two name fields with one space, so a missing last name still leaves a trailing
        // space, and a null field would print as the text "null".
        loggedInAsView.setText(UserSettings2.getInstance().firstName + " " + UserSettings2.getInstance().lastName);

        TextView loggedInAsThroughView = (TextView) findViewById(AppResources.ViewIds.activity_not_you_logged_in_as_description);
        String userDescription = SsoUiHelper.getLoginDescription(this, UserSettings2.getInstance());
        // When the helper returns null or an empty string, the description view keeps whatever
        // text the layout gave it.
        if (!TextUtils.isEmpty(userDescription))
        {
            loggedInAsThroughView.setText(getString(AppResources.StringRes2.sso_logged_in_with, userDescription));
        }
    }

    @Override
    public void onClick(View view)
    {
        // The close and use-active-device buttons share this listener and fall through to
        // onBackPressed.
        if (view == logInWithAnotherAccountButton)
        {
            (new UserHelper()).logout3(this);
            // The login screen is started through the project configuration held by
            // ApplicationStatus, after logout3 has already run on this activity.
            ApplicationStatus.getInstance().getProjectConfiguration().startLoginActivity(this);
            TrackingReporterProvider.getTrackingReporter2().reportEvent(this, "sso_login", "login_with_different_account", null, null);
        }
        else
        {
            onBackPressed();
        }
    }

    private void showUserImage()
    {
        ImageView image = (ImageView) findViewById(AppResources.ViewIds.activity_not_you_logged_in_as_image);

        // The badge is only ever made visible here, never hidden, so for other users it keeps the
        // visibility set in the layout.
        boolean isPremiumUser = UserSettings2.getInstance().isGoldUser.get();

        if (isPremiumUser)
        {
            ImageView premiumImage = (ImageView) findViewById(AppResources.ViewIds.activity_not_you_logged_in_premium_image);
            premiumImage.setVisibility(View.VISIBLE);
        }

        AvatarLoader.loadUserAvatar(this, image);
    }

    private void applyTopInset()
    {
        // Below KitKat the toolbar keeps the margin from its layout unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            // nothing to do
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // lay out behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The cast requires the toolbar's parent to be a LinearLayout; any other parent makes this
        // throw ClassCastException. On KitKat the margin is added even though the fullscreen
        // layout flag above is not set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar2.getLayoutParams();
        layoutParams.topMargin = DeviceUtil.getStatusBarHeight(this);
        toolbar2.setLayoutParams(layoutParams);
    }
}
