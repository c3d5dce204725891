/*
 * Click handler that opens the social sharing screen for the preview fragment's selected session,
 * or shows a toast when the stored user id is not positive.
 */
package com.dradatro.android.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

class ShareSessionClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    ShareSessionClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A user id above 0 is taken as logged in; otherwise a short toast says the
        // user is not logged in.
        if (DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().longValue() > 0L) {
            Intent intent = new Intent(this.fragment.getActivity(), SocialSharingActivity.class);
            // The session id travels under the socialSharingSessionId extra, so the receiving side
            // must use the same key.
            intent.putExtra("socialSharingSessionId", this.fragment.selectedSessionId);
            this.fragment.startActivity(intent);
            return;
        }
        Toast.makeText(this.fragment.getActivity(), R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
    }
}
