/*
 * Controls a session through one button that changes form: in the start state it is a wide rounded
 * rectangle with a text label, and when locked it shrinks to a circle that a LockView replaces,
 * with two side buttons that take on their colors when unlocked. Children are taken by position
 * after inflation (0 the buttons container, 1 the start text, 2 the LockView), while the view
 * itself draws the start-button background from a SessionControlDrawable inside startButtonBounds.
 * setState(int, boolean) runs animated transitions for specific pairs of states and otherwise uses
 * the instant private setState(int); the state field is updated only after the transition has
 * started. Clicks go to a Callback, except lock clicks between LOCKED and UNLOCKED, which the view
 * handles itself.
 */
package com.dradatro.android.ui.sessioncontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradatro.android.common.ui.color.ColorInterpolator;
import com.dradatro.android.common.ui.view.RevealColorView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.sessioncontrol.animation.HideListener;
import com.dradatro.android.ui.sessioncontrol.animation.ShowListener;

/**
 * UI used for controlling the session (start and lock/unlock states)
 */
public class SessionControlView extends FrameLayout implements View.OnClickListener {


    /**
     * STATE_START is 0 by default initialization; the states are only ever compared for equality
     * here.
     */
    public static int STATE_START;
    public static int STATE_LOCKED = 2;
    public static int STATE_LOCKED_NO_CONTROLS = 4;
    public static int STATE_UNLOCKED = 8;

    //timings for expanding/collapsing the start button
    private static final int ANIMATION_DURATION_EXPAND = 320;

    /**
     * Guards expand and collapse so that each runs only when the form actually changes; the
     * instant expand in onFinishInflate sets it to true.
     */
    private boolean isExpanded = false;
    private View buttons;
    private TextView startText;

    /**
     * Minimum corner radius for the start button
     */
    private float startButtonRadius = 6;

    /**
     * Value between 0 (initial state/size) and 1 (expanded state/size)
     */
    private float expandProgress;
    /**
     * View width in pixels, which is the start button's width when fully expanded.
     */
    private float width;
    /**
     * Color of the side buttons while locked; the left and right colors appear only when unlocked
     * and can be changed with setLeftButton and setRightButton.
     */
    private int buttonDisabledColor = 0xff888888;
    private ButtonViewHolder leftButton;
    private int leftButtonColor = 0xffff7f00;
    private int rightButtonColor = 0xff0fc520;
    private ButtonViewHolder rightButton;
    private LockView lock;
    private Callback listener;
    /**
     * Measured height of the left button, used both as the start button's height and as the
     * diameter it collapses to.
     */
    private float startButtonHeight;

    /**
     * Still holds the previous state while a transition is being started, because setState(int,
     * boolean) assigns it last.
     */
    private int state = STATE_START;

    /**
     * Where the start-button drawable is drawn and, in the start state, the only area that accepts
     * a touch-down.
     */
    private Rect startButtonBounds;
    private ColorInterpolator colorMixer;

	private SessionControlDrawable sessionControlDrawable;

    public SessionControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip their own drawing by default; without this, draw would not run and the
        // start button would not appear.
        setWillNotDraw(false);
        startButtonBounds = new Rect();

        // Blends between the lock color and the start color; setExpandProgress queries it with the
        // expansion progress, so the button changes color as it changes shape.
        colorMixer = new ColorInterpolator(getResources().getColor(R.color.session_lock_lock), getResources().getColor(R.color.session_lock_start));
        
        this.sessionControlDrawable = new SessionControlDrawable(context);
        
        sessionControlDrawable.getGradientDrawable().setColor(context.getResources().getColor(R.color.session_lock_start));
        sessionControlDrawable.getGradientDrawable().setCornerRadius(3);
        // With this view as callback, invalidations from the drawable such as ripple frames reach
        // this view; verifyDrawable must accept the drawable for them to take effect.
        sessionControlDrawable.getDrawable().setCallback(this);

        // Pushes the current drawable state at once so that the pressed overlay or ripple starts
        // in step with the view.
        if (sessionControlDrawable.getDrawable().isStateful()) {
            sessionControlDrawable.getDrawable().setState(getDrawableState());
        }

