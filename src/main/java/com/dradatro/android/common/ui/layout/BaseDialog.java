/*
 * Builds a title-less dialog whose window is sized from the display and holds a ViewFlipper used
 * as a view stack. The width is 87.5% of the screen width. The height is either wrapped or 75% of
 * the screen height. The constructor sets up the window, asks the subclass for its first view and
 * puts it at the bottom of the stack. pushView and popView then slide views in and out. The back
 * key is routed to popView, which either pops one view or, at the bottom, closes the dialog
 * through the cancel listener or dismiss, depending on the cancelable and back-navigation flags.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.dradatro.android.common.R;

/**
 * Dialog scaled relative to the screen size with a flipping view to push sub views 
 * on top; the back key pops the view stack and dismisses the dialog when the
 * top level view is the only one left.
 */
public abstract class BaseDialog extends Dialog {
	
	private ViewFlipper viewFlipper;
	/**
	 * Number of views on the stack, counting the content view. It starts at 1, rises in pushView
	 * and falls in popView.
	 */
	private int viewStackDepth;
	/**
	 * Kept here instead of in the superclass (see setOnCancelListener), so within this class it is
	 * only called from popView's close path.
	 */
	private DialogInterface.OnCancelListener cancelListener;
	private boolean cancelable = true;
	private boolean backNavigationEnabled = true;
	protected Activity activity;
	protected View contentView;
	
	public BaseDialog(Activity activity, boolean autoAdjustHeight) {
		super(activity);
		this.activity = activity;
		// initWindow must run first because it creates viewFlipper, which the next lines use.
		// createContentView is called from this constructor, so a subclass's own field
		// initializers have not yet run when it executes.
		initWindow(autoAdjustHeight);
		contentView = createContentView();
		viewFlipper.addView(contentView);
	}
	
	protected abstract View createContentView();

	private final void initWindow(boolean autoAdjustHeight) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dradatro_dialog, null);
		// Example: a 1080x1920 display gives 945 wide and 1440 high. The height is only used when
		// autoAdjustHeight is false.
		int alertWidth = (int) (0.875 * activity.getResources().getDisplayMetrics().widthPixels);
		int alertHeight = (int) (0.75 * activity.getResources().getDisplayMetrics().heightPixels);
		
		setContentView(
				contentView, 
				autoAdjustHeight ? new ViewGroup.LayoutParams(alertWidth, ViewGroup.LayoutParams.WRAP_CONTENT) 
						: new ViewGroup.LayoutParams(alertWidth, alertHeight));
		
		viewFlipper = (ViewFlipper)contentView.findViewById(R.id.flipper);
		viewStackDepth=1;
		
		// Consumes every back-key event, down and up, so the dialog's built-in back handling never
		// runs. Only the release of a non-repeated press calls popView, so one press pops one
		// view.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean fired=false;
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					fired=true;
					if (event.getAction()==KeyEvent.ACTION_UP && 
							event.getRepeatCount()==0) {
						popView();
					}
				}
				return fired;
			}
		});
	}
	
	/**
	 * Use pushView instead of setContentView to display further views within
	 * this dialog.
	 * @param view view to push on the stack
	 */
	public void pushView(View view) {
		viewStackDepth++;
		viewFlipper.addView(view);
		Animation inAnimation = createSlideInFromRight();
		viewFlipper.setInAnimation(inAnimation);
		viewFlipper.setOutAnimation(createSlideOutToLeft());
		viewFlipper.showNext();
	}
	
	public void popView() {
		// Captured before flipping so this view can be removed once the previous one is showing.
		View oldView = viewFlipper.getCurrentView();
		viewStackDepth--;
		// Decrementing first lets this test see the depth after a pop. With only the content view
		// left, depth becomes 0 and the close path is taken. When back navigation is disabled, the
		// close path is taken at any depth.
		if (backNavigationEnabled && viewStackDepth!=0) {
			viewFlipper.setInAnimation(createSlideInFromLeft());
			viewFlipper.setOutAnimation(createSlideOutToRight());
			viewFlipper.showPrevious();
			viewFlipper.removeView(oldView);
		} else {
			if (cancelable) {
				// Nothing is popped on the close path, so the depth is restored.
				viewStackDepth++;
				if (cancelListener!=null) {
					cancelListener.onCancel(BaseDialog.this);
				} else {
					dismiss();
				}
			} else {
				// Not cancelable: the depth is restored and the dialog stays open, so the back key
				// does nothing.
				viewStackDepth++;
			}
		}
	}
	
	protected Animation createSlideInFromLeft() {
		// Starts one parent width to the left and slides to its own place over 500 ms, speeding up
		// as it goes.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
	protected Animation createSlideInFromRight() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	protected Animation createSlideOutToLeft() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
	protected Animation createSlideOutToRight() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		this.cancelable = cancelable;
	}
	
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Not forwarded to super, so the Dialog's own cancel handling does not call this listener.
		this.cancelListener = listener;
	}
	
	public void setBackNavigationEnabled(boolean enabled) {
		this.backNavigationEnabled = enabled;
	}

}
