/*
 * Binding command that mirrors a checkbox's checked state into the view model's autoShareFb flag.
 * UploadSucceededRunnable reads that flag to decide on automatic Facebook sharing after an upload.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.CheckBox;

import com.dradatro.android.common.util.debug.Log;

import minezo.binding.Command;

class FbAutoShareCheckBoxCommand extends Command
{
    final SocialSharingViewModel viewModel;
    
    FbAutoShareCheckBoxCommand(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    @Override
    public void Invoke(View view, Object... params)
    {
        Log.debug("dradatro", "socialsh::onFbAutoShareCheckBoxClicked");
        // A null view, or any view that is not a CheckBox, leaves the flag unchanged.
        if (view instanceof CheckBox)
        {
            viewModel.autoShareFb.set(Boolean.valueOf(((CheckBox) view).isChecked()));
        }
    }

}
