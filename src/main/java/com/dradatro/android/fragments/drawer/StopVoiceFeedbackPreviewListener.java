/*
 * Click listener that stops the fragment's voice feedback player, if one exists, and then clears
 * the reference.
 */
package com.dradatro.android.fragments.drawer;

import android.view.View;

class StopVoiceFeedbackPreviewListener implements View.OnClickListener {
    final DrawerSessionFragment fragment;

    StopVoiceFeedbackPreviewListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View v) {
        // With the field already null, a further click does nothing.
        if (fragment.voiceFeedbackPlayer != null) {
            fragment.voiceFeedbackPlayer.stop();
            fragment.voiceFeedbackPlayer = null;
        }
    }

}
