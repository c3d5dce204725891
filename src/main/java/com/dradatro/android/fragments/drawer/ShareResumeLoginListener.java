/*
 * Facebook login listener that treats success and failure alike. Both continue the start by
 * calling restartWithLiveTracking with true on the UI thread.
 */
package com.dradatro.android.fragments.drawer;

import com.dradatro.android.common.facebook.FacebookLoginListener;

class ShareResumeLoginListener implements FacebookLoginListener {
    final DrawerSessionFragment fragment;

    ShareResumeLoginListener(DrawerSessionFragment drawerSessionFragment) {
        this.fragment = drawerSessionFragment;
    }

    private void onLoginDone() {
        // The post is skipped when the fragment has no activity or the activity is finishing, so
        // nothing runs once the screen is gone.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // runOnUiThread runs the Runnable at once if already on the UI thread, and otherwise
            // queues it.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DrawerSessionFragment.restartWithLiveTracking(fragment, true);
                }
            });
        }
    }

    @Override
    public void onLoginFailed(boolean cancelled, Exception e) {
        onLoginDone();
    }

    @Override
    public void onLoginSucceeded(String token, long expiration) {
        onLoginDone();
    }
}
