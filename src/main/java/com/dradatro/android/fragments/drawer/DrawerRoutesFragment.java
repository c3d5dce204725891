/*
 * Shows saved routes in a three-tab view pager and keeps the local route data in step with the
 * server. On first display it picks the opening tab from the local route counts, and it starts a
 * route sync once per process and again whenever the logged-in user id changes. Tapping a route
 * either opens its detail screen at once or first fetches its trace and opens the detail when that
 * completes. showLoading and hideLoading frame each network request by toggling the progress
 * indicator and hiding the sync menu item.
 */
package com.dradatro.android.fragments.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.RouteDetailActivity;
import com.dradatro.android.activities.RouteSearchActivity;
import com.dradatro.android.adapter.drawer.DrawerRoutesPagerAdapter;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.RoutesSyncListener;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;

public class DrawerRoutesFragment extends SherlockFragment implements RoutesListFragment.OnRouteClickListener, DrawerFragment
{
	private ViewPager viewPager;
	private PagerTabStrip pagerTabStrip;
	private DrawerRoutesPagerAdapter pagerAdapter;
	
	/**
	 * Set in onCreateOptionsMenu, so it is null until the menu exists; the loading helpers check
	 * it before using it.
	 */
	MenuItem synchronizeItem;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// Built with the child fragment manager because the pages are fragments nested inside this
		// one.
		pagerAdapter = new DrawerRoutesPagerAdapter(getChildFragmentManager(), getActivity());
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.fragment_drawer_pager, container, false);
		
		viewPager = (ViewPager)rootView.findViewById(R.id.fragment_drawer_pager_pager);
		
		pagerTabStrip = (PagerTabStrip)rootView.findViewById(R.id.fragment_drawer_pager_pager_strip);
		pagerTabStrip.setDrawFullUnderline(true);
		pagerTabStrip.setTabIndicatorColorResource(R.color.accent);
		// setCurrentItem below goes up to index 2, and a limit of 2 keeps the pages on either side
		// alive, so tabs 0 through 2 stay loaded together.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		// Tab choice: any bookmarked route gives tab 0; otherwise owned routes give tab 1, then
		// used routes give tab 2, and none at all gives tab 0. Example: 0 bookmarked, 0 owned and
		// 3 used routes opens tab 2.
		boolean hasBookmarkedRoutes = ContentProviderManager.getInstance(activity).getBookmarkedRouteCount() > 0L;
		if (!hasBookmarkedRoutes) {
			boolean hasOwnedRoutes = ContentProviderManager.getInstance(activity).getOwnedRouteCount() > 0L;
			if (hasOwnedRoutes) {
				viewPager.setCurrentItem(1);
			}
			else {
				boolean hasCompletedRoutes = ContentProviderManager.getInstance(activity).getUsedRouteCount() > 0L;
				if (hasCompletedRoutes) {
					viewPager.setCurrentItem(2);
				}
				else {
					viewPager.setCurrentItem(0);
				}
			}
		}
		else {
			viewPager.setCurrentItem(0);
		}
			
		// sync once per process and again whenever another user is logged in
		if (!hasLoadedRoutes || loadedUserId != ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().longValue()) {
			loadedUserId = ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get().longValue();
			hasLoadedRoutes = true;
			syncRoutes();
		}
	}

	@Override
	public void onDestroyView() 
	{ 
		super.onDestroyView(); 
	}
	
	@Override
	public void onDetach() 
	{ 
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_routes, menu);
		
		// Kept so the loading helpers can hide the sync action while a request is running.
		this.synchronizeItem = menu.findItem(R.id.menu_routes_synchronize);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.menu_routes_search:
				final Intent intent = new Intent(getActivity(), RouteSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_routes_synchronize:
				// A manual sync runs whether or not the automatic one in onActivityCreated has
				// already happened.
				syncRoutes();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onRouteClick(final long selectedRouteId) 
	{
		final FragmentActivity activity = getActivity();

		/**
		 * Check if we got a valid activity and make sure it's not just closing down.
		 */
		if(activity != null && !activity.isFinishing())
		{
			// When this check passes, the trace is downloaded before the detail screen opens;
			// otherwise the detail opens straight away with no network request.
			if (ContentProviderManager.getInstance(activity) != null && ContentProviderManager.getInstance(activity).isRouteAvailable(selectedRouteId)) 
			{
				// Hides the sync item and shows progress until one of the trace callbacks calls
				// hideLoading.
				this.showLoading();
				String routeName = ContentProviderManager.getInstance(activity).getRouteName(selectedRouteId);
				
				Webservice.getRouteTrace(DradatroWebserviceDataWrapper.getRouteTraceRequest(), routeName, new RoutesSyncListener.TraceListener(activity, routeName) 
				{
					@Override
					protected final void onFailed(final int errorCode) 
					{
						Log.i("exampletrack", "DrawerRoutesFragment::onRouteClick, error while loading trace");
						hideLoading();
						activity.runOnUiThread(new Runnable() 
						{
							@Override
							public void run() {
								switch(errorCode) 
								{					
									// Code -500 gets the generic network-error text; every other
									// code gets the server-error text. In both cases the detail
									// screen is not opened.
									case -500:
										DradatroDialogs.createDialog(activity, R.string.routes, R.string.network_error, R.string.ok).show();
										break;
									default:
										DradatroDialogs.createDialog(activity, R.string.routes, R.string.network_error_server, R.string.ok).show();
										break;
								}
							}
						});
					}
			
					@Override
					protected final void onComplete() 
					{
						Log.i("exampletrack", "DrawerRoutesFragment::onRouteClick, successfully loaded trace");
						// Opening the detail happens only after the trace arrived, so the detail
						// screen can read it.
						openRouteDetail(selectedRouteId);
						hideLoading();
					}
				});
			} 
			else 
			{
				openRouteDetail(selectedRouteId);
				Log.i("exampletrack", "DrawerRoutesFragment::onRouteClick, no need to load trace");
			}
		}
	}
	
	/**
	 * Opens up the route detail for the specified route.
	 * 
	 * @param id The Id of the route to open.
	 */
	final void openRouteDetail(final long id) 
	{
		Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
		// RouteDetailActivity reads the route id back under this extra key.
		intent.putExtra("RouteDetailActivity:routeId", id);
		startActivity(intent);
	}

	/**
	 * Hide the progress indicator and make the synchronize menuItem clickable.
	 */
	public final void hideLoading() 
	{
		final Activity activity = getActivity();
		
		// Without an activity, for example after detach, neither the menu item nor the progress
		// indicator is changed.
		if(activity != null)
		{
			/**
			 * Make synchronize menuItem visible (clickable).
			 */
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(synchronizeItem != null)
					{
						synchronizeItem.setVisible(true);
					}
				}
			});
			
			/**
			 * Turn off the progress indicator.
			 */
			if(activity instanceof DradatroBaseFragmentActivity)
			{
				((DradatroBaseFragmentActivity) activity).hideProgressIndicator();
			}
		}
	}
	
	
	
	/**
	 * Show the progress indicator and disable the synchronize menuItem.
	 */
	private void showLoading()
	{
		// Mirror of hideLoading; each request must be followed by exactly one hideLoading for the
		// sync item to reappear.
		final Activity activity = getActivity();
		
		if(activity != null)
		{
			/**
			 * Make synchronize MenuItem invisible (not clickable).
			 */
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(synchronizeItem != null)
					{
						synchronizeItem.setVisible(false);
					}
				}
			});
			
			/**
			 * Turn on the progress indicator.
			 */
			if(activity instanceof DradatroBaseFragmentActivity)
			{
				((DradatroBaseFragmentActivity) activity).showProgressIndicator();
			}
		}
	}
	
	/**
	 * Syncs the local routes database with data from the server.
	 * Shows an error message if the sync fails.
	 */
	private void syncRoutes() 
	{
		// Called before the null check, but showLoading checks the activity itself, so with no
		// activity nothing is shown and no request is sent.
		showLoading();
		final FragmentActivity activity = this.getActivity();
		
		if (activity != null) 
		{
			// The listener is given the activity so that it can apply the server data; this
			// fragment's overrides only end the loading state.
			Webservice.syncRoutes(DradatroWebserviceDataWrapper.getRoutesSyncRequest(), new RoutesSyncListener(activity)
			{
				@Override
				protected final void onComplete() 
				{
					hideLoading();
				}
		
				@Override
				protected final void onFailed(final int errorCode) 
				{
					hideLoading();
					activity.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							Dialog dialog = null;
					
							// Same split as the trace errors: -500 selects the network-error text
							// and any other code the server-error text.
							switch (errorCode) 
							{					
								case -500:
									dialog = DradatroDialogs.createDialog(activity, R.string.routes, R.string.network_error, R.string.ok);
									break;
								default:
									dialog = DradatroDialogs.createDialog(activity, R.string.routes, R.string.network_error_server, R.string.ok);
									break;
							}
					
							if (dialog != null) 
							{
								Dialogs.showDialog(activity, dialog);
							}
						}
					});
					
				}
					
			});
			
			
		}
    }

	@Override
	public final boolean isDrawerLocked() 
	{
		return false;
	}
	
	/**
	 * Static, so the once-per-process sync survives fragment recreation and is shared by every
	 * instance; it resets only when the process restarts.
	 */
	private static boolean hasLoadedRoutes = false;
	/**
	 * -1 is never compared on the first run, because hasLoadedRoutes is still false and forces the
	 * first sync on its own.
	 */
	private static long loadedUserId = -1L;
}
