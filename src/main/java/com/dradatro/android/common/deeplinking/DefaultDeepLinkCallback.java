/*
 * A default DeepLinkCallback bound to one activity. Login answers come from UserSettings2 and
 * SsoUtil, and successful deep links are reported to PushWoosh with a path from DeepLinkCampaign.
 * Both login redirects and unhandled URIs send the user to the configured start activity and
 * finish the current one.
 */
package com.dradatro.android.common.deeplinking;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sso.SsoUtil;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.deeplinking.engine.DeepLinkCallback;
import com.dradatro.android.deeplinking.engine.data.DeepLinkMethod;
import com.dradatro.android.logging.Logger;
import com.dradatro.android.user.UserSettings2;

public class DefaultDeepLinkCallback implements DeepLinkCallback {

    protected AppCompatActivity activity;

    public DefaultDeepLinkCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLoggedIn() {
        // The user counts as logged in only when the user setting says so and the SSO token is not
        // invalid.
        return UserSettings2.getInstance().isLoggedIn() && !SsoUtil.isTokenInvalid(activity);
    }

    @Override
    public void onLoginRedirect(final String openUrl) {
        // The start activity comes from the project configuration, and open_url carries the target
        // link in the intent extra that handleDeepLink reads.
        final Intent intent = new Intent(activity, ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getStartActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("open_url", openUrl);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public boolean isLoginOptional() {
        return SsoUtil.needsReauthentication(activity) && !SsoUtil.isTokenInvalid(activity);
    }

    @Override
    public boolean shouldHandle(Uri uri, DeepLinkMethod method) {
        return true;
    }

    @Override
    public void onMethodInvoked(Uri uri, DeepLinkMethod deepLinkMethod, boolean redirect) {
        // report the opened deep link for tracking
        if (redirect) {
            try {
                DeepLinkCampaign campaign = DeepLinkCampaign.fromUri(activity, uri);
                PushWooshHelper.sendScreenOpen(activity, campaign.getPath());
            } catch (Exception e) {
                Logger.info("DefaultDeepLinkCallb", "Error while reporting event after deep link");
            }
        }
    }

    @Override
    public void onUri(Uri uri) {
        Logger.info("DefaultDeepLinkCallb", "onNoDeepLinkFound");
        Intent intent = new Intent(activity, ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getStartActivityClass());
        // Unlike onLoginRedirect, no open_url is attached and animations are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
