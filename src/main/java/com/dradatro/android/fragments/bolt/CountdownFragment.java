/*
 * Runs the pre-session countdown, starting at 15 seconds or at a value restored from saved state.
 * Each tick crossfades the digits between two stacked text views, sends a vibration to the remote
 * control in the last five seconds and may post a voice feedback event. The delay button adds ten
 * seconds with a reveal animation, and the skip button ends the countdown at once. Expiry is
 * reported to the host activity or parent fragment found in onAttach. Hiding the fragment cancels
 * the timer, and showing it again restarts from the default.
 */
package com.dradatro.android.fragments.bolt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.ui.InterpolatorProvider;
import com.dradatro.android.common.ui.view.RevealColorView;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.events.voiceFeedback.SessionDataEvent;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.beans.VibrationPattern;
import com.dradatro.android.util.ArrayUtil;
import com.dradatro.android.util.UpsellConfig;

import org.greenrobot.eventbus.EventBus;

public class CountdownFragment extends Fragment {

    /**
     * Starting value for a fresh countdown and the seconds each delay tap adds.
     */
    private static final int COUNTDOWN_SECONDS_DEFAULT = 15;
    private static final int COUNTDOWN_SECONDS_DELAY = 10;

    private static final int ANIMATION_DURATION_REVEAL = 1400;
    private static final int ANIMATION_DURATION_REVEAL_FADE_OUT = 800;
    private static final String CURRENT_COUNTDOWN = "currentCountdown";

    /**
     * One vibration per second: 65 ms on, then 935 ms off, sent on each of the last five ticks.
     */
    private static final VibrationPattern pattern = new VibrationPattern(65, 935);

    /**
     * Seconds still to count; it is saved in onSaveInstanceState and changed by every tick and by
     * addDelay.
     */
    private int remainingSeconds;
    private TextView value1, value2;
    private CountDownTimer timer;
    /**
     * Which text view, 1 or 2, currently shows the digit, so updateValue knows which one to fade
     * out.
     */
    private int currentVisibleValue = 1;
    /**
     * Starts as 32 dp and is converted to pixels in onCreateView; it is the vertical slide
     * distance of the digit animation.
     */
    private int animationOffset = 32;
    private CountdownListener listener;
    private RevealColorView revealColorView;

    public static CountdownFragment newInstance() {
        return new CountdownFragment();
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().trackScreen(getActivity(), "session_countdown");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_countdown, container, false);

        value1 = (TextView) v.findViewById(R.id.fragment_countdown_value_1);
        value2 = (TextView) v.findViewById(R.id.fragment_countdown_value_2);
        revealColorView = (RevealColorView) v.findViewById(R.id.reveal);

