/*
 * Watches a collection of split items. For each new item whose overall distance hits the next
 * marker distance, it records the item's reference location and duration, then passes all
 * locations recorded so far to the subclass's showMarkers.
 */
package com.dradatro.android.maps;

import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.CollectionObserver;
import minezo.binding.IObservableCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DistanceMarkerHandler implements CollectionObserver {
	
	/**
	 * Marker spacing of 1000, which becomes 1609.344 when the settings are not metric.
	 */
	private float markerInterval = 1000;	
	private final List<DradatroGeoPoint> markerLocations = new ArrayList<DradatroGeoPoint>();
	private final List<Integer> markerDurations = new ArrayList<Integer>();
	private int lastIndex = 0;
	
	public DistanceMarkerHandler() {
		boolean metric = DradatroViewModel.getInstance()
				.getSettingsViewModel().getGeneralSettings().isMetric();
		if(!metric)
			markerInterval = markerInterval * 1.609344f;	
	}

	@Override
	public void onCollectionChanged(IObservableCollection<?> collection,
			CollectionChangedEventArg e, Collection<Object> affectedItems) {
		// only add markers. not possible to remove markers
		if(lastIndex < collection.size()) {
			SplitItem splitItem;
			for(int itemIndex = lastIndex + 1;itemIndex < collection.size();itemIndex++) {
				splitItem = (SplitItem)collection.getItem(itemIndex);
				int distance = splitItem.overallDistance;
				// The (markers + 1)-th multiple of the interval, truncated to an int. Example: two
				// markers and the imperial interval give (int) 4828.03 = 4828.
				int nextMarkerDistance = (int)((markerLocations.size() + 1) * markerInterval);
				// Passes when the distance is an exact multiple of the next marker distance, or is
				// not positive. Example: 3000 % 3000 = 0 adds a marker.
				if(distance % nextMarkerDistance <= 0) {
					markerLocations.add(splitItem.getReferenceLocation());
					markerDurations.add(splitItem.overallDuration);
					lastIndex = itemIndex;
				}
			}
			// showMarkers always receives the whole list, not only the new locations.
			showMarkers(this.markerLocations);
		}
	}
	
	public abstract void showMarkers(List<DradatroGeoPoint> locations);
}
