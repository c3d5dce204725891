package com.dradatro.android.common.ui.layout;

import com.dradatro.android.common.R;

/**
 * Runs on the UI thread after a failed redeem. It closes the progress dialog and shows an error
 * message chosen by the code.
 */
class PromoCodeDialog$1$1 implements Runnable {
    final PromoCodeDialog$1 listener;
    final int errorCode;

    PromoCodeDialog$1$1(PromoCodeDialog$1 listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Dialogs.dismissDialog(this.listener.dialog.activity, this.listener.dialog.progressDialog);
        // Each listed code has its own message string. Any other code falls through to the generic
        // default.
        switch (this.errorCode) {
            case -500:
                Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.aa, R.string.ae).show();
                return;
            case 1:
                Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ag, R.string.ae).show();
                return;
            case 2:
                Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ah, R.string.ae).show();
                return;
            case 3:
                Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.af, R.string.ae).show();
                return;
            default:
                Dialogs.createDialogFromResources(this.listener.dialog.activity, R.string.q, R.string.ab, R.string.ae).show();
                return;
        }
    }
}
