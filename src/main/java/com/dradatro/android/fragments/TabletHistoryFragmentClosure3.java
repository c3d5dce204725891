package com.dradatro.android.fragments;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;

/**
 * Negative-button handler of the confirmation dialog. It only closes the dialog and leaves the
 * selection and panels untouched.
 */
class TabletHistoryFragmentClosure3 implements DradatroAlertDialog.NegativeButtonClickListener {
    final TabletHistoryFragment fragment;

    TabletHistoryFragmentClosure3(TabletHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClicked(DradatroAlertDialog dialog) {
        dialog.dismiss();
    }
}
