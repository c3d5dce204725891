package com.dradatro.android.common.ui.layout;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Network callbacks may arrive off the UI thread, so the error path posts its dialog work through
 * runOnUiThread.
 */
class PromoCodeDialog$1 implements NetworkListener {
    final PromoCodeDialog dialog;

    PromoCodeDialog$1(PromoCodeDialog promoCodeDialog) {
        this.dialog = promoCodeDialog;
    }

    @Override
    public void onError(int errorCode, Exception e, String path) {
        Log.info("PromoCodeDialog", "promoCodeDialog::onError!");
        this.dialog.activity.runOnUiThread(new PromoCodeDialog$1$1(this, errorCode));
    }

    @Override
    public void onSuccess(int resultCode, Object result) {
        // A result that is not a RedeemPromoCodeResponse becomes null and is still passed on.
        RedeemPromoCodeResponse redeemPromoCodeResponse = result == null ? null : result instanceof RedeemPromoCodeResponse ? (RedeemPromoCodeResponse) result : null;
        this.dialog.showRedeemResult(redeemPromoCodeResponse, null);
    }
}
