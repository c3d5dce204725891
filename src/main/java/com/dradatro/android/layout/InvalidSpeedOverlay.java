/*
 * A full-screen overlay warning about speed, animating a drawable above its text. show starts a
 * Timer that fires every 600 ms, and each tick posts a frame change to the UI thread. Steps 0 and
 * 1 show highspeed_1 and highspeed_2, then even steps show highspeed_3 and odd steps highspeed_4.
 * hide removes the view and cancels the timer, and animationStep resets on each show so every
 * display starts from the first frame.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

import java.util.Timer;
import java.util.TimerTask;

public class InvalidSpeedOverlay extends Overlay
{

    private Timer timer;
    int animationStep;

    TextView speedTextView;

    public InvalidSpeedOverlay(Activity activity, View.OnClickListener clickListener)
    {
        super(activity, clickListener);
    }

    @Override
    public final void show()
    {
        // super.show only posts the view creation, so overlayView is usually still null here and
        // the text view is found later by the animation task.
        super.show();

        animationStep = 0;
        if (overlayView != null)
        {
            speedTextView = (TextView) overlayView.findViewById(R.id.speed_overlay_textview);
        }

        // A fresh Timer per show, since a cancelled Timer cannot schedule again.
        timer = new Timer("speedOverlayAnimationTimer");
        // First tick runs immediately, then one every 600 ms on the timer's thread.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                animationTask.run();
            }
        }, 0, 600);
    }

    @Override
    public final void hide()
    {
        super.hide();

        // Cancelling the timer also ends the wrapper task that show scheduled; each show
        // schedules a fresh one, so showing again later works.
        timer.cancel();
    }

    @Override protected final ViewGroup.LayoutParams createLayoutParams()
    {
        // Covers the whole screen.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    private final Runnable animationTask = new Runnable()
    {

        boolean toggled = false;

        @Override
        public void run()
        {
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // While the text view is not yet known, a tick only looks it up and does not
                    // advance animationStep, so the first frame appears on a later tick.
                    if (speedTextView == null)
                    {
                        if (overlayView == null) return;
                        speedTextView = (TextView) overlayView.findViewById(R.id.speed_overlay_textview);
                    }
                    else
                    {
                        int drawableToShow;
                        if (animationStep < 2)
                        {
                            // Steps 0, 1, 2, 3, 4 give highspeed_1, highspeed_2, highspeed_3,
                            // highspeed_4, highspeed_3.
                            drawableToShow = (animationStep == 1) ? R.drawable.highspeed_2 : R.drawable.highspeed_1;
                        }
                        // So animationStep is >= 2.
                        else if (animationStep % 2 == 1)
                        {
                            drawableToShow = R.drawable.highspeed_4;
                        }
                        else
                        {
                            drawableToShow = R.drawable.highspeed_3;
                        }
                        if (animationStep >= 2)
                        {
                            toggled = !toggled;
                        }
                        // Places the frame above the text at its intrinsic size.
                        speedTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableToShow, 0, 0);

                        animationStep++;
                    }
                }
            });
        }
    };
}
