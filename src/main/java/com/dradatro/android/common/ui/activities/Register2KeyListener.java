package com.dradatro.android.common.ui.activities;

import android.view.KeyEvent;
import android.view.View;

/** The enter key on the registration step's last field goes on to the next step. */
class Register2KeyListener implements View.OnKeyListener
{
    private final Register2Activity activity;

    Register2KeyListener(Register2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        {
            // consumes both key events, acts once
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                activity.viewModel.next.Invoke(view);
            }
            return true;
        }
        return false;
    }
}
