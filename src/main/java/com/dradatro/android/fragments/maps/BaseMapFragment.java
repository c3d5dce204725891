/*
 * Abstract base for the map screens. onCreateView inflates the subclass's layout, binds it to the
 * subclass's source, caches the shared control views, and then calls initViews. onAttach records
 * which of three activity types hosts the fragment, and onActivityCreated picks up a route view
 * model when the host supplies one. Between resume and pause it observes five map UI events; each
 * handler passes the change to an abstract map operation and swaps the matching button icon. Track
 * coloring builds a color calculator from the host's split data and fills in the color legend.
 */
package com.dradatro.android.fragments.maps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.activities.HistoryDetailActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.RouteDetailActivity;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.ui.MapDistanceMarkerStatusChangedEvent;
import com.dradatro.android.events.ui.MapFitStatusChangedEvent;
import com.dradatro.android.events.ui.MapLockStatusChangedEvent;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.events.ui.MapTypeChangedEvent;
import com.dradatro.android.layout.GradientView;
import com.dradatro.android.maps.ColorCalculator;
import com.dradatro.android.maps.RouteColorCalculator;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.maps.TraceOverlay;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.RouteSplitTableViewModel;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.RouteViewModelProvider;

import minezo.binding.Binder;

public abstract class BaseMapFragment extends SherlockFragment {

	/**
	 * Set in onAttach from the host activity's type. It is left unassigned when the host is none
	 * of the three.
	 */
	protected enum MapParent {
		Session, HistoryDetail, RouteDetail,
	}

	/**
	 * Chosen in onMapFitStatusChanged from the event's two fit flags. Position is used when
	 * neither flag is set.
	 */
	protected enum MapFitStatus {
		Position, Primary, Secondary, PrimarySecondary
	}

	public enum MapType {
		Normal, Satellite
	}

	private MapParent mapParent;
	private RouteViewModel routeViewModel;

	private LinearLayout parametersLayout;
	private RelativeLayout weatherLayout;
	private ImageButton satelliteButton;
	private ImageButton lockButton;
	private ImageButton pinButton;
	private ImageButton fitToMapButton;
	private ImageButton coloredTraceButton;
	private TextView colorValueFromText;
	private TextView colorValueToText;
	private TextView colorLabelText;
	private GradientView colorGradient;
	private LinearLayout colorLegendLayout;

	/**
	 * Starts true and changes only through onMapLockStatusChanged.
	 */
	private boolean locked = true;

	protected abstract int getLayoutResId();

	protected abstract Object getBindingSource();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	protected abstract void refreshMap();

	protected abstract void updateMapOverlays();

	protected abstract void setMapType(MapType mapType);

	protected abstract void clearMap();

	protected abstract void setMapLocked(boolean status);

	protected abstract void showLocation(Location location);

	protected abstract void setFitStatus(MapFitStatus fitStatus);

	protected abstract TraceOverlay getPrimaryTraceOverlay();

	protected abstract TraceOverlay getSecondaryTraceOverlay();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The bound view returned by bindView replaces the inflated one, so every lookup below
		// searches the bound tree. The button handlers null-check their buttons, so a layout may
		// leave those ids out.
		View view = Binder.inflateView(getActivity(), getLayoutResId(), container, false);
		view = Binder.bindView(getActivity(), view, getBindingSource());

		parametersLayout = (LinearLayout) view.findViewById(R.id.map_parameters);
		weatherLayout = (RelativeLayout) view.findViewById(R.id.map_weather);
		satelliteButton = (ImageButton) view.findViewById(R.id.map_img_satellite);
		lockButton = (ImageButton) view.findViewById(R.id.map_img_lock);
		pinButton = (ImageButton) view.findViewById(R.id.map_img_pin);
		fitToMapButton = (ImageButton) view.findViewById(R.id.map_img_fit_to_map);
		coloredTraceButton = (ImageButton) view.findViewById(R.id.map_img_colored_trace);
		colorValueFromText = (TextView) view.findViewById(R.id.map_txt_color_value_from);
		colorValueToText = (TextView) view.findViewById(R.id.map_txt_color_value_to);
		colorLabelText = (TextView) view.findViewById(R.id.map_txt_color_label);
		colorGradient = (GradientView) view.findViewById(R.id.map_color_gradient);
		colorLegendLayout = (LinearLayout) view.findViewById(R.id.map_ll_color_legend);

