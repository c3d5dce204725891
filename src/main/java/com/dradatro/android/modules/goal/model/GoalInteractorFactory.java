/*
 * Builds a GoalInteractorImpl for the current user: the user id is read from the shared
 * UserSettings2 instance and turned into a string, along with the unit-system setting.
 */
package com.dradatro.android.modules.goal.model;

import android.content.Context;

import com.dradatro.android.user.UserSettings2;

public class GoalInteractorFactory
{
    public static GoalInteractor create(Context context)
    {
        UserSettings2 userSettings = UserSettings2.getInstance();
        String userId = String.valueOf(userSettings.userId.get());
        boolean isMetricUnitSystem = userSettings.isMetricUnitSystem();
        return new GoalInteractorImpl(context, userId, isMetricUnitSystem);
    }
}
