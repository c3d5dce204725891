/*
 * Wraps a DradatroDialog whose content is an inflated alert layout with a title, a message, an
 * optional icon and up to three buttons. showDialog and its aliases (setup, configure, setContent,
 * setupWithNeutralButton) construct an AlertContentDialog, whose createContentView override
 * inflates the layout through this class's createContentView. One ButtonClickDispatcher routes
 * every button click to the matching listener. The dialog and the latest content view are kept in
 * fields, so show, dismiss, the cancel setters, showView and getDialog depend on an earlier
 * showDialog call that built the dialog.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.StringUtil;

/**
 * Wrapper that builds a DradatroDialog with a title, message, optional icon and up to three
 * buttons. show, dismiss and the other setters delegate to that dialog.
 */
public class DradatroAlertDialog {
	/**
	 * Every content view is inflated through this activity's layout inflater, and it is the
	 * context handed to the dialog.
	 */
	private Activity activity;
	/**
	 * Null until showDialog builds it; each later successful showDialog replaces it with a new
	 * dialog.
	 */
	private DradatroDialog dialog;
	/**
	 * Most recently inflated content view, written by both paths in
	 * AlertContentDialog.createContentView and by showView; setIconDrawable edits it.
	 */
	View view;

	public DradatroAlertDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Passes null for the neutral label and listener, so setupButton hides the neutral button.
	 */
	public final void showDialog(String title, String message, String buttonLabel, String	cancelButtonLabel, int iconId, PositiveButtonClickListener successListener, NegativeButtonClickListener failListener) {
		showDialog(title, message, buttonLabel, cancelButtonLabel, null, iconId, successListener, failListener, null);
	}

	public final void showDialog(String title, String message, String buttonLabel, 
			String	cancelButtonLabel, String neutralButtonLabel, int iconId, PositiveButtonClickListener positiveListener, 
			NegativeButtonClickListener negativeListener, NeutralButtonClickListener neutralListener) {
		// The dialog is built only when the title is non-empty and the positive or cancel label is
		// non-empty; a neutral label alone does not count. For example, title "Delete?" with
		// labels "OK" and null builds it, while an empty title never does. When the test fails
		// nothing changes, and dialog keeps its earlier value, which is null on the first call.
		if (!StringUtil.isEmpty(title) && (!StringUtil.isEmpty(buttonLabel) || !StringUtil.isEmpty(cancelButtonLabel) || !StringUtil.isEmpty((String) null))) {
			// All arguments go to the constructor, because the base constructor may ask for the
			// content view before the subclass fields are assigned.
			this.dialog = new AlertContentDialog(this, this.activity, title, message, buttonLabel, cancelButtonLabel, neutralButtonLabel, iconId, 
					positiveListener, negativeListener, neutralListener);
		}
	}

	/**
	 * A label that StringUtil.isEmpty accepts hides the button with GONE, so it takes no space. A
	 * layout without the id is skipped without error. Every visible button gets the same listener,
	 * which tells them apart by id.
	 */
	private static void setupButton(View dialog, int buttonId, String label, View.OnClickListener onClickListener) {
		View button = dialog.findViewById(buttonId);
		if (button != null) {
			if (StringUtil.isEmpty(label)) {
				button.setVisibility(View.GONE);
				return;
			}
			((Button) button).setText(label);
			button.setOnClickListener(onClickListener);
		}
	}

