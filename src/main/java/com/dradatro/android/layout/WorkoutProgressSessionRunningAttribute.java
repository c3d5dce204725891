/*
 * Stores the bound sessionRunning flag in the bar's binding helper and calls the mode observer
 * after each set, so starting or ending a session changes what the bar follows.
 */
package com.dradatro.android.layout;

import minezo.binding.ViewAttribute;

/** Binds "sessionRunning"; unbound, the bar asks the current session view model. */
class WorkoutProgressSessionRunningAttribute extends ViewAttribute<WorkoutProgressBar, Boolean> {
    private final WorkoutProgressBar bar;

    WorkoutProgressSessionRunningAttribute(WorkoutProgressBar bar, Class<Boolean> type, WorkoutProgressBar view, String attributeName) {
        super(type, view, attributeName);
        this.bar = bar;
    }

    @Override
    protected void doSetAttributeValue(Object newValue) {
        // The cast lets null through, so null is stored as it is; a value that is not a Boolean
        // throws ClassCastException.
        WorkoutProgressBindingHelper.of(bar).sessionRunning = (Boolean) newValue;
        // Takes the same path as a mode change: the mode observer is called with no initiators.
        bar.modeObserver.onPropertyChanged(this, null);
    }

    @Override
    public Boolean get() {
        return WorkoutProgressBindingHelper.of(bar).sessionRunning;
    }
}
