/*
 * Lists the signed-in user's stored routes in a grid, one instance per list type given as the
 * "type" argument: 0 completed, 1 created, 2 flagged. A CursorLoader whose id equals the type
 * queries the routes content provider with a filter and an ordering chosen by type. onLoadFinished
 * turns the cursor into the adapter's list and switches between the grid and an empty-state child
 * fragment. Clicks are passed on as route ids to a listener taken from the activity, or from the
 * parent fragment when that implements the interface.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradatro.android.adapter.RouteListAdapter;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.fragments.PageChangeListener;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.contentProvider.ContentValuesAndCursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.fragments.bolt.EmptyStateFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.WeatherCache;

/**
 * Fragment that displays the (user specific) routes
 */
public class RoutesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, PageChangeListener {

	/**
	 * Interface to distribute the click event on a route.
	 */
	public interface OnRouteClickListener {
		void onRouteClick(long routeUid);
	}

	private GridView routesGrid;

	private RouteListAdapter routesAdapter;

	/**
	 * Set from the activity in onAttach and replaced by the parent fragment in onActivityCreated,
	 * so the parent wins when both implement the interface.
	 */
	private OnRouteClickListener routeClickListener;

	private View emptyView;

	/**
	 * Start coordinates captured when the view is created; the loader's distance ordering is built
	 * from these values.
	 */
	private double latitude;

	private double longitude;

