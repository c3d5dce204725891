/*
 * Shows route search results that a host activity produces and reports through listener callbacks.
 * The fragment registers itself with the host on attach and whenever its view is created, and
 * unregisters when its view is destroyed. A first page of results replaces the list, with the host's selected route moved to
 * the top, and later pages are appended. Scrolling to the end of the loaded rows asks the host for
 * the next page. An empty first page triggers up to two wider searches before the host is told
 * that nothing was found.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradatro.android.adapter.RouteListAdapter;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.util.AnalyticsHelper;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RouteData;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSearchHost;
import com.dradatro.android.routes.RouteSearchListener;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RouteSearchListener {

	private ListView routesListView;

	private RouteListAdapter routesAdapter;

	private RouteSearchHost routesProvider;

	/**
	 * Total number of results the host reports; the scroll logic compares the loaded rows against
	 * it to decide whether more pages exist.
	 */
	private int routeCount = 0;

	/**
	 * lastLoadedPosition is the row count at which the last page request was sent; scrollPosition
	 * is the row count seen by the latest scroll event.
	 */
	private int lastLoadedPosition, scrollPosition;

	private boolean loadMoreTriggered = false;

	/**
	 * Counts consecutive empty first pages and is reset to 0 as soon as a first page has results.
	 */
	private int emptyRetryCount = 0;

	public static RouteSearchFragment newInstance() {
		return new RouteSearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_route_search_list, null);

		routesListView = (ListView) view.findViewById(R.id.routes_list);

		// The adapter receives the shared session start location once, when the view is built.
		routesAdapter = new RouteListAdapter(getActivity(), CurrentSessionModel.getInstance().startLocation, 0L);
		routesAdapter.setShowLetters(true);

		routesListView.setAdapter(routesAdapter);
		routesListView.setOnItemClickListener(this);

		routesListView.setOnScrollListener(this);

		if (routesProvider != null) {
			routesProvider.removeRouteSearchListener(this);
			routesProvider.addRouteSearchListener(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() != null) {
			((RouteSearchHost) getActivity()).removeRouteSearchListener(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance().reportScreenView(getActivity(), "routes_search");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof RouteSearchHost) {
			// Kept so the callbacks can query routes, counts and the current search; it stays null
			// if the activity is not a RouteSearchHost.
			routesProvider = (RouteSearchHost) getActivity();
			routesProvider.addRouteSearchListener(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRoutesUpdated() {

		if (getActivity() != null) {
			// The whole update runs on the UI thread because it changes the adapter and the list
			// view.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					routeCount = routesProvider.getRouteCount();
					routesAdapter.setTotalCount(routeCount);

					// pages after the first one are appended to the list
					if (routesProvider.getCurrentSearch().pageNumber != null && routesProvider.getCurrentSearch().pageNumber != 1) {

						routesAdapter.appendRoutes(routesProvider.getRoutes());

					} else {
						// Retries run only while the fragment is visible. Example: the first empty
						// page makes emptyRetryCount 1 and retries, the second makes it 2 and
						// retries, and the third makes it 3 and shows the no-routes message.
						if (routesProvider.getRouteCount() == 0 && isVisible()) {

							emptyRetryCount++;

							if (emptyRetryCount <= 2) {
								retryRouteSearch();
							} else {
								showNoRoutes();
							}
						} else {
							emptyRetryCount = 0;
						}

						// Posted so that the jump to the top happens after the list has processed
						// the new data.
						routesListView.post(new Runnable() {

							@Override
							public void run() {
								routesListView.setSelection(0);
							}
						});

						routeCount = routesProvider.getRouteCount();
						routesAdapter.setTotalCount(routeCount);
						// Resetting to 0 lets the scroll trigger fire again for the new result
						// set.
						lastLoadedPosition = 0;

						// the selected route is listed first, without duplicate
						RouteData selectedRoute = routesProvider.getSelectedRoute();
						if (selectedRoute == null) {
							routesAdapter.replaceRoutes(routesProvider.getRoutes());
						} else {
							List<RouteData> routeList = new ArrayList<RouteData>();
							routeList.add(selectedRoute);
							for (RouteData routeData : routesProvider.getRoutes()) {
								if (!routeData.getId().equals(selectedRoute.getId())) {
									routeList.add(routeData);
								}
							}
							routesAdapter.replaceRoutes(routeList);
						}

					}
				}
			});
		}
	}

	private void retryRouteSearch() {
		// each retry widens the search range
		int rangeMultiplicator = 2 * emptyRetryCount;
		// The same location and filter are searched again with a larger range. Example: the first
		// retry uses multiplier 2 and the second uses 4.
		routesProvider.prepareSearch(routesProvider.getSearchLocation(), routesProvider.getSearchFilter(), rangeMultiplicator);
		routesProvider.searchRoutes(true);
	}

	private void showNoRoutes() {
		routesProvider.showNoRoutesFound();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// getItem can return null for a position that holds no route, so only real routes are
		// passed to the host.
		Object route = routesAdapter.getItem(position);
		if (route != null) {
			RouteData routeData = (RouteData) route;
			routesProvider.selectRoute(routeData);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Example: with routeCount 50, 20 rows loaded, 8 visible and first visible row 12, the sum
		// 12+8 reaches 20, so loadMoreTriggered becomes true unless a page was already requested
		// at 20 rows.
		scrollPosition = totalItemCount;

		// more routes are available and the end of the loaded ones is visible
		loadMoreTriggered = totalItemCount <= routeCount && totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != lastLoadedPosition;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			if (loadMoreTriggered) {
				// Requests are sent only when scrolling stops, and remembering the row count
				// blocks a second request from the same position. A null page number counts as
				// page 1, so the request then asks for page 2.
				lastLoadedPosition = scrollPosition;

				if (routesProvider.getCurrentSearch().pageNumber == null) {
					routesProvider.getCurrentSearch().pageNumber = 1;
				}
				routesProvider.getCurrentSearch().pageNumber = routesProvider.getCurrentSearch().pageNumber + 1;

				routesProvider.searchRoutes(false);
			}
		}
		// The host is told about every scroll state change, not only about idle ones.
		if(routesProvider !=null){
			routesProvider.onRouteListScrolled();
		}
	}

	@Override
	public void onRouteSearchStarted() {
	}

	@Override
	public void onRouteSearchFinished() {
	}

}
