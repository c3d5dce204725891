/*
 * Hosts the member list screen. The intent built by createIntent carries the group as a parcelable
 * under the "group" key, and onCreate reads it back and places a MemberListFragment for it in the
 * layout's fragment container.
 */
package com.dradatro.android.groups.memberlist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dradatro.android.groups.GroupsResources;
import com.dradatro.android.groups.data.data.Group;

public class GroupMemberListActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, Group group) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("group", group);

        return intent;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GroupsResources.LayoutResources.activity_groups_empty_fragment);
		setSupportActionBar((Toolbar)findViewById(GroupsResources.IdResources.toolbar));

		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
	        Group group = getIntent().getParcelableExtra("group");
            Fragment fragment = MemberListFragment.newInstance(group);

            getSupportFragmentManager()
					.beginTransaction()
					.replace(GroupsResources.IdResources.activity_groups_empty_fragment_container, fragment)
					.commit();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
