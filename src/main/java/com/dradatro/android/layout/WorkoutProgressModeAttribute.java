/*
 * Links the bound "mode" attribute to the bar's shared binding helper. A set stores the value in
 * the helper and then calls the mode observer at once; get reads the value back from the helper.
 */
package com.dradatro.android.layout;

import minezo.binding.ViewAttribute;

/** Binds "mode": "session" follows a running session, anything else the overall distance. */
class WorkoutProgressModeAttribute extends ViewAttribute<WorkoutProgressBar, String> {
    private final WorkoutProgressBar bar;

    WorkoutProgressModeAttribute(WorkoutProgressBar bar, Class<String> type, WorkoutProgressBar view, String attributeName) {
        super(type, view, attributeName);
        this.bar = bar;
    }

    @Override
    protected void doSetAttributeValue(Object newValue) {
        // A value that is not a String is stored as its toString form; null stays null.
        WorkoutProgressBindingHelper.of(bar).mode = newValue == null ? null : newValue.toString();
        // The observer is called directly, with this attribute as the changed property and no
        // initiators, so the bar re-chooses what it follows right away.
        bar.modeObserver.onPropertyChanged(this, null);
    }

    @Override
    public String get() {
        return WorkoutProgressBindingHelper.of(bar).mode;
    }
}
