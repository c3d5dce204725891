/*
 * The fragment's view is a TraceView. While the fragment is started, it listens on the EventBus
 * for GpsTraceChangedEvent and copies the live session's route points into the view. The view
 * rescales and redraws the whole line on each change. Subclasses can return false from
 * followsLiveSession to ignore live events and feed showTrace themselves.
 */
package com.dradatro.android.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.events.bolt.GpsTraceChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain map used when the full map is switched off: draws the live session's trace as a line,
 * scaled to fit the view, with a dot on the last point.
 */
public class SimpleMapFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    protected TraceView traceView;

    public static SimpleMapFragment newInstance() {
        return new SimpleMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        traceView = new TraceView(getActivity());
        return traceView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so no events arrive while stopped; because
        // the subscription is sticky, the last sticky event, if any, is delivered on registering
        // and the trace shows at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Live trace; subclasses that show a stored session return false. */
    protected boolean followsLiveSession() {
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GpsTraceChangedEvent event) {
        if (followsLiveSession()) {
            showTrace(CurrentSessionModel.getInstance().routePoints);
        }
    }

    protected void showTrace(List<LatLng> points) {
        // Guards calls made before the view exists.
        if (traceView != null) {
            traceView.setTrace(points);
        }
    }

    /** Draws a list of coordinates as a line, keeping the aspect of the covered area. */
    public static class TraceView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * The view's own copy of the trace, replaced only through setTrace.
         */
        private final List<LatLng> points = new ArrayList<>();

        public TraceView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(232, 236, 226));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4 * density);
            linePaint.setColor(Color.rgb(0, 90, 200));
            dotPaint.setColor(Color.rgb(220, 40, 40));
        }

        public void setTrace(List<LatLng> trace) {
            // Copying means later changes to the caller's list don't show until the next setTrace;
            // a null trace clears the view.
            points.clear();
            if (trace != null) {
                points.addAll(trace);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (points.isEmpty()) {
                return;
            }
            // Bounding box of all points; -Double.MAX_VALUE is used as the starting maximum
            // because Double.MIN_VALUE is the smallest positive double.
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (LatLng p : points) {
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
            }
            // Margin of four stroke widths; for example, density 2.0 gives an 8 px stroke and a 32
            // px margin.
            float pad = linePaint.getStrokeWidth() * 4;
            float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
            // longitude degrees shrink with the cosine of the latitude
            double lngScale = Math.cos(Math.toRadians((minLat + maxLat) / 2));
            // Each span is floored at 1e-6, so a single point or a purely north-south or east-west
            // line never divides by zero.
            double spanX = Math.max((maxLng - minLng) * lngScale, 1e-6), spanY = Math.max(maxLat - minLat, 1e-6);
            // One scale for both axes keeps the shape; for example, w 400, h 600, spanX 0.02 and
            // spanY 0.01 give min(20000, 60000) = 20000.
            double scale = Math.min(w / spanX, h / spanY);
            // Centers the scaled box in the space left over; with those numbers, the height used
            // is 200 px, so offY = pad + (600 - 200) / 2 = pad + 200.
            float offX = pad + (float) (w - spanX * scale) / 2, offY = pad + (float) (h - spanY * scale) / 2;
            path.reset();
            float x = 0, y = 0;
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                x = offX + (float) ((p.longitude - minLng) * lngScale * scale);
                // Latitude is measured down from maxLat because screen y grows downward, so north
                // ends up at the top.
                y = offY + (float) ((maxLat - p.latitude) * scale);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            // After the loop, x and y still hold the last point, so the dot marks the end of the
            // trace, with a radius of 1.5 stroke widths.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, dotPaint);
        }
    }
}
