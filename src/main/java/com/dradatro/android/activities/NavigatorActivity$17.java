/*
 * Handles the decline button of the voice feedback download offer. It dismisses the dialog and
 * continues through continueAfterVoiceFeedbackDialog without downloading, which is the same
 * continuation the other paths use.
 */
package com.dradatro.android.activities;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

class NavigatorActivity$17
        implements DradatroAlertDialog.NegativeButtonClickListener
{
    final NavigatorActivity activity;

    NavigatorActivity$17(NavigatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClicked(DradatroAlertDialog dialog)
    {
        dialog.dismiss();
        NavigatorActivity navigatorActivity = this.activity;
        NavigatorActivity.continueAfterVoiceFeedbackDialog();
    }
}
