/*
 * Dims the activity's content with an overlay that leaves a round hole at a focus point, draws a
 * scaled hand image in it and a rotated hint image beside it, and lets touches inside the hole
 * reach the views underneath. A caller runs init with a target view or a point, then show, which
 * attaches the overlay full screen with a fade-in. dismiss fades it out, detaches it and calls
 * cleanup, which clears the initialized flag so init can run again. Subclasses supply onDismiss,
 * which runs when the tapped target view is released.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.CommonUtils;

public abstract class Cling
extends FrameLayout
{
	private Activity activity;
	private boolean initialized;
	private boolean dismissed;

	/**
	 * Focus point in pixels relative to the top of the content view; when null, getCenter falls
	 * back to a point near the bottom middle.
	 */
	private int[] focusPoint;

	private Drawable handDrawable;

	private Drawable hintDrawable;

	private Bitmap hintBitmap;

	private int maxRadius;
	private int baseRadius;
	private int bottomOffset;
	private float currentRadius;

	private Paint circlePaint;
	private Paint bitmapPaint;

	public Cling(final Context context)
	{
		this(context, null);
	}

	public Cling(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Cling(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(final Activity activity, final View focusOn)
	{
		if (activity != null && focusOn != null)
		{
			ApplicationStatus.getInstance().getProjectConfiguration();

			final Window window = activity.getWindow();
			final Rect drawingRect = new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(drawingRect);

			// Top of the content view in screen terms: on API 11 and above the view's own top,
			// below that shifted by the top of the visible display frame.
			int contentTop;
			if (CommonUtils.getApiLevel() >= 11)
			{
				contentTop = window.findViewById(android.R.id.content).getTop();
			}
			else
			{
				contentTop = window.findViewById(android.R.id.content).getTop() + drawingRect.top;
			}

			final int[] focusOnLocation = new int[2];
			focusOn.getLocationOnScreen(focusOnLocation);
			// Turns the target's top-left screen position into its centre relative to the content
			// view, e.g. a 200×100 view at (300, 900) with contentTop 75 gives (400, 875).
			focusOnLocation[0] += focusOn.getWidth() / 2;
			focusOnLocation[1] += focusOn.getHeight() / 2;
			focusOnLocation[1] -= contentTop;

			// Replaces any touch listener on the target. The first event marks it pressed; on
			// ACTION_UP, if it is still pressed and onDismiss returns true, the overlay goes away
			// with a zero-length fade and the listener is removed. Returning false lets the target
			// handle the event as well.
			focusOn.setOnTouchListener(new OnTouchListener()
			{
				private boolean pressed = false;

				@Override
				public boolean onTouch(final View v, final MotionEvent event)
				{
					if (!pressed)
					{
						v.setPressed(true);
						pressed = true;
					}

					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (v.isPressed() && Cling.this.onDismiss())
						{
							Cling.this.dismiss(0);
							v.setOnTouchListener(null);
						}
						pressed = false;
					}

					return false;
				}
			});
			this.init(activity, focusOnLocation);
		}
	}

	public void init(final Activity activity, final int[] focusOn)
	{
		ApplicationStatus.getInstance().getProjectConfiguration();
		// Runs only once until cleanup resets the flag, so repeated calls keep the first activity
		// and focus point.
		if (!this.initialized)
		{
			this.activity = activity;
			this.focusPoint = focusOn;

			final Resources resources = getContext().getResources();
			this.handDrawable = resources.getDrawable(R.drawable.cling_hand);
			this.maxRadius = resources.getDimensionPixelSize(R.dimen.cling_max_radius);
			this.baseRadius = resources.getDimensionPixelSize(R.dimen.cling_base_radius);
			// Only assigned here, so the hole's radius is baseRadius and dispatchDraw scales the
			// hand by baseRadius / maxRadius.
			this.currentRadius = 1.0f * this.baseRadius;
			this.bottomOffset = resources.getDimensionPixelSize(R.dimen.cling_bottom_offset);

			this.circlePaint = new Paint();
			// With MULTIPLY the result alpha is source alpha times destination alpha, so this
			// fully transparent colour turns the drawn circle into a transparent hole in the
			// dimmed layer.
			this.circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			this.circlePaint.setColor(0xffffff);
			this.circlePaint.setAlpha(0);

			this.bitmapPaint = new Paint();
			this.bitmapPaint.setAntiAlias(false);
			this.bitmapPaint.setFilterBitmap(false);

			addView(ViewGroup.inflate(activity, com.dradatro.android.mountainbike.pro.R.layout.cling_history_earth, null));

			this.initialized = true;
		}
	}

	/**
	 * Called when a touch dismisses the overlay, before {@link #dismiss(int)}; true lets the
	 * dismissal go ahead. Subclasses that react in dismiss itself need not override it.
	 */
	protected boolean onDismiss()
	{
		return true;
	}

	public void show(final boolean animate, final int duration)
	{
		// Does nothing before init or once the activity is finishing; the fade-in uses duration
		// only when animate is true, otherwise it is zero length.
		if (this.initialized && this.activity != null && !this.activity.isFinishing())
		{
			final LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			this.activity.addContentView(this, layoutParams);
			setVisibility(View.VISIBLE);
			this.dismissed = false;

			final int animationDuration = (animate) ? duration : 0;

			final AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(animationDuration);
			startAnimation(animation);

			bringToFront();
		}
	}

	public void dismiss(final int duration)
	{
		final AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(duration);
		startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(final Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(final Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(final Animation animation)
			{
				setVisibility(View.GONE);
				final ViewParent parent = getParent();
				if (parent != null && parent instanceof ViewGroup)
				{
					final ViewGroup group = (ViewGroup)parent;
					group.removeView(Cling.this);
				}
				cleanup();

			}
		});
		animation.start();
		// Set at once, before the fade-out ends and the listener detaches the view and calls
		// cleanup.
		this.dismissed = true;
	}

	public boolean isDismissed()
	{
		return this.dismissed;
	}

	public void cleanup()
	{
		this.handDrawable = null;
		this.hintDrawable = null;
		this.initialized = false;
	}

	private int[] getCenter()
	{
		// Fallback centre: horizontal middle, half of bottomOffset above the bottom, e.g.
		// 1080×1920 with bottomOffset 200 gives (540, 1820).
		final int[] center = this.focusPoint != null ? this.focusPoint
				: new int[] { getMeasuredWidth() / 2, getMeasuredHeight() - this.bottomOffset / 2 };
				return center;
	}

	@Override
	protected void dispatchDraw(final Canvas canvas)
	{
		if (this.initialized)
		{
			final DisplayMetrics display = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(display);

			// The dim layer and its hole are built in an offscreen bitmap each frame, copied onto
			// the canvas and then recycled.
			final Bitmap backgroundBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			final Canvas virtualCanvas = new Canvas(backgroundBitmap);

			// fill
			virtualCanvas.drawColor(0xcc000000);

			// Hand size follows the radius ratio, e.g. a 200 px wide hand with currentRadius 60
			// and maxRadius 120 is drawn 100 px wide.
			final float scale = this.currentRadius / this.maxRadius;
			final int handWidth = (int)(this.handDrawable.getIntrinsicWidth() * scale);
			final int handHeight = (int)(this.handDrawable.getIntrinsicHeight() * scale);
			final int[] center = getCenter();

			final int cX = center[0];
			final int cY = center[1];

			if (cX != -1000 && cY > -1000)
			{
				// erase
				virtualCanvas.drawCircle(cX, cY, this.currentRadius, this.circlePaint);

				// hand
				this.handDrawable.setBounds(cX - handWidth / 2, cY - handHeight / 2, cX + handWidth / 2, cY + handHeight / 2);
				this.handDrawable.draw(virtualCanvas);
			}

			if (this.hintDrawable == null)
			{
				this.hintDrawable = getResources().getDrawable(R.drawable.cling_hint);
			}

			if (this.hintBitmap == null)
			{
				final Bitmap handMask = BitmapFactory.decodeResource(getResources(), R.drawable.cling_hint);
				this.hintBitmap = handMask;
			}

			boolean goesOnBottom = false;
			if (cY > getMeasuredHeight() * 0.666666f)
			{
				goesOnBottom = true;
			}

			boolean goesOnRight = false;
			if (cX > getMeasuredWidth() / 2)
			{
				goesOnRight = true;
			}

			final int offset = this.baseRadius / 3;
			int rotation = 0;

			// Rotation about the focus point by quadrant, with bottom meaning below two thirds of
			// the height and right meaning past the middle: top-left 0, top-right 60, bottom-right
			// 180, bottom-left 240 degrees. For example, centre (800, 1500) on 1080×1920 is
			// bottom-right, giving 180.
			if (!goesOnBottom && goesOnRight)
			{
				rotation += 60;
			}
			else if (goesOnBottom && !goesOnRight)
			{
				rotation += 240;
			}
			else if (goesOnBottom)
			{
				rotation += 180;
			}

			// draw the mask
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);

			canvas.save();
			canvas.rotate(rotation, cX, cY);
			// Placed a third of baseRadius right of and below the focus point, then turned with
			// the canvas about that point.
			canvas.drawBitmap(this.hintBitmap, cX + offset, cY + offset, this.bitmapPaint);
			canvas.restore();

			backgroundBitmap.recycle();
		}

		// draw children
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Touches inside the hole return false so they pass to the views below; everywhere else
		// the overlay consumes them.
		final int[] center = getCenter();
		final double distanceFromFocus = Math.sqrt(Math.pow(event.getX() - center[0], 2) + Math.pow(event.getY() - center[1], 2));
		return !(distanceFromFocus < this.currentRadius);
	}
}
