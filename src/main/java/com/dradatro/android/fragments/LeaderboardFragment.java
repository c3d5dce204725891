/*
 * Extends the shared leaderboard screen with group data and with detection of unit or user
 * changes. The unit system and user id last applied are kept across recreation. When either
 * differs on resume, the leaderboard arguments are rebuilt through LeaderboardBundleBuilder with
 * the current groups. With groups enabled, every resume starts a local provider load and a server
 * load. The local result fills in early, and a server result, once it arrives, takes over and
 * suppresses later local results. A rebuild happens only when the group list actually differs.
 */
package com.dradatro.android.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.friends.view.FriendOverviewActivity;
import com.dradatro.android.groups.data.contentprovider.GroupsContentProviderManager;
import com.dradatro.android.groups.data.data.Group;
import com.dradatro.android.groups.paging.JoinedGroupsLoader;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.modules.groups.GroupsAccess;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.FriendsConfigBuilder;
import com.dradatro.android.util.LeaderboardBundleBuilder;

import java.util.List;

import retrofit.RetrofitError;

public class LeaderboardFragment extends com.dradatro.android.leaderboard.view.LeaderboardFragment implements BackPressListener {

	/**
	 * metric and userId hold the values last applied to the leaderboard, which may lag behind the
	 * current settings.
	 */
	private boolean metric;
	private long userId;
	private List<Group> groups;
	/**
	 * True once a server result has arrived in the current load round; it is reset whenever a new
	 * round starts.
	 */
	private boolean groupsLoaded;
	private Bundle leaderboardBundle;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Restoring the saved values lets onResume detect settings changes made while the fragment
		// was gone.
		if (savedInstanceState != null) {
			metric = savedInstanceState.getBoolean("isMetric");
			userId = savedInstanceState.getLong("userId");
		} else {
			metric = UserSettings2.getInstance().isMetricUnitSystem();
			userId = UserSettings2.getInstance().userId.get().longValue();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With groups enabled, the first build waits for the group loading that onResume starts.
		if (!GroupsAccess.isGroupsEnabled()) {
			refreshPage();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance().reportScreenView(getActivity(), "leaderboard_running");
	}

	@Override
	public void onResume() {
		super.onResume();

		boolean isMetric = UserSettings2.getInstance().isMetricUnitSystem();
		long user = UserSettings2.getInstance().userId.get().longValue();

		// The new values are stored only after the comparison, so one change causes exactly one
		// refresh.
		if (metric != isMetric || userId != user) {
			refreshPage();
		}

		if (GroupsAccess.isGroupsEnabled()) {
			saveSpinnerPositions();
		}

		metric = isMetric;
		userId = user;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isMetric", metric);
		outState.putLong("userId", userId);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The friends entry is hidden for users who are not logged in.
		if (!UserSettings2.getInstance().isLoggedIn()) {
			menu.findItem(R.id.action_friends).setVisible(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_leaderboard, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_friends:
			Intent intent = new Intent(getActivity(), FriendOverviewActivity.class);
			intent.putExtras(FriendsConfigBuilder.createFriendsBundle(getActivity()));
			startActivity(intent);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void saveSpinnerPositions() {
		// Both tasks start together, and onLocalGroupsLoaded and onRemoteGroupsLoaded decide which
		// result is applied.
		groupsLoaded = false;
		new UserGroupsLoadTask().execute();
		new RemoteGroupsLoadTask().execute();
	}

	private void refreshPage() {
		// The rebuild is skipped while detached, because the builder needs an activity.
		if (getActivity() == null) {
			return;
		}

		leaderboardBundle = new LeaderboardBundleBuilder(getActivity()).buildBundle(groups);
		updateArguments(leaderboardBundle);
	}

	private void onLocalGroupsLoaded(List<Group> groups) {
		// the server result has priority over the local one
		if (groupsLoaded) {
			return;
		}
		// A missing bundle forces a first build even when the local list matches the current one.
		if (leaderboardBundle == null || groupsChanged(groups)) {
			this.groups = groups;
			refreshPage();
		}
	}

	private void onRemoteGroupsLoaded(List<Group> groups) {
		// A null result means the server call failed or the fragment was detached; the local data
		// stays in use and groupsLoaded stays false.
		if (groups == null) {
			return;
		}
		groupsLoaded = true;

		if (groupsChanged(groups)) {
			this.groups = groups;
			refreshPage();
		}
	}

	/**
	 * Null and empty lists count as equal. Otherwise the lists are compared by size, then each old
	 * group is looked up by id in the new list and compared with equals, so order does not matter.
	 * Example: old [A, B] and new [B, A] with equal groups returns false, while [A] against []
	 * returns true.
	 */
	private boolean groupsChanged(List<Group> newGroups) {

		if (groups == null || groups.isEmpty()) {
			return !(newGroups == null || newGroups.isEmpty());
		}
		if (newGroups == null || newGroups.isEmpty()) {
			return true;
		}

		int oldGroupsSize = groups.size();
		int newGroupsSize = newGroups.size();

		if (oldGroupsSize != newGroupsSize) {
			return true;
		}

		for (Group group : groups) {
			Group newGroup = null;

			for (Group g : newGroups) {
				if (g.id.equals(group.id)) {
					newGroup = g;
					break;
				}
			}

			if (newGroup == null || !newGroup.equals(group)) {
				return true;
			}
		}

		return false;
	}

	private class RemoteGroupsLoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return fetchGroupsFromServer(params);
		}

		@Override
		protected void onPostExecute(List<Group> groups) {
			onGroupsFetched(groups);
		}

		protected List<Group> fetchGroupsFromServer(Void[] params) {
			if (getActivity() == null) {
				return null;
			}

			try {
				return JoinedGroupsLoader.loadJoinedGroups(getActivity());
			} catch (RetrofitError error) {
				// A Retrofit error becomes null, which onRemoteGroupsLoaded ignores.
				return null;
			}
		}

		protected void onGroupsFetched(List<Group> fetchedGroups) {
			onRemoteGroupsLoaded(fetchedGroups);
		}
	}

	private class UserGroupsLoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return loadUserGroupsFromProvider(params);
		}

		@Override
		protected void onPostExecute(List<Group> usersGroups) {
			onUserGroupsLoaded(usersGroups);
		}

		protected List<Group> loadUserGroupsFromProvider(Void[] params) {
			if (getActivity() == null) {
				return null;
			}
			String uid = String.valueOf(UserSettings2.getInstance().userId.get());
			// Reads the groups stored locally for the current settings user id, which can differ
			// from the userId field.
			return GroupsContentProviderManager.getInstance(getActivity()).getUsersGroup(uid);
		}

		protected void onUserGroupsLoaded(List<Group> userGroups) {
			onLocalGroupsLoaded(userGroups);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
