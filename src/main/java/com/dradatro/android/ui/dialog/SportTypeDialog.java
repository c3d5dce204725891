/*
 * Opens the sport-type picker. show builds the view model and the dialog, attaches the dismiss
 * listener and gives the model its dialog before showing it. The content view is inflated and
 * bound to that model. If the base constructor calls createContentView, the viewModel field is
 * still null at that point. The model then travels through a thread-local that stash fills while
 * the super argument is evaluated.
 */
package com.dradatro.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.dradatro.android.common.ui.layout.DradatroDialog;
import com.dradatro.android.viewmodel.SportTypeViewModel;
import android.view.View;
import com.dradatro.android.mountainbike.pro.R;
import minezo.binding.Binder;

public class SportTypeDialog {

    public static void show(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        final SportTypeViewModel viewModel = new SportTypeViewModel(activity);
        final DradatroDialog dialog = new SportTypePickerDialog(activity, viewModel);
        dialog.setOnDismissListener(dismissListener);
        // The model receives the dialog before show, so it already has it when the bound view
        // first appears.
        viewModel.setDialog(dialog);
        dialog.show();
    }

    static final class SportTypePickerDialog extends DradatroDialog {
    final SportTypeViewModel viewModel;

        SportTypePickerDialog(Activity activity, SportTypeViewModel viewModel) {
            // stash runs as the super argument, so the thread-local is filled before the base
            // constructor executes.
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
            View contentView = Binder.inflateView(activity, R.layout.popup_sporttype, null, false);
            // The field wins once the constructor has finished; the thread-local covers only calls
            // made during construction.
            SportTypeViewModel model = viewModel != null ? viewModel : pendingViewModel.get();
            // Cleared after use so the thread does not keep a reference to the model.
            pendingViewModel.remove();
            return Binder.bindView(activity, contentView, model);
        }
    }
}
