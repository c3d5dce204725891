package com.dradatro.android.common.ui.activities;

import android.widget.CompoundButton;

/** Checking the male button sets the model's gender to male (true). */
class Register3Button2CheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final Register3Activity activity;

    Register3Button2CheckListener(Register3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked)
        {
            activity.viewModel.gender.set(true);
        }
    }
}
