/*
 * Draws a rotating arc whose sweep grows and shrinks, and drives its own animation. While running,
 * a frame runnable invalidates the drawable and schedules itself again. All angles in draw come
 * from the time elapsed since start. Drawing starts the animation when it is not running; hiding
 * the drawable stops it.
 */
package com.dradatro.android.common.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress ring: an arc of the given colour and stroke width that turns round
 * once a second and grows and shrinks while it turns.
 */
public class IndeterminateProgressDrawable extends Drawable implements Animatable
{
    /**
     * One full turn every 1000 ms; the arc grows and shrinks over 1500 ms; frames are asked for
     * about every 16 ms (roughly 60 per second).
     */
    private static final long ROTATION_MS = 1000;
    private static final long SWEEP_MS = 1500;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float inset;
    private boolean running;
    /**
     * Uptime at start; every angle is computed from it.
     */
    private long startTime;

    /**
     * Keeps rescheduling itself only while running, so stop ends the loop after at most one more
     * frame.
     */
    private final Runnable frame = new Runnable()
    {
        @Override
        public void run()
        {
            if (running)
            {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    /**
     * The density is pixels per dp, so the extra margin in the inset comes to 1dp.
     */
    public IndeterminateProgressDrawable(int color, int strokeWidth, float density)
    {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // half the stroke plus a small margin keeps the ring inside the bounds
        inset = strokeWidth / 2f + density;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The ring is a circle centred in the bounds, sized to the shorter side minus the inset.
        arcBounds.set(getBounds());
        float size = Math.min(arcBounds.width(), arcBounds.height());
        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        float radius = size / 2f - inset;
        // Bounds too small for the stroke leave nothing to draw; for example, 4px bounds with a
        // 6px stroke give a negative radius.
        if (radius <= 0)
        {
            return;
        }
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float rotation = 360f * (elapsed % ROTATION_MS) / ROTATION_MS;
        float phase = (float) (elapsed % SWEEP_MS) / SWEEP_MS;
        // At 375 ms the rotation is 135°, the phase is 0.25 and the sweep is 30 + 240·0.5 = 150°.
        // The sweep peaks at 270° at 750 ms and is back to 30° at 1500 ms.
        float sweep = 30f + 240f * (phase < 0.5f ? phase * 2f : (1f - phase) * 2f);
        // The -90° offset starts the arc at the top when the rotation is 0.
        canvas.drawArc(arcBounds, rotation - 90f, sweep, false, paint);
        // Being drawn while stopped restarts the animation, including after setVisible(false).
        if (!running)
        {
            start();
        }
    }

    @Override
    public void start()
    {
        if (!running)
        {
            running = true;
            startTime = SystemClock.uptimeMillis();
            // Starts the frame loop one frame after the start time.
            scheduleSelf(frame, startTime + FRAME_MS);
        }
    }

    @Override
    public void stop()
    {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        // Hiding stops the frame loop; being shown again does not restart it until the next draw.
        boolean changed = super.setVisible(visible, restart);
        if (!visible)
        {
            stop();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        // Translucent because only the arc's pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
