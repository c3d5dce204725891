/*
 * Map fragment for history and route detail screens that draws the loaded trace, its coloring and
 * distance split markers on the primary overlay. Events are registered at attach and again at each
 * base onResume, and removed at each base onPause and at detach. The trace-loaded handler is also
 * called directly on every resume. Route traces are redrawn on every call. A history trace is
 * drawn once, guarded by traceLoaded, and a route trace can be placed on the secondary overlay for
 * comparison.
 */
package com.dradatro.android.fragments.maps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.DetailTraceLoadedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.maps.MapUtils;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.routes.RouteSplitItem;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailMapFragment extends BaseMapFragment {

	/**
	 * Set once a history trace has been drawn; nothing shown here resets it. After that, history
	 * trace-loaded calls return before drawing.
	 */
	private boolean traceLoaded = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Registering at attach lets trace-loaded events arrive before the first resume.
		registerEvents();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Route detail has no parameters or weather data, so both panels are hidden.
		if (getMapParent() == MapParent.RouteDetail) {
			hideParameters(View.GONE);
			hideWeather(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Calling the handler directly redraws the trace even if the load event fired while the
		// fragment was paused.
		onDetailTraceLoaded(new DetailTraceLoadedEvent());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		unregisterEvents();
	}

	@Override
	protected final void registerEvents() {
		super.registerEvents();

		EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getMethodName(),
				DetailTraceLoadedEvent.class, EventManager.EventMethodCallType.SUPERCLASS);
	}

	@Override
	protected final void unregisterEvents() {
		super.unregisterEvents();

		EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
	}

	public void onDetailTraceLoaded(DetailTraceLoadedEvent e) {
		if (getMapParent() == MapParent.RouteDetail) {
			RouteViewModel routeViewModel = getRouteViewModel2();
			// The point list is computed before posting to the UI thread. It is null when there is
			// no route model.
			final List<RouteGpsData> routeGpsData = routeViewModel != null ? MapUtils
					.copyRoutePoints(getRouteViewModel2().gpsTrace) : null;

			if (routeViewModel != null) {
				int coloredTraceSpinnerOption = DradatroUtils.getRouteColoredTraceOption(routeViewModel);
				MapTrackColorChangedEvent trackEvent = DradatroUtils.createRouteTrackColorEvent(getActivity(),
						routeViewModel, coloredTraceSpinnerOption);
				updateTrackColor(trackEvent);
			}

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getPrimaryTraceOverlay().setGpsData(routeGpsData);
				}
			});

			List<DradatroGeoPoint> splitPoints = new ArrayList<DradatroGeoPoint>();
			// one marker per kilometre, or per mile (1609 m) for imperial units
			int splitDistance = 1000;
			double currentOverallDistance;

			// Read through the local route view model, with the same null guard as above.
			if (routeViewModel != null && !routeViewModel.metric.get()) {
				splitDistance = 1609;
			}

			currentOverallDistance = splitDistance;

			// Example with splitDistance 1000 and split distances 400, 1050, 1900, 2300. The split
			// at 1050 passes 1000, adds a marker and moves the threshold to 2000. The split at
			// 1900 is skipped, and 2300 adds a marker and moves it to 3000. A split that jumps
			// past several thresholds still adds one marker and advances one step.
			for (RouteSplitItem routeSplitItem : getSplitTableViewModel().splits) {
				if (routeSplitItem.getOverallDistance() >= currentOverallDistance) {
					currentOverallDistance += splitDistance;
					// Coordinates are converted to truncated integer microdegrees.
					splitPoints.add(new DradatroGeoPoint((int) (routeSplitItem.coordinate.getLatitude() * 1E6),
							(int) (routeSplitItem.coordinate.getLongitude() * 1E6)));
				}
			}

			getPrimaryTraceOverlay().setGeoPoints(splitPoints);
		}
		else {
			HistoryViewModel.SessionDetailViewModel historyViewModel = ((SessionDetailProvider) getActivity())
					.getSessionDetailViewModel();

			// Returning here also skips refreshMap.
			if (historyViewModel == null || historyViewModel.gpsTrace == null
					|| historyViewModel.gpsTrace.size() == 0 || traceLoaded) {
				return;
			}

			int coloredTraceSpinnerOption = DradatroUtils.getColoredTraceOption(historyViewModel);
			MapTrackColorChangedEvent trackEvent = DradatroUtils.createHistoryTrackColorEvent(getActivity(),
					historyViewModel, coloredTraceSpinnerOption);
			updateTrackColor(trackEvent);

			// The flag is set before drawing, so a repeat call cannot start a second draw.
			traceLoaded = true;

			final List<RouteGpsData> routeGpsData = MapUtils.copyRoutePoints(historyViewModel.gpsTrace);
			// The comparison trace comes from the route model the base class took from a
			// RouteViewModelProvider host, when there is one.
			final List<RouteGpsData> routeComparisonGpsData = getRouteViewModel2() != null ? MapUtils
					.copyRoutePoints(getRouteViewModel2().gpsTrace) : null;

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getPrimaryTraceOverlay().setGpsData(routeGpsData);

					if (routeComparisonGpsData != null) {
						getSecondaryTraceOverlay().setGpsData(routeComparisonGpsData);
					}
				}
			});

			addSplitMarkers(historyViewModel);
		}

		refreshMap();
	}

	@Override
	protected final void setFitStatus(MapFitStatus fitStatus) {
		refreshMap();
	}

	private void addSplitMarkers(HistoryViewModel.SessionDetailViewModel historyViewModel) {
		List<DradatroGeoPoint> splitPoints = new ArrayList<DradatroGeoPoint>();

		// one marker per kilometre, or per mile (1609 m) for imperial units
		int splitDistance = 1000;
		double currentOverallDistance;

		if (!DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric()) {
			splitDistance = 1609;
		}

		currentOverallDistance = splitDistance;

		// History split items already carry E6 coordinates, so no scaling is needed, unlike the
		// route branch.
		for (SplitItem splitItem : historyViewModel.splitTableViewModel.Items) {
			if (splitItem.getOverallDistance() >= currentOverallDistance) {
				currentOverallDistance += splitDistance;
				splitPoints.add(new DradatroGeoPoint(splitItem.getReferenceLocation().getLatitudeE6(), splitItem
						.getReferenceLocation().getLongitudeE6()));
			}
		}

		getPrimaryTraceOverlay().setGeoPoints(splitPoints);
	}

	@Override
	protected final Object getBindingSource() {
		// Relies on mapParent, which onAttach sets before onCreateView calls this.
		return getMapParent() == MapParent.RouteDetail ? getRouteViewModel2() : ((SessionDetailProvider) getActivity())
				.getSessionDetailViewModel();
	}
}
