/*
 * Draws a tutorial overlay that dims the screen above and below a horizontal band around a target
 * view, puts a title and a description in the larger of the two dimmed gaps, and loops a touch
 * ring that acts out a tap, long press or swipe. createCling adds the view full-screen to the
 * activity's content frame. show waits for the first onSizeChanged, which measures the band and
 * lays out the text, then fades the scrim in and starts the gesture loop after the next layout
 * pass. Each animator drives a public setter by property name, and each of those setters posts a
 * redraw. dismiss stops the loop, fades everything out and removes the view.
 */
package com.dradatro.android.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.util.DeviceUtil;

public class ShowcaseView extends View {
	private Paint fillPaint;
	private Paint strokePaint;
	
	private Point customPoint;
	
	private View anchorView;

	private Paint scrimPaint;
	private TextPaint titlePaint;
	private TextPaint descriptionPaint;
	
	/**
	 * Top and bottom y of the target view band in window coordinates, set on each size change. It
	 * stays null until the first one, which is how show tells that layout has not happened yet.
	 */
	private int[] anchorBounds;

	/**
	 * The current gesture loop; its end listener restarts this same set until dismissed is true.
	 */
	private AnimatorSet clingAnimator;

	private String title;
	private String description;

	private float titleY;
	private float descriptionY;

	public enum ShowcaseGesture {
		Tap,
		LongPress,
		SwipeHorizontalLeftToRight,
		SwipeHorizontalRightToLeft,
		SwipeVerticalTopToBottom,
		SwipeVerticalBottomToTop
	}
	
	private ShowcaseGesture gesture;

	private StaticLayout titleLayout;
	private StaticLayout descriptionLayout;

	private OnClingHiddenListener hiddenListener;
	
	private float touchX;
	private float touchY;

	private int touchAlpha;
	/**
	 * These sizes start in dp and are converted to pixels in the constructor. defaultTouchRadius
	 * then holds the converted radius, which resetTouchState restores before each loop.
	 */
	private float defaultTouchRadius = 24f;
	private float touchRadius = 24f;
	private float swipeDistance = 100;
	private float swipeMargin = 48;
	
	/**
	 * Set once show has started the scrim. After that, size changes clamp the band height, and
	 * getAnchorPoint takes its y from the band.
	 */
	private boolean started;
	private boolean dismissed = false;
	
	private View targetView;
	
	private int viewHeight;
	private int viewWidth;
	private RectF touchOval = new RectF();
	private RectF strokeOval = new RectF();
	private float stretchX = 1;
	private float stretchY = 1;
	private float centerX;
	private float endX;
	private float centerY;
	private float endY;
	private float textPadding = 32f;
	private float textGap = 24f;
	private float textSidePadding = 24f;
	/**
	 * Set when show is called before the first size change, so that onSizeChanged can call show
	 * again.
	 */
	private boolean pendingShow = false;
	/**
	 * The band that stays undimmed and passes touches on; it spans the full width.
	 */
	private Rect contentBounds;

	public ShowcaseView(Context context) {
		this(context, null);
	}
	
