package com.dradatro.android.heartrate;

import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Whether a session is being recorded now, as the current session view model knows it.
 */
public final class ActiveSession {

    private static final ActiveSession INSTANCE = new ActiveSession();

    private ActiveSession() {
    }

    public static ActiveSession getInstance() {
        return INSTANCE;
    }

    /** False when no session view model exists yet. */
    public boolean isSessionRunning() {
        CurrentSessionViewModel viewModel = DradatroViewModel.getInstance().getExistingCurrentSessionViewModel();
        return viewModel != null && viewModel.isSessionRunning();
    }
}
