package com.dradatro.android.common.ui.layout;

import android.view.View;

import com.dradatro.android.common.R;

/**
 * Routes a click by button id to the positive, negative or neutral listener, and a null listener
 * is skipped. The dialog is not dismissed here; the positive and negative listeners receive the
 * wrapper to do that.
 */
class DradatroAlertDialog$3 implements View.OnClickListener {
    final DradatroAlertDialog dialog;
    final DradatroAlertDialog.PositiveButtonClickListener positiveListener;
    final DradatroAlertDialog.NegativeButtonClickListener negativeListener;
    final DradatroAlertDialog.NeutralButtonClickListener neutralListener;

    DradatroAlertDialog$3(DradatroAlertDialog dradatroAlertDialog, DradatroAlertDialog.PositiveButtonClickListener positiveButtonClickListener, DradatroAlertDialog.NegativeButtonClickListener negativeButtonClickListener, DradatroAlertDialog.NeutralButtonClickListener neutralButtonClickListener) {
        this.dialog = dradatroAlertDialog;
        this.positiveListener = positiveButtonClickListener;
        this.negativeListener = negativeButtonClickListener;
        this.neutralListener = neutralButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.T) {
            if (this.positiveListener != null) {
                this.positiveListener.onClicked(this.dialog);
            }
        } else if (v.getId() == R.id.R) {
            if (this.negativeListener != null) {
                this.negativeListener.onClicked(this.dialog);
            }
        } else if (v.getId() == R.id.S && this.neutralListener != null) {
            this.neutralListener.onClicked2();
        }
    }
}
