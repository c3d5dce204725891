package com.dradatro.android.common.ui.activities;

/** Shows or hides the login selection's progress overlay; posted to the UI thread. */
class ProgressRunnable implements Runnable
{
    private final LoginSelectionActivity activity;
    private final boolean show;

    ProgressRunnable(LoginSelectionActivity activity, boolean show)
    {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run()
    {
        activity.setProgressVisible(show);
    }
}
