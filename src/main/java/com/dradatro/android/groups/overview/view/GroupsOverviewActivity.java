/*
 * Hosts the groups overview screen. It sets the toolbar as the action bar and, on first creation
 * only, places a GroupsOverviewFragment in the container, passing along the optional "showError"
 * intent extra.
 */
package com.dradatro.android.groups.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.GroupsResources;

public class GroupsOverviewActivity extends AppCompatActivity
{

    public static Intent getStartIntent(Context context)
    {
        return new Intent(context, GroupsOverviewActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(GroupsResources.LayoutResources.activity_groups_empty_fragment);

        Toolbar toolbar = (Toolbar) findViewById(GroupsResources.IdResources.toolbar);
        setSupportActionBar(toolbar);

        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding it again would stack a second one.
        if (null == savedInstanceState)
        {
            // getStartIntent does not set this extra, so it is false unless a caller adds it.
            GroupsOverviewFragment overviewFragment = GroupsOverviewFragment.newInstance(getIntent().getBooleanExtra("showError", false));
            getSupportFragmentManager()
                .beginTransaction()
                .replace(GroupsResources.IdResources.activity_groups_empty_fragment_container, overviewFragment)
                .commit();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
