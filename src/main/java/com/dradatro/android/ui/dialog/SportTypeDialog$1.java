package com.dradatro.android.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.common.ui.layout.DradatroDialog;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.SportTypeViewModel;

import minezo.binding.Binder;

/**
 * Dialog whose content is inflated and bound to the given view model on creation.
 */
final class SportTypeDialog$1 extends DradatroDialog {
final SportTypeViewModel viewModel;

    SportTypeDialog$1(Activity activity, SportTypeViewModel viewModel) {
        super(stash(activity, viewModel));
        this.viewModel = viewModel;
    }

    /** The view model as it stands while the base constructor runs, before the field is set. */
    private static final ThreadLocal<SportTypeViewModel> pendingViewModel = new ThreadLocal<>();

    private static Activity stash(Activity activity, SportTypeViewModel viewModel) {
        pendingViewModel.set(viewModel);
        return activity;
    }

    @Override
    protected final View createContentView() {
        // Inflated without a parent so the dialog decides the layout parameters.
        View contentView = Binder.inflateView(activity, R.layout.popup_sporttype, null, false);
        SportTypeViewModel model = viewModel != null ? viewModel : pendingViewModel.get();
        pendingViewModel.remove();
        return Binder.bindView(activity, contentView, model);
    }
}
