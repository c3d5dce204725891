package com.dradatro.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.common.ui.color.ColorInterpolator;
import com.dradatro.android.common.util.CanvasUtil;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DeviceUtil;

/**
 * Draws a 310° arc from 115° clockwise, leaving a 50° opening centred at the bottom. The layers
 * are primary progress, secondary progress beyond it, a gray remainder, rounded ends cut by a
 * mask, and an arrow at the secondary position.
 */
public class CircularGoalProgressView extends View {

	private Paint backgroundPaint;
	private Paint primaryPaint;
	private Paint secondaryPaint;
	private Paint capPaint;

	private float strokeWidth;
	private float capSize;
	private float arcInset;
	private float capAngle;

	private float primaryProgress;
	private float secondaryProgress;

	private ValueAnimator primaryAnimator;

	private PointF center;

	private float centerX;
	private float centerY;

	private float arcDiameter;
	private Paint arrowPaint;
	private Path arrowPath;

	public CircularGoalProgressView(Context context) {
		super(context);
		initPaints(context);
	}

	public CircularGoalProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public CircularGoalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	public CircularGoalProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints(context);
	}

	private void initPaints(Context context) {
		strokeWidth = DeviceUtil.dpToPx(context, 12f);
		capSize = DeviceUtil.dpToPx(context, 8f);
		// The inset keeps the stroke and the arrow inside the view. For example, a 12dp stroke and
		// 8dp cap at density 2 give 16 + 12 = 28px.
		arcInset = capSize + strokeWidth / 2f;

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
		backgroundPaint.setStrokeWidth(strokeWidth);

		secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		secondaryPaint.setStyle(Paint.Style.STROKE);
		secondaryPaint.setColor(Color.parseColor("#B8B8B8"));
		secondaryPaint.setStrokeWidth(strokeWidth);

		primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		primaryPaint.setStyle(Paint.Style.STROKE);
		primaryPaint.setColor(Color.BLACK);
		primaryPaint.setStrokeWidth(strokeWidth);

		// this paint will be used to create a mask for the arc removing the cap angle from it
		// so that the rounded cap will be applied correctly
		capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		capPaint.setStyle(Paint.Style.STROKE);
		capPaint.setColor(Color.BLACK);
		capPaint.setStrokeWidth(strokeWidth);
		capPaint.setStrokeCap(Paint.Cap.ROUND);
		capPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setColor(ContextCompat.getColor(context, R.color.green_light));
	}

	/**
	 * Use this method to set a progress (between zero and one) and the color of the primary arc.
	 * Progress outside of the [0, 1] range is clamped to the range borders.
	 *
	 * @param progress      The primary progress.
	 * @param gradientStart Color at the start of the animation.
	 * @param gradientEnd   Color at the end of the animation.
	 * @param animated      Whether to animate or not.
	 */
	public void setProgressAndColors(float progress, final int gradientStart, final int gradientEnd, boolean animated) {
		final float clamped = clamp(progress);
		// When both colors are equal, the paint is set at once and no color interpolation runs.
		final boolean animateColor = gradientStart != gradientEnd;

		final ColorInterpolator evaluator;

		if (animateColor) {
			evaluator = new ColorInterpolator(gradientStart, gradientEnd);
		} else {
			// we do not animate color change, so we set color immediately
			primaryPaint.setColor(gradientStart);

			evaluator = null;
		}

		if (!animated) {
			if (animateColor) {
				primaryPaint.setColor(gradientEnd);
			}
			primaryProgress = clamped;
			invalidate();
		} else {
			// Starts from the currently drawn progress, so a new call continues from where the arc
			// is.
			if (primaryAnimator != null) {
				primaryAnimator.cancel();
			}
			ValueAnimator progressAnim = ValueAnimator.ofFloat(primaryProgress, clamped);
			primaryAnimator = progressAnim;
			progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					primaryProgress = (Float) animation.getAnimatedValue();

					if (animateColor) {
						// The color follows the animation fraction rather than the progress value,
						// so the whole gradient is traversed however short the change is.
						final int currentProgressColor = evaluator.getColor(animation.getAnimatedFraction());
						primaryPaint.setColor(currentProgressColor);
					}

					invalidate();
				}
			});
			// The arc waits 350ms, then animates for 1500ms.
			progressAnim.setStartDelay(350);
			progressAnim.setDuration(1500).start();
		}
	}

	/**
	 * A convenience method that uses a single color for the primary arc
	 */
	public void setProgressAndColor(float progress, final int innerProgressAndMarkerColor, boolean animated) {
		setProgressAndColors(progress, innerProgressAndMarkerColor, innerProgressAndMarkerColor, animated);
	}


	/**
	 * Use this method to set the secondary progress (between zero and one).
	 * Progress outside of the [0, 1] range is clamped to the range borders.
	 *
	 * @param progress The secondary progress.
	 * @param animated Whether to animate or not.
	 */
	public void setProgress(float progress, boolean animated) {
		final float clamped = clamp(progress);

		if (!animated) {
			secondaryProgress = clamped;
			invalidate();
		} else {
			ValueAnimator progressAnim = ValueAnimator.ofFloat(secondaryProgress, clamped);
			progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					secondaryProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			progressAnim.setStartDelay(350);
			progressAnim.setDuration(1500).start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode()) {
			// just draw the full primary arc on its own
			CanvasUtil.drawArc(canvas, center, arcDiameter / 2, 115, 310, primaryPaint);
			return;
		}

		// An offscreen layer is needed so the DST_IN cap mask trims only the arcs in this layer,
		// not whatever lies behind the view.
		final int layerToken = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

		// draw primary progress
		if (primaryProgress > 0) {
			// Progress maps linearly to degrees. For example, 0.5 gives a 155° sweep.
			CanvasUtil.drawArc(canvas, center, arcDiameter / 2, 115, primaryProgress * 310, primaryPaint);
		}

		// Secondary progress is drawn only past the primary, starting where the primary ends.
		if (secondaryProgress > primaryProgress) {
			// secondary progress
			CanvasUtil.drawArc(canvas, center, arcDiameter / 2, primaryProgress * 310 + 115, (secondaryProgress - primaryProgress) * 310, secondaryPaint);
		}

		// fill remaining arc with background paint
		if (secondaryProgress < 1 && primaryProgress < 1) {
			// The remainder starts after the larger progress. For example, primary 0.3 and
			// secondary 0.6 give a start of 301° and a length of 124°.
			final float startAngle = Math.max(secondaryProgress, primaryProgress) * 310 + 115;
			final float angularLength = (1 - Math.max(secondaryProgress, primaryProgress)) * 310;

			CanvasUtil.drawArc(canvas, center, arcDiameter / 2, startAngle, angularLength, backgroundPaint);
		}

		// draw arc again, this time only to mask the rounded cap off of the bar
		final float capStartingAngle = capAngle + 115;
		final float capMaxArcLength = 310 - capAngle * 2;
		// The mask is shortened by capAngle at each end so its round caps finish exactly at 115°
		// and 425°. DST_IN keeps only the pixels the mask covers.
		CanvasUtil.drawArc(canvas, center, arcDiameter / 2, capStartingAngle, capMaxArcLength, capPaint);

		// Restoring composites the masked layer onto the view.
		canvas.restoreToCount(layerToken);

		// now draw the arrow triangle for the secondary progress
		final float arrowAngle = Math.min(310 - capAngle, Math.max(capAngle, secondaryProgress * 310));

		// The arrow angle above is clamped to capAngle through 310 - capAngle, so the arrow stays
		// within the rounded ends.
		final int save = canvas.save();
		// The arrow path is built at 0°, so rotating by the arc angle plus 115 moves it onto the
		// arc.
		canvas.rotate(arrowAngle + 115, centerX, centerY);
		canvas.drawPath(arrowPath, arrowPaint);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		centerX = w / 2f;
		centerY = h / 2f;
		center = new PointF(centerX, centerY);
		// The diameter comes from the width only; the height affects just centerY.
		arcDiameter = w - 2 * arcInset;

		// capAngle depends on arcDiameter, so it must be computed after it.
		capAngle = computeCapAngle();

		// path for arrow
		float dx = (float) Math.cos(Math.PI / 6) * capSize;
		// Equilateral triangle with side capSize, pointing toward the centre. Its tip sits at w -
		// capSize, the arc's outer edge, and its base is cos(30°)·capSize further right.
		arrowPath = new Path();
		arrowPath.moveTo(w - capSize, centerY);
		arrowPath.lineTo(w - capSize + dx, centerY - capSize / 2);
		arrowPath.lineTo(w - capSize + dx, centerY - capSize / 2 + capSize);
		arrowPath.close();
	}

	private float computeCapAngle() {
		double perimeter = arcDiameter * Math.PI;
		// Half the stroke width as a share of the circumference, in degrees. For example, a 24px
		// stroke on a 400px diameter gives 12 / 1256.6 · 360 ≈ 3.44°.
		return (float) (strokeWidth / 2f / perimeter * 360);
	}

	private float clamp(float progress) {
		return Math.max(0, Math.min(1, progress));
	}
}
