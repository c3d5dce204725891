/*
 * Draws a circular lock button whose fill grows from the background color to the lock color as
 * progress goes from 0 to 1, while an unlocked icon cross-fades into a locked icon over the same
 * range. lock() and unlock() animate progress through setProgress, which the ObjectAnimator finds
 * by the "progress" property name; bounce() jumps the view upward and settles, and either of
 * lock() or unlock() ends a running bounce. onSizeChanged sets the circle's center and radius, the
 * oval outline bounds and the icon positions, so drawing gives useful geometry only after it has
 * run.
 */
package com.dradatro.android.ui.sessioncontrol;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.BounceInterpolator;

import com.dradatro.android.mountainbike.pro.R;

public class LockView extends View {

    /**
     * Mutated copies, so that the setAlpha calls in draw do not change other users of the same
     * drawable resources.
     */
    private Drawable lockDrawable;
    private Drawable unlockDrawable;
    /**
     * 0 is fully unlocked and 1 fully locked; written by setProgress and read by draw.
     */
    private float progress;
    /**
     * Half of the padded width, set in onSizeChanged; drawn at full size in the background color
     * and scaled by progress in the lock color.
     */
    private float radius;
    private float centerX;
    private float centerY;
    private int backgroundColor;
    private int lockColor;

    private static final int ANIMATION_DURATION = 320;
    private static final int BOUNCE_Y_DP = 8;
    private final Paint paint;
    private int innerSize;
    private ValueAnimator bounceAnimator;
    /**
     * BOUNCE_Y_DP converted to pixels for this display; the height of the upward jump.
     */
    private final float bounceY;
    /**
     * Padded content rectangle, filled in onSizeChanged; the outline provider reads it.
     */
    private Rect bounds;
    private ValueAnimator lockAnimator;

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        innerSize = 0;

        backgroundColor = Color.WHITE;
        lockColor = 0xFF1492FF;

        lockDrawable = getResources().getDrawable(R.drawable.ic_lock_locked).mutate();
        unlockDrawable = getResources().getDrawable(R.drawable.ic_lock_unlocked).mutate();

        lockColor = getResources().getColor(R.color.session_lock_lock);

        bounceY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOUNCE_Y_DP, getResources().getDisplayMetrics());

        bounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initOutLine();
    }

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Animates a bounce of the y translation
     */
    public void bounce() {
        // Cancelling leaves the view at whatever translation it had, but the new animation starts
        // from 0 anyway.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        // Keyframes 0, -bounceY, 0: the view rises by bounceY pixels and comes back, and the
        // BounceInterpolator adds the settling hops over 850 ms.
        bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this, PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0, -bounceY, 0)
        );
        bounceAnimator.setDuration(850);
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.start();
    }

    /**
     * Animates the progress to 1.0
     */
    public void lock() {
        // end() jumps the bounce to its final value, so the translation is back at 0 before the
        // fill changes.
        if (bounceAnimator != null) {
            bounceAnimator.end();
        }
        if (lockAnimator != null) {
            lockAnimator.cancel();
        }
        // The animation starts from 0 whatever progress currently is; the "progress" name makes
        // the animator call setProgress on each frame.
        lockAnimator = ObjectAnimator.ofFloat(this, "progress", 0, 1.0f);
        lockAnimator.setDuration(ANIMATION_DURATION);
        lockAnimator.start();
    }

    /**
     * Animates the progress to 0
     */
    public void unlock() {
        if (bounceAnimator != null) {
            bounceAnimator.end();
        }
        if (lockAnimator != null) {
            lockAnimator.cancel();
        }
        // Mirror of lock(): starts at 1 and runs down to 0 in the same duration.
        lockAnimator = ObjectAnimator.ofFloat(this, "progress", 1.0f, 0);
        lockAnimator.setDuration(ANIMATION_DURATION);
        lockAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // Near either end only one circle is needed; values within 0.001 of 0 or 1 are drawn as
        // that end state.
        if (progress < 0.001f) {
            paint.setColor(backgroundColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else if (progress > 0.999f) {
            paint.setColor(lockColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            paint.setColor(backgroundColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setColor(lockColor);
            // The lock-colored disc grows from the center: with radius 40 and progress 0.25 it has
            // radius 10 on top of the full background disc.
            final float curRadius = radius * progress;
            canvas.drawCircle(centerX, centerY, curRadius, paint);
        }
        // The circles go under whatever the base View draws, and the icon goes over both.
        super.draw(canvas);

        //draw lock icon on top
        final Drawable d = progress > 0.5f ? lockDrawable : unlockDrawable;

        // Alpha falls to 0 at progress 0.5, where the icons swap, and rises to 255 at either end;
        // progress 0.25 gives |0.5 - 1| * 255 = 127.5, cast to 127.
        d.setAlpha((int) (Math.abs(progress  * 2 - 1) * 255));
        d.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width inside the horizontal padding, returned by getInnerSize.
        innerSize = w - getPaddingLeft() - getPaddingRight();

        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());

        // w/2 is integer division, so an odd width puts the center half a pixel to the left.
        centerX = w/2;
        centerY = h/2;

        // The radius comes from the padded width only; the padded height does not limit it.
        radius = bounds.width()/2.f;

        //recenter drawable
        centerDrawable(unlockDrawable, w, h);
        centerDrawable(lockDrawable, w, h);
    }

    private void centerDrawable(Drawable d, int w, int h) {
        // Each icon keeps its intrinsic size and is centered on the view; an odd intrinsic size
        // loses a pixel because its halves are integer-divided.
        final int yOff = d.getIntrinsicHeight()/2;
        final int xOff = d.getIntrinsicWidth()/2;
        final int cX = w /2;
        final int cY = h /2;
        d.setBounds(cX - xOff, cY - yOff, cX + xOff, cY + yOff);
    }

    /**
     * Progress for the progress bar
     * <ul>
     *     <li>0: completely unlocked</li>
     *     <li>1: completely locked</li>
     * </ul>
     * @param progress
     */
    public void setProgress(float progress) {
        // Called on each frame by the lock animators; the redraw is posted for the next animation
        // frame rather than done at once.
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public int getInnerSize() {
        return innerSize;
    }

    @TargetApi(21)
    private void initOutLine() {
        // Outline providers exist only from API 21; on older versions the view sets none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Shadows and clipping follow the padded oval rather than the full view rectangle.
                outline.setOval(bounds);
            }
        });
    }
}
