/*
 * Hosts the group detail fragment under a toolbar and chooses how the fragment gets its group from
 * the launching intent. A caller uses newIntent with a full parcelable group and the just-joined
 * flag, or newIntentForSlug with only a slug, and onCreate passes whichever it finds on to the
 * fragment.
 */
package com.dradatro.android.groups.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.R;
import com.dradatro.android.groups.data.data.Group;

public class GroupDetailActivity extends AppCompatActivity {
    public static Intent newIntent(Context context, Group group, boolean justJoined) {
        Intent i = new Intent(context, GroupDetailActivity.class);
        // The extra keys are read back in onCreate, so they must match there.
        i.putExtra("group", group);
        i.putExtra("justJoined", justJoined);
        return i;
    }

    public static Intent newIntentForSlug(Context context, String slug) {
        Intent i = new Intent(context, GroupDetailActivity.class);
        i.putExtra("groupSlug", slug);
        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groups_empty_fragment);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // After a recreation the fragment manager restores the fragment itself, so one is only
        // added on the first creation.
        if (savedInstanceState == null) {

            Fragment fragment;

            // The presence of the group extra picks the path; without it the slug is used, and a
            // missing slug reaches the fragment as null.
            if (getIntent().hasExtra("group")) {
                fragment = GroupDetailFragment.newInstance((Group)getIntent().getParcelableExtra("group"), getIntent().getBooleanExtra("justJoined", false));
            } else {
                fragment = GroupDetailFragment.newInstanceForSlug(getIntent().getStringExtra("groupSlug"));
            }


            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_groups_empty_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button instead of navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
