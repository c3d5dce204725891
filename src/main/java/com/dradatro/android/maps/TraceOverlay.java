/*
 * Defines a map overlay that draws a GPS trace. Points arrive one at a time or as whole lists, a
 * ColorCalculator can color the line, and the overlay reports its drawing settings and can be
 * cleared or refreshed.
 */
package com.dradatro.android.maps;

import com.dradatro.android.data.DradatroGeoPoint;
import com.dradatro.android.routes.RouteGpsData;

import java.util.List;

public interface TraceOverlay {
    void addGpsPoint(RouteGpsData point);


    public void setGpsData(List<RouteGpsData> gpsData);

    public void setColorCalculator(ColorCalculator<?> colorCalculator);

    void setVisible2(boolean visible);

    float getAlpha();

    float getOffset();

    float getTraceWidth();

    float getProgress();

    public void setGeoPoints(List<DradatroGeoPoint> gpsPoints);

    public void setColored(boolean colored);

    public boolean isColored();

    public void clearTrace();

    public boolean isEmpty();

    public void refresh();
}
