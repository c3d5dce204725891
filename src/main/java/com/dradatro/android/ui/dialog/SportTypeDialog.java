package com.dradatro.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradatro.android.common.ui.layout.DradatroDialog;
import com.dradatro.android.viewmodel.SportTypeViewModel;

/**
 * Shows the sport type picker bound to a fresh view model per call.
 */
public class SportTypeDialog {

    public static void show(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        final SportTypeViewModel viewModel = new SportTypeViewModel(activity);
        final DradatroDialog dialog = new SportTypeDialog$1(activity, viewModel);
        dialog.setOnDismissListener(dismissListener);
        // The view model receives the dialog before show, so it can dismiss it, which fires
        // dismissListener.
        viewModel.setDialog(dialog);
        dialog.show();
    }
}
