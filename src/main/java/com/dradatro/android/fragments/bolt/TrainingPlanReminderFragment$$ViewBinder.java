/*
 * Wires the reminder fragment's views and listeners after inflation. Each required view is looked
 * up in the source, cast, and assigned to the matching fragment field. Clicks on the time row and
 * changes to the switch are forwarded to changeStartTime and onCheckedChanged. Each description
 * string names the field and method, for the error raised when a required view is missing. unbind
 * clears only the view fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.mountainbike.pro.R;

public class TrainingPlanReminderFragment$$ViewBinder<T extends TrainingPlanReminderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_training_plan_reminder_time, "field 'timeGroup' and method 'changeStartTime'");
        target.timeGroup = finder.castView(view, R.id.fragment_training_plan_reminder_time, "field 'timeGroup'");
        // The debouncing listener ignores clicks that arrive in quick succession, so a fast double
        // tap opens only one time dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.changeStartTime();
            }
        });
        target.tvTimeValue = finder.castView(finder.findRequiredView(source, R.id.fragment_training_plan_reminder_time_text_value, "field 'tvTimeValue'"), R.id.fragment_training_plan_reminder_time_text_value, "field 'tvTimeValue'");
        target.tvTimeTitle = finder.castView(finder.findRequiredView(source, R.id.fragment_training_plan_reminder_time_text_title, "field 'tvTimeTitle'"), R.id.fragment_training_plan_reminder_time_text_title, "field 'tvTimeTitle'");
        view = finder.findRequiredView(source, R.id.fragment_training_plan_reminder_switch, "field 'onOffSwitch' and method 'onCheckedChanged'");
        target.onOffSwitch = finder.castView(view, R.id.fragment_training_plan_reminder_switch, "field 'onOffSwitch'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked
            ) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Listeners set in bind stay on the views; only the fragment's references to them are
        // dropped.
        target.timeGroup = null;
        target.tvTimeValue = null;
        target.tvTimeTitle = null;
        target.onOffSwitch = null;
    }
}
