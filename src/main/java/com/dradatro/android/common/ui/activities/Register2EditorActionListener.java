package com.dradatro.android.common.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done (or go, next) action on the registration step's last field goes on to the next step. */
class Register2EditorActionListener implements TextView.OnEditorActionListener
{
    private final Register2Activity activity;

    Register2EditorActionListener(Register2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)
        {
            activity.viewModel.next.Invoke(view);
            return true;
        }
        return false;
    }
}
