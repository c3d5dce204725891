package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.view.View;

/**
 * Holds the showDialog arguments and builds its content through the outer createContentView.
 */
class DradatroAlertDialog$1 extends DradatroDialog {
    final DradatroAlertDialog dialog;
    final String message;
    final DradatroAlertDialog.PositiveButtonClickListener positiveListener;
    final DradatroAlertDialog.NegativeButtonClickListener negativeListener;
    final DradatroAlertDialog.NeutralButtonClickListener neutralListener;
    final String title;
    final String buttonLabel;
    final String cancelButtonLabel;
    final String neutralButtonLabel;
    final int iconId;

    DradatroAlertDialog$1(DradatroAlertDialog dradatroAlertDialog, Activity context, String str, String str2, String str3, String str4, String str5, int i, DradatroAlertDialog.PositiveButtonClickListener positiveButtonClickListener, DradatroAlertDialog.NegativeButtonClickListener negativeButtonClickListener, DradatroAlertDialog.NeutralButtonClickListener neutralButtonClickListener) {
        super(context);
        this.dialog = dradatroAlertDialog;
        this.title = str;
        this.message = str2;
        this.buttonLabel = str3;
        this.cancelButtonLabel = str4;
        this.neutralButtonLabel = str5;
        this.iconId = i;
        this.positiveListener = positiveButtonClickListener;
        this.negativeListener = negativeButtonClickListener;
        this.neutralListener = neutralButtonClickListener;
    }

    /**
     * The view is also stored on the wrapper so setIconDrawable and showView can reach the current
     * content.
     */
    @Override
    protected final View createContentView() {
        this.dialog.view = this.dialog.createContentView(this.title, this.message, this.buttonLabel, this.cancelButtonLabel, this.neutralButtonLabel, this.iconId, this.positiveListener, this.negativeListener, this.neutralListener);
        return this.dialog.view;
    }
}
