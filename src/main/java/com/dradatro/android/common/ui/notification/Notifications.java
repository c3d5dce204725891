/*
 * Shows a text bar over the top of the activity's content view. When the style's duration has
 * passed, the bar fades out and removes itself. A missing style gets the builder's defaults.
 */
package com.dradatro.android.common.ui.notification;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message shown in a bar across the top of the screen for the style's duration, over the
 * activity's content.
 */
public class Notifications
{
    private final Activity activity;
    private final CharSequence text;
    private final NotificationStyle style;

    private Notifications(Activity activity, CharSequence text, NotificationStyle style)
    {
        this.activity = activity;
        this.text = text;
        // A null style becomes the builder's defaults: 3 seconds, dark grey background, white 16sp
        // text, height wrapped to the content.
        this.style = style != null ? style : new NotificationStyleBuilder().build();
    }

    public static Notifications makeText(Activity activity, CharSequence text, NotificationStyle style)
    {
        return new Notifications(activity, text, style);
    }

    public static Notifications makeText(Activity activity, int textRes, NotificationStyle style)
    {
        // The string resource is resolved when the notification is made, not when it is shown.
        return new Notifications(activity, activity.getText(textRes), style);
    }

    /** Shows the bar; it fades out and goes after the style's duration. */
    public void show()
    {
        // Nothing is shown for an activity that is finishing.
        if (activity.isFinishing())
        {
            return;
        }
        // The bar is added as a child of the content view, so nothing is shown when that view is
        // not a FrameLayout.
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout))
        {
            return;
        }
        final FrameLayout parent = (FrameLayout) content;
        final TextView bar = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        bar.setPadding(padding, padding, padding, padding);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        bar.setTextColor(style.textColor);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        bar.setBackgroundColor(style.backgroundColor);
        // Being the last child added, the bar is drawn above the existing content, spans the full
        // width and sits at the top.
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, style.height, Gravity.TOP));
        // The delay starts when show is called; after it, the fade takes 250 ms more, so with the
        // default style the bar is gone after about 3.25 s.
        bar.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The bar is removed only when the fade has finished, so it never vanishes
                // suddenly.
                bar.animate().alpha(0f).setDuration(250).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        parent.removeView(bar);
                    }
                }).start();
            }
        }, style.durationMs);
    }
}
