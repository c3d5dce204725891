package com.dradatro.android.common.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dradatro.android.common.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which displays a donut chart. You can set it up by calling
 * {@link #setPies(java.util.List)}.
 * 
 * <p>
 * You can listen for pie selections by setting an OnPieSelectedListener, which also informs you about touches in the inner circle.
 */
public class PieChartView extends View implements View.OnClickListener {

    public interface OnPieSelectedListener {

        /**
         * Called when you press in the inner circle.
         */
        void onInnerCircleSelected();

        /**
         * Called when a pie got selected by touch.
         * 
         * @param which
         *            The 'id' of the selected pie.
         */
        void onPieSelected(int which);
    }

    /**
     * Used for internal bookkeeping during onDraw.
     */
    class PieSlice extends Pie {
        /**
         * Start angle is measured clockwise from the top of the chart, before rotation is applied.
         */
        float startAngle;
        float sweepAngle;

        public PieSlice(Pie pie, float startAngle, float sweepAngle) {
            super(pie.id, pie.color, pie.tag, pie.fraction);
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }
    }

    private OnPieSelectedListener listener;

    private int width;
    private int height;
    private Paint fillPaint;
    private Paint highlightPaint;
    private Point center;
    private int radius;
    private RectF bounds;
    private RectF highlightBounds;
    private ValueAnimator animator;
    private float rotation;
    private float scale;
    private float thickness = 10;
    private float selectedThickness = 15;
    private int emptyColor = Color.BLACK;
    private boolean handleClick = true;
    /**
     * Sentinel -2 means no pie; -1 is reserved for the inner circle, so pie ids should be neither
     * -1 nor -2.
     */
    private int selectedPie = -2;
    private int pressedPie = -2;
    private float touchX;
    private float touchY;

    /**
     * Used for the selection animation.
     */
    private float selectionProgress;
    private float selectionStartAngle;
    private float selectionEndAngle;

    /**
     * The pies which are currently displayed.
     */
    private final ArrayList<PieSlice> pies = new ArrayList<PieSlice>();

    /**
     * @see #PieChartView(Context)
     */
    public PieChartView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * @see #PieChartView(Context)
     */
    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * @see #PieChartView(Context)
     */
    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);

        bounds = new RectF();
        highlightBounds = new RectF();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.RtPieChart);
            thickness = typedArray.getDimension(AppResources.Styleable.RtPieChart_rtThickness, thickness);
            emptyColor = typedArray.getColor(AppResources.Styleable.RtPieChart_rtEmptyBackgroundColor, emptyColor);
            // The selected thickness defaults to 1.5 times the resolved thickness, e.g. 10 gives
            // 15, unless the attribute overrides it.
            selectedThickness = typedArray.getDimension(AppResources.Styleable.RtPieChart_rtSelectedPieThickness, thickness * 3 / 2);
            handleClick = typedArray.getBoolean(AppResources.Styleable.RtPieChart_rtHandleClick, handleClick);
            typedArray.recycle();
        }

        // Only the fill paint gets its width here; the highlight paint width is set per frame in
        // onDraw from the selection progress.
        fillPaint.setStrokeWidth(thickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            fillPaint.setStrokeWidth(selectedThickness);
            // Edit mode draws a fixed preview: a thick half ring starting at the top and a thin
            // ring drawn over the full circle.
            canvas.drawArc(bounds, -90, 180, false, fillPaint);
            fillPaint.setStrokeWidth(thickness);
            canvas.drawArc(bounds, 90, 270, false, fillPaint);
            return;
        }

        synchronized (pies) {
            // With no slices the ring is drawn as one empty-colored circle. This requires that
            // onSizeChanged has already set center.
            if (pies.isEmpty()) {
                fillPaint.setColor(emptyColor);
                canvas.drawCircle(center.x, center.y, radius, fillPaint);
                return;
            }

            // Interpolates the ring width from thickness to selectedThickness as selection
            // progress goes from 0 to 1, e.g. 10 to 15 gives 12.5 at 0.5.
            float selectedThickness = thickness + (this.selectedThickness - thickness) * selectionProgress;
            highlightPaint.setStrokeWidth(selectedThickness);

            float relativeProgress = 1f;
            // During the entry animation every sweep is scaled by the animated fraction, so the
            // slices grow clockwise over an empty background ring.
            if (animator != null && animator.isRunning()) {
                float progress = animator.getAnimatedFraction();
                fillPaint.setColor(emptyColor);
                canvas.drawCircle(center.x, center.y, radius, fillPaint);
                relativeProgress = progress;
            }

            float currentAngle = 0;
            for (PieSlice pie : pies) {

                fillPaint.setColor(pie.color);
                highlightPaint.setColor(pie.color);
                // In case of a pressed state, we draw the pie partially transparent
                if (pie.id == pressedPie) {
                    fillPaint.setAlpha(200);
                    highlightPaint.setAlpha(200);
                }

                if (pie.id == selectedPie) {
                    highlightBounds.set(bounds);
                    // A negative inset grows the arc rectangle by half the extra width, so the
                    // thicker stroke stays centred on the same ring.
                    highlightBounds.inset(thickness / 2 - selectedThickness / 2, thickness / 2 - selectedThickness / 2);
                    // The -90 offset moves angle 0 from the 3 o'clock position, where Canvas
                    // starts, to 12 o'clock.
                    canvas.drawArc(highlightBounds, currentAngle + rotation - 90, pie.sweepAngle * relativeProgress, false, highlightPaint);
                } else {
                    canvas.drawArc(bounds, currentAngle + rotation - 90, pie.sweepAngle * relativeProgress, false, fillPaint);
                }

                // In case of a pressed state, we restore the transparency of the paint elements
                if (pie.id == pressedPie) {
                    fillPaint.setAlpha(255);
                    highlightPaint.setAlpha(255);
                }

                currentAngle += pie.sweepAngle * relativeProgress;
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The touch coordinates come from the last ACTION_DOWN, so the pressed slice is resolved
        // at the moment the press starts.
        pressedPie = pressed ? getPieFromLastTouch() : -2;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

        // The larger of the horizontal and vertical padding sums is used on every side, keeping
        // the ring circular.
        int padding = Math.max(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        center = new Point(width / 2, height / 2);
        // The radius leaves room for half of the selected stroke, so a highlighted slice is not
        // clipped at the view edge.
        radius = Math.min(center.x, center.y) - padding - (int) (selectedThickness / 2f);
        bounds.left = center.x - radius;
        bounds.right = center.x + radius;
        bounds.top = center.y - radius;
        bounds.bottom = center.y + radius;

        highlightBounds.left = bounds.left;
        highlightBounds.right = bounds.right;
        highlightBounds.top = bounds.top;
        highlightBounds.bottom = bounds.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean widthSet = widthMode == MeasureSpec.EXACTLY;

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        boolean heightSet = heightMode == MeasureSpec.EXACTLY;

        int size = 100;
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            size = 100;
        } else {
            // Use the exactly specified size, or the smaller one of both
            if (widthSet && heightSet == false) {
                size = widthSize;
            } else if (widthSet == false && heightSet) {
                size = heightSize;
            } else {
                size = Math.min(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
            }
        }

        setMeasuredDimension(size, size);
    }

    public void setOnPieSelectedListener(OnPieSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!handleClick) {
            return false;
        }

        // ACTION_DOWN + ACTION_UP == click, we save the coordinates for click detection
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        }

        super.onTouchEvent(event);

        invalidate();
        return true;
    }

    /**
     * The current rotation in degree.
     */
    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidate();
    }

    /**
     * The progress of the selection animation.
     */
    public float getSelectionProgress() {
        return selectionProgress;
    }

    /**
     * This setter is called by reflection from the ObjectAnimator property "selectionProgress", so
     * its name must not change.
     */
    public void setSelectionProgress(float selectionProgress) {
        this.selectionProgress = selectionProgress;
        // The rotation starts only after the first quarter of the selection progress.
        if (selectionProgress > 0.25f) {
            rotation = selectionStartAngle + (selectionEndAngle - selectionStartAngle) * ((selectionProgress - 0.25f) * 1.33f);
        }
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * @see #setPies(java.util.List)
     */
    public void setPies(List<Pie> pies2) {
        setPiesInternal(pies2);
        invalidate();
    }

    /**
     * Same as {@link #setPies(java.util.List)} but runs an additional animation which changes the sizes of the pies for a nice entry animation.
     */
    public void setPiesAndAnimate(List<Pie> pies) {
        // The field is replaced on every call; onDraw checks only whether this latest animator is
        // still running.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        setPiesInternal(pies);
        animator.start();
    }

    /**
     * Selects a pie by id.
     * 
     * @param which
     *            The id of the pie to select.
     * @param animate
     *            True, if you want an animation to notify the user. False otherwise.
     */
    public void selectPie(int which, boolean animate) {
        selectedPie = which;
        synchronized (pies) {
            boolean found = false;
            for (PieSlice pie : pies) {
                if (pie.id != which) {
                    continue;
                }
                found = true;
                // Rotate the chart so that the middle of this pie points down.
                float desiredRotation = 180 - pie.startAngle - pie.sweepAngle / 2;
                // Normalisation picks the shorter direction of turn, so the animation rotates by
                // at most 180 degrees.
                float[] angles = normalizeAngles(rotation, desiredRotation);
                if (animate) {
                    animateSelection(pie, angles[0], angles[1]);
                } else {
                    // Without animation the raw desired rotation is stored, which can be negative.
                    rotation = desiredRotation;
                    invalidate();
                }
                break;
            }
            // An unknown id still sets selectedPie, so no slice is highlighted; the view is
            // redrawn to clear the old highlight.
            if (!found) {
                invalidate();
            }
        }
    }

    private void animateSelection(PieSlice pie, float startAngle, float endAngle) {
        selectionStartAngle = startAngle;
        selectionEndAngle = endAngle;
        float diffAngle = Math.abs(endAngle - startAngle) / 360f;
        // The duration scales with the turn. For example, with a long animation time of 500 ms and
        // a 180 degree turn, it is 500*3*0.5 = 750 ms, and a zero turn gives 0 ms.
        int selectionAnimationTime = (int) (getResources().getInteger(android.R.integer.config_longAnimTime) * 3 * diffAngle);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "selectionProgress", 0f, 1f);
        animator.setDuration(selectionAnimationTime);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    private float normalizeAngle(float angle) {
        // Adds 360 only once, so the result is in range only for inputs greater than -360.
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Normalizes two angles by either adding or subtracting 360 to each angle if required.
     * 
     * @return A two element array containing the normalized angles.
     */
    private float[] normalizeAngles(float angle1, float angle2) {
        float normalized1 = normalizeAngle(angle1);
        float normalized2 = normalizeAngle(angle2);
        float diff = normalized2 - normalized1;

        // If the gap is more than half a turn, one end is shifted by 360. For example, 10 and 350
        // become 10 and -10, a 20 degree turn.
        if (diff > 180) {
            return new float[] { normalized1, normalized2 - 360 };
        }

        if (diff < -180) {
            return new float[] { normalized1 - 360, normalized2 };
        }

        return new float[] { normalized1, normalized2 };
    }

    private void setPiesInternal(List<Pie> pies2) {
        synchronized (pies) {
            pies.clear();

            float currentAngle = 0;
            for (int i = 0; i < pies2.size(); i++) {
                Pie pie = pies2.get(i);
                // Zero-fraction pies are skipped and get no slice, so they can never be drawn or
                // hit.
                if (pie.fraction != 0) {
                    // The last pie takes whatever remains of 360, so rounding errors never leave a
                    // gap. If the last pie has a zero fraction, it is skipped and no slice gets
                    // this remainder.
                    float sweepAngle = i == pies2.size() - 1 ? 360 - currentAngle : 360 * pie.fraction;
                    pies.add(new PieSlice(pie, currentAngle, sweepAngle));
                    currentAngle += sweepAngle;
                }
            }
        }
    }

    /**
     * Based on the touch points returns the id of the touched pie, -1 for the inner circle or -2 if no pie was touched.
     */
    private int getPieFromLastTouch() {

        // Gets the lengthLine from the center to the touch Point
        int deltaX = (int) this.touchX - this.center.x;
        int deltaY = (int) this.touchY - this.center.y;
        int lengthLine = (int) Math.abs(Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)));

        // Checks if the touch Point is inside the circle in the center
        if (lengthLine < (this.radius / 2)) {
            return -1;
        }

        // Gets the angle from the axis to the touch Point
        int angle = (int) Math.toDegrees(Math.atan2(this.touchY - this.center.y, this.touchX - this.center.x)) + 90 - (int) this.rotation;
        if (angle < 0) {
            angle += 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        angle %= 360;

        synchronized (this.pies) {
            for (PieSlice pie : pies) {
                // Start is inclusive and end is exclusive, so each boundary belongs to exactly one
                // slice.
                if (angle >= pie.startAngle && angle < (pie.startAngle + pie.sweepAngle)) {
                    return pie.id;
                }
            }
        }
        return -2;
    }

    @Override
    public void onClick(View v) {

        // Checks if there's a listener and pies
        if (this.listener == null || this.pies.isEmpty()) {
            return;
        }

        int pie = getPieFromLastTouch();

        // Calls the listener
        if (pie == -1) {
            listener.onInnerCircleSelected();
        } else if (pie != this.selectedPie) {
            listener.onPieSelected(pie);
        }
    }

}
