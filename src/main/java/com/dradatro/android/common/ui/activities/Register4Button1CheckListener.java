/*
 * Sets the model's metric flag to true when this button becomes checked.
 */
package com.dradatro.android.common.ui.activities;

import android.widget.CompoundButton;

/** Checking the metric button switches the model to metric units. */
class Register4Button1CheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final Register4Activity activity;

    Register4Button1CheckListener(Register4Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Only a check acts; unchecking leaves the flag as it is, so this listener never sets it
        // false.
        if (isChecked)
        {
            activity.viewModel.metric.set(true);
        }
    }
}
