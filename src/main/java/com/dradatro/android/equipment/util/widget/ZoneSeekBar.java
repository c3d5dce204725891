/*
 * A SeekBar that draws coloured zone segments along the middle of its track, beneath the standard
 * seek bar drawing. setZones takes colours and cumulative end fractions. computeSegmentPoints
 * turns those into start and end x pairs once a width is known, whether the zones or the size
 * arrive first. drawZones then strokes one line per pair.
 */
package com.dradatro.android.equipment.util.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

public class ZoneSeekBar extends SeekBar {

    private Paint paint;

    private int[] zoneColors;
    /**
     * Each entry is the fraction of the usable width at which a zone ends, in ascending order;
     * zoneColors needs at least as many entries.
     */
    private float[] zonePositions;

    private int width, height;

    /**
     * Flat start and end pairs, one pair per zone; it stays null until both a width and positions
     * exist, and until then no zones are drawn.
     */
    private float[] segmentPoints;

    public ZoneSeekBar(Context context) {
        super(context);

        initPaint(context);
    }

    public ZoneSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    public ZoneSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZoneSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaint(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zones are drawn first so the progress and thumb from super.onDraw appear above them.
        drawZones(canvas);
        super.onDraw(canvas);
    }

    private void drawZones(Canvas canvas) {
        if (segmentPoints != null) {
            // Vertical centre of the area between top and bottom padding.
            final float border = getPaddingTop() + (getHeight() - getPaddingBottom() - getPaddingTop()) / 2f;
            for (int i = segmentPoints.length - 2; i >= 0; i -= 2) {
                paint.setColor(zoneColors[i / 2]);

                //zones are drawn from last to first, so earlier zones
                //are painted over later ones
                canvas.drawLine(segmentPoints[i], border, segmentPoints[i + 1], border, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        computeSegmentPoints();
    }

    private void computeSegmentPoints() {
        if (width == 0) {
            return;
        }

        if (zonePositions == null) {
            return;
        }

        segmentPoints = new float[zonePositions.length * 2];
        final float borderW = paint.getStrokeWidth() / 2f;
        //available width, leaving half a stroke width at each end
        //for the rounded caps
        final float availWidth = width - getPaddingLeft() - getPaddingRight() - borderW - borderW;

        final float left = getPaddingLeft() + borderW;
        float startX = left;
        for (int p = 0; p < zonePositions.length; ++p) {
            final float endX = zonePositions[p] * availWidth + left;
            segmentPoints[p * 2] = startX;
            segmentPoints[p * 2 + 1] = endX;
            // Each zone starts where the previous one ended, so the segments join without gaps.
            startX = endX;
        }
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

        // The layout editor preview shows three sample grey zones.
        if (isInEditMode()) {
            setZones(new int[]{Color.BLACK, Color.DKGRAY, Color.LTGRAY}, new float[]{0.33f, 0.66f, 1f});
        }
    }

    public void setZones(final int[] colors, final float[] positions) {
        this.zoneColors = colors;
        this.zonePositions = positions;
        // Recomputes at once when the view already has a width; otherwise onSizeChanged does it
        // later.
        computeSegmentPoints();
    }
}
