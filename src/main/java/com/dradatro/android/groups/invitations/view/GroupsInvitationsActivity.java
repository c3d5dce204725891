/*
 * Hosts the invitations fragment in a toolbar layout and carries the user string from the
 * launching Intent into the fragment's arguments.
 */
package com.dradatro.android.groups.invitations.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.GroupsResources;

public class GroupsInvitationsActivity extends AppCompatActivity {
    /**
     * Stores the user under the key "user", which onCreate reads back with the same key.
     */
    public static Intent createIntent(Context context, String user) {
        Intent intent = new Intent(context, GroupsInvitationsActivity.class);
        intent.putExtra("user", user);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(GroupsResources.LayoutResources.activity_groups_empty_fragment);

        Toolbar toolbar = (Toolbar) findViewById(GroupsResources.IdResources.toolbar);
        setSupportActionBar(toolbar);

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final InvitationsFragment fragment = InvitationsFragment.newInstance(getIntent().getStringExtra("user"));
            getSupportFragmentManager().beginTransaction()
                    .replace(GroupsResources.IdResources.activity_groups_empty_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow acts as back, and returning true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
