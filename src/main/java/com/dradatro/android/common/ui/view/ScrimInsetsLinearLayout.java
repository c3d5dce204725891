/*
 * Lays out children as a LinearLayout and passes system window insets to an optional callback and
 * to a ScrimInsetsHelper. The helper's return value decides whether the insets are consumed. The
 * helper paints its insets after normal drawing, and it is attached and detached together with the
 * window.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A custom LinearLayout with Scrim support. This implementation uses the
 * ScrimInsetsHelper.
 * 
 * 
 */
public class ScrimInsetsLinearLayout extends LinearLayout {

    /**
     * Created in every constructor, so it is set before any inset, draw or attach call.
     */
    private ScrimInsetsHelper scrimHelper;
    /**
     * Optional, and null until setOnInsetsCallback is called.
     */
    private InsetsCallback insetsCallback;

    public ScrimInsetsLinearLayout(Context context) {
        super(context);
        initScrim(context, null, 0);
    }

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrim(context, attrs, 0);
    }

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrim(context, attrs, defStyle);
    }

    private void initScrim(Context context, AttributeSet attrs, int defStyle) {
        scrimHelper = new ScrimInsetsHelper(context, attrs, defStyle, this);
    }

    /**
     * The callback is notified before the helper updates, so the callback sees the insets even
     * when the helper consumes them.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        return scrimHelper.updateInsets(insets);
    }

    @Override
    public void draw(Canvas canvas) {
        // The scrim is drawn after super.draw so that it covers the children rather than sitting
        // under them.
        super.draw(canvas);
        scrimHelper.drawInsets(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper's attach and detach calls are paired with the window lifecycle, after the
        // superclass calls.
        scrimHelper.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrimHelper.detach();
    }

    /**
     * Sets a callback, providing the changes of the window insets
     */
    public void setOnInsetsCallback(InsetsCallback insetsCallback) {
        // Passing null stops further inset notifications.
        this.insetsCallback = insetsCallback;
    }

    public interface InsetsCallback {

        void onInsetsChanged(Rect insets);
    }
}
