/*
 * Decides at app start whether a logged-in user should get a friend-suggestion dialog, and if so
 * loads suggestions and opens the dialog when enough were found. evaluateInternally makes the
 * decision from the launch count, a remote interval and a one-shot session flag. onSatisfied runs
 * the asynchronous load. destroy clears the stored activity so a load that finishes later does
 * nothing.
 */
package com.dradatro.android.inappmessage.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.callback.TaskQueue;
import com.dradatro.android.common.trigger.Trigger;
import com.dradatro.android.common.trigger.TriggerState;
import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.view.FriendSuggestionsDialogActivity;
import com.dradatro.android.friends.view.FriendSuggestionsLoader;
import com.dradatro.android.settings.SettingsProvider;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.FriendsConfigBuilder;

import java.util.ArrayList;

public class FriendSuggestionRule extends Trigger
{
	private Activity activity;
	private int friendCount;

	public FriendSuggestionRule(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	protected boolean evaluateInternally(LongSparseArray<TriggerState> triggerStates)
	{
		boolean showFriendSuggestionScreen = false;
		if (UserSettings2.getInstance().isLoggedIn())
		{
			int appLaunchCounter = com.dradatro.android.common.preferences.SettingsProvider.getSettings().appStartCount.get();
			// The interval is offset by one to give the modulus; e.g. an interval of 2 gives 3, so
			// launches 3, 6 and 9 qualify. An interval of -1 or lower gives 0 or less, which turns
			// the modulo path off.
			int maxSuggestions = UpsellConfig.ApptimizeVars.friendPopupInterval.value() + 1;
			// The one-shot session flag only counts while the modulo path is off, and it is
			// cleared at once so it fires a single time.
			if (SettingsProvider.getSessionPreferences().showFriendSuggestionsOnNextStart.get() && maxSuggestions <= 0)
			{
				SettingsProvider.getSessionPreferences().showFriendSuggestionsOnNextStart.set(false);
				showFriendSuggestionScreen = true;
			}
			else if (maxSuggestions > 0)
			{
				// A launch count of 0 also qualifies, since 0 % n is 0.
				showFriendSuggestionScreen = (appLaunchCounter % maxSuggestions == 0);
			}
		}
		return showFriendSuggestionScreen;
	}

	@Override
	public void onSatisfied(TaskQueue.TaskCallback taskCallback)
	{
		new FriendSuggestionsLoader(activity, FriendsConfigBuilder.buildFriendsConfiguration(activity, null, "in_app_message", false)).load(new FriendSuggestionsLoader.Callback()
		{
			@Override
			public void onSuggestionsLoaded(ArrayList<Friend> friendSuggestions)
			{
				// The load is asynchronous, so by now destroy may have nulled the activity or the
				// screen may be finishing; both cases skip the dialog.
				if (activity != null && !activity.isFinishing())
				{
					friendCount = friendSuggestions.size();
					int minSuggestion = UpsellConfig.ApptimizeVars.friendPopupMinSuggestions.value();
					// With a minimum of 3 and only 2 suggestions loaded, no dialog is started.
					if (friendCount >= minSuggestion)
					{
						Intent intent = new Intent(activity, FriendSuggestionsDialogActivity.class);
						Bundle bundle = FriendsConfigBuilder.createFriendsBundle(activity, null, "in_app_message", false);
						bundle.putParcelableArrayList("friendList", friendSuggestions);
						intent.putExtras(bundle);
						// CLEAR_TOP reuses an existing dialog instance in the task by clearing the
						// activities above it, instead of stacking a second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void destroy()
	{
		activity = null;
	}
}
