/*
 * Negative-button handler for the same kind of dialog; it only dismisses the dialog through
 * Dialogs.dismissDialog.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class SettingsHeartRateActivity$9
    implements DradatroAlertDialog.NegativeButtonClickListener
{

    final SettingsHeartRateActivity activity;

    public void onClicked(DradatroAlertDialog dialog)
    {
        Dialogs.dismissDialog(activity, dialog.getDialog());
    }

    SettingsHeartRateActivity$9(SettingsHeartRateActivity activity)
    {
        this.activity = activity;
    }
}
