package com.dradatro.android.layout;

import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * What a WorkoutProgressBar shows: in "session" mode, while a session runs, the progress through
 * the current km or mile of that session; otherwise the overall distance of all sessions.
 */
class WorkoutProgressBindingHelper {
    static final String MODE_SESSION = "session";

    private final WorkoutProgressBar bar;
    String mode;
    Boolean sessionRunning;
    private boolean followingSession;

    WorkoutProgressBindingHelper(WorkoutProgressBar bar) {
        this.bar = bar;
    }

    static WorkoutProgressBindingHelper of(WorkoutProgressBar bar) {
        if (bar.bindingHelper == null) {
            bar.bindingHelper = new WorkoutProgressBindingHelper(bar);
        }
        return bar.bindingHelper;
    }

    boolean showsSession() {
        boolean running = sessionRunning != null ? sessionRunning.booleanValue()
                : DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
        return MODE_SESSION.equals(mode) && running;
    }

    /** Follows the session's distance or the overall distance, whichever the state asks for. */
    void update() {
        boolean session = showsSession();
        if (session != followingSession) {
            followingSession = session;
            if (session) {
                DradatroViewModel.getInstance().getCurrentSessionViewModel().distance.subscribe(bar.progressObserver);
            } else {
                DradatroViewModel.getInstance().getCurrentSessionViewModel().distance.unsubscribe(bar.progressObserver);
            }
        }
        refresh();
    }

    void refresh() {
        if (followingSession) {
            Float distance = DradatroViewModel.getInstance().getCurrentSessionViewModel().distance.get();
            bar.updateDistanceText(distance == null ? 0.0f : distance.floatValue(), false);
        } else {
            bar.refreshDistance();
        }
    }
}
