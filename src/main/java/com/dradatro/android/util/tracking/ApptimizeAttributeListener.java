/*
 * After Apptimize setup, records two user attributes. One is the current user's session count from
 * the content provider, the other is the lite-to-premium flag from the default settings.
 */
package com.dradatro.android.util.tracking;

import android.content.Context;

import com.apptimize.Apptimize;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.util.tracking.ApptimizeTracker;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.user.UserSettings2;

public class ApptimizeAttributeListener implements ApptimizeTracker.SetupCallback
{
    private Context context;

    public ApptimizeAttributeListener(Context context)
    {
        // Holding the application context rather than the given one keeps an activity from being
        // retained by this listener.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSetup(ApptimizeTracker apptimizeTracker)
    {
        Apptimize.setUserAttribute("runsessioncount", ContentProviderDataManager.getInstance(context).getSessionCount(UserSettings2.getInstance().userId.get()));
        Apptimize.setUserAttribute("litetopremium", SettingsProvider.getDefaults().liteToPremiumActive.get());
    }

}
