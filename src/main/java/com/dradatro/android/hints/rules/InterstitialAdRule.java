/*
 * Requires two counts to reach three before an ad is shown, and shows none once the no-ads feature
 * is unlocked. evaluateInternally reads the session count stored in the content provider for the
 * current user id and the version-dependent trigger state. onSatisfied picks an ad unit id from
 * the afterSession flag and loads it through MultiSlotAdProvider. The queue task completes with
 * true only from the listener's onFinished.
 */
package com.dradatro.android.hints.rules;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.adloader.ActivityAdLoader;
import com.dradatro.android.ads.provider.activity.AdProvider;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.MultiSlotAdProvider;

/**
 * This rule calculates if the interstitial ad after a session or in the workout details should be shown.
 */
public class InterstitialAdRule extends TriggerCondition {

    private final Activity activity;
    /**
     * True selects the after-session ad unit, false the session-detail one.
     */
    private final boolean afterSession;

    public InterstitialAdRule(Activity activity, boolean afterSession) {
        this.activity = activity;
        this.afterSession = afterSession;
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> states) {
        DradatroConfiguration configuration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (configuration.isNoAdsFeatureUnlocked()) {
            return false;
        }

        long userId = UserSettings2.getInstance().userId.get();
        // Counted from stored data for the current user, separately from the trigger states passed
        // in.
        int minimumPreRollActionReached = ContentProviderDataManager
                .getInstance(activity).getSessionCount(userId);
        int majorVersionVariant = PackageUtils.getMajorVersion(activity);
        // Uses the same version-dependent id as the other session-count rules, 33554434 +
        // (majorVersion << 16). For major version 1 this is 33620002.
        TriggerState sessionCountState = states.get(33554434L + (majorVersionVariant << 16));

        // both the stored session count state and the user's session count must be at least 3
        return sessionCountState.getCount() >= 3 && minimumPreRollActionReached >= 3;
    }

    @Override
    public void onSatisfied(final TaskQueue.Completion completion) {
        String adUnitId;
        if (afterSession) {
            adUnitId = "YOUR_AFTER_SESSION_AD_UNIT_ID";
        } else {
            adUnitId = "YOUR_SESSION_DETAIL_AD_UNIT_ID";
        }

        // A provider with a single slot holding the chosen ad unit id.
        MultiSlotAdProvider adProvider = new MultiSlotAdProvider(activity, new MultiSlotAdProvider.AdSlotEntry(adUnitId));
        adProvider.loadAd(activity, new ActivityAdLoader.Listener() {
            @Override
            public void onAdLoaded(AdProvider provider) {
                // A finishing activity skips show(). Completion still depends only on onFinished.
                if (activity.isFinishing()) {
                    return;
                }
                provider.show();
            }

            @Override
            public void onAdLoadingError(int errorCode, String description, Exception e) {
                // Errors are only logged. The task completes through onFinished, not here.
                LoggerFacade.error("AfterSessionInterstitialAdRule", "onError: interstitialAdProviderError: " + errorCode + ": " + description);
            }

            @Override
            public void onFinished() {
                // The only place where this rule completes its task.
                completion.complete(true);
            }
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{16777260L};
    }
}
