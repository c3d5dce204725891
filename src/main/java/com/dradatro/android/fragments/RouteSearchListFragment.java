/*
 * Shows routes from the host's RouteSearchProvider in a grid and drives paging for that search.
 * onAttach registers the fragment as a search listener and onDestroyView unregisters it.
 * onSearchStarted either appends a further page or rebuilds the whole list with the selected route
 * first. The scroll callbacks decide when the user has reached the end of the grid, then raise
 * pageNumber and start a new search.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradatro.android.adapter.RoutesListAdapter;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.routes.RouteSearchChangedListener;
import com.dradatro.android.routes.RouteSearchProvider;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RouteSearchChangedListener
{

	public static RouteSearchListFragment newInstance()
	{
		return new RouteSearchListFragment();
	}

	GridView routesGrid;
	RoutesListAdapter adapter;
	RouteSearchProvider searchProvider;
	/**
	 * Latest total item count from onScroll, stored when a page load starts so the same total
	 * doesn't trigger a second load.
	 */
	private int totalItemCount;
	int lastLoadCount;
	/**
	 * Upper limit on the item count, taken from the provider's zoom value and also passed to the
	 * adapter as its item cap.
	 */
	int previousCount = 0;
	private boolean loadMore = false;
	/**
	 * Number of automatic zoom steps taken while the provider reports zoom 0.
	 */
	int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_route_search_list, null);
		routesGrid = (GridView)view.findViewById(R.id.routes_list);

		// initialize list adapter
		adapter = new RoutesListAdapter(getActivity(), DradatroViewModel.getInstance().getCurrentSessionViewModel().lastLocation);
		adapter.enableLabels(true);
		routesGrid.setAdapter(adapter);

		// define listeners
		routesGrid.setOnItemClickListener(this);
		routesGrid.setOnScrollListener(this);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (getActivity() != null)
		{
			((RouteSearchProvider)getActivity()).removeListener(this);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof RouteSearchProvider)
		{
			searchProvider = (RouteSearchProvider)getActivity();
			searchProvider.addListener(this);
		}
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	final public void onSearchStarted()
	{
		// add new items, if available
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// if paging is active
					if (searchProvider.getSearchOptions().pageNumber != null && searchProvider.getSearchOptions().pageNumber != 1)
					{
						adapter.addRoutes(searchProvider.getRoutes());
					}
					// else if re-centered map (new-search)
					else
					{
						if (searchProvider.getZoom() == 0 && isVisible())
						{
							// For example, the first empty pass sets zoom 2 and the second sets
							// zoom 4. A third pass (page 3) clears the routes instead of zooming
							// again. Any nonzero zoom resets the counter to 0.
							page = page + 1;
							if (page <= 2)
							{
								int temp = page * 2;
								searchProvider.setCenterWithZoom(searchProvider.getCenterLatitude(), searchProvider.getCenterLongitude(), temp);
								searchProvider.setLoading(true);
							}
							else
							{
								searchProvider.clearRoutes();
							}
						}
						else
						{
							page = 0;
						}

						// update grid
						routesGrid.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Posted so the grid scrolls back to the top after the adapter
								// change has been applied.
								routesGrid.setSelection(0);
							}
						});
						previousCount = searchProvider.getZoom();
						adapter.setMaxItems(previousCount);
						// Reset so the first page of a new search can trigger loading again.
						lastLoadCount = 0;

						// put selected route on top
						RouteViewModel selected = searchProvider.getSelectedRoute();
						if (selected == null)
						{
							adapter.setRoutes(searchProvider.getRoutes());
						}
						else
						{
							List<RouteViewModel> filteredList = new ArrayList<RouteViewModel>();
							filteredList.add(selected);
							for (RouteViewModel route : searchProvider.getRoutes())
							{
								// Routes are matched on serverRouteId, so the selected route
								// appears once, at the top, and its other entry is dropped.
								if (!route.serverRouteId.equals(selected.serverRouteId))
								{
									filteredList.add(route);
								}
							}
							adapter.setRoutes(filteredList);
						}
					}
				}
			});
		}
	}

	@Override
	final public void onSearchCompleted()
	{

	}

	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id)
	{
		Object item = this.adapter.getItem(position);
		if (item != null)
		{
			searchProvider.setSelectedRoute((RouteViewModel)item);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.totalItemCount = totalItemCount;

		// For example, with previousCount 20, 6 visible items, first visible 14 and total 20, 14 +
		// 6 reaches 20, so loadMore is true. It stays false once lastLoadCount equals 20.
		loadMore = totalItemCount <= previousCount && totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != lastLoadCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		// A scroll state of 0 is the idle state, so the next page is requested only after
		// scrolling stops.
		if (scrollState == 0 && loadMore)
		{
			lastLoadCount = totalItemCount;

			if (searchProvider.getSearchOptions().pageNumber == null)
			{
				// Treats a missing page number as page 1, so the first load-more asks for page 2.
				searchProvider.getSearchOptions().pageNumber = 1;
			}
			searchProvider.getSearchOptions().pageNumber = searchProvider.getSearchOptions().pageNumber + 1;
			searchProvider.setLoading(false);
		}

		if (searchProvider != null)
		{
			// Runs on every scroll state change, whether or not the page number was raised.
			searchProvider.search();
		}
	}
}