		// Runs after binding and caching, so the subclass receives the final bound view.
		initViews(view, savedInstanceState);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The checks run in order, and the first matching activity type decides the parent.
		if (activity instanceof NavigatorActivity) {
			mapParent = MapParent.Session;
		}
		else if (activity instanceof HistoryDetailActivity) {
			mapParent = MapParent.HistoryDetail;
		}
		else if (activity instanceof RouteDetailActivity) {
			mapParent = MapParent.RouteDetail;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The colored-trace button is shown only outside a live session, and only when the primary
		// overlay is already colored. This relies on onCreateView having set coloredTraceButton
		// and on the subclass's overlay already existing at this point.
		if (getPrimaryTraceOverlay().isColored() && mapParent != MapParent.Session) {
			coloredTraceButton.setVisibility(View.VISIBLE);
		}

		if (getActivity() instanceof RouteViewModelProvider) {
			routeViewModel = ((RouteViewModelProvider) getActivity()).getRouteViewModel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with registerEvents in onResume, so map events reach the fragment only while it is
		// resumed.
		unregisterEvents();
	}

	@Override
	public void onResume() {
		super.onResume();

		registerEvents();
	}

	protected void registerEvents() {
		// Each registration names a handler by the EventMethod's name together with the event
		// class. unregisterEvents removes observers by event class only, so the two lists must
		// stay matched.
		EventManager.getInstance().registerObserver(this, EventMethod.MAP_LOCK_STATUS_CHANGED.getMethodName(),
				MapLockStatusChangedEvent.class, EventManager.EventMethodCallType.SUPERCLASS_SUPERCLASS);

		EventManager.getInstance().registerObserver(this, EventMethod.MAP_TYPE_CHANGED.getMethodName(),
				MapTypeChangedEvent.class, EventManager.EventMethodCallType.SUPERCLASS_SUPERCLASS);

		EventManager.getInstance().registerObserver(this,
				EventMethod.MAP_DISTANCE_MARKER_STATUS_CHANGED.getMethodName(),
				MapDistanceMarkerStatusChangedEvent.class, EventManager.EventMethodCallType.SUPERCLASS_SUPERCLASS);

		EventManager.getInstance().registerObserver(this, EventMethod.MAP_FIT_STATUS_CHANGED.getMethodName(),
				MapFitStatusChangedEvent.class, EventManager.EventMethodCallType.SUPERCLASS_SUPERCLASS);

		EventManager.getInstance().registerObserver(this, EventMethod.MAP_TRACK_COLOR_CHANGED.getMethodName(),
				MapTrackColorChangedEvent.class, EventManager.EventMethodCallType.SUPERCLASS_SUPERCLASS);
	}

	protected void unregisterEvents() {
		EventManager.getInstance().unregisterObserver(this, MapLockStatusChangedEvent.class);
		EventManager.getInstance().unregisterObserver(this, MapTypeChangedEvent.class);
		EventManager.getInstance().unregisterObserver(this, MapDistanceMarkerStatusChangedEvent.class);
		EventManager.getInstance().unregisterObserver(this, MapFitStatusChangedEvent.class);
		EventManager.getInstance().unregisterObserver(this, MapTrackColorChangedEvent.class);
	}

	/**
	 * Switches the map between satellite and normal, and shows the satellite or globe icon to
	 * match.
	 */
	protected void onMapTypeChanged(MapTypeChangedEvent e) {
		if (e.isSatellite()) {
			setMapType(MapType.Satellite);
		}
		else {
			setMapType(MapType.Normal);
		}

		if (satelliteButton != null) {
			satelliteButton.setImageResource(e.isSatellite() ? R.drawable.ic_action_satellite
					: R.drawable.ic_action_globe);
		}
	}

	protected void onMapLockStatusChanged(MapLockStatusChangedEvent e) {
		locked = e.isLocked();
		// The flag is stored before the map is told, so isLocked already reflects the new state
		// while setMapLocked runs.
		setMapLocked(e.isLocked());

		if (lockButton != null) {
			lockButton.setImageResource(e.isLocked() ? R.drawable.ic_action_lock_closed
					: R.drawable.ic_action_lock_open);
		}
	}

	protected void onMapDistanceMarkerStatusChanged(MapDistanceMarkerStatusChangedEvent e) {
		// Distance-marker visibility is applied to the primary overlay only.
		getPrimaryTraceOverlay().setVisible2(e.isVisible());

		if (pinButton != null) {
			pinButton.setImageResource(e.isVisible() ? R.drawable.ic_action_location
					: R.drawable.ic_action_location_crossed);
		}
	}

	protected void onMapFitStatusChanged(MapFitStatusChangedEvent e) {
		// Example: primary fit true and secondary false gives Primary, with the fit-to-map icon.
		// Both false gives Position and the location icon.
		if (e.isPrimaryFit() && e.isSecondaryFit()) {
			setFitStatus(MapFitStatus.PrimarySecondary);
		}
		else if (e.isPrimaryFit()) {
			setFitStatus(MapFitStatus.Primary);
		}
		else if (e.isSecondaryFit()) {
			setFitStatus(MapFitStatus.Secondary);
		}
		else {
			setFitStatus(MapFitStatus.Position);
		}

		if (fitToMapButton != null) {
			fitToMapButton.setImageResource(e.isPrimaryFit() || e.isSecondaryFit() ? R.drawable.ic_action_fit_to_map
					: R.drawable.ic_action_location_2);
		}
	}

	public void onMapTrackColorChanged(MapTrackColorChangedEvent e) {
		updateTrackColor(e);
	}

	public void updateTrackColor(MapTrackColorChangedEvent e) {
		ColorCalculator colorCalculator = null;

		// A color option of 0 turns coloring off. It clears the calculator, marks the overlay
		// uncolored and hides the legend.
		if (e.getColorOption() == 0) {
			getPrimaryTraceOverlay().setColorCalculator((ColorCalculator) null);
			getPrimaryTraceOverlay().setColored(false);
			colorLegendLayout.setVisibility(View.GONE);
		}
		else {
			// In history detail the host must implement SessionDetailProvider, since it is cast
			// directly. The calculator is built from the session's split items, the event and the
			// GPS point count.
			if (mapParent == MapParent.HistoryDetail) {
				HistoryViewModel.SessionDetailViewModel hViewModel = ((SessionDetailProvider) getActivity())
						.getSessionDetailViewModel();
				colorCalculator = new DradatroColorCalculator(getActivity(), hViewModel.splitTableViewModel.Items, e,
						hViewModel.gpsTrace.size());
			}
			else if (mapParent == MapParent.RouteDetail) {
				// In route detail the calculator uses the route model fetched in
				// onActivityCreated, so that model must be set by now.
				colorCalculator = new RouteColorCalculator(getActivity(), e, routeViewModel.getSplitTableViewModel().splits, routeViewModel.gpsTrace.size());
			}

			getPrimaryTraceOverlay().setColorCalculator(colorCalculator);
			getPrimaryTraceOverlay().setColored(true);
			colorLegendLayout.setVisibility(View.VISIBLE);
			colorLabelText.setText(e.getLabel());
			colorValueFromText.setText(e.getValueFrom());
			colorValueToText.setText(e.getValueTo());
			// The gradient view takes its colors from the calculator and its mode from the event.
			colorGradient.setColors(colorCalculator.getGradientColors(), e.getGradientMode());
		}
	}

	protected final boolean isLocked() {
		return this.locked;
	}

	protected final MapParent getMapParent() {
		return mapParent;
	}

	protected final RouteViewModel getRouteViewModel2() {
		return routeViewModel;
	}

	/**
	 * Requires the host to have supplied a route view model in onActivityCreated.
	 */
	protected final RouteSplitTableViewModel getSplitTableViewModel()
	{
		return routeViewModel.getSplitTableViewModel();
	}

	/**
	 * Sets the parameters panel to GONE when the layout contains it.
	 */
	protected final void hideParameters(int v) {
		if (parametersLayout != null) {
			parametersLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the weather panel to GONE when the layout contains it.
	 */
	protected final void hideWeather(int v) {
		if (weatherLayout != null) {
			weatherLayout.setVisibility(View.GONE);
		}
	}
}
