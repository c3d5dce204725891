/*
 * Opens the routes screen when the routes feature is unlocked and the user is logged in. A
 * logged-out user gets the join screen instead, and a locked feature leads to the go-pro screen.
 * Each screen is started from the activity held by the current-session model.
 */
package com.dradatro.android.viewmodel;

import android.content.Intent;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.activities.JoinDradatroActivity;
import com.dradatro.android.activities.RoutesActivity;
import com.dradatro.android.common.ApplicationStatus;

import minezo.binding.Command;

class ChooseRouteCommand extends Command {
    ChooseRouteCommand(CurrentSessionViewModel model) {
        super();
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        Intent intent;
        // The project configuration is cast to DradatroConfiguration, so any other configuration
        // type throws.
        if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isRoutesFeatureUnlocked()) {
            // Login is read at tap time from the settings of the global view model, so a login
            // made elsewhere counts on the next tap.
            if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn()) {
                intent = new Intent(viewModel.activity, RoutesActivity.class);
                viewModel.activity.startActivity(intent);
            } else {
                intent = new Intent(viewModel.activity, JoinDradatroActivity.class);
                viewModel.activity.startActivity(intent);
            }
        } else {
            intent = new Intent(viewModel.activity, GoProActivity.class);
            viewModel.activity.startActivity(intent);
        }

    }

	/**
	 * The model whose activity starts every screen; it needs a non-null activity when the command
	 * runs.
	 */
	final CurrentSessionViewModel viewModel;
}
