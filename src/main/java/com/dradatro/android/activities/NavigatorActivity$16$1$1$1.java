/*
 * Handles the OK button of the voice-download error dialogs. It dismisses the dialog and then
 * resumes the flow through continueAfterVoiceFeedbackDialog, reaching the activity through the
 * three owner links.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class NavigatorActivity$16$1$1$1
        implements DradatroAlertDialog.PositiveButtonClickListener
{
    final NavigatorActivity$16$1$1 owner;

    NavigatorActivity$16$1$1$1(NavigatorActivity$16$1$1 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClicked(DradatroAlertDialog dialog)
    {
        dialog.dismiss();
        NavigatorActivity navigatorActivity = this.owner.owner.owner.activity;
        NavigatorActivity.continueAfterVoiceFeedbackDialog();
    }
}
