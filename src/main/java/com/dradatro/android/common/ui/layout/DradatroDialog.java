package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.dradatro.android.common.R;
import android.view.KeyEvent;

/**
 * A dialog that holds a stack of views and animates the transitions
 * between them.
 */
public abstract class DradatroDialog extends Dialog {

	/**
	 * The default content view which is first added to the layer system.
	 */
	protected View contentView;

	/**
	 * The view flipper used to hold the views and animate them
	 */
	private ViewFlipper viewFlipper;

	/**
	 * The number how many views currently are in the flipper
	 */
	private int viewCount;

	/**
	 * Whether the dialog is cancelable or not
	 */
	private boolean cancelable = true;

	/**
	 * The default on cancel listener
	 */
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Whether transitions should be animated or not
	 */
	private boolean animateTransitions = true;
	
	protected Activity activity;

	/**
	 * Creates a new DradatroDialog.
	 * 
	 * @param activity
	 *            The owning activity
	 */
	public DradatroDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature must be requested before setContentView; Android rejects window
		// features requested after content is set.
		setContentView(R.layout.dradatro_dialog);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.dradatro_dialog_flipper);
		// Starts at one because the content view is added below; the count tracks how many views
		// the flipper holds.
		viewCount = 1;

		this.setOnKeyListener(new BackKeyListener(this));

		// Calls a subclass method from the constructor, so subclass fields are not yet initialised
		// when createContentView runs.
		contentView = createContentView();
		viewFlipper.addView(contentView);
	}

	/**
	 * Pushed a new view to the top level of the view flipper.
	 * 
	 * @param view
	 *            The view that should be added to the top level
	 */
	public void pushView(final View view) {
		// The new view slides in from the right while the current one slides out to the left, each
		// over 500 ms.
		viewCount++;
		viewFlipper.addView(view);
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
				0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		viewFlipper.setInAnimation(animation);
		TranslateAnimation outAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		outAnimation.setDuration(500);
		outAnimation.setInterpolator(new AccelerateInterpolator());
		viewFlipper.setOutAnimation(outAnimation);
		viewFlipper.showNext();
	}

	/**
	 * Removes the top most view from the view flipper and displays the previous
	 * view of the stack and displays it animated.
	 */
	public final void popView() {
		// Captured before showPrevious so the view that was on top is the one removed afterwards.
		View v = this.viewFlipper.getCurrentView();

		viewCount--;
		// Popping the last view goes to the cancel path instead of flipping back.
		if (viewCount != 0) {
			TranslateAnimation inAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			inAnimation.setDuration(500);
			inAnimation.setInterpolator(new AccelerateInterpolator());
			viewFlipper.setInAnimation(inAnimation);
			TranslateAnimation outAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			outAnimation.setDuration(500);
			outAnimation.setInterpolator(new AccelerateInterpolator());
			viewFlipper.setOutAnimation(outAnimation);
			if (!animateTransitions) {
				viewFlipper.setInAnimation(null);
				viewFlipper.setOutAnimation(null);
			}
			this.viewFlipper.showPrevious();
			// Removal happens after showPrevious so the out animation still has the view to slide
			// away.
			this.viewFlipper.removeView(v);
		} else {
			// With a cancel listener set, the listener alone decides whether to dismiss; dismiss
			// is only called when none is set.
			if (cancelable == true) {
				viewCount++;
				if (cancelListener != null) {
					cancelListener.onCancel(this);
				} else {
					dismiss();
				}
			} else {
				// Restores the count when the dialog may not close, so the root view stays
				// counted.
				viewCount++;
			}
		}
	}

	/**
	 * Delegates the creation of the content view to sub classes.
	 * 
	 * @return The content view
	 */
	protected abstract View createContentView();

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#setCancelable(boolean)
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.app.Dialog#setOnCancelListener(android.content.DialogInterface
	 * .OnCancelListener)
	 */
	@Override
	public void setOnCancelListener(final OnCancelListener listener) {
		// Stored locally so popView calls it instead of the default dialog cancel handling, and
		// passed to super for other cancel paths.
		this.cancelListener = listener;
		super.setOnCancelListener(listener);
	}

	/**
	 * Whether transitions are animated or not.
	 * 
	 * @param animate
	 *            If true the transitions will be animated; false otherwise.
	 */
	public final void setAnimateTransitions(boolean animate) {
		animateTransitions = animate;
	}

	static class BackKeyListener implements DialogInterface.OnKeyListener {

		final DradatroDialog dialog;

		BackKeyListener(DradatroDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public boolean onKey(final DialogInterface dialog, int keyCode, final KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Only the first key-up pops a view, so holding or repeating back pops once.
				if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
					this.dialog.popView();
				}
				// Back is always consumed, so the dialog's own cancel-on-back never runs.
				handled = true;
			}

			return handled;
		}

	}
}