	/**
	 * Opens the address built by buildRouteUri in any activity that handles ACTION_VIEW.
	 */
	private final View.OnClickListener visitWebsiteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(buildRouteUri());
			startActivity(intent);
		}
	};

	public static RoutesListFragment newInstance(int type) {
		RoutesListFragment fragment = new RoutesListFragment();

		// The type is kept in the arguments so it survives recreation and every lifecycle method
		// can read it.
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof OnRouteClickListener) {
			setListener((OnRouteClickListener) activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_routes_list, container, false);

		CurrentSessionModel currentSessionModel = CurrentSessionModel.getInstance();

		// Without a session start location, the weather cache coordinates are used, and the new
		// Location is written back into the shared session model, so later readers see it too.
		if (currentSessionModel.startLocation == null) {
			WeatherCache weatherCache = WeatherCache.getInstance();
			currentSessionModel.startLocation = new Location("");
			currentSessionModel.startLocation.setLatitude(weatherCache.getLatitude());
			currentSessionModel.startLocation.setLongitude(weatherCache.getLongitude());
		}

		latitude = currentSessionModel.startLocation.getLatitude();
		longitude = currentSessionModel.startLocation.getLongitude();

		routesGrid = (GridView) view.findViewById(R.id.fragment_routes_list_list);

		routesAdapter = new RouteListAdapter(getActivity(), currentSessionModel.startLocation, 0L);
		routesGrid.setAdapter(routesAdapter);
		routesGrid.setOnItemClickListener(this);

		emptyView = view.findViewById(R.id.fragment_routes_list_empty_fragment);
		EmptyStateFragment emptyStateFragment = null;
		// Each type gets its own empty-state text, icon and button action: completed and flagged
		// lists offer a route search, and created lists offer a website visit.
		switch (getArguments().getInt("type")) {
		case 0:
			emptyStateFragment = EmptyStateFragment.newInstance(R.string.routes_empty_completed_routes_list, R.string.routes_empty_completed_description, R.drawable.ic_checkmark_big,
					EmptyStateFragment.ButtonAction.ROUTE_SEARCH);
			break;
		case 1:
			emptyStateFragment = EmptyStateFragment.newInstance(R.string.routes_empty_created_routes_list, R.string.routes_empty_created_description, R.drawable.ic_pencil_big,
					EmptyStateFragment.ButtonAction.VISIT_DRADATRO);
			break;
		case 2:
			emptyStateFragment = EmptyStateFragment.newInstance(R.string.routes_empty_flagged_routes_list, R.string.routes_empty_flagged_description, R.drawable.ic_flag_big,
					EmptyStateFragment.ButtonAction.ROUTE_SEARCH);
			break;
		}

		// The empty-state fragment is added as a child into the empty view container, which
		// onLoadFinished shows or hides.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (getChildFragmentManager().findFragmentById(R.id.fragment_routes_list_empty_fragment) == null) {
			ft.add(R.id.fragment_routes_list_empty_fragment, emptyStateFragment);
		}
		ft.commit();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loader id is the list type, but onCreateLoader reads the type from the arguments
		// again rather than from the id.
		getLoaderManager().initLoader(getArguments().getInt("type"), null, this);

		registerForContextMenu(routesGrid);

		if (getParentFragment() != null && getParentFragment() instanceof OnRouteClickListener) {
			setListener((OnRouteClickListener) getParentFragment());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebinds the visible rows on every resume without reloading the cursor.
		routesAdapter.notifyDataSetChanged();
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Uri uri = DradatroContentProvider.routesUri;

		// orders by squared distance to the start location
		String sortOrder = "(" + latitude + "-firstLatitude)*(" + latitude + "-firstLatitude)+(" + longitude + "-firstLongitude)*(" + longitude + "-firstLongitude)";
		// The second argument "1" fills the flag placeholder that the switch appends. Example:
		// type 0 gives "userId=? AND isUsed=?" with arguments [user id, "1"], ordered ascending by
		// squared degree distance, so the route starting nearest comes first.
		String selection = "userId=? AND ";
		String[] selectionArgs = new String[] { String.valueOf(UserSettings2.getInstance().userId.get()), "1" };

		switch (getArguments().getInt("type")) {
		case 0: {
			selection = selection + "isUsed=?";
			break;
		}
		case 1: {
			selection = selection + "isOwned=?";
			break;
		}
		case 2: {
			selection = selection + "isBookmarked=?";
			// Flagged routes are ordered by bookmark time instead of by distance.
			sortOrder = "bookmarkedAt";
			break;
		}
		default: {
			sortOrder = null;
			break;
		}
		}

		return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, sortOrder);
	}

	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		// The whole list is replaced on every load, so each cursor change rebuilds it from
		// scratch.
		routesAdapter.replaceRoutes(ContentValuesAndCursorHelper.readRouteList(cursor));

		// With zero routes the grid is hidden and the empty-state container is shown in its place.
		if (routesAdapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			routesGrid.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			routesGrid.setVisibility(View.VISIBLE);
		}
	}

	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (routeClickListener != null) {
			// The id passed on is the adapter's item id for the clicked position.
			routeClickListener.onRouteClick(id);
		}
	}

	public void setListener(OnRouteClickListener routeClickListener) {
		this.routeClickListener = routeClickListener;
	}

	private Uri buildRouteUri() {
		String content = null;
		// Completed routes (type 0) and any other type get no content tag, so they link to the
		// bare site without tracking parameters.
		switch (getArguments().getInt("type")) {
		case 1: // Created
			content = "create_route";
			break;
		case 2: // Flagged
			content = "flag_route";
			break;
		}

		if (content == null) {
			return Uri.parse("https://www.routeportal.example");
		}

		// The source parameter separates the pro package from every other package name.
		String source = "com.dradatro.android.pro2".equals(getActivity().getApplicationContext().getPackageName()) ? "tracker_pro" : "tracker_lite";
		return Uri.parse("https://www.routeportal.example?utm_source=" + source + "&utm_medium=android&utm_campaign=routes&utm_content=" + content);
	}

	@Override
	public void onPageSelected() {
		// Called by the hosting pager when this page becomes visible, so each tab reports its own
		// screen name.
		switch (getArguments().getInt("type")) {
		case 0: // Completed
			AnalyticsHelper.getInstance().reportScreenView(getActivity(), "routes_completed");
			break;
		case 1: // Created
			AnalyticsHelper.getInstance().reportScreenView(getActivity(), "routes_created");
			break;
		case 2: // Flagged
			AnalyticsHelper.getInstance().reportScreenView(getActivity(), "routes_flagged");
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageOffsetChanged(int position, float positionOffset) {

	}
}
