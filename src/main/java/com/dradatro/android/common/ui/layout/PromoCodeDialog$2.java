package com.dradatro.android.common.ui.layout;

import com.dradatro.android.common.R;

class PromoCodeDialog$2 implements Runnable {
    final PromoCodeDialog dialog;
    final String message;

    PromoCodeDialog$2(PromoCodeDialog promoCodeDialog, String str) {
        this.dialog = promoCodeDialog;
        this.message = str;
    }

    /**
     * The progress dialog closes first, then the promo dialog, and only then is the result dialog
     * shown.
     */
    @Override
    public void run() {
        Dialogs.dismissDialog(this.dialog.activity, this.dialog.progressDialog);
        Dialogs.dismissDialog(this.dialog.activity, this.dialog);
        Dialogs.showDialog(this.dialog.activity, Dialogs.createSimpleDialog(this.dialog.activity, this.dialog.activity.getString(R.string.aw), this.message, this.dialog.activity.getString(R.string.ae)));
    }
}
