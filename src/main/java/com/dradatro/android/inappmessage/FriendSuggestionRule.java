/*
 * Decides whether to offer friend suggestions and, if so, loads the friend list and opens the
 * suggestions dialog. evaluateInternally needs a logged-in user. It then either consumes the
 * one-time pending flag or checks the app start count against the configured interval. onSatisfied
 * loads friends asynchronously through a FriendsPresenter and starts the dialog from the load
 * callback. destroy releases the held activity, and a load result that arrives after that is
 * dropped.
 */
package com.dradatro.android.inappmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.taskqueue.TaskQueue;
import com.dradatro.android.common.trigger.TriggerCondition;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.FriendSuggestionsDialogActivity;
import com.dradatro.android.friends.view.FriendsPresenter;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FriendsConfigBuilder;
import com.dradatro.android.util.UpsellConfig;

import java.util.ArrayList;

public class FriendSuggestionRule extends TriggerCondition {

    /**
     * Set to null by destroy; the load callback checks it before use because loading finishes
     * later.
     */
    private Activity activity;
    /**
     * Overwritten by each load and read only inside the load callback.
     */
    private int friendCount;

    public FriendSuggestionRule(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates) {
        if (!UserSettings2.getInstance().isLoggedIn())
            return false;

        int launchCount = SettingsProvider.getSettings().appStartCount.get().intValue();

        // The +1 shifts the configured value. Configured 2 gives 3, so launch 6 fires (6 % 3 == 0)
        // and launch 7 does not. A configured value of -1 or lower gives 0 or less.
        int friendPopupInterval = UpsellConfig.ApptimizeVars.friendPopupInterval.value().intValue() + 1;

        // a pending popup is only shown once when no interval is configured
        if (SettingsManager.getGeneralSettings().showFriendSuggestionsOnNextStart.get() && friendPopupInterval <= 0) {
            // Cleared before returning, so the pending flag causes a single popup.
            SettingsManager.getGeneralSettings().showFriendSuggestionsOnNextStart.set(false);
            return true;
        }

        // A non-positive interval never fires here, which also keeps the modulo from dividing by
        // zero.
        if (friendPopupInterval > 0) {
            return launchCount % friendPopupInterval == 0;
        } else {
            return false;
        }
    }

    @Override
    public void onSatisfied(TaskQueue.Completion completion) {
        FriendsPresenter friendsPresenter = new FriendsPresenter(activity,
                FriendsConfigBuilder.buildFriendsConfiguration(activity, null, "in_app_message", false));
        friendsPresenter.load(new FriendsPresenter.FriendsListener() {
            @Override
            public void onFriendsLoaded(final ArrayList<Friend> friendList) {
                // The activity may have been released or be finishing by the time friends arrive;
                // nothing is shown then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                friendCount = friendList.size();
                // Lists below the configured minimum show nothing; for example, a minimum of 3
                // with 2 friends loaded.
                if (friendCount >= UpsellConfig.ApptimizeVars.friendPopupMinSuggestions.value().intValue()) {
                    Intent intent = new Intent(activity, FriendSuggestionsDialogActivity.class);
                    Bundle bundle = FriendsConfigBuilder.createFriendsBundle(activity, null, "in_app_message", false);
                    // The loaded friends go to the dialog in the extras under friendList, in the
                    // same bundle that carries the in_app_message source.
                    bundle.putParcelableArrayList("friendList", friendList);
                    intent.putExtras(bundle);
                    // If a dialog activity is already in the task, the activities above it are
                    // cleared instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void destroy() {
        this.activity = null;
    }
}
