/*
 * Shows FriendSuggestionsFragment2 with the intent extras as its arguments, and passes every
 * activity result to SharingManager so that sharing flows launched from this screen receive their
 * outcome.
 */
package com.dradatro.android.friends.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.common.sharing.manager.SharingManager;
import com.dradatro.android.friends.R;

public class FriendSuggestionsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_fragment);

        // Only on first creation; on recreation the fragment manager restores the existing
        // fragment instead of adding a second one.
        if (savedInstanceState == null) {
            Bundle activityExtras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_friend_fragment_content, FriendSuggestionsFragment2.newInstance(activityExtras))
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on; SharingManager gets the activity so it can act on the
        // result here.
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