	final View createContentView(String title, String message, String buttonLabel, 
			String cancelButtonLabel, String neutralButtonLabel, int iconId, 
			PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener,
			NeutralButtonClickListener neutralListener) {
		// Inflated without a parent, so the root's layout parameters from XML are not applied
		// here.
		View contentView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.r, null);
		((TextView) contentView.findViewById(R.id.Q)).setText(title);
		((TextView) contentView.findViewById(R.id.O)).setText(message);
		// Icon id 0 means no icon: the image view is hidden rather than left blank, and
		// setIconDrawable can show it again later.
		if (iconId != 0) {
			((ImageView) contentView.findViewById(R.id.P)).setImageResource(iconId);
		} else {
			((ImageView) contentView.findViewById(R.id.P)).setVisibility(View.GONE);
		}
		// One dispatcher serves all three buttons and compares the clicked view's id against T, R
		// and S.
		View.OnClickListener buttonClickListener = new ButtonClickDispatcher(this, positiveListener, negativeListener, neutralListener);
		// T carries the positive label, R the cancel label and S the neutral label;
		// ButtonClickDispatcher relies on this same mapping.
		setupButton(contentView, R.id.T, buttonLabel, buttonClickListener);
		setupButton(contentView, R.id.R, cancelButtonLabel, buttonClickListener);
		setupButton(contentView, R.id.S, neutralButtonLabel, buttonClickListener);
		return contentView;
	}

	
	@SuppressWarnings("unused")
	public final void showView(String title, String message, String buttonLabel, String cancelButtonLabel, String neutralButtonLabel, int iconId, PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener, NeutralButtonClickListener neutralListener) {
		if (title != null && !title.equals("") && ((buttonLabel == null || buttonLabel.equals("")) && (cancelButtonLabel == null || cancelButtonLabel.equals("")))) {
		}

		// Always passes icon 0, so the new view's icon is hidden. The new view replaces the stored
		// one, which setIconDrawable then targets.
		this.view = createContentView(title, message, buttonLabel, cancelButtonLabel, neutralButtonLabel, 0, positiveListener, negativeListener, neutralListener);
		// Hands the view to the dialog built by showDialog, which must already exist.
		this.dialog.pushView(this.view);
	}

	/**
	 * This delegate and the ones below all dereference dialog, so they need showDialog to have
	 * built it first.
	 */
	public final void dismiss() {
		this.dialog.dismiss();
	}

	public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.dialog.setOnDismissListener(onDismissListener);
	}

	public final void show() {
		this.dialog.show();
	}

	public final void setCancelable(boolean cancelable) {
		this.dialog.setCancelable(cancelable);
	}

	public final void setTouchOutsideCancelable(boolean touchOutsideCancelable) {
		this.dialog.setCanceledOnTouchOutside(touchOutsideCancelable);
	}

	public final Dialog getDialog() {
		return this.dialog;
	}

	/**
	 * Changes only the latest stored view and forces the icon visible, even when iconId 0 hid it.
	 * Before any view exists it does nothing.
	 */
	public final void setIconDrawable(Drawable drawable) {
		if (this.view != null) {
			View icon = this.view.findViewById(R.id.P);
			if (icon != null) {
				((ImageView) icon).setImageDrawable(drawable);
				icon.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Builds the dialog without showing it, as {@link #showDialog} does (callers name it so). */
	public final void setup(String title, String message, String buttonLabel, String cancelButtonLabel, int iconId, PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener) {
		showDialog(title, message, buttonLabel, cancelButtonLabel, iconId, positiveListener, negativeListener);
	}

	/**
	 * Same as setup and setContent: each builds through the seven-argument showDialog.
	 */
	public final void configure(String title, String message, String buttonLabel, String cancelButtonLabel, int iconId, PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener) {
		showDialog(title, message, buttonLabel, cancelButtonLabel, iconId, positiveListener, negativeListener);
	}

	public final void setContent(String title, String message, String buttonLabel, String cancelButtonLabel, int iconId, PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener) {
		showDialog(title, message, buttonLabel, cancelButtonLabel, iconId, positiveListener, negativeListener);
	}

	/**
	 * The only alias that accepts a neutral button label and listener.
	 */
	public final void setupWithNeutralButton(String title, String message, String buttonLabel, String cancelButtonLabel, String neutralButtonLabel, int iconId,
			PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener, NeutralButtonClickListener neutralListener) {
		showDialog(title, message, buttonLabel, cancelButtonLabel, neutralButtonLabel, iconId, positiveListener, negativeListener, neutralListener);
	}

	/** The dialog built by setup (null before). */
	public final Dialog buildDialog() {
		return getDialog();
	}

	/**
	 * Returns the same dialog as getDialog and buildDialog.
	 */
	public final Dialog getDialogTag() {
		return getDialog();
	}

	public final void display() {
		show();
	}

	/**
	 * close and hide both just dismiss.
	 */
	public final void close() {
		dismiss();
	}

	public final void hide() {
		dismiss();
	}

	public interface NegativeButtonClickListener {
		void onClicked(DradatroAlertDialog dradatroAlertDialog);
	}

	public interface PositiveButtonClickListener {
		void onClicked(DradatroAlertDialog dradatroAlertDialog);
	}

	/**
	 * Unlike the other two listeners, this one receives no dialog reference.
	 */
	public interface NeutralButtonClickListener {
		void onClicked2();
	}

	/**
	 * Dialog subclass that keeps every showDialog argument, so it can inflate the alert layout
	 * whenever the base class asks for its content view.
	 */
	static class AlertContentDialog extends DradatroDialog {
	    final DradatroAlertDialog dialog;
	    final String message;
	    final DradatroAlertDialog.PositiveButtonClickListener positiveListener;
	    final DradatroAlertDialog.NegativeButtonClickListener negativeListener;
	    final DradatroAlertDialog.NeutralButtonClickListener neutralListener;
	    final String title;
	    final String buttonLabel;
	    final String cancelButtonLabel;
	    final String neutralButtonLabel;
	    final int iconId;

	    AlertContentDialog(DradatroAlertDialog dradatroAlertDialog, Activity context, String title, String message, String buttonLabel, String cancelButtonLabel, String neutralButtonLabel, int iconId, DradatroAlertDialog.PositiveButtonClickListener positiveButtonClickListener, DradatroAlertDialog.NegativeButtonClickListener negativeButtonClickListener, DradatroAlertDialog.NeutralButtonClickListener neutralButtonClickListener) {
	        // stash runs while the super arguments are evaluated, so the array is already in
	        // pendingArgs when the base constructor starts.
	        super(stash(context, new Object[]{dradatroAlertDialog, title, message, buttonLabel, cancelButtonLabel, neutralButtonLabel, iconId, positiveButtonClickListener, negativeButtonClickListener, neutralButtonClickListener}));
	        // Cleared once the base constructor returns, so the thread no longer holds the
	        // arguments; from here on createContentView reads the fields.
	        pendingArgs.remove();
	        this.dialog = dradatroAlertDialog;
	        this.title = title;
	        this.message = message;
	        this.buttonLabel = buttonLabel;
	        this.cancelButtonLabel = cancelButtonLabel;
	        this.neutralButtonLabel = neutralButtonLabel;
	        this.iconId = iconId;
	        this.positiveListener = positiveButtonClickListener;
	        this.negativeListener = negativeButtonClickListener;
	        this.neutralListener = neutralButtonClickListener;
	    }

	    /** The arguments as they stand while the base constructor runs, before the fields are set. */
	    private static final ThreadLocal<Object[]> pendingArgs = new ThreadLocal<>();

	    /**
	     * Static so that it can run before super; it returns the context unchanged so it fits as
	     * the super argument.
	     */
	    private static Activity stash(Activity context, Object[] args) {
	        pendingArgs.set(args);
	        return context;
	    }

	    @Override
	    protected final View createContentView() {
	        // The fields are still unset while the base constructor runs, so the stashed array
	        // supplies the same values in constructor order.
	        if (this.dialog == null) {
	            Object[] a = pendingArgs.get();
	            DradatroAlertDialog d = (DradatroAlertDialog) a[0];
	            // Indices follow the order of the array built in the constructor; a[6] is the
	            // boxed iconId.
	            d.view = d.createContentView((String) a[1], (String) a[2], (String) a[3], (String) a[4], (String) a[5], (Integer) a[6], (DradatroAlertDialog.PositiveButtonClickListener) a[7], (DradatroAlertDialog.NegativeButtonClickListener) a[8], (DradatroAlertDialog.NeutralButtonClickListener) a[9]);
	            return d.view;
	        }
	        // Both paths store the view in the wrapper, so setIconDrawable and showView can see
	        // it.
	        this.dialog.view = this.dialog.createContentView(this.title, this.message, this.buttonLabel, this.cancelButtonLabel, this.neutralButtonLabel, this.iconId, this.positiveListener, this.negativeListener, this.neutralListener);
	        return this.dialog.view;
	    }
	}

	/**
	 * Routes clicks by view id. A null listener makes its button do nothing, and nothing here
	 * dismisses the dialog after a click.
	 */
	static class ButtonClickDispatcher implements View.OnClickListener {
	    final DradatroAlertDialog dialog;
	    final DradatroAlertDialog.PositiveButtonClickListener positiveListener;
	    final DradatroAlertDialog.NegativeButtonClickListener negativeListener;
	    final DradatroAlertDialog.NeutralButtonClickListener neutralListener;

	    ButtonClickDispatcher(DradatroAlertDialog dradatroAlertDialog, DradatroAlertDialog.PositiveButtonClickListener positiveButtonClickListener, DradatroAlertDialog.NegativeButtonClickListener negativeButtonClickListener, DradatroAlertDialog.NeutralButtonClickListener neutralButtonClickListener) {
	        this.dialog = dradatroAlertDialog;
	        this.positiveListener = positiveButtonClickListener;
	        this.negativeListener = negativeButtonClickListener;
	        this.neutralListener = neutralButtonClickListener;
	    }

	    @Override
	    public void onClick(View v) {
	        if (v.getId() == R.id.T) {
	            if (this.positiveListener != null) {
	                this.positiveListener.onClicked(this.dialog);
	            }
	        } else if (v.getId() == R.id.R) {
	            if (this.negativeListener != null) {
	                this.negativeListener.onClicked(this.dialog);
	            }
	        } else if (v.getId() == R.id.S && this.neutralListener != null) {
	            this.neutralListener.onClicked2();
	        }
	    }
	}
}
