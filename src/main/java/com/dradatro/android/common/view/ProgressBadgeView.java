/*
 * Image view that shows an "empty" badge image over the top and a "full" one rising from the
 * bottom as progress goes from 0 to 100. setProgress stores the progress and starts loading both
 * images with the current mask. updateImage composes the picture from firstBitmap and secondBitmap
 * as they are at that moment, changing nothing until the bitmaps it needs are non-null. When a
 * default drawable is set, the composed image cross-fades in from it.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.imageloader.core.ImageLoader;
import com.imageloader.core.ImageLoaderListener;

/**
 * customised image view that transitions from one image to
 * the other as the progress approaches 100%. The second image
 * appears from the bottom.
 *
 */
public class ProgressBadgeView extends ImageView {

	/**
	 * Shown at once by setDefaultDrawable and used as the starting layer of the cross-fade in
	 * updateImage.
	 */
	private Drawable defaultDrawable;

	/**
	 * Passed to both image loads, so it has to be set before setProgress to take effect.
	 */
	private int mask;

	Bitmap firstBitmap;
	Bitmap secondBitmap;
	private int progress;
	boolean disableTransition = false;

	private final ImageLoaderListener firstLoadListener = new FirstImageLoadListener(this);

	private final ImageLoaderListener secondLoadListener = new SecondImageLoadListener(this);

	public ProgressBadgeView(Context context) {
		this(context, null);
	}

	public ProgressBadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public void setDefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
		setImageDrawable(defaultDrawable);
	}

	public void setProgress(String imgUrlEmpty, String imgUrlFull, int progress) {
		// Stored before the loads start, so updateImage always works with this progress value.
		this.progress = progress;
		// Each load gets a new ImageView as its target rather than this view.
		ImageLoader.loadImage(new ImageView(getContext()), imgUrlEmpty, firstLoadListener, mask);
		ImageLoader.loadImage(new ImageView(getContext()), imgUrlFull, secondLoadListener, mask);
	}

	final void updateImage() {
		// At exactly 0 or 100 the matching bitmap is shown whole without composing; otherwise both
		// bitmaps are needed.
		if (progress == 0 && firstBitmap != null) {
			setImageBitmap(firstBitmap);
		} else if (progress == 100 && secondBitmap != null) {
			setImageBitmap(secondBitmap);
		} else if (firstBitmap != null && secondBitmap != null) {
			int width = firstBitmap.getWidth();
			int height = firstBitmap.getHeight();

			// Example: height 200 at progress 30 gives firstHeight 70 * 200 / 100 = 140 rows from
			// the empty image and secondHeight 60 rows from the full one.
			int firstHeight = (100 - progress) * height / 100;
			int secondHeight = height - firstHeight;

			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			// The crop takes one row past firstHeight, overlapping the second part by a row; the
			// second bitmap must be at least as wide and tall as the first, since both crops use
			// the first's size.
			Bitmap firstResult = Bitmap.createBitmap(firstBitmap, 0, 0, width, firstHeight + 1, null, false);
			canvas.drawBitmap(firstResult, 0, 0, null);
			// createBitmap can return the source itself when the crop is the whole unchanged
			// bitmap, so only a separate copy is recycled and the source bitmap stays usable.
			if (firstResult != firstBitmap) {
				firstResult.recycle();
			}

			Bitmap secondResult = Bitmap.createBitmap(secondBitmap, 0, firstHeight, width, secondHeight, null, false);
			canvas.drawBitmap(secondResult, 0, firstHeight, null);
			if (secondResult != secondBitmap) {
				secondResult.recycle();
			}

			// Cross-fades from the default drawable over 300 ms unless transitions are disabled or
			// no default drawable exists, in which case the result is shown directly.
			if (!disableTransition && defaultDrawable != null) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), result);
				TransitionDrawable transitionDrawable= new TransitionDrawable(new Drawable[] {defaultDrawable, bitmapDrawable});
				transitionDrawable.setCrossFadeEnabled(true);
				setImageDrawable(transitionDrawable);
				int defaultTrantitionDuration = 300;
				transitionDrawable.startTransition(defaultTrantitionDuration);
			} else {
				setImageBitmap(result);
			}
		}
	}

}
