/*
 * Opens the login screen when no session is running and no user is logged in, then sets the remote
 * control state to phone attention.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.activities.BoltLoginActivity;

import minezo.binding.Command;

class CurrentSessionLoginCommand extends Command {
    CurrentSessionLoginCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        // The view is disabled only for this call and enabled again at the end, whichever branch
        // ran.
        view.setEnabled(false);
        if (!viewModel.sessionRunning.get().booleanValue() && !DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
            // The view's context is cast to Activity, so the button must live in an activity's
            // window.
            Activity context = (Activity) view.getContext();
            context.startActivity(new Intent(context, BoltLoginActivity.class));
            DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
        }

        view.setEnabled(true);
    }

	final CurrentSessionViewModel viewModel;
}
