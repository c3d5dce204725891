/*
 * Shows FriendOverviewFragment, passing the intent extras as its arguments, and passes permission
 * results on to that fragment.
 */
package com.dradatro.android.friends.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.friends.R;

public class FriendOverviewActivity extends AppCompatActivity {
    /**
     * Assigned only when onCreate adds the fragment; after recreation it stays null, so this
     * activity no longer passes the results on.
     */
    private FriendOverviewFragment overviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_fragment);
        if (savedInstanceState == null) {
            Bundle activityExtras = getIntent().getExtras();
            overviewFragment = FriendOverviewFragment.newInstance(activityExtras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_friend_fragment_content, overviewFragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called before super, so the fragment sees the result first.
        if (overviewFragment != null) {
            overviewFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