        final View fabView = v.findViewById(R.id.fragment_countdown_delay);
        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDelay(COUNTDOWN_SECONDS_DELAY);
                revealAction(fabView);
            }
        });

        v.findViewById(R.id.fragment_countdown_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownExpired();
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        animationOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, animationOffset, dm);

        cancelCountdown();
        resetValueVisibilities();
        remainingSeconds = COUNTDOWN_SECONDS_DEFAULT;
        // A saved value replaces the default before the timer starts, so the countdown resumes
        // from where it was.
        onRestoreInstanceState(savedInstanceState);
        startCountdown(remainingSeconds);

        return v;
    }

    private void revealAction(View revealOriginView) {

        // The circular reveal is shown only on Lollipop and later; older versions still get the
        // delay but no animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        } else {
            final int[] originLocationScreen = new int[2];
            final int[] revealLocationScreen = new int[2];

            revealOriginView.getLocationOnScreen(originLocationScreen);
            revealColorView.getLocationOnScreen(revealLocationScreen);

            // The reveal's center is the middle of the tapped view, in the reveal view's own
            // coordinates; a button at screen x 900 with width 120 over a reveal view at x 0 gives
            // cx 960.
            int cx = originLocationScreen[0] - revealLocationScreen[0] + (revealOriginView.getWidth() / 2);
            int cy = originLocationScreen[1] - revealLocationScreen[1] + (revealOriginView.getHeight() / 2);
            final int radius = revealOriginView.getWidth() / 2;

            revealColorView.setColorImmediately(0);
            revealColorView.revealAnimated(cx, cy,
                    getResources().getColor(R.color.primary),
                    radius, ANIMATION_DURATION_REVEAL, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            revealColorView.setColorImmediately(0);
                        }
                    });
            // The color reveal lasts 1400 ms while the view fades out over 800 ms, so it vanishes
            // before the reveal finishes; the end callback then resets the color.
            revealColorView.setAlpha(1f);
            revealColorView.animate()
                    .alpha(0f)
                    .setInterpolator(InterpolatorProvider.getInterpolator())
                    .setDuration(ANIMATION_DURATION_REVEAL_FADE_OUT);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity wins when both it and the parent fragment implement the listener; with
        // neither, expiry and skip do nothing visible.
        if (getActivity() instanceof CountdownListener) {
            listener = (CountdownListener) getActivity();
        } else if (getParentFragment() instanceof CountdownListener) {
            listener = (CountdownListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Cancelling on detach stops ticks from vibrating or posting events for a fragment that is
        // gone.
        cancelCountdown();
    }

    /**
     * Puts the digit pair back to its start state, with view 1 opaque and view 2 transparent, so
     * the next crossfade begins from view 1.
     */
    private void resetValueVisibilities() {
        currentVisibleValue = 1;
        value1.setAlpha(1f);
        value2.setAlpha(0f);
        value1.setVisibility(View.VISIBLE);
        value2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stops the timer, and showing again always restarts from 15 seconds instead of
        // from the paused value.
        if (hidden) {
            cancelCountdown();
        } else {
            resetValueVisibilities();
            startCountdown(COUNTDOWN_SECONDS_DEFAULT);
        }
    }

    public void startCountdown(int initialValue) {
        // One is added because the first tick fires right away and decrements it;
        // startCountdown(15) sets 16, the first tick leaves 15 and animates 16 into 15.
        remainingSeconds = initialValue + 1;

        // For 15 the timer runs 16900 ms with a 1000 ms interval, giving ticks at 0 through 15000
        // ms; the tick that brings the count to 0 ends the countdown.
        timer = new CountDownTimer(remainingSeconds * 1000 + 900, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                --remainingSeconds;
                // The value passed is the outgoing digit; when the count drops to 14,
                // updateValue(15) slides 15 out and 14 in.
                CountdownFragment.this.updateValue(remainingSeconds + 1);

                // Expiry is handled here rather than in onFinish, so the listener hears about it
                // on the tick that reaches zero.
                if (remainingSeconds == 0) {
                    onCountdownExpired();
                } else {
                    // Vibration runs for the ticks at 5 down to 1 but not at 0, where expiry takes
                    // over.
                    if (remainingSeconds <= 5) {
                        final RemoteControlManager manager = RemoteControlManager.getInstance();
                        manager.publishVibration(pattern);
                    }

                    updateVoiceFeedback(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * Alternates between the two text views: the visible one gets the outgoing number and slides
     * down while fading out, and the other gets number minus one and slides in from above.
     */
    private void updateValue(int number) {
        if (currentVisibleValue == 1) {
            value1.setText(String.valueOf(number));
            value2.setText(String.valueOf(number - 1));
            value2.setTranslationY(-animationOffset);
            value1.animate().translationY(animationOffset).alpha(0);
            value2.animate().translationY(0).alpha(1);
            currentVisibleValue = 2;
        } else {
            value2.setText(String.valueOf(number));
            value1.setText(String.valueOf(number - 1));
            value1.setTranslationY(-animationOffset);
            value2.animate().translationY(animationOffset).alpha(0);
            value1.animate().translationY(0).alpha(1);
            currentVisibleValue = 1;
        }
    }

    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void addDelay(int delay) {
        cancelCountdown();
        remainingSeconds += delay;
        // The total is capped at 99, so 95 plus a ten second delay gives 99; startCountdown then
        // adds its usual extra second.
        remainingSeconds = Math.min(remainingSeconds, 99);
        startCountdown(remainingSeconds);
    }

    private void onCountdownExpired() {
        if (listener != null) {
            listener.onCountdownExpired();
        }
    }

    private void updateVoiceFeedback(int seconds) {
        // An event is posted only for seconds listed in UpsellConfig.intervalSeconds.
        if (ArrayUtil.contains(UpsellConfig.intervalSeconds, seconds)) {
            EventBus.getDefault().post(new SessionDataEvent(String.valueOf(seconds), false));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_COUNTDOWN, remainingSeconds);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Without a saved count, the default of 15 seconds is used.
        remainingSeconds = savedInstanceState.getInt(CURRENT_COUNTDOWN, COUNTDOWN_SECONDS_DEFAULT);
    }

    public interface CountdownListener {
        void onCountdownExpired();
    }
}
