/*
 * Hosts the group-invite screen as a single fragment container under a toolbar that serves as the
 * action bar. The group travels from createIntent through the intent extra into the fragment's
 * arguments, both times under the key "group".
 */
package com.dradatro.android.groups.invite.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.R;
import com.dradatro.android.groups.data.data.Group;

public class GroupInviteActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, Group group) {
        Intent intent = new Intent(context, GroupInviteActivity.class);
        // This key must match the one read back in onCreate.
        intent.putExtra("group", group);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_empty_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; replacing it again would throw away the restored fragment.
        if (savedInstanceState == null) {
            Fragment fragment = GroupInviteFragment.newInstance((Group) getIntent().getParcelableExtra("group"));

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_groups_empty_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home/up button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