	public ShowcaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowcaseView(Context context, AttributeSet attrs, int styleAttrs) {
		super(context, attrs, styleAttrs);

		// Clears the skip-drawing flag so the overlay's own drawing runs.
		setWillNotDraw(false);
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFF1670BD);
		
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF10558D);
		strokePaint.setStrokeWidth(6f);
		
		// All alphas start at zero, so the view is invisible until the show animator raises them.
		setTouchAlpha(0);

		scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scrimPaint.setStyle(Paint.Style.FILL);
		scrimPaint.setColor(0xFF000000);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(getResources().getColor(AppResources.ColorRes2.primary));
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, getResources().getDisplayMetrics()));
		titlePaint.setTextAlign(Paint.Align.CENTER);

		descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		descriptionPaint.setColor(0xFFFFFFFF);
		descriptionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		descriptionPaint.setTextAlign(Paint.Align.CENTER);
		
		setTextAlpha(0);
		setBackgroundAlpha(0);

		contentBounds = new Rect();
		
		// Converted with the display density; for example, 24 dp on a density-2 screen gives 48
		// px.
		touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, touchRadius, getResources().getDisplayMetrics());
		swipeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, swipeDistance, getResources().getDisplayMetrics());
		swipeMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, swipeMargin, getResources().getDisplayMetrics());
		textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());
		textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textGap, getResources().getDisplayMetrics());
		textSidePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSidePadding, getResources().getDisplayMetrics());
		
		defaultTouchRadius = touchRadius;
	}
	
	/**
	 * Set the callbacks to this showcase.
	 * @param listener
	 */
	public void setCallbacks(OnClingHiddenListener listener) {
		hiddenListener = listener;
	}
	
	/**
	 * The ring fades in to alpha 185 over 100 ms while its radius settles, with an overshoot, from
	 * 1.3 times the current radius down to it. The radius read here is the one resetTouchState
	 * just restored.
	 */
	private Animator getInAnimator() {
		ObjectAnimator alpha = ObjectAnimator.ofInt(this, "touchAlpha", 0, 185);
		alpha.setInterpolator(new AccelerateInterpolator());
		alpha.setDuration(100);
		ObjectAnimator radius = ObjectAnimator.ofFloat(this, "touchRadius", touchRadius * 1.3f, touchRadius);
		radius.setInterpolator(new OvershootInterpolator(2f));
		radius.setDuration(350);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(alpha, radius);
		return set;
	}

	/**
	 * The in animator reversed: alpha falls back to 0 and the radius grows to 1.2 times over 150
	 * ms, so the ring seems to lift off.
	 */
	private Animator getOutAnimator() {
		ObjectAnimator alpha = ObjectAnimator.ofInt(this, "touchAlpha", 185, 0);
		ObjectAnimator radius = ObjectAnimator.ofFloat(this, "touchRadius", touchRadius, touchRadius * 1.2f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(alpha, radius);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(150);
		return set;
	}

	/**
	 * Moves the ring along x over 700 ms while briefly widening it by 10 percent and flattening it
	 * by 1 percent, which gives it a dragged look. The vertical version swaps the two stretches.
	 */
	private Animator getSwipeHorizontalAnimator(float startX, float endX) {
		ObjectAnimator touchX = ObjectAnimator.ofFloat(this, "touchX", startX, endX);
		touchX.setInterpolator(new DecelerateInterpolator(1.3f));
		touchX.setDuration(700);
		
		ObjectAnimator stretchX = ObjectAnimator.ofFloat(this, "stretchX", 1f, 1.1f, 1f);
		stretchX.setInterpolator(new DecelerateInterpolator(1.3f));
		stretchX.setDuration(700);
		
		ObjectAnimator stretchY = ObjectAnimator.ofFloat(this, "stretchY", 1f, .99f, 1f);
		stretchY.setInterpolator(new DecelerateInterpolator(1.3f));
		stretchY.setDuration(700);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(touchX, stretchX, stretchY);
		return set;
	}
	
	private Animator getSwipeVerticalAnimator(float startY, float endY) {
		ObjectAnimator touchY = ObjectAnimator.ofFloat(this, "touchY", startY, endY);
		touchY.setInterpolator(new DecelerateInterpolator());
		touchY.setDuration(700);
		
		ObjectAnimator stretchX = ObjectAnimator.ofFloat(this, "stretchX", 1f, .99f, 1f);
		stretchX.setInterpolator(new DecelerateInterpolator(1.3f));
		stretchX.setDuration(700);
		
		ObjectAnimator stretchY = ObjectAnimator.ofFloat(this, "stretchY", 1f, 1.1f, 1f);
		stretchY.setInterpolator(new DecelerateInterpolator(1.3f));
		stretchY.setDuration(700);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(touchY, stretchX, stretchY);
		return set;
	}
	
	/**
	 * Thickens the ring outline from 6 to 12 px over 850 ms through setStrokeWidth;
	 * resetTouchState sets it back to 6 before the next loop.
	 */
	private Animator getLongPressAnimator() {
		ObjectAnimator radius = ObjectAnimator.ofFloat(this, "strokeWidth", 6f, 12f);
		radius.setInterpolator(new AccelerateInterpolator());
		radius.setDuration(850);
		return radius;
	}

	private void resetTouchState() {
		touchX = centerX;
		touchY = centerY;
		touchRadius = defaultTouchRadius;
		strokePaint.setStrokeWidth(6f);
	}

	/**
	 * Create a ShowcaseView.
	 * @param activity The show cases are always on top of this activity.
	 * @param gesture The gesture that will be shown to the user.
	 * @param view the view the gesture will animate around.
	 * @param title the title text of the showcase.
	 * @param description the description text of the showcase.
	 * @return A new cling
	 */
	public static ShowcaseView showCling(Context activity, ShowcaseGesture gesture, View view, View targetView, String title, String description) {
		// The anchor view gives the ring its position, and targetView gives the undimmed band and
		// the swipe range. The result is null when the context is not an Activity.
		return createCling(activity, gesture, view, null, targetView, title, description);
	}
	
	/** Same as {@link #showCling}: a cling for the gesture around view, keeping targetView touchable. */
	public static ShowcaseView create(Context activity, ShowcaseGesture gesture, View view, View targetView, String title, String description) {
		return showCling(activity, gesture, view, targetView, title, description);
	}

	/** Same as {@link #dismiss()}. */
	public void hide() {
		dismiss();
	}

	private static ShowcaseView createCling(Context activity, ShowcaseGesture gesture, View view, Point point, View untouchableView, String title, String description) {
		// Only an Activity offers the content frame the overlay is added to, and MATCH_PARENT
		// makes it cover that whole frame.
		if (activity instanceof Activity) {
			ShowcaseView root = new ShowcaseView(activity);
			root.gesture = gesture;
			root.anchorView = view;
			root.customPoint = point;
			root.targetView = untouchableView;
			root.title = title;
			root.description = description;
			Activity acti = (Activity) activity;
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewGroup) acti.findViewById(android.R.id.content)).addView(
					root, lp);
			return root;
		} else {
			return null;
		}
	}

	public void show() {
		// anchorBounds is only filled in onSizeChanged, so a call made before the first layout is
		// deferred through pendingShow.
		if(anchorBounds == null) {
			pendingShow = true;
			return;
		}
		getShowClingAnimator().start();
		started = true;
		
		// The gesture needs positions from a finished layout, so it is chosen on the next global
		// layout. The listener removes itself first so that it runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				switch(gesture) {
					case Tap:
						startTapAnimation();
						break;
					case LongPress:
						startLongPressAnimation();
						break;
					case SwipeHorizontalLeftToRight:
					case SwipeHorizontalRightToLeft:
						startSwipeHorizontalAnimation(gesture);
						break;
					case SwipeVerticalTopToBottom:
					case SwipeVerticalBottomToTop:
						startSwipeVerticalAnimation(gesture);
						break;
					default:
						break;
				}
			}
		});
	}
	
	private void startTapAnimation() {
		
		Point point = getShowcasePointFromAnchor();
		centerX = point.x;
		centerY = point.y;

		resetTouchState();

		// Plays the in and out animators, the first time after 1.5 s. The end listener resets the
		// ring and restarts the same set after a 2 s delay, so it repeats until dismiss sets
		// dismissed.
		clingAnimator = new AnimatorSet();
		clingAnimator.playSequentially(getInAnimator(), getOutAnimator());
		clingAnimator.setStartDelay(1500);
		clingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (!dismissed) {
					resetTouchState();
					clingAnimator.setStartDelay(2000);
					clingAnimator.start();
				}
			}
		});
		clingAnimator.start();
	}

	private void startLongPressAnimation() {
		
		Point point = getShowcasePointFromAnchor();
		centerX = point.x;
		centerY = point.y;

		resetTouchState();
		
		clingAnimator = new AnimatorSet();
		// Same loop as the tap, with the outline thickening between the press and the release.
		clingAnimator.playSequentially(getInAnimator(), getLongPressAnimator(), getOutAnimator());
		clingAnimator.setStartDelay(1500);
		clingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (!dismissed) {
					resetTouchState();
					clingAnimator.setStartDelay(2000);
					clingAnimator.start();
				}
			}
		});
		clingAnimator.start();
	}
	
	private void startSwipeHorizontalAnimation(ShowcaseGesture gesture) {
		Point point = getShowcasePointFromAnchor();

		if(gesture == ShowcaseGesture.SwipeHorizontalLeftToRight) {
			// The swipe starts and ends swipeDistance inside the target view's edges. For example,
			// a target spanning x 0 to 1080 with swipeDistance 200 px runs left to right from 200
			// to 880; right to left swaps the two ends.
			centerX = getViewLeft(targetView) + swipeDistance; 
			endX = getViewRight(targetView) - swipeDistance;
		} else {
			endX = getViewLeft(targetView) + swipeDistance; 
			centerX = getViewRight(targetView) - swipeDistance;
		}
		
		centerY = point.y;
		
		resetTouchState();

		clingAnimator = new AnimatorSet();
		clingAnimator.playSequentially(getInAnimator(), getSwipeHorizontalAnimator(centerX, endX), getOutAnimator());
		clingAnimator.setStartDelay(1500);
		clingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (!dismissed) {
					resetTouchState();
					clingAnimator.setStartDelay(2000);
					clingAnimator.start();
				}
			}
		});
		clingAnimator.start();
		
	}
	
	private void startSwipeVerticalAnimation(ShowcaseGesture gesture) {
		Point point = getShowcasePointFromAnchor();
		centerX = point.x;
		
		if(gesture == ShowcaseGesture.SwipeVerticalTopToBottom) {
			// The vertical swipe stays inside the band, swipeMargin from its top and bottom. For
			// example, a band from 300 to 1100 with a margin of 96 px runs top to bottom from 396
			// to 1004.
			this.centerY = anchorBounds[0] + swipeMargin; 
			this.endY = anchorBounds[1] - swipeMargin;
		} else {
			this.endY = anchorBounds[0] + swipeMargin;
			this.centerY = anchorBounds[1] - swipeMargin;
		}
		
		resetTouchState();

		clingAnimator = new AnimatorSet();
		clingAnimator.playSequentially(getInAnimator(), getSwipeVerticalAnimator(centerY, endY), getOutAnimator());
		clingAnimator.setStartDelay(1500);
		clingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				if (!dismissed) {
					resetTouchState();
					clingAnimator.setStartDelay(2000);
					clingAnimator.start();
				}
			}
		});
		clingAnimator.start();
	}

	/**
	 * Hide and remove this showcase.
	 */
	public void dismiss() {
		// Set first so that the loop listeners stop restarting and setTouchAlpha refuses any rise
		// from an in animator still running.
		dismissed = true;
		
		// Fades from the ring's current alpha rather than from 185, so a dismissal in the middle
		// of a fade does not jump.
		ObjectAnimator alpha = ObjectAnimator.ofInt(this, "touchAlpha", getTouchAlpha(), 0);
		alpha.setDuration(150);
		alpha.start();
		
		Animator animator = getHideClingAnimator();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Runs only after the scrim and the text have faded, and before the view is
				// removed from its parent.
				if (hiddenListener != null) {
					hiddenListener.onClingHidden();
				}
				if (getParent() != null) {
					((ViewGroup) getParent()).removeView(ShowcaseView.this);
				}
			}
		});
		animator.start();
	}

	private Animator getShowClingAnimator() {
		// After a 1 s delay the scrim rises to alpha 205 over 250 ms, and the text fades to full
		// opacity starting 100 ms in.
		ObjectAnimator scrim = ObjectAnimator.ofInt(this, "backgroundAlpha",  0, 205);
		scrim.setInterpolator(new DecelerateInterpolator());
		scrim.setDuration(250);

		ObjectAnimator text = ObjectAnimator.ofInt(this, "textAlpha",  0, 255);
		text.setInterpolator(new DecelerateInterpolator());
		text.setStartDelay(100);
		text.setDuration(150);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scrim, text);
		set.setStartDelay(1000);
		return set;
	}

	private Animator getHideClingAnimator() {
		// The show animator reversed: the text fades first, and the scrim follows 100 ms later.
		ObjectAnimator scrim = ObjectAnimator.ofInt(this, "backgroundAlpha",  205, 0);
		scrim.setInterpolator(new DecelerateInterpolator());
		scrim.setStartDelay(100);
		scrim.setDuration(250);

		ObjectAnimator text = ObjectAnimator.ofInt(this, "textAlpha",  255, 0);
		text.setInterpolator(new DecelerateInterpolator());
		text.setDuration(150);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scrim, text);
		return set;
	}

	/**
	 * The animators find these accessors by property name through reflection, so renaming any of
	 * them stops the matching animation.
	 */
	public int getBackgroundAlpha() {
		return scrimPaint.getAlpha();
	}

	public void setBackgroundAlpha(int animbeerAlpha) {
		scrimPaint.setAlpha(animbeerAlpha);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public float getStretchX() {
		return stretchX;
	}
	
	public void setStretchX(float stretch) {
		this.stretchX = stretch; 
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	public float getStretchY() {
		return stretchY;
	}
	
	public void setStretchY(float stretch) {
		this.stretchY = stretch; 
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public float getTouchX() {
		return touchX;
	}

	public void setTouchX(float touchX) {
		this.touchX = touchX;		
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public float getTouchY() {
		return touchY;
	}

	public void setTouchY(float touchY) {
		this.touchY = touchY; 
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public int getTouchAlpha() {
		return touchAlpha;
	}
	
	public float getTouchRadius() {
		return touchRadius;
	}
	
	public void setTouchRadius(float radius) {
		this.touchRadius = radius; 
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void setTouchAlpha(int touchAlpha) {
		// After dismiss only decreases are accepted, so an in animator still running from the loop
		// cannot bring the ring back while it fades out.
		if(dismissed && touchAlpha > this.touchAlpha) {
			return;
		}
		
		this.touchAlpha = touchAlpha;
		fillPaint.setAlpha(touchAlpha);
		strokePaint.setAlpha(touchAlpha);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public float getStrokeWidth() {
		return strokePaint.getStrokeWidth();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void setTextAlpha(int alpha) {
		titlePaint.setAlpha(alpha);
		descriptionPaint.setAlpha(alpha);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public int getTextAlpha() {
		return titlePaint.getAlpha();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Gets a point relative to the root view from the center of the given view
	 * 
	 * @param view
	 * @return
	 */
	public Point getAnchorPoint(View view) {
		Point point = new Point();
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		point.x = loc[0] + view.getWidth() / 2;
		// Once the overlay is showing, the ring's y is the middle of the band rather than of the
		// anchor view. For example, a band from 200 to 600 gives y 400.
		if(started && anchorBounds != null) {
			point.y = (anchorBounds[0] + anchorBounds[1])/2;
		} else {
			point.y = loc[1] + view.getHeight() / 2;
			// Before Lollipop the status bar height is taken off, as getAnchorBounds does, so the
			// ring and the band share one origin.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				point.y -= DeviceUtil.getStatusBarHeight(getContext());
			}
		}
		return point;
	}

	public Point getShowcasePointFromAnchor() {
		Point point;
		if(anchorView != null) {
			point = getAnchorPoint(anchorView);
		} else {
			// With no anchor view, the stored custom point is used and, before Lollipop, moved up
			// by the status bar height.
			point = customPoint;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				point.offset(0, -DeviceUtil.getStatusBarHeight(getContext()));
			}
		}
		
		return point;
	}
	
	public static int getViewLeft(View view) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return loc[0];
	}
	
	public static int getViewRight(View view) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		return loc[0] + view.getWidth();
	}
	
	public int[] getAnchorBounds(View view, boolean restrictHeight) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		
		int[] bounds = new int[]{loc[1], loc[1] + view.getHeight()};
		int anchorHeight = bounds[1] - bounds[0];
		// When restricted and taller than half this view, the band is cut to exactly half the view
		// height by trimming the end with the larger gap to the view edge. For example, in a 1000
		// px view a target at 150 with height 800 gives [150, 950]; the gap above, 150, exceeds
		// the 50 below, so the top moves to 450.
		if(restrictHeight && anchorHeight > viewHeight/2) {
			if(bounds[0] > viewHeight - bounds[1]) {
				bounds[0] += anchorHeight - viewHeight/2;
			} else {
				bounds[1] -= anchorHeight - viewHeight/2;
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			bounds[0] -= DeviceUtil.getStatusBarHeight(getContext());
			bounds[1] -= DeviceUtil.getStatusBarHeight(getContext());
		}
		
		return bounds;
	}
	
	public interface OnClingHiddenListener {
		public void onClingHidden();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// Touches outside the band are reported as handled and stop here. Touches inside go on to
		// the normal View dispatch.
		if(!contentBounds.contains((int) event.getX(), (int) event.getY())) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
		// started is false on the first call, so the band is clamped only on later size changes.
		anchorBounds = getAnchorBounds(targetView, started);
		contentBounds = new Rect(0, anchorBounds[0], w, anchorBounds[1]);
		
		layoutText();
		
		ViewCompat.postInvalidateOnAnimation(this);
		
		// Runs a deferred show now that anchorBounds exists.
		if(pendingShow) {
			show();
			pendingShow = false;
		}
	}
	
	private void layoutText() {
		// The text block is centred in the larger gap, above or below the band. For example, in a
		// 1000 px view with the band at [600, 900], topSpace 600 beats bottomSpace 100, so the
		// title starts at 300 minus half the text height.
		int topSpace = anchorBounds[0];
		int bottomSpace = viewHeight - anchorBounds[1];
		
		// Lines wrap at the view width minus the side padding on both sides.
		titleLayout = new StaticLayout(title, titlePaint, viewWidth - (int) textSidePadding * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		descriptionLayout = new StaticLayout(description, descriptionPaint, viewWidth - (int) textSidePadding * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		
		float textHeight = titleLayout.getHeight() + textGap + descriptionLayout.getHeight();
		
		if(topSpace > bottomSpace) {
			titleY = topSpace / 2 - textHeight / 2;
		} else {
			titleY = anchorBounds[1] + bottomSpace / 2 - textHeight / 2;
		}
		// The description sits textGap below the title's last line.
		descriptionY = titleY + titleLayout.getHeight() + textGap;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {	
		super.dispatchDraw(canvas);

		// Dims the areas above and below the band, which leaves the band itself clear.
		canvas.drawRect(contentBounds.left, 0, contentBounds.right, contentBounds.top, scrimPaint);
		canvas.drawRect(contentBounds.left, contentBounds.bottom, contentBounds.right, getHeight(), scrimPaint);
		
		// As built in onSizeChanged the band spans the full width, so these side rects are drawn
		// only when contentBounds has other edges.
		if(contentBounds.left != 0) {
			canvas.drawRect(0, 0, contentBounds.left, getHeight(), scrimPaint);
		}
		
		if(contentBounds.right != getWidth()) {
			canvas.drawRect(contentBounds.right, 0, getWidth(), getHeight(), scrimPaint);
		}
		
		// Despite its name, this is the outline's radius: the fill radius plus half the stroke
		// width, so the stroke's inner edge meets the fill's edge.
		float strokeWidth = touchRadius + strokePaint.getStrokeWidth() / 2;
		
		// The stretch factors scale the x and y radii on their own, which turns the circle into an
		// oval during swipes.
		touchOval.set(touchX - touchRadius * stretchX , touchY - touchRadius * stretchY, touchX + touchRadius * stretchX, touchY + touchRadius * stretchY);
		strokeOval.set(touchX - strokeWidth * stretchX, touchY - strokeWidth * stretchY, touchX + strokeWidth * stretchX, touchY + strokeWidth * stretchY);
		canvas.drawOval(touchOval, fillPaint);
		canvas.drawOval(strokeOval, strokePaint);

		if(titleLayout != null) {
			canvas.save();
			// The layouts are drawn from the horizontal middle of the view, paired with the
			// centre-aligned text paints set in the constructor.
			canvas.translate(viewWidth >> 1, titleY);
			titleLayout.draw(canvas);
			canvas.restore();
		}
		
		if(descriptionLayout != null) {
			canvas.save();
			canvas.translate(viewWidth >> 1, descriptionY);
			descriptionLayout.draw(canvas);
			canvas.restore();
		}
	}
}
