/*
 * Base class for overlays laid over an activity's content. show and hide post their work to the UI
 * thread; they add or remove a FrameLayout that holds the speed_overlay layout, and the shown flag
 * changes only when that posted work runs. Subclasses decide the overlay's size through
 * createLayoutParams, and the click listener given at construction handles taps on the overlay
 * frame.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradatro.android.mountainbike.pro.R;

public abstract class Overlay
{

    /**
     * Written only inside the posted runnables, so right after show() returns it can still read
     * false.
     */
    boolean shown = false;

    protected final Activity activity;

    protected final View.OnClickListener clickListener;
    protected ViewGroup overlayView;

    public Overlay(final Activity activity, final View.OnClickListener clickListener)
    {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Click listener for an overlay's content.
     */
    public interface OverlayOnClickListener extends View.OnClickListener
    {
    }

    /**
     * Called on the UI thread during show to size the overlay within the activity's content.
     */
    protected abstract ViewGroup.LayoutParams createLayoutParams();

    /** Whether the overlay is on screen. */
    public boolean isShown()
    {
        return shown;
    }

    public void show()
    {
        if (!shown)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    overlayView = new FrameLayout(activity);
                    activity.addContentView(overlayView, createLayoutParams());

                    // Every overlay inflates this same layout into its frame.
                    FrameLayout.inflate(activity, R.layout.speed_overlay, overlayView);

                    overlayView.setOnClickListener(clickListener);

                    shown = true;
                }
            });
        }
    }

    public void hide()
    {
        if (shown)
        {
            activity.runOnUiThread(new Runnable()
            {
                @SuppressWarnings("javadoc")
                @Override
                public void run()
                {
                    // Null check so that a hide running after the view is already gone does
                    // nothing and leaves shown unchanged.
                    if (overlayView != null)
                    {
                        overlayView.removeAllViews();
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                        overlayView = null;

                        shown = false;
                    }
                }
            });
        }
    }
}
