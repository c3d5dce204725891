/*
 * Runs on the UI thread after a voice language download fails. It turns the error code into an
 * error dialog, or skips the dialog and goes straight on.
 */
package com.dradatro.android.activities;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class NavigatorActivity$16$1$1
        implements Runnable
{
    final NavigatorActivity$16$1 owner;
    /**
     * Holds the code passed to NetworkListener.onError; only -1, -2 and -4 produce a dialog.
     */
    final int errorCode;

    NavigatorActivity$16$1$1(NavigatorActivity$16$1 owner, int errorCode)
    {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run()
    {
        // Created once, before the switch, so all three dialogs share one OK handler that
        // dismisses the dialog and then continues.
        NavigatorActivity$16$1$1$1 dismissListener = new NavigatorActivity$16$1$1$1(this);
        switch (this.errorCode)
        {
            // Any other code, for example -3, shows nothing and continues at once, so the flow
            // never waits for a dialog that does not exist.
            default:
            {
                NavigatorActivity navigatorActivity = this.owner.owner.activity;
                NavigatorActivity.continueAfterVoiceFeedbackDialog();
                break;
            }
            // The cases differ only in the message, all under the same title: -2 shows the
            // download error text, -4 the storage-not-writable text and -1 the network error text.
            case -2:
                DradatroDialogs.showDialog(this.owner.owner.activity, DradatroDialogs.createDialog(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.error_voice_download_title), this.owner.owner.activity.getString(R.string.error_voice_download), this.owner.owner.activity.getString(R.string.ok), dismissListener));
                break;
            case -4:
                DradatroDialogs.showDialog(this.owner.owner.activity, DradatroDialogs.createDialog(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.error_voice_download_title), this.owner.owner.activity.getString(R.string.sd_not_writable), this.owner.owner.activity.getString(R.string.ok), dismissListener));
                break;
            case -1:
                DradatroDialogs.showDialog(this.owner.owner.activity, DradatroDialogs.createDialog(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.error_voice_download_title), this.owner.owner.activity.getString(R.string.network_error), this.owner.owner.activity.getString(R.string.ok), dismissListener));
        }
    }
}
