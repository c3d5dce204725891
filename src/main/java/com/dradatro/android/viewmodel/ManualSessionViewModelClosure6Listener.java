package com.dradatro.android.viewmodel;

import android.content.DialogInterface;

class ManualSessionViewModelClosure6Listener implements SportTypeViewModel.SelectedSportTypeListener {
    final ManualSessionViewModelClosure6 parent;

    ManualSessionViewModelClosure6Listener(ManualSessionViewModelClosure6 parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(DialogInterface dialog, SportTypeViewModel.SportTypeWrapper item) {
        // Dismisses the dialog before storing the choice, so the picker closes whatever the
        // observable update triggers.
        dialog.dismiss();
        this.parent.viewModel.sportType.set(Integer.valueOf(item.getSportTypeId()));
    }
}
