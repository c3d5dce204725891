/*
 * Start button command. For a session where isLifeFitnessSession is true, it only shows a hint
 * toast. Otherwise it disables the start button and fires, in the order given, the events handed
 * to the constructor. ResetValuesRunnable is what turns isStartButtonEnabled back on.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.Toast;

import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.common.util.events.Event;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.mountainbike.pro.R;

class StartSessionCommand extends CurrentSessionViewModel.ButtonCommand {
    StartSessionCommand(CurrentSessionViewModel model, Event... events) {
        model.super(events);
        viewModel = model;
    }

    @Override
    public void Invoke(View view, Object... args) {
        if (viewModel.isLifeFitnessSession()) {
            Toast.makeText(viewModel.activity, R.string.use_lifefitness_console_to_start, Toast.LENGTH_SHORT).show();
        } else {
            viewModel.isStartButtonEnabled.set(Boolean.valueOf(false));
            // event is the array passed to the ButtonCommand constructor; with no events, the tap
            // only disables the button.
            Event[] events = event;
            int length = events.length;

            for(int i = 0; i < length; ++i) {
                Event currentEvent = events[i];
                // The start is prepared with the sport type selected at the moment of the tap.
                if (currentEvent instanceof PreStartSessionEvent) {
                    ((PreStartSessionEvent) currentEvent).setSportTypeId(viewModel.sportType.get());
                }
                // Every event is fired, not only the PreStartSessionEvent.
                EventManager.getInstance().fire(currentEvent);
            }
        }

    }

    final CurrentSessionViewModel viewModel;
}
