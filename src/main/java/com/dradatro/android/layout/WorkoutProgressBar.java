/*
 * A ProgressBar whose fill is drawn as a fraction of max, with a distance label, or a percentage
 * when there is no label, centred on top. While the view is attached, observers are subscribed to
 * the view model for session state, overall distance and unit system. updateDistanceText builds
 * the label and a value from 0 to 99 and posts them to the handler as messages. onDraw temporarily
 * shrinks the LayerDrawable's progress layer to the current fraction with a 2 dp inset, restores
 * it, and then paints the text.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.ViewUtil;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;

import minezo.binding.IBindableView;
import minezo.binding.Observer;
import minezo.binding.ViewAttribute;
import android.graphics.Color;

public class WorkoutProgressBar extends ProgressBar implements IBindableView<WorkoutProgressBar> {
    WorkoutProgressBindingHelper bindingHelper;
    /**
     * Set by updateDistanceText; while it is null or empty, drawProgressText shows a percentage
     * instead.
     */
    private String distanceLabel = null;
    final Observer modeObserver = new WorkoutProgressModeObserver(this);
    final Observer progressObserver = new WorkoutProgressObserver(this);
    /**
     * The same observer instances are subscribed in onAttachedToWindow and unsubscribed in
     * onDetachedFromWindow, so an unsubscribe always matches its subscribe.
     */
    final Observer distanceObserver = new WorkoutProgressDistanceObserver(this);
    private final Observer unitSystemObserver = new WorkoutProgressUnitSystemObserver(this);
    boolean isMetric = false;
    private final Observer sessionRunningObserver = new WorkoutProgressSessionRunningObserver(this);
    /**
     * Returned by createViewAttribute for the name "mode"; it is created once, so every request
     * gets the same instance.
     */
    private final ViewAttribute<WorkoutProgressBar, String> modeAttribute = new WorkoutProgressModeAttribute(this, String.class, this, "mode");
    private final ViewAttribute<WorkoutProgressBar, Boolean> sessionRunningAttribute = new WorkoutProgressSessionRunningAttribute(this, Boolean.class, this, "sessionRunning");
    private final Handler handler = new WorkoutProgressHandler(this);
    /**
     * Holds the progress layer's original bounds between adjustProgressBounds and
     * restoreProgressBounds within a single onDraw.
     */
    private Rect progressBounds;
    private TextPaint textPaint;

    /**
     * The paint is set up before anything can draw. In edit mode the view model is not read, so
     * refreshDistance is skipped.
     */
    public WorkoutProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewUtil.setHardwareAcceleration(this, false);
        initPaint();
        if (!isInEditMode()) {
            refreshDistance();
        }
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Catches up with a session started or ended while detached.
            WorkoutProgressBindingHelper.of(this).update();
            DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.subscribe(this.sessionRunningObserver);
            DradatroViewModel.getInstance().getHistoryViewModel().overallDistance.subscribe(this.distanceObserver);
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.subscribe(this.unitSystemObserver);
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        // Removes the three observers added on attach, before the superclass handles the detach.
        if (!isInEditMode()) {
            DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.unsubscribe(this.sessionRunningObserver);
            DradatroViewModel.getInstance().getHistoryViewModel().overallDistance.unsubscribe(this.distanceObserver);
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.unsubscribe(this.unitSystemObserver);
        }
        super.onDetachedFromWindow();
    }

    public WorkoutProgressBar(Context context) {
        this(context, null);
    }

    public WorkoutProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.textPaint.density = getResources().getDisplayMetrics().density;
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(ViewUtil.dpToPx(getContext(), 18.0f));
        this.textPaint.setFakeBoldText(true);
    }

    /**
     * Reads the overall distance in metres, dropping any fraction through longValue, and formats
     * it with the slow-update rules.
     */
    final void refreshDistance() {
        updateDistanceText(DradatroViewModel.getInstance().getHistoryViewModel().overallDistance.get().longValue(), true);
    }

    /**
     * The metric flag comes from the session view model at call time. In slow mode the value is
     * whole kilometres or miles modulo 100, and the label has no decimals; 12,345 m metric gives
     * 12. In fast mode the value is the percentage of the current kilometre or mile, and the label
     * has two decimals. For 12,345 m that gives 345 × 0.1 = 34 in metric, and (12,345 % 1609.344)
     * / 16.093441 ≈ 67 in miles.
     */
    final void updateDistanceText(float distanceInMeter, boolean slowUpdate) {
        int tenth;
        boolean metric = DradatroViewModel.getInstance().getCurrentSessionViewModel().metric.get().booleanValue();
        String distanceStr;
        if (slowUpdate) {
            tenth = (int) (distanceInMeter / (metric ? 1000.0f : 1609.344f)) % 100;
            distanceStr = DISTANCEFORMAT.formatValue(distanceInMeter, metric, 0, 0).toString();
        } else {
            tenth = (int) (metric ? (distanceInMeter % 1000.0f) * 0.1f : (distanceInMeter % 1609.344f) / 16.093441f);
            distanceStr = DISTANCEFORMAT.formatValue(distanceInMeter, metric, 2).toString();
        }
        // The label is the formatted number, a space and the localized short unit string.
        this.distanceLabel = String.valueOf(distanceStr) + " " + (metric ? getContext().getString(R.string.km_short) : getContext().getString(R.string.miles_short));
        // values from 1 to 6 are shown as an empty bar
        if (tenth > 0 && tenth < 7) {
            tenth = 0;
        }
        // The value travels to the handler as an Integer in a message with what 1, followed by an
        // empty message with what 3, rather than being applied to the view directly.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = Integer.valueOf(tenth);
        this.handler.sendMessage(msg);
        this.handler.sendEmptyMessage(3);
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        this.textPaint.setTextSize(ViewUtil.dpToPx(getContext(), textSize));
    }

    public void setTextBold(boolean textBold) {
        this.textPaint.setFakeBoldText(textBold);
    }

    public void setTextAlign(Paint.Align alignment) {
        this.textPaint.setTextAlign(alignment);
    }

    @Override // android.widget.ProgressBar
    public synchronized void setProgress(int progress) {
        // Same rule as in updateDistanceText: values 1 to 6 become 0, so the bar is either empty
        // or at least 7 units full. invalidate forces a redraw with the new fill.
        if (progress > 0 && progress < 7) {
            progress = 0;
        }
        super.setProgress(progress);
        invalidate();
    }

    /**
     * Returns progress divided by max, or 0 when max is zero or negative, which avoids division by
     * zero; for example, 34 of 100 gives 0.34.
     */
    private float getProgressFraction(int progress) {
        float fraction = 0.0f;
        if (getMax() > 0) {
            fraction = (float) progress / getMax();
        }
        return fraction;
    }

    // Shrinks the progress layer to the current progress before drawing; restoreProgressBounds() undoes it.
    private void adjustProgressBounds() {
        Drawable drawable = getProgressDrawable();
        if (drawable != null && (drawable instanceof LayerDrawable)) {
            int progress = getProgress();
            float totalRatio = getProgressFraction(progress);
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(R.id.custom_progressbar_progress);
            int totalWidth = layerDrawable.getBounds().right - layerDrawable.getBounds().left;
            if (progressDrawable != null) {
                // A copy is saved first because getBounds below returns the drawable's own Rect,
                // which is then edited in place.
                this.progressBounds = progressDrawable.copyBounds();
                Rect bounds = progressDrawable.getBounds();
                // The width is the fraction of the whole layer, rounded to the nearest pixel, and
                // is then inset by 2 dp on every side; for example, 400 px at 0.34 gives 136 px
                // before the inset.
                int width = (int) ((totalWidth * totalRatio) + 0.5f);
                bounds.right = bounds.left + width;
                int margin = ViewUtil.dpToPx(getContext(), 2.0f);
                bounds.bottom -= margin;
                bounds.left += margin;
                bounds.right -= margin;
                bounds.top += margin;
                progressDrawable.setBounds(bounds);
            }
        }
    }

    @Override // android.view.View
    protected synchronized void onDraw(Canvas canvas) {
        // The order matters. super draws the layers with the shrunk progress layer. The bounds are
        // then restored so the next frame does not apply the 2 dp inset to already shrunk bounds.
        // The text is drawn last so it sits above the fill.
        adjustProgressBounds();
        super.onDraw(canvas);
        restoreProgressBounds();
        drawProgressText(canvas);
    }

    private void restoreProgressBounds() {
        Drawable drawable = getProgressDrawable();
        if (drawable != null && (drawable instanceof LayerDrawable)) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(R.id.custom_progressbar_progress);
            if (progressDrawable != null) {
                progressDrawable.setBounds(this.progressBounds);
            }
        }
    }

    private void drawProgressText(Canvas canvas) {
        String progressText;
        // With no label, the text falls back to the rounded percentage; for example, 34 of 100
        // shows "34%".
        if (this.distanceLabel == null || this.distanceLabel.length() == 0) {
            float progressFraction = getProgressFraction(getProgress());
            progressText = String.valueOf(Math.round(100.0f * progressFraction)) + "%";
        } else {
            progressText = this.distanceLabel;
        }
        Rect rect = new Rect();
        this.textPaint.getTextBounds(progressText, 0, progressText.length(), rect);
        int availableWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int availableHeight = getHeight() - (getPaddingTop() + getPaddingBottom());
        int widthCenterX = (availableWidth / 2) + getPaddingLeft();
        int heightCenterY = (availableHeight / 2) + getPaddingTop();
        // The paint is centre-aligned, so x is the horizontal centre of the padded area. Because y
        // is the baseline, adding half the text height to the vertical centre puts the middle of
        // the text on the centre line.
        canvas.drawText(progressText, widthCenterX, rect.height() / 2 + heightCenterY, this.textPaint);
    }

    /**
     * Returns the prebuilt attribute for "mode" or "sessionRunning", and null for any other name.
     */
    @Override // minezo.binding.IBindableView
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        if ("mode".equals(attributeName)) {
            return this.modeAttribute;
        }
        if ("sessionRunning".equals(attributeName)) {
            return this.sessionRunningAttribute;
        }
        return null;
    }
}
