/*
 * Draws a line graph over horizontal coloured bands, one per zone, showing band colours only where
 * the graph's stroke passes, and maps a tap to the zone at that height. setData stores the points,
 * the value range and the zones, then updatePath (run again from onSizeChanged) turns points with
 * x and y as fractions of the view into a Path and each zone's bottom value into a pixel row in
 * zoneOffsets. dataReady stays false until updatePath has run, so draw and performClick do nothing
 * before then. onTouchEvent keeps the y of the last finger lift, which performClick turns back
 * into a value and reports as the matching zone's order.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.ui.charting.LayerConfig;

import java.util.List;

public class HrZoneGraphView extends View {

    public interface ZoneSelectionListener {
        void onZoneSelected(int zoneId);
    }

    private ZoneSelectionListener listener;

    /**
     * -1 until setSelectedId is called; draw tints only a zone whose order equals this value.
     */
    private int selectedId = -1;

    private Paint maskPaint;
    private Paint gridPaint;
    private Paint zonePaint;

    private List<PointF> points;
    private List<LayerConfig> zones;
    private float[] zoneOffsets;
    private Path graphPath;
    private int width;
    private int height;
    /**
     * View height minus the full stroke width, so a stroke centred on the top or bottom data row
     * stays inside the view.
     */
    private float usableHeight;
    private float minValue;
    private float maxValue;
    private float valueRange;
    private float strokeOffset;
    private boolean dataReady = false;
    private float touchY;

    public HrZoneGraphView(Context context) {
        super(context);
        initPaints(context);
    }

    public HrZoneGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    @SuppressWarnings("unused")
    public HrZoneGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public ZoneSelectionListener getListener() {
        return listener;
    }

    public void setListener(ZoneSelectionListener listener) {
        this.listener = listener;
    }

    private void initPaints(Context context) {
        setClickable(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0);
        gridPaint.setColor(0x44000000);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));

        zonePaint = new Paint();

        graphPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!dataReady) {
            return;
        }
        // Grid lines go straight to the canvas before the layer is saved, so the mask below leaves
        // them untouched.
        for (float zoneOffset : zoneOffsets) {
            canvas.drawLine(0, zoneOffset, width, zoneOffset, gridPaint);
        }

        // The bands and the mask are composited in this offscreen layer first, so DST_IN clips
        // only the bands and not what is already on the canvas.
        int saveCount = canvas.saveLayer(0, 0, width, height, null,
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

        for (int i = 0; i < zones.size(); i++) {
            LayerConfig zone = zones.get(i);
            float bottom = zoneOffsets[i];
            // Relies on zones being ordered by rising bottom value: each band reaches up to the
            // next zone's line, and the last one reaches the top edge at y 0.
            float top = (i < zoneOffsets.length - 1) ? zoneOffsets[i + 1] : 0;
            zonePaint.setColor(zone.right);
            canvas.drawRect(0, top, width, bottom, zonePaint);
        }

        // DST_IN keeps band pixels only where the opaque path stroke covers them, turning the
        // bands into a coloured graph line.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setColor(0xff000000);
        canvas.drawPath(graphPath, maskPaint);

        canvas.restoreToCount(saveCount);

        for (int i = 0; i < zones.size(); i++) {
            LayerConfig zone = zones.get(i);
            if (zone.order == selectedId) {
                float bottom = zoneOffsets[i];
                float top = (i < zones.size() - 1) ? zoneOffsets[i + 1] : 0;
                zonePaint.setColor(zone.right);
                // setColor above also resets alpha, so this comes after it; 30 of 255 gives a
                // faint tint over the whole selected band.
                zonePaint.setAlpha(30);
                canvas.drawRect(0, top, width, bottom, zonePaint);
            }
        }
    }

    @Override
    public boolean performClick() {
        if (listener == null || !dataReady) {
            return false;
        }

        // Inverts the mapping in updatePath. Example: height 200 and a 6 px stroke give
        // usableHeight 194 and strokeOffset 3; with minValue 60 and maxValue 200, touchY 100 gives
        // yFactor 0.5 and value 130.
        float yFactor = (touchY - strokeOffset) / usableHeight;
        float value = minValue + valueRange * (1 - yFactor);

        for (int i = 0; i < zones.size(); i++) {
            LayerConfig zone = zones.get(i);
            // Each zone covers bottom inclusive to left exclusive; the first match wins, and true
            // is returned even when no zone matches.
            if (value >= zone.bottom && value < zone.left) {
                listener.onZoneSelected(zones.get(i).order);
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Stored before super.onTouchEvent, which on lift triggers performClick because
            // initPaints made the view clickable, so the click sees this lift's position.
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        usableHeight = height - maskPaint.getStrokeWidth();
        strokeOffset = maskPaint.getStrokeWidth() / 2f;

        updatePath();
    }

    public void setSelectedId(int id) {
        selectedId = id;
        invalidate();
    }

    private void updatePath() {
        // Without points, or before layout while width is 0, nothing is built and dataReady stays
        // false; onSizeChanged calls this again once the size is known.
        if (points == null || points.isEmpty() || width == 0) {
            return;
        }
        graphPath.reset();

        int pointsSize = points.size();
        for (int i = 0; i < pointsSize; i++) {
            // A y of 0 maps to the bottom row strokeOffset + usableHeight and a y of 1 to
            // strokeOffset; x is scaled by the full width.
            float y = strokeOffset + usableHeight * (1 - points.get(i).y);
            float x = points.get(i).x * width;
            if (i == 0) {
                graphPath.moveTo(x, y);
            } else {
                graphPath.lineTo(x, y);
            }
        }
        graphPath.addRect(-10, 0, -5, height, Path.Direction.CW);

        if (zones != null) {
            zoneOffsets = new float[zones.size()];
            float valueToPixelFactor = usableHeight / valueRange;
            for (int i = 0; i < zones.size(); i++) {
                float diffFromBottom = zones.get(i).bottom - minValue;
                // Same mapping as the points but from raw values. Example: minValue 60, maxValue
                // 200, usableHeight 194, strokeOffset 3 and a zone bottom of 130 give 3 + 194 - 70
                // × 194 / 140 = 100.
                float y = strokeOffset + usableHeight - diffFromBottom * valueToPixelFactor;
                zoneOffsets[i] = y;
            }
        } else {
            zoneOffsets = new float[0];
        }

        dataReady = true;
        invalidate();
    }

    public void setData(List<PointF> points, float minValue, float maxValue, List<LayerConfig> layers) {
        this.points = points;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.valueRange = maxValue - minValue;
        this.zones = layers;
        // Cleared so old offsets are not drawn against the new zones until updatePath has run
        // again.
        this.dataReady = false;

        // A zero range would divide by zero in the pixel factor, so the path is not rebuilt, and
        // nothing is drawn until valid data arrives.
        if (valueRange == 0) {
            return;
        }

        updatePath();
    }
}
