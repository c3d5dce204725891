/*
 * Shows the popup list as a dialog window, sized to its content and placed at an anchor view on
 * screen. show records the anchor's screen position before the dialog is created. onCreate
 * inflates the layout, sets up the list and calls positionWindow, which measures the content, sets
 * the window size and position, and opens the popup above the anchor when it would not fit below.
 * positionWindow runs again in onAttachedToWindow. A row click dismisses the dialog and then
 * selects the item through the adapter; a press the list does not take, or D-pad up, cancels the
 * dialog.
 */
package com.dradatro.android.common.ui.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;

public class PopupDialog extends Dialog {
    private final static Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private final static Interpolator decelerateInterpolator = new DecelerateInterpolator();

    public interface DismissListener {
        public void onDismissed();
    }

    /**
     * Must not be null: show, and positionWindow each time it runs, read from it.
     */
    private final View anchor;

    private ViewGroup rootLayout;
    private ListView listView;

    /**
     * Parent reused for every row view that measureContentWidth measures; it is created on first
     * need.
     */
    private ViewGroup measureContainer;

    private Drawable listBackground;
    private DismissListener dismissListener;
    private int anchorX;
    private int anchorY;
    private Drawable listDivider;
    /**
     * True when the last positionWindow placed the popup above the anchor.
     */
    private boolean openedAbove;
    final SelectableListAdapter adapter;
    private final boolean fullWidth;
    private final Rect anchorVisibleRect = new Rect();
    /**
     * Window bounds in screen pixels from the last positionWindow.
     */
    private Rect popupBounds = new Rect();

    public PopupDialog(Context context, View anchor, boolean fullWidth, SelectableListAdapter adapter) {
        super(context, AppResources.StyleRes.DradatroPopup);
        this.anchor = anchor;
        this.fullWidth = fullWidth;
        this.adapter = adapter;
    }

    @Override
    public void show() {
        // Captured before super.show so the positioning done in onCreate uses the anchor's current
        // place on screen.
        captureAnchorLocation();
        super.show();
    }

    /**
     * Before onCreate the drawable is only stored and applied there; after onCreate it applies at
     * once.
     */
    public void setListBackground(Drawable listBackground) {
        this.listBackground = listBackground;
        if (listView != null) {
            listView.setBackgroundDrawable(listBackground);
        }
    }

    public void setListDivider(Drawable listDivider) {
        this.listDivider = listDivider;
        if (listView != null) {
            listView.setDivider(listDivider);
            // The divider height is fixed at 1 px whenever a divider is set.
            listView.setDividerHeight(1);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Positions the window again once it is attached, using the anchor values captured in
        // show.
        positionWindow();
    }

    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(AppResources.LayoutIds.popup_dradatro_content);

        rootLayout = (ViewGroup) findViewById(AppResources.ViewIds.popup_dradatro_root);
        // setPivotX and setPivotY are missing on older platform releases, so the guard skips them
        // there. The pivot is the top-left corner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            rootLayout.setPivotX(0f);
            rootLayout.setPivotY(0f);
        }

        listView = (ListView) findViewById(AppResources.ViewIds.popup_dradatro_list);

        // Falls back to a built-in popup background when none was set before creation.
        if (listBackground == null) {
            listBackground = getContext().getResources().getDrawable(AppResources.DrawableRes2.abc_popup_background_mtrl_mult);
        }

        listView.setBackgroundDrawable(listBackground);
        if (listDivider != null) {
            listView.setDivider(listDivider);
            listView.setDividerHeight(1);
        }
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first and selects second, so the action listener runs after the popup
                // has begun closing.
                if (position >= 0) {
                    dismiss();
                    adapter.selectItem(position);
                }
            }
        });

        // Without an adapter the list stays empty.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        positionWindow();
    }

    private void positionWindow() {
        Window window = getWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // In full-width mode the width is exactly the screen width. Otherwise it is the widest row
        // plus the list's padding, capped at four fifths of the screen. For example, 500 px rows
        // with 16 px padding on each side on a 1080 px screen give min(532, 864) = 532. The height
        // is unbounded, so the window is as tall as all its rows.
        if (fullWidth) {
            rootLayout.measure(
                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            rootLayout.measure(
                    MeasureSpec.makeMeasureSpec(
                            Math.min(measureContentWidth() + listView.getPaddingLeft() + listView.getPaddingRight(), screenWidth * 4 / 5),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = rootLayout.getMeasuredWidth();
        params.height = rootLayout.getMeasuredHeight();

        params.x = fullWidth ? 0 : anchorX;
        params.y = anchorY;

        // Opens above when top + height + anchor height reaches the screen height. With anchorY
        // 1500, height 400 and anchor height 100 on a 1920 px screen, 2000 >= 1920, so y becomes
        // 1100 and the list ends at the anchor's top. Otherwise y = anchorY + 100, just below the
        // anchor.
        this.openedAbove = params.y + params.height + anchor.getHeight() >= screenHeight;
        if (openedAbove) {
            params.y -= params.height;
        } else {
            params.y += anchor.getHeight();
        }

        // LEFT|TOP makes x and y absolute offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // Outside screenshot mode the flag places the window against the entire screen, ignoring
        // screen decorations, so the anchor's screen coordinates line up.
        if (!ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        window.setAttributes(params);

        popupBounds = new Rect(params.x, params.y, params.x + params.width, params.y + params.height);
    }

    /**
     * Stores the anchor's top-left corner in screen pixels and its visible rect in global
     * coordinates.
     */
    private void captureAnchorLocation() {
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        anchorX = xy[0];
        anchorY = xy[1];
        anchor.getGlobalVisibleRect(anchorVisibleRect);
    }

    /**
     * Measures every row with unbounded specs and returns the widest; with no rows it returns 0.
     * The previous row's view is passed to getView as convertView.
     */
    private int measureContentWidth() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // Drops the previous view when the row type changes, so a view of one type is never
            // passed as convertView for another.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureContainer == null) {
                measureContainer = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, measureContainer);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }

        return maxWidth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);

        // Only keys the base dialog left unhandled are considered here; D-pad up closes the popup.
        if (!handled) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    cancel();
                    handled = true;

                    break;
                }

                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;

        // Any press that reaches the dialog rather than the list cancels it; other actions are
        // left unhandled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                cancel();
                handled = true;
                break;
            }

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Behaves like the inline click listener set in onCreate: it dismisses, then selects the
     * clicked row.
     */
    static class ItemClickListener implements AdapterView.OnItemClickListener
    {

        final PopupDialog dialog;

        ItemClickListener(PopupDialog popupDialog)
        {
            this.dialog = popupDialog;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (position >= 0)
            {
                this.dialog.dismiss();
                this.dialog.adapter.selectItem(position);
            }
            }
        }
}
