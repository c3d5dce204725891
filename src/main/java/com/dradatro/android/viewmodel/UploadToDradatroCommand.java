/*
 * Binding command for the upload button: it adopts the invoking view's Activity when the view has
 * one, then starts the upload through uploadDradatro with false.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import minezo.binding.Command;

class UploadToDradatroCommand extends Command
{
    final SocialSharingViewModel viewModel;
    
    UploadToDradatroCommand(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    @Override
    public void Invoke(View view, Object... params)
    {
        // A null view, or one whose context is not an Activity, keeps the previously stored
        // activity.
        if (view != null && view.getContext() != null && view.getContext() instanceof Activity)
        {
            // take the activity from the view
            viewModel.activity = (Activity)view.getContext();
        }
        viewModel.uploadDradatro(false);            
    }

}
