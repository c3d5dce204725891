/*
 * Sets the model's metric flag to false when this button becomes checked, choosing imperial units.
 */
package com.dradatro.android.common.ui.activities;

import android.widget.CompoundButton;

/** Checking the imperial button switches the model to imperial units. */
class Register4Button2CheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final Register4Activity activity;

    Register4Button2CheckListener(Register4Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Only a check acts; unchecking leaves the flag as it is, so this listener never sets it
        // true.
        if (isChecked)
        {
            activity.viewModel.metric.set(false);
        }
    }
}
