/*
 * Feeds a route's gradient data into the GradientChartFragment base. onAttach takes the data from
 * the host's RouteViewModel when one is available and then calls updateZones. getGradientData2
 * hands it to the base, with units always reported as metric. Becoming visible in a pager triggers
 * onPageSelected.
 */
package com.dradatro.android.fragments;

import android.app.Activity;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.viewmodel.RouteViewModelProvider;

public class RouteGradientChartFragment extends GradientChartFragment {

	public static GradientChartFragment populateCharts() {
		return new RouteGradientChartFragment();
	}

	private GradientData gradientData = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof RouteViewModelProvider && activity != null && !activity.isFinishing() && ((RouteViewModelProvider)activity).getRouteViewModel() != null)
		{
			gradientData = ((RouteViewModelProvider)activity).getRouteViewModel().getGradientData();
		}
		// Called even when no view model was found, in which case gradientData stays null.
		updateZones();
	}

	@Override
	protected final boolean isImperialUnits() {
		return false;
	}

	@Override
	protected final GradientData getGradientData2() {
		return this.gradientData;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Only a change to visible triggers page selection; hiding the page does nothing here.
		if (isVisibleToUser)
		{
			onPageSelected();
		}
	}
}
