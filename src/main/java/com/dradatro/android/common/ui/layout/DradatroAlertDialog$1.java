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
        super(stash(context, new Object[]{dradatroAlertDialog, str, str2, str3, str4, str5, i, positiveButtonClickListener, negativeButtonClickListener, neutralButtonClickListener}));
        pendingArgs.remove();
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

    /** The arguments as they stand while the base constructor runs, before the fields are set. */
    private static final ThreadLocal<Object[]> pendingArgs = new ThreadLocal<>();

    private static Activity stash(Activity context, Object[] args) {
        pendingArgs.set(args);
        return context;
    }

    /**
     * The view is also stored on the wrapper so setIconDrawable and showView can reach the current
     * content.
     */
    @Override
    protected final View createContentView() {
        if (this.dialog == null) {
            Object[] a = pendingArgs.get();
            DradatroAlertDialog d = (DradatroAlertDialog) a[0];
            d.view = d.createContentView((String) a[1], (String) a[2], (String) a[3], (String) a[4], (String) a[5], (Integer) a[6], (DradatroAlertDialog.PositiveButtonClickListener) a[7], (DradatroAlertDialog.NegativeButtonClickListener) a[8], (DradatroAlertDialog.NeutralButtonClickListener) a[9]);
            return d.view;
        }
        this.dialog.view = this.dialog.createContentView(this.title, this.message, this.buttonLabel, this.cancelButtonLabel, this.neutralButtonLabel, this.iconId, this.positiveListener, this.negativeListener, this.neutralListener);
        return this.dialog.view;
    }
}
