/*
 * Shows a full-screen countdown overlay where the user picks 5, 15 or 30 seconds or mutes voice
 * output, then runs the count on a background thread. show adds the overlay and start begins the
 * loop. The loop posts the remaining seconds to a status text on the UI thread, fires a voice
 * event at selected values, and sleeps one second per step. The run ends when it reaches zero,
 * when the user taps the overlay or when cancel is called. Every path goes through dismiss, which
 * removes the overlay and calls the listener at most once.
 */
package com.dradatro.android.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.util.DradatroUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Countdown implements View.OnClickListener
{

    /**
     * Persisted under key "countdownTime" with default 5; each selection is written back, so the
     * next Countdown starts with the last choice.
     */
    private final SettingObservable<Integer> countdownTimeSetting;
    /**
     * Static, so one executor is shared across instances; constructing a new Countdown shuts down
     * the previous one, and shutdown does not interrupt a loop that is already running.
     */
    private static ExecutorService executor;

    final Activity activity;

    private int remainingTime;
    private int selectedTime;

    /**
     * Stop flag polled by the background loop; set by cancel and by a tap that ends the countdown.
     */
    private boolean finished;

    private final CountdownListener listener;

    ViewGroup overlayView;

    /**
     * Toggled on the UI thread and read by the loop before each voice event.
     */
    boolean muted = false;

    /**
     * Changed only through markDismissed, which ensures the overlay removal and the listener call
     * happen once.
     */
    private boolean dismissed = false;

    public Countdown(final Activity activity, CountdownListener listener)
    {
        this.activity = activity;
        this.listener = listener;

        if (Countdown.executor != null)
        {
            Countdown.executor.shutdown();
        }
        // A single thread, so tasks submitted to one instance run one after another.
        Countdown.executor = Executors.newSingleThreadScheduledExecutor();

        this.selectedTime = 5;
        this.finished = false;

        countdownTimeSetting = new SettingObservable<Integer>(Integer.class, "countdownTime", 5);

        // Applying the stored value also writes it back and posts a status text update.
        setCountdownTime(countdownTimeSetting.get());
    }

    private void setCountdownTime(int seconds)
    {
        // remainingTime is not clamped here, but start resets it from the clamped selectedTime; a
        // stored 45 shows as 30 and runs as 30.
        this.remainingTime = seconds;
        this.selectedTime = seconds;

        if (this.selectedTime > 30)
        {
            this.selectedTime = 30;
        }

        updateStatusText(selectedTime);

        // Stores the requested seconds, not the clamped value.
        countdownTimeSetting.set(seconds);
    }

    public final void start()
    {
        // Resets from selectedTime; a button tapped while running also sets remainingTime
        // directly, so tapping 15 mid-run restarts the count from 15.
        this.remainingTime = this.selectedTime;
        executor.execute(new CountdownRunnable());
    }

    public final void cancel()
    {
        // Set before dismiss so the loop exits at its next check; dismiss(true) leads to
        // onCountdownCancelled.
        finished = true;
        this.dismiss(true);
    }

    public interface CountdownListener
    {
        void onCountdownFinished();

        void onCountdownCancelled();
    }

    /**
     * Single-callback form of CountdownListener: canceled tells which way the countdown ended.
     */
    public interface OnCountdownFinishListener
    {
        void onCountdownFinish(boolean canceled);
    }

    /**
     * Adapts the single-callback listener, mapping finished to false and cancelled to true.
     */
    public Countdown(final Activity activity, final OnCountdownFinishListener listener)
    {
        this(activity, new CountdownListener()
        {
            @Override
            public void onCountdownFinished()
            {
                listener.onCountdownFinish(false);
            }

            @Override
            public void onCountdownCancelled()
            {
                listener.onCountdownFinish(true);
            }
        });
    }

    public final void show()
    {
        overlayView = new FrameLayout(this.activity);
        // Added on top of the activity's content at full size, so it covers the whole screen.
        activity.addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        FrameLayout.inflate(this.activity, R.layout.countdown, overlayView);
        // The frame is created in code without an id, so a tap on it falls to the default branch
        // of onClick and ends the countdown as finished.
        overlayView.setOnClickListener(this);
        overlayView.findViewById(R.id.countdown_btn_fifteen).setOnClickListener(this);
        overlayView.findViewById(R.id.countdown_btn_five).setOnClickListener(this);
        overlayView.findViewById(R.id.countdown_btn_thirty).setOnClickListener(this);
        overlayView.findViewById(R.id.countdown_btn_mute).setOnClickListener(this);

        // The mute button is hidden when the configuration reports no voice feedback.
        if(!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isVoiceFeedbackAvailable()){
            overlayView.findViewById(R.id.countdown_btn_mute).setVisibility(View.GONE);
        }
    }

    private void dismiss(boolean cancled)
    {
        if (markDismissed())
        {
            // Removal is posted to the UI thread because dismiss is also called from the countdown
            // thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (overlayView != null)
                    {
                        overlayView.removeAllViews();
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                        overlayView = null;
                    }

                }
            });

            // The listener runs on the caller's thread; when the count reaches zero that is the
            // background thread, not the UI thread.
            if (!cancled)
            {
                this.listener.onCountdownFinished();
            }
            else
            {
                this.listener.onCountdownCancelled();
            }
        }
    }

    /**
     * Synchronized so that a tap and the loop reaching zero at the same moment cannot both pass
     * the check.
     */
    private synchronized boolean markDismissed()
    {
        if (dismissed)
        {
            return false;
        }
        dismissed = true;
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // This id gets no listener from show, so the branch does nothing.
            case R.id.countdown_rl_overlay:
                break;
            case R.id.countdown_btn_five:
                setCountdownTime(5);
                break;
            case R.id.countdown_btn_fifteen:
                setCountdownTime(15);
                break;
            case R.id.countdown_btn_thirty:
                setCountdownTime(30);
                break;
            case R.id.countdown_btn_mute:
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Flipped on the UI thread, and the button icon is then switched to match
                        // the new state.
                        muted = !muted;

                        ((ImageButton) activity.findViewById(R.id.countdown_btn_mute)).setImageResource(
                                muted ?
                                        R.drawable.ic_action_volume_up :
                                        R.drawable.ic_action_volume);
                    }
                });
                break;
            default:
                // Any other view lands here, including the id-less overlay frame; this is reported
                // as finished, not cancelled.
                finished = true;
                this.dismiss(false);
                break;
        }
    }

    /**
     * Posted to the UI thread because the loop calls this; the view is looked up through the
     * activity, so nothing happens when the overlay is not shown.
     */
    private void updateStatusText(final int statusText)
    {
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                TextView tvStatus = (TextView) activity.findViewById(R.id.countdown_tv_status);
                if (tvStatus != null)
                {
                    tvStatus.setText(String.valueOf(statusText));
                }
            }
        });
    }

    private final class CountdownRunnable implements Runnable
    {

        @Override
        public final void run()
        {
            while (!finished)
            {
                updateStatusText(remainingTime);

                // A voice announcement is fired only for values listed in
                // DradatroConstants.intervals, and not while muted.
                if (!muted && DradatroUtils.contains(DradatroConstants.intervals, remainingTime))
                {
                    EventManager.getInstance().fireAsync(new SessionDataEvent(String.valueOf(remainingTime), false));
                }

                // Decrements after display: with 5 selected, the text shows 5, 4, 3, 2, 1 at
                // one-second intervals, and dismiss follows the last sleep after 1.
                remainingTime--;

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only logged; the loop carries on with the next step.
                    Log.e("dradatro", "Countdown::countdownRunnable::run, while - sleep: interruptedEx");
                }

                if (remainingTime == 0)
                {
                    // Reaching zero reports the countdown as finished.
                    Countdown.this.dismiss(false);
                    break;
                }
            }
        }
    }
}
