/*
 * Shows FindFriendsFragment, passing the intent extras on as its arguments, with no enter
 * animation and a fade on finish.
 */
package com.dradatro.android.friends.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.friends.R;

public class FindFriendsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_friend_fragment);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle activityExtras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_friend_fragment_content, FindFriendsFragment.newInstance(activityExtras)).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this fade replaces the default exit transition.
        overridePendingTransition(R.anim.friends_search_fade_in, R.anim.friends_search_fade_out);
    }
}
