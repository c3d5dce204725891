/*
 * Shows FriendSuggestionsFragment inside a dialog layout with a full-screen window, passing the
 * intent extras as the fragment's arguments. Every activity result goes to SharingManager, so that
 * sharing flows launched from the dialog receive their outcome.
 */
package com.dradatro.android.friends.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.friends.R;

public class FriendSuggestionsDialogActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_friend_fragment);
        // Sets the window to match_parent in both directions after setContentView, replacing
        // whatever size the layout or theme would give.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only on first creation, so a restored fragment is not duplicated.
        if (savedInstanceState == null) {
            Bundle activityExtras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_friend_dialog_fragment_content, FriendSuggestionsFragment.newInstance(activityExtras))
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so the fragments' own result handling comes before SharingManager's.
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
