/*
 * Hosts a Google map in a child MapFragment and switches between two modes. In passive mode a
 * curtain view covers the map and gestures are off. In interactive mode gestures are on and the
 * indicator icon is rotated. The map arrives asynchronously in onMapReady, so
 * updateInteractiveMode runs both on every mode change and once when the map is ready. Each mode
 * change is also posted as a MapInteractionEvent on the default EventBus. The polyline and marker
 * handlers are created only in onMapReady and stay null until then.
 */
package com.dradatro.android.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.events.MapInteractionEvent;
import com.dradatro.android.pro2.R;
import com.dradatro.android.util.WearUtil;
import com.dradatro.android.util.maps.MarkerHandler;
import com.dradatro.android.util.maps.PolyLineHandler;

import de.greenrobot.event.EventBus;

public class SessionMapFragment extends BaseFragment implements OnMapReadyCallback
{
	/**
	 * onMapReady reads this key from the fragment arguments to decide whether the end marker is
	 * shown. No factory sets it here, so callers must supply an arguments Bundle, because
	 * getArguments() would otherwise be null.
	 */
	public static final String EXTRA_SHOW_END = "showEnd";
	@InjectView(R.id.fragment_detail_map_interaction)
	protected ImageView imgInteractionIndicator;

	@InjectView(R.id.fragment_detail_map_curtain)
	protected View mapCurtain;

	protected boolean isInteractive = false;

	protected GoogleMap googleMap;
	protected int lastTraceCount = 0;
	protected PolyLineHandler lineHandler;

	protected MarkerHandler markerHandler;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_map, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		// After a restore, the child fragment manager brings back the earlier MapFragment by
		// itself, so adding another one would stack two maps.
		MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_detail_map_container);
		if (savedInstanceState == null)
		{
			// add the mapfragment as async fragment
			mapFragment = MapFragment.newInstance();
			getChildFragmentManager().beginTransaction().add(R.id.fragment_detail_map_container, mapFragment).commit();
		}

		// async load the map in the background
		mapFragment.getMapAsync(this);
	}

	@OnClick(R.id.fragment_detail_map_curtain)
	public void onMapCurtainClicked()
	{
		// Tapping the curtain can only switch interaction on; switching it off goes through the
		// indicator.
		if (!isInteractive())
		{
			setIsInteractive(true);
		}
	}

	@OnClick(R.id.fragment_detail_map_interaction)
	public void onMapInteractionClicked()
	{
		setIsInteractive(!isInteractive());
	}

	public boolean isInteractive()
	{
		return isInteractive;
	}

	public void setIsInteractive(boolean interactive)
	{
		isInteractive = interactive;
		// Listeners receive the event before the curtain, indicator and gestures are updated.
		EventBus.getDefault().post(new MapInteractionEvent(interactive));
		updateInteractiveMode();
	}

	public GoogleMap getGoogleMap()
	{
		return googleMap;
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		this.googleMap = googleMap;
		updateInteractiveMode();

		// init the line handler
		lineHandler = new PolyLineHandler(getActivity().getApplicationContext(), googleMap);
		markerHandler = new MarkerHandler(getActivity(), googleMap);
		// If the flag is absent, getBoolean returns false and the end marker is not shown.
		markerHandler.showEnd(getArguments().getBoolean(EXTRA_SHOW_END));

		Location lastKnownLocation = WearUtil.getLastKnownCoarseLocation(getActivity());
		// move the camera position to the last known location
		if (lastKnownLocation != null)
		{
			// zoom the start position
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()), 12), 0, null);
		}
	}

	private void updateInteractiveMode()
	{
		mapCurtain.setVisibility(isInteractive ? View.GONE : View.VISIBLE);
		// The indicator turns to 45 degrees in interactive mode and back to 0 otherwise; an
		// overshoot tension of 1.1 makes it swing briefly past the target.
		imgInteractionIndicator.animate().setInterpolator(new OvershootInterpolator(1.1f)).rotation(isInteractive ? 45f : 0f);
		// Before onMapReady the map is null, so only the views change here; onMapReady calls this
		// method again to apply the gesture setting.
		if (googleMap != null)
		{
			googleMap.getUiSettings().setAllGesturesEnabled(isInteractive);
		}
	}
}
