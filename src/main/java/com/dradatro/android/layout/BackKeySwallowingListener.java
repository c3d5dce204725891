/*
 * Turns the back key on the workout dialog into a step back to the previous page, through
 * WorkoutDialog.showPreviousPage.
 */
package com.dradatro.android.layout;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeySwallowingListener implements DialogInterface.OnKeyListener {
    final WorkoutDialog dialog;

    BackKeySwallowingListener(WorkoutDialog workoutDialog) {
        this.dialog = workoutDialog;
    }

    // Consumes the back key; the dialog handles it once the key is released.
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the press and the release of back are consumed, so the dialog's own back
            // handling does not run. Repeats from holding the key are skipped, so one press steps
            // back one page. Other keys return false and are handled normally.
            if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                WorkoutDialog.showPreviousPage((WorkoutDialog) dialogInterface);
            }
            return true;
        }
        return false;
    }
}
