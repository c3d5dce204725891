/*
 * Binding command that copies a checkbox's checked state into autoShareTwitter.
 * UploadSucceededRunnable combines that flag with the Twitter login state to decide whether to
 * share automatically after an upload.
 */
package com.dradatro.android.viewmodel;

import android.view.View;
import android.widget.CheckBox;

import com.dradatro.android.common.util.debug.Log;

import minezo.binding.Command;

class TwitterAutoShareCheckBoxCommand extends Command
{
    final SocialSharingViewModel viewModel;
    
    TwitterAutoShareCheckBoxCommand(SocialSharingViewModel i)
    {
        super();
        viewModel = i;
    }

    @Override
    public void Invoke(View view, Object... params)
    {
        Log.debug("dradatro", "socialsh::onFbAutoShareCheckBoxClicked");
        // A null view, or one that is not a CheckBox, leaves the flag as it was.
        if (view instanceof CheckBox)
        {
            viewModel.autoShareTwitter.set(Boolean.valueOf(((CheckBox) view).isChecked()));
        }
    }

}
