/*
 * Exports a route as a KML file on a background thread of EarthViewTask. doInBackground passes the
 * route models to exportRoute, which names the file after the route's internal id and computes
 * splits into a RouteSplitTableViewModel. It then writes the trace and splits with KmlUtil.
 */
package com.dradatro.android.util;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.routes.RouteSplitCalculator;
import com.dradatro.android.util.kml.KmlUtil;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class RouteEarthViewTask extends EarthViewTask {
   private DradatroFragmentActivity activity;

   public RouteEarthViewTask(DradatroFragmentActivity activity) {
      super(activity);
      this.activity = activity;
   }

   /**
    * Only the first model is exported; any exception, including an empty array, results in false.
    */
   private Boolean exportRoute(RouteViewModel... models) {
      Boolean result;
      try {
         RouteViewModel model = models[0];
         this.setFileName("route-" + String.valueOf(model.internalId.get()) + ".kml");
         RouteSplitTableViewModel splitTable = new RouteSplitTableViewModel();
         // Splits are taken every 1000 metres, or every 1609 metres (about a mile) when metric is
         // off.
         int splitDistance = !DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric() ? 1609 : 1000;
         new RouteSplitCalculator(splitTable, splitDistance).calculateSplits(model.gpsTrace);
         result = KmlUtil.exportRouteKml(this.activity, "Route", "", 10, this.getFile(), model.gpsTrace, splitTable.splits);
      } catch (Exception e) {
         e.printStackTrace();
         result = false;
      }

      return result;
   }

   @Override
   final FragmentActivity getActivity() {
      return this.activity;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.exportRoute((RouteViewModel[])params);
   }
}
