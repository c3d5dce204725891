/*
 * Handles the result of sending Facebook app invites. A failure shows the invite error dialog. A
 * success updates the invite counters in general settings, reports them to tracking and closes the
 * activity.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;

class InviteRequestListener implements FacebookApp.AppRequestListener {
    final FacebookFriendsActivity activity;

    InviteRequestListener(FacebookFriendsActivity facebookfriendsactivity) {
        activity = facebookfriendsactivity;
    }

    @Override
    public final void onError(Exception e) {
        activity.showInviteError();
    }

    @Override
    public final void onSuccess() {
        Log.debug("FACEBOOK", "sharingDone");
        GeneralSettings generalsettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        // appInvitesCompleted goes up by one per successful request, however many friends the
        // request held.
        generalsettings.appInvitesCompleted.set(Integer.valueOf(generalsettings.appInvitesCompleted.get().intValue() + 1));
        // appInvitesUsers adds up invited friends. For example, 10 stored plus an invitedCount of
        // 5 gives 15.
        int i = generalsettings.appInvitesUsers.get().intValue() + activity.invitedCount;
        generalsettings.appInvitesUsers.set(Integer.valueOf(i));
        i = generalsettings.appInvitesCompleted.get().intValue();
        // Tracking receives the new completed total and the size of this batch.
        CommonTrackingHelper.getInstance().trackAppInvites(i, activity.invitedCount);
        activity.finish();
    }
}
