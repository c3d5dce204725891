package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.ResourceIds;
import com.dradatro.android.common.ui.layout.DialogFactory;

/**
 * Tells the user that the registration failed: hides the progress overlay and shows the generic
 * registration error. Posted to the UI thread.
 */
class RegistrationErrorRunnable implements Runnable
{
    private final LoginSelectionActivity activity;

    RegistrationErrorRunnable(LoginSelectionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setProgressVisible(false);
        DialogFactory.showDialog(activity, DialogFactory.createDialog(activity, ResourceIds.registrationErrorTitle, ResourceIds.errorGeneric, ResourceIds.dialogButtonText));
    }
}
