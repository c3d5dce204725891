package com.dradatro.android.common.ui.activities;

import android.widget.CompoundButton;

/** Checking the female button sets the model's gender to female (false). */
class Register3Button1CheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final Register3Activity activity;

    Register3Button1CheckListener(Register3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked)
        {
            activity.viewModel.gender.set(false);
        }
    }
}
