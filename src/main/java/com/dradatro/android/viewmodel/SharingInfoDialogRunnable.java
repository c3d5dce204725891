/*
 * Runnable that shows the common info dialog on the view model's current activity, meant to be
 * posted to the UI thread.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.ui.layout.Dialogs;

class SharingInfoDialogRunnable implements Runnable
{
    final SocialSharingViewModel viewModel;
    
    SharingInfoDialogRunnable(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    @Override
    public void run()
    {
        Dialogs.showInfoDialog(viewModel.activity);
    }
}
