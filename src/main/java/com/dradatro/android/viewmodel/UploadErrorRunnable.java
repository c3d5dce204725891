/*
 * Chooses the upload error dialog for the status reported to ShareUploadListener.onError and shows
 * it on the UI thread. Statuses 402 and -7 ask the user to log in again, -500 shows the network
 * error text and every other value shows the server error text. All of them use the upload error
 * title.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;

class UploadErrorRunnable implements Runnable
{
    final ShareUploadListener listener;
    final int status;
    
    UploadErrorRunnable(ShareUploadListener uploadListener, int errorStatus)
    {
        super();
        listener = uploadListener;
        status = errorStatus;
    }

    @Override
    public void run()
    {
        switch (status)
        {
            // 402 falls through to -7, so both show the invalid-user relogin message.
            case 402: // fall through
            case -7:
                DradatroDialogs.showDialog(
                    listener.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.viewModel.activity, 
                        R.string.error_upload_title, 
                        R.string.error_invalid_user_or_password_relogin,
                        R.string.ok));
                break;
            case -500:
                DradatroDialogs.showDialog(
                    listener.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.viewModel.activity, 
                        R.string.error_upload_title, 
                        R.string.network_error,
                        R.string.ok));
                break;
            // Any unlisted status, for example 500 or 0, takes this branch.
            default:
                DradatroDialogs.showDialog(
                    listener.viewModel.activity, 
                    DradatroDialogs.createInfoDialog(
                        listener.viewModel.activity, 
                        R.string.error_upload_title, 
                        R.string.network_error_server,
                        R.string.ok));
                break;
        }
    }
}
