/*
 * Shows the leaderboard of one group. createIntent puts the group into the extra "group", and
 * onCreate reads it back, uses its name as the title and passes it as a one-element list to
 * LeaderboardBundleBuilder to build the fragment's arguments. The fragment fills the container of
 * the empty-fragment layout, and the toolbar's home button acts like back.
 */
package com.dradatro.android.groups.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.leaderboard.view.LeaderboardFragment;
import com.dradatro.android.util.LeaderboardBundleBuilder;

import java.util.Collections;

/**
 * The leaderboard of one group (extra "group"), in the leaderboard module's fragment.
 */
public class GroupLeaderboardActivty extends AppCompatActivity {

    public static Intent createIntent(Context context, Group group) {
        Intent intent = new Intent(context, GroupLeaderboardActivty.class);
        // The group must be Parcelable, since onCreate reads it back with getParcelableExtra under
        // the same key.
        intent.putExtra("group", group);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GroupsResources.LayoutResources.activity_groups_empty_fragment);
        setSupportActionBar((Toolbar) findViewById(GroupsResources.IdResources.toolbar));

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Group group = getIntent().getParcelableExtra("group");
            // Needs the extra that createIntent puts; without it, group is null at this point.
            setTitle(group.name);
            LeaderboardFragment fragment = new LeaderboardFragment();
            fragment.setArguments(new LeaderboardBundleBuilder(this).buildBundle(Collections.singletonList(group)));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(GroupsResources.IdResources.activity_groups_empty_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back button, so it returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
