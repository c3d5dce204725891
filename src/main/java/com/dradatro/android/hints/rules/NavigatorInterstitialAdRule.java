/*
 * Decides when an interstitial ad is due in the navigator screen and shows it. evaluateInternally
 * makes it due only if the no-ads feature is locked, the current fragment is not a
 * SessionControlFragment in countdown, the trigger state it reads has a count of at least four,
 * and the user has at least three stored sessions. onSatisfied checks canShowAd, loads an ad
 * through MultiSlotAdProvider and checks canShowAd again once the ad has loaded. The queue task
 * completes on a refusal, on a load error, and when the provider reports it has finished.
 */
package com.dradatro.android.hints.rules;

import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.adloader.ActivityAdLoader;
import com.dradatro.android.ads.provider.activity.AdProvider;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.fragments.bolt.SessionControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.MultiSlotAdProvider;

public class NavigatorInterstitialAdRule extends TriggerCondition {
    /**
     * Final and kept for the rule's lifetime; destroy does not clear it.
     */
    private final NavigatorActivity activity;

    public NavigatorInterstitialAdRule(NavigatorActivity navigatorActivity) {
        this.activity = navigatorActivity;
    }

    /**
     * Returns false if the activity is finishing, a session is recording, or the session control
     * fragment is counting down or showing its dialog. It is called before loading and again after
     * loading.
     */
    public boolean canShowAd() {
        boolean canShow = true;
        if (activity.isFinishing()) {
            // Returns early so the fragment checks never run on a finishing activity.
            return false;
        }
        CurrentSessionModel sessionModel = CurrentSessionModel.getInstance();
        Fragment fragment = activity.getCurrentFragment();
        // instanceof is false for a null fragment, so a missing fragment counts as neither
        // counting down nor showing a dialog.
        boolean sessionControlFragment = fragment instanceof SessionControlFragment;
        boolean sessionControlInCountdown = sessionControlFragment && ((SessionControlFragment) fragment).isInCountdown();
        boolean sessionControlDialogshown = sessionControlFragment && ((SessionControlFragment) fragment).isDialogshown();
        // The null check lets a missing session model count as not recording.
        boolean isCurrentSessionRecording = sessionModel != null && sessionModel.isRecording();
        if (isCurrentSessionRecording || sessionControlInCountdown || sessionControlDialogshown) {
            canShow = false;
        }
        return canShow;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Long[] getRequestedIds() {
        return new Long[]{16777260L};
    }

    @Override
    public boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        // Precondition: the project configuration must be a DradatroConfiguration, or the cast
        // throws ClassCastException.
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (config.isNoAdsFeatureUnlocked()) {
            return false;
        }
        Fragment fragment = activity.getCurrentFragment();
        // Same countdown test as canShowAd; the dialog and recording checks are left to
        // onSatisfied.
        boolean sessionControlInCountdown = fragment instanceof SessionControlFragment && ((SessionControlFragment) fragment).isInCountdown();
        if (sessionControlInCountdown) {
            return false;
        }
        long userId = UserSettings2.getInstance().userId.get();
        // Counts the stored sessions of the current user id through the content provider on every
        // evaluation.
        int sessionCount = ContentProviderDataManager.getInstance(activity).getSessionCount(userId);
        TriggerState itemsOpened = triggerStates.get(16777268L);
        // Example: 4 opened items with 3 sessions passes. 4 items with 2 sessions fails, and so do
        // 3 items with 10 sessions.
        return itemsOpened.getCount() >= 4 && sessionCount >= 3;
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        if (!canShowAd()) {
            // Completes with true even when refusing, so the queue is not held up.
            completion.complete(true);
            return;
        }
        // A new provider is created each time the rule is satisfied.
        MultiSlotAdProvider multiSlotAdProvider = new MultiSlotAdProvider(activity, new MultiSlotAdProvider.AdSlotEntry("/AD_NETWORK_CODE/AD_UNIT_PATH"));
        multiSlotAdProvider.show(activity, new ActivityAdLoader.Listener() {
            @Override
            public void onAdLoaded(AdProvider adProvider) {
                // State may have changed while the ad was loading
                if (!canShowAd()) {
                    completion.complete(true);
                } else {
                    // On this branch the task completes later through onFinished, not here.
                    adProvider.show();
                }
            }

            @Override
            public void onAdLoadingError(int errorCode, String domain, Exception e) {
                // Logs the error code and domain; the exception object is not passed to the
                // logger.
                LoggerFacade.error("NavigatorActivityInterstitialAdRule", "onError: interstitialAdProviderError: " + errorCode + ": " + domain);
                completion.complete(true);
            }

            @Override
            public void onFinished() {
                completion.complete(true);
            }
        });
    }
}
