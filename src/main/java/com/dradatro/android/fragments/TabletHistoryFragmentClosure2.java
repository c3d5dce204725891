package com.dradatro.android.fragments;

import android.app.AlertDialog;
import android.content.Context;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;

import de.greenrobot.event.EventBus;

/**
 * Positive-button handler of the session delete confirmation. It tears down the detail and
 * selection UI, hands the selected ids to the content provider with the progress dialog, then
 * reloads the history list.
 */
class TabletHistoryFragmentClosure2 implements DradatroAlertDialog.PositiveButtonClickListener {
    final TabletHistoryFragment fragment;
    final AlertDialog progressDialog;

    TabletHistoryFragmentClosure2(TabletHistoryFragment fragment, AlertDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onClicked(DradatroAlertDialog dialog) {
        EventBus.getDefault().removeStickyEvent(HistorySessionSelectedEvent.class);
        dialog.dismiss();
        this.progressDialog.show();
        if (this.fragment.detailVisible) {
            this.fragment.panelAnimator.hideDetail();
        }
        if (this.fragment.selectionMode) {
            TabletHistoryFragment.access$2700(this.fragment, false);
            this.fragment.panelAnimator.animateList(true);
        }
        // The progress dialog is shown before it is handed over with the selected ids, so it is
        // already visible while the ids are processed.
        ContentProviderManager.getInstance((Context) null).attachDialog(this.fragment.selectedSessionIds, this.progressDialog);
        if (this.fragment.historyAdapter != null) {
            this.fragment.historyAdapter.clearSelection();
        }
        // forceLoad makes sure the loader runs again even if it already holds data, so removed
        // sessions drop out of the list.
        this.fragment.getLoaderManager().restartLoader(0, null, this.fragment).forceLoad();
        TabletHistoryFragment.access$2400(this.fragment, 0);
    }
}
