/*
 * Toggle behind the pause button: fires the resume event when the session is paused and the pause
 * event otherwise. During a life fitness session it only shows a toast pointing to the console.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.Toast;

import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.mountainbike.pro.R;

class PauseResumeSessionCommand extends CurrentSessionViewModel.ButtonCommand {
    PauseResumeSessionCommand(CurrentSessionViewModel model, Event... events) {
        // model.super is needed because ButtonCommand is an inner class of
        // CurrentSessionViewModel. Invoke reads event[0] and event[1], so at least two events must
        // be passed.
        model.super(events);
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.isLifeFitnessSession()) {
            Toast.makeText(viewModel.activity, R.string.use_lifefitness_console_to_start, Toast.LENGTH_SHORT).show();
        } else {
            // The view stays disabled while the event is fired and is enabled again after fire
            // returns.
            view.setEnabled(false);
            // Second event resumes a paused session, first one pauses a running session
            if (viewModel.sessionPaused.get().booleanValue()) {
                EventManager.getInstance().fire(event[1]);
            } else {
                EventManager.getInstance().fire(event[0]);
            }

            view.setEnabled(true);
        }

    }

    final CurrentSessionViewModel viewModel;
}
