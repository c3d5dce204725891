/*
 * Watches a growing list of splits and records one marker position and elapsed time each time
 * another whole kilometre or mile is reached. After every non-empty change, it hands both full
 * lists to the subclass.
 */
package com.dradatro.android.map;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.user.UserSettings2;

import minezo.binding.CollectionChangedEventArg;
import minezo.binding.CollectionObserver;
import minezo.binding.IObservableCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SplitMarkerObserver implements CollectionObserver {

   private final List<LatLng> markerPoints = new ArrayList<LatLng>();
   private final List<Integer> markerTimes = new ArrayList<Integer>();
   
   private int lastSplitIndex;
   
   
   @Override
   public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg arg, Collection<Object> result) {

      if (collection.size() == 0)
         return;

      // This is the unit length in metres: 1000 per kilometre, or 1609.344 per statute mile.
      float divider = 1000.0f;
      
      if (!UserSettings2.getInstance().isMetricUnitSystem())
         divider = 1609.344f;
      
      // Scanning resumes after the last split that made a marker, so later splits are checked
      // again on the next change.
      if (lastSplitIndex < collection.size()) {
         
         for (int i =  lastSplitIndex; i < collection.size(); i++) {
            
            SplitItem splitItem = (SplitItem) collection.getItem(i);
            
            // Metric with no markers yet: a split at 1000 gives 1000 % 1000 = 0 and adds a marker,
            // and the next check then uses 2000.
            if (splitItem.overallDistance % (int) (divider * (markerPoints.size() + 1)) < 1) {
               
               markerPoints.add(new LatLng(splitItem.getReferenceLocation().getLatitudeE6() / 1e6, splitItem.getReferenceLocation().getLongitudeE6() / 1e6));
               markerTimes.add(splitItem.overallDuration);
               
               lastSplitIndex = i + 1;
               
            }
            
         }
         
         // Runs after each scan, even when nothing was added, and passes the live lists.
         onMarkersChanged(markerPoints, markerTimes);

      }
      
   }

   
   public void reset() {
      
      lastSplitIndex = 0;
      
      markerPoints.clear();
      markerTimes.clear();
      
   }
   
   
   public abstract void onMarkersChanged(List<LatLng> markerPoints, List<Integer> markerTimes);
   
};
