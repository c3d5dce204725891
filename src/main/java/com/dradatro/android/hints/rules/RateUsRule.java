/*
 * Shows a rate-us dialog after selected sessions when the showRateDialog setting is on.
 * evaluateInternally reads the version-dependent session-count state and accepts counts 1, 5, 11,
 * 17 and 23. onSatisfied builds a BeautifulDialog whose texts name the app, and it tracks show and
 * click events under the after_session screen name. The right button opens the store page of the
 * pro or standard package. After showing, it reports a behaviour id. Dismissing the dialog
 * completes the queue task with true.
 */
package com.dradatro.android.hints.rules;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.preferences.SettingsDefaults;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.fragments.bolt.BeautifulDialog;
import com.dradatro.android.mountainbike.pro.R;

public class RateUsRule extends TriggerCondition {

    BaseFragment fragmentHost;
    BaseFragmentActivity hostActivity;
    /**
     * Screen name sent with both tracking events.
     */
    private final String screenName = "after_session";

    public RateUsRule(BaseFragmentActivity hostActivity, BaseFragment fragmentHost) {
        this.hostActivity = hostActivity;
        this.fragmentHost = fragmentHost;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        int majorVersion = PackageUtils.getMajorVersion(hostActivity);
        // For major version 1 the id is 33554434 + 65536 = 33620002.
        long sessionCountId = 33554434L + (majorVersion << 16);
        TriggerState sessionCount = states.get(sessionCountId);

        SettingsDefaults settings = SettingsProvider.getDefaults();
        // An unset setting counts as off.
        if (settings.showRateDialog.get() == null || !settings.showRateDialog.get()) {
            return false;
        }

        long count = sessionCount.getCount();
        // Count 1 qualifies, then counts with remainder 5 up to 25: 5, 11, 17 and 23. Count 29 is
        // past the limit, and 6 leaves remainder 0, so neither qualifies.
        return count != 6 && (sessionCount.getCount() % 6 == 5 || sessionCount.getCount() == 1) && sessionCount.getCount() <= 25;
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion) {
        // The app name from the project configuration fills the placeholder in both dialog texts.
        String appName = ApplicationStatus.getInstance().getProjectConfiguration().getAppname(hostActivity);

        fragmentHost.getFragmentManager().beginTransaction();
        Resources resources = hostActivity.getResources();
        new BeautifulDialog.Builder(hostActivity).setBackgroundImageDrawable(resources.getDrawable(R.drawable.img_rate_us_dialog))
                .setTopTextValue(resources.getString(R.string.rate_us_text_1, appName))
                .setBottomTextValue(resources.getString(R.string.rate_us_text_2, appName))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Completion waits for the dialog's dismissal rather than for a button
                        // press.
                        completion.complete(true);
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Tracked when the dialog becomes visible, not when it is built.
                        TrackingReporterProvider.getTrackingReporter2().trackEvent(hostActivity, "app_rating", "show", screenName, null);
                    }
                })
                .setLeftButtonText(resources.getString(R.string.rate_it_later))
                .setRightButtonText(resources.getString(R.string.rate_it))
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingReporterProvider.getTrackingReporter2().trackEvent(hostActivity, "app_rating", "click", screenName, null);
                        // Pro builds open the store page of the pro package and other builds the
                        // standard package, both through the market scheme.
                        Uri marketUri = Uri.parse(
                                ApplicationStatus.getInstance().getProjectConfiguration().isPro() ? "market://details?id=com.dradatro.android.pro2" : "market://details?id=com.dradatro.android");
                        // When no app handles the market URI, starting the intent throws. The
                        // exception is caught and logged, so the click does not crash.
                        try {
                            Intent intentMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                            hostActivity.startActivity(intentMarket);
                        } catch (Exception e) {
                            LegacyLogger.e("AfterSessionRateUsRule", "Failed to launch play store", e);
                        }
                    }
                })
                .build()
                .show();

        // Reports the same id that this rule requests in getRequestedIds, right after the dialog
        // is shown.
        BehaviourReporter.report(117440512L, hostActivity);
    }

    @Override
    public void destroy() {

    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{117440512L};
    }
}