        // Minimum corner radius of 2 dp; setExpandProgress never lets the radius fall below it.
        startButtonRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        new OutlineHelper(this, sessionControlDrawable.getDrawable());
        // Clickable, so that the view consumes the touch sequence and shows press feedback in the
        // start state.
        setClickable(true);
    }

    public SessionControlView(Context context) {
        this(context, null);
    }

    public SessionControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child order in the layout is fixed: index 1 must be a TextView and index 2 a
        // LockView, or the casts fail.
        buttons = getChildAt(0);
        startText = (TextView) getChildAt(1);
        lock = (LockView) getChildAt(2);
        // The holders look up views by id inside this view, so these ids must be among its
        // descendants.
        leftButton = new ButtonViewHolder(this,
                R.id.fragment_session_control_button_left,
                R.id.fragment_session_control_button_left_reveal,
                R.id.fragment_session_control_button_left_label);
        rightButton = new ButtonViewHolder(this,
                R.id.fragment_session_control_button_right,
                R.id.fragment_session_control_button_right_reveal,
                R.id.fragment_session_control_button_right_label);

        leftButton.button.setOnClickListener(this);
        rightButton.button.setOnClickListener(this);
        lock.setOnClickListener(this);
        // The one-argument private setState applies START instantly; it does not compare with the
        // current state, which already holds STATE_START.
        setState(STATE_START);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        // The start button takes the side button's measured height and is centered vertically:
        // with h = 100 and a height of 60, dy is 20 and the bounds run from 20 to 80.
        int height = leftButton.button.getMeasuredHeight();
        int dy = (h - height) / 2;
        startButtonHeight = height;
        startButtonBounds.set(0, dy, w, h - dy);
        // Recomputes the horizontal bounds for the new width at the current expansion.
        setExpandProgress(expandProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only in the start state does the touch area shrink to the visible button; in other
        // states the whole view handles touches.
        if (state == STATE_START) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && !startButtonBounds.contains((int) event.getX(), (int) event.getY())) {
                // Rejecting the down means the rest of the gesture is not delivered here, so
                // touches beside the button neither press nor click it.
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Places the ripple's origin under the finger.
                sessionControlDrawable.getDrawable().setHotspot(event.getX(), event.getY());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {

        // While the bounds have no width, for example before the first size pass, nothing is
        // drawn, not even the children that super.draw would draw.
        if (sessionControlDrawable.getDrawable() != null && startButtonBounds.width() != 0) {
            // The start-button background goes first so the children appear over it.
            sessionControlDrawable.getDrawable().draw(canvas);
            super.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The wrapper and the gradient both count as this view's drawables, so their invalidations
        // and scheduled animations are accepted.
        return super.verifyDrawable(who) || who == sessionControlDrawable.getDrawable() || who == sessionControlDrawable.getGradientDrawable();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (sessionControlDrawable != null) {
            // Also skips any running state transition on the start button, such as a ripple.
            sessionControlDrawable.getDrawable().jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (sessionControlDrawable.getDrawable() != null) {
            if (sessionControlDrawable.getDrawable().isStateful()) {
                // Forwards the pressed state and other states so the wrapper can show its
                // feedback.
                sessionControlDrawable.getDrawable().setState(getDrawableState());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Lock clicks toggle between LOCKED and UNLOCKED with animation; in LOCKED_NO_CONTROLS
        // they go to the listener, and in any other state they do nothing.
        if (v == lock) {
            if (state == STATE_LOCKED) {
                setState(STATE_UNLOCKED, true);
            } else if (state == STATE_UNLOCKED) {
                setState(STATE_LOCKED, true);
            } else if (state == STATE_LOCKED_NO_CONTROLS && listener != null) {
                listener.onLockNoControlsClicked();
            }
        } else if (v == leftButton.button) {
            if (state == STATE_LOCKED) {
                // While locked, side-button clicks do not reach the listener; the lock bounces
                // instead.
                lock.bounce();
            } else {
                onLeftButtonClicked();
            }
        } else if (v == rightButton.button) {
            if (state == STATE_LOCKED) {
                lock.bounce();
            } else {
                onRightButtonClicked();
            }
        }
    }

    /**
     * Sets the text and color for the left button
     *
     * @param text  the text
     * @param color the color
     */
    public void setLeftButton(String text, int color) {
        // The color is stored for later reveals and shows at once only if the buttons are
        // currently unlocked.
        leftButtonColor = color;
        leftButton.text.setText(text);
        if (state == STATE_UNLOCKED) {
            leftButton.reveal.setColorImmediately(color);
        }
    }

    /**
     * Sets the text and color for the right button
     *
     * @param text  the text
     * @param color the color
     */
    public void setRightButton(String text, int color) {
        rightButtonColor = color;
        rightButton.text.setText(text);
        if (state == STATE_UNLOCKED) {
            rightButton.reveal.setColorImmediately(color);
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Sets the current state of the View. Accepts:
     * <br>{@link #STATE_START}
     * <br>{@link #STATE_LOCKED}
     * <br>{@link #STATE_LOCKED_NO_CONTROLS}
     * <br>{@link #STATE_UNLOCKED}
     *
     * @param state            the state
     * @param canUseAnimations whether or not we can use animations for transitions between states
     */
    public void setState(int state, boolean canUseAnimations) {
        // Setting the current state again does nothing, even when animations are requested.
        if (this.state == state) {
            return;
        }

        if (canUseAnimations) {
            // Each branch below reads this.state as the state being left, since the new value is
            // stored only at the end.
            if (this.state == STATE_START && state == STATE_LOCKED) {
                // we want to animate from START to LOCKED

                if (this.state != STATE_LOCKED && this.state != STATE_LOCKED_NO_CONTROLS) {
                    lock.lock();
                } // else no need to do anything

                // prepare the button transitions
                buttons.setVisibility(View.VISIBLE);
                buttons.setAlpha(1);

                // The buttons start in the disabled color, transparent and shifted by their own
                // width, the left one to the right and the right one to the left, then slide back
                // once the start button has collapsed.
                leftButton.reveal.setColorImmediately(buttonDisabledColor);
                rightButton.reveal.setColorImmediately(buttonDisabledColor);

                leftButton.button.setAlpha(0);
                leftButton.button.setTranslationX(leftButton.button.getWidth());

                rightButton.button.setAlpha(0);
                rightButton.button.setTranslationX(-rightButton.button.getWidth());
                // The listener runs when the shrink animation ends.
                collapse(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checked when the animation ends, so if the view has meanwhile moved to
                        // LOCKED_NO_CONTROLS the buttons stay hidden.
                        if (SessionControlView.this.state != STATE_LOCKED_NO_CONTROLS) {
                            leftButton.button.animate().alpha(1).translationX(0);
                            rightButton.button.animate().alpha(1).translationX(0);
                        }
                    }
                });

            } else if (this.state == STATE_LOCKED && state == STATE_UNLOCKED) {
                // we want to animate from LOCKED to UNLOCKED

                if (this.state != STATE_UNLOCKED) {
                    lock.unlock();
                } // else no need to do anything

                // Each side button is recolored by a reveal that starts at the edge chosen in
                // ButtonViewHolder.
                leftButton.revealLeft(leftButtonColor);
                rightButton.revealRight(rightButtonColor);

            } else if (this.state == STATE_UNLOCKED && state == STATE_LOCKED) {
                // we want to animate from UNLOCKED to LOCKED

                if (this.state != STATE_LOCKED && this.state != STATE_LOCKED_NO_CONTROLS) {
                    lock.lock();
                } // else no need to do anything

                leftButton.hideRevealLeft(buttonDisabledColor);
                rightButton.hideRevealRight(buttonDisabledColor);

            } else if (this.state == STATE_UNLOCKED && state == STATE_START) {
                // we are moving from UNLOCKED to START

                buttons.animate().alpha(0).setListener(new HideListener(buttons));
                // The buttons fade out while the lock shrinks away and the start button widens
                // back.
                expand(true, null); // we don't need to change lock state here

            } else if ((this.state == STATE_LOCKED || this.state == STATE_UNLOCKED) && state == STATE_LOCKED_NO_CONTROLS) {
                // we are moving from UNLOCKED or LOCKED to LOCKED_NO_CONTROLS

                if (this.state != STATE_LOCKED) {
                    lock.lock();
                } // else no need to do anything

                // The buttons slide by their own width in the same directions used to hide them
                // when leaving START; their alpha is left unchanged.
                leftButton.button.animate().translationX(leftButton.button.getWidth());
                rightButton.button.animate().translationX(-rightButton.button.getWidth());

                // Coming from UNLOCKED, the colors also go back to the disabled color; coming from
                // LOCKED they already have it.
                if (this.state != STATE_LOCKED) {
                    leftButton.hideRevealLeft(buttonDisabledColor);
                    rightButton.hideRevealRight(buttonDisabledColor);
                } // else no need to do anything

            } else if (this.state == STATE_LOCKED_NO_CONTROLS && (state == STATE_LOCKED || state == STATE_UNLOCKED)) {
                // we are going from LOCKED_NO_CONTROLS to LOCKED or UNLOCKED
                buttons.setVisibility(View.VISIBLE);
                // Undoes the LOCKED_NO_CONTROLS slide and shows the container; the lock fill and
                // button colors change only when the target is UNLOCKED.
                buttons.setAlpha(1);
                leftButton.button.animate().alpha(1).translationX(0);
                rightButton.button.animate().alpha(1).translationX(0);

                if (state == STATE_UNLOCKED) {
                    lock.unlock();
                    leftButton.revealLeft(leftButtonColor);
                    rightButton.revealRight(rightButtonColor);
                }
            } else {
                // switch directly to the new state
                setState(state);
            }
        } else {
            // Without animations every change goes through the instant path, which also sees the
            // old state.
            setState(state);
        }
        this.state = state;
    }

    /**
     * Sets the progress state of the expansion.
     *
     * @param progress a value between 0 and 1, representing the current state of the animation
     */
    public void setExpandProgress(float progress) {
        expandProgress = progress;

        // The width runs from startButtonHeight at 0 (a square as tall as the button) to the full
        // view width at 1, centered: width 300, height 60 and progress 0.5 give 180, so l = 60 and
        // r = 240.
        float finalStartButtonWidth = startButtonHeight + (width - startButtonHeight) * progress;

        int l = (int) ((width - finalStartButtonWidth) / 2.0f);
        int r = (int) width - l;

        startButtonBounds.left = l;
        startButtonBounds.right = r;

        // Half the height at progress 0 makes the collapsed button a circle; the radius shrinks
        // linearly as the button widens and is clamped at the minimum, so with height 60 and
        // progress 0.5 it is 15 pixels.
        float startButtonRadius = (1.0f - progress) * (startButtonHeight / 2.0f);
        if (startButtonRadius <= this.startButtonRadius) {
            startButtonRadius = this.startButtonRadius;
        }

        sessionControlDrawable.getGradientDrawable().setColor(colorMixer.getColor(progress));
        sessionControlDrawable.getGradientDrawable().setCornerRadius(startButtonRadius);
        sessionControlDrawable.getDrawable().setBounds(startButtonBounds);

        // Also called on each frame by the animator in animateExpansion, so the redraw is posted
        // to the next animation frame.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void collapse(boolean animate, final Animator.AnimatorListener listener) {
        if (!isExpanded) {
            return;
        }

        isExpanded = false;
        if (animate) {
            // Shrinks the start button from full width to a circle while the start text fades out
            // in parallel.
            animateExpansion(1, 0, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The lock appears only after the shrink ends and the caller's listener has
                    // run.
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                        lock.setVisibility(View.VISIBLE);
                        // The lock starts at the size of the collapsed circle and grows to its own
                        // size: with startButtonHeight 60 and a lock 120 tall with 10 of padding
                        // on each side, the factor is 60 / 100 = 0.6.
                        float scaleFactor = startButtonHeight / ((float) lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom());
                        lock.setScaleX(scaleFactor);
                        lock.setScaleY(scaleFactor);
                        lock.animate().scaleX(1).scaleY(1).setListener(new ShowListener(lock));
                    }
                }
            });
            startText.animate().setStartDelay(0).alpha(0).setListener(new HideListener(startText));
        } else {
            // Instant form: the lock shows at full size over a fully collapsed button, and the
            // text is hidden.
            lock.setVisibility(View.VISIBLE);
            setExpandProgress(0f);
            lock.setScaleX(1);
            lock.setScaleY(1);
            startText.setVisibility(View.INVISIBLE);
        }
    }


    private void expand(boolean animate, final Animator.AnimatorListener listener) {
        if (isExpanded) {
            return;
        }

        // The text is made visible first so that its fade-in after the widening can be seen.
        startText.setVisibility(View.VISIBLE);

        isExpanded = true;
        if (animate) {
            // The reverse of collapse: the lock shrinks to the collapsed circle's size before the
            // button widens.
            float factor = startButtonHeight / ((float) lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom());
            lock.animate().setStartDelay(0).scaleX(factor).scaleY(factor).setListener(new HideListener(lock) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the lock animation ends, the button widens and the text fades in after
                    // a 220 ms delay.
                    super.onAnimationEnd(animation);
                    animateExpansion(0f, 1f, listener);
                    startText.setAlpha(0);
                    startText.animate().setStartDelay(220).alpha(1).setListener(new ShowListener(startText));
                }
            });
        } else {
            // Instant form: full width, opaque text and no lock.
            setExpandProgress(1f);
            startText.setAlpha(1f);
            lock.setVisibility(View.INVISIBLE);
        }
    }

    private void animateExpansion(float fromProgress, float toProgress, Animator.AnimatorListener listener) {
        // The "expandProgress" property makes the animator call setExpandProgress on each frame.
        ObjectAnimator expansionAnimator = ObjectAnimator.ofFloat(this, "expandProgress", new float[]{fromProgress, toProgress});
        if (listener != null) {
            expansionAnimator.addListener(listener);
        }
        // Accelerates over ANIMATION_DURATION_EXPAND in both directions.
        expansionAnimator.setInterpolator(new AccelerateInterpolator());
        expansionAnimator.setDuration(ANIMATION_DURATION_EXPAND);
        expansionAnimator.start();
    }


    /**
     * Applies a state without animating the button's shape; this.state still holds the old state
     * and decides whether the lock fill must change, and that fill change still animates because
     * LockView.lock and unlock always animate.
     */
    private void setState(int state) {
        if (state == STATE_START) {
            expand(false, null);
            lock.setVisibility(View.INVISIBLE);
            startText.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.INVISIBLE);
        } else if (state == STATE_LOCKED) {
            collapse(false, null);
            // The lock fills only when coming from a state other than LOCKED or
            // LOCKED_NO_CONTROLS; in those two it is already full.
            if (this.state != STATE_LOCKED && this.state != STATE_LOCKED_NO_CONTROLS) {
                lock.lock();
                lock.setVisibility(View.VISIBLE);
            }
            startText.setVisibility(View.INVISIBLE);
            buttons.setVisibility(View.VISIBLE);

            leftButton.reveal.setColorImmediately(buttonDisabledColor);
            rightButton.reveal.setColorImmediately(buttonDisabledColor);
        } else if (state == STATE_LOCKED_NO_CONTROLS) {
            collapse(false, null);
            if (this.state != STATE_LOCKED && this.state != STATE_LOCKED_NO_CONTROLS) {
                lock.lock();
                lock.setVisibility(View.VISIBLE);
            }

            startText.setVisibility(View.INVISIBLE);
            // Unlike LOCKED, the side buttons are hidden entirely here.
            buttons.setVisibility(View.INVISIBLE);

            leftButton.reveal.setColorImmediately(buttonDisabledColor);
            rightButton.reveal.setColorImmediately(buttonDisabledColor);
        } else if (state == STATE_UNLOCKED) {
            collapse(false, null);
            if (this.state != STATE_UNLOCKED) {
                lock.unlock();
                lock.setVisibility(View.VISIBLE);
            }

            startText.setVisibility(View.INVISIBLE);
            buttons.setVisibility(View.VISIBLE);
            buttons.setAlpha(1);

            // Only this state shows the configured left and right colors.
            leftButton.reveal.setColorImmediately(leftButtonColor);
            rightButton.reveal.setColorImmediately(rightButtonColor);
        }
    }

    private void onRightButtonClicked() {
        // With no listener set, the click is ignored.
        if (listener != null) {
            listener.onRightButtonClicked();
        }
    }

    private void onLeftButtonClicked() {
        if (listener != null) {
            listener.onLeftButtonClicked();
        }
    }


    /**
     * Bundles one side button with its color-reveal layer and its label, all found by id under the
     * parent view.
     */
    class ButtonViewHolder {
        public View button;
        public RevealColorView reveal;
        public TextView text;

        public ButtonViewHolder(View parent, int buttonId, int revealId, int textId) {
            button = parent.findViewById(buttonId);
            reveal = (RevealColorView) parent.findViewById(revealId);
            text = (TextView) parent.findViewById(textId);
            initOutline();
        }

        public void hideRevealLeft(int backgroundTint) {
            // The Left variants hide toward and reveal from the reveal view's right edge at
            // mid-height; the Right variants use its left edge, x = 0.
            reveal.hide(reveal.getWidth(), reveal.getHeight() / 2, backgroundTint, null);
        }

        public void hideRevealRight(int backgroundTint) {
            reveal.hide(0, reveal.getHeight() / 2, backgroundTint, null);
        }

        public void revealLeft(int backgroundTint) {
            reveal.reveal(reveal.getWidth(), reveal.getHeight() / 2, backgroundTint, null);
        }

        public void revealRight(int backgroundTint) {
            reveal.reveal(0, reveal.getHeight() / 2, backgroundTint, null);
        }

        @TargetApi(21)
        private void initOutline() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // A rectangular outline sized at each query, so it follows the button's current size.
            button.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /**
     * Click callbacks, each invoked only when a listener is set: onLockNoControlsClicked for a
     * lock click in LOCKED_NO_CONTROLS, and the button methods for side-button clicks in any state
     * except LOCKED.
     */
    public interface Callback {
        void onLockNoControlsClicked();

        void onRightButtonClicked();

        void onLeftButtonClicked();
    }
}
