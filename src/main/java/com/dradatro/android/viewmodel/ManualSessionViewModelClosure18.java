package com.dradatro.android.viewmodel;

import android.app.AlertDialog;
import android.view.View;

class ManualSessionViewModelClosure18 implements View.OnFocusChangeListener {
    final ManualSessionViewModel viewModel;
    final AlertDialog dialog;

    ManualSessionViewModelClosure18(ManualSessionViewModel viewModel, AlertDialog alertDialog) {
        this.viewModel = viewModel;
        this.dialog = alertDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Runs only when focus arrives, so the soft keyboard request is made each time the
            // field gains focus, not when it loses it.
            this.dialog.getWindow().setSoftInputMode(5);
        }
    }
}
