/*
 * Vertical number picker with increase and decrease buttons around a read-only text view that
 * shows the current value. A tap steps by smallStep and wraps around between minValue and
 * maxValue. A long press posts RepeatStepRunnable, which steps to multiples of bigStep every speed
 * milliseconds until NumberPickerButton clears the incrementing or decrementing flag on release.
 * Each accepted change records previousValue, notifies the listener and redraws the text through
 * the formatter or the displayValues array, with postString appended. Text is read back through
 * parseValue, and values outside the range are ignored.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.R;
import android.util.FloatMath;

public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {
    /**
     * Same value as InputType.TYPE_CLASS_NUMBER; it is set as the raw input type of the text view.
     */
    public static final int TYPE_CLASS_NUMBER = 2;
    private final LayoutInflater inflater;
    private NumberPickerButton decreaseButton;
    private NumberPickerButton increaseButton;
    private final TextView editText;
    private OnChangedListener onChangedListener;
    private Formatter formatter;
    /**
     * Delay in milliseconds between repeated steps during a long press; 300 by default.
     */
    long speed;
    private int minValue;
    private int maxValue;
    /**
     * Step for long-press repeats, which snap to its multiples. It must not be zero, because the
     * runnable divides by it.
     */
    int bigStep;
    private int smallStep;
    /**
     * Suffix shown after every value, stored with a leading space; empty by default.
     */
    private String postString;
    /**
     * applyValue keeps this within the range, but setCurrent and setRange store it without a
     * check.
     */
    int current;
    /**
     * Value before the latest accepted change; the three-argument change listener reads it.
     */
    private int previousValue;
    /**
     * Set by a long press and cleared by NumberPickerButton on release; the runnable keeps
     * reposting while either flag is true.
     */
    boolean incrementing;
    boolean decrementing;
    final Handler handler;
    private final Runnable repeatRunnable;
    /**
     * A single shared instance, so every picker that uses it reuses the same buffer.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new TwoDigitFormatter();
    final Animation slideOutUp;
    final Animation slideInUp;
    private final Animation slideOutDown;
    private final Animation slideInDown;
    /**
     * When set, the text shows displayValues[current - minValue] instead of the number.
     */
    private String[] displayValues;

    public interface OnChangedListener {
        void onChanged(NumberPicker picker);
    }

    public interface Formatter {
        String format(int value);
    }

    // Lets the repeat runnable step the value; the animations are not used.
    static void changeCurrent(NumberPicker picker, int value, Animation inAnimation, Animation outAnimation) {
        picker.applyValue(value);
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        repeatRunnable = new RepeatStepRunnable(this);
        speed = 300L;
        bigStep = 1;
        smallStep = 1;
        postString = "";
        setOrientation(VERTICAL);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout n must contain NumberPickerButtons v and e and a TextView aj; they are cast
        // without checks.
        inflater.inflate(R.layout.n, this, true);
        handler = new Handler();
        increaseButton = (NumberPickerButton) findViewById(R.id.v);
        increaseButton.setOnClickListener(this);
        increaseButton.setOnLongClickListener(this);
        // Each button needs the picker so it can cancel repeats when released.
        increaseButton.setNumberPicker(this);
        decreaseButton = (NumberPickerButton) findViewById(R.id.e);
        decreaseButton.setOnClickListener(this);
        decreaseButton.setOnLongClickListener(this);
        decreaseButton.setNumberPicker(this);
        editText = (TextView) findViewById(R.id.aj);
        editText.setOnFocusChangeListener(this);
        editText.setRawInputType(TYPE_CLASS_NUMBER);
        // The user cannot type into the text view; its text changes through updateDisplay.
        editText.setEnabled(false);
        editText.setClickable(false);
        editText.setFocusable(false);
        slideOutUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -100.0f);
        slideOutUp.setDuration(200);
        slideInUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 100.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInUp.setDuration(200);
        slideOutDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 100.0f);
        slideOutDown.setDuration(200);
        slideInDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -100.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInDown.setDuration(200);
        setBackgroundColor(getResources().getColor(R.color.d));
        // If the view starts out disabled, the disabled state is applied to the buttons and the
        // text view as well.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        increaseButton.setEnabled(enabled);
        decreaseButton.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    public void setOnChangeListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /** For listeners that want the value before and after the change. */
    public void setOnChangeListener(final com.dradatro.android.common.ui.layout.OnChangedListener listener) {
        // Reads previousValue and current at notification time; both are assigned before
        // notifyChanged runs, so they hold the old and new values.
        this.onChangedListener = listener == null ? null : picker -> listener.onChanged(picker, previousValue, current);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void onCloseNumberPicker() {
        // Commits whatever the text view holds, subject to the range check in setValueFromText.
        setValueFromText(editText.getText());
    }

    /**
     * Leaves any displayValues from the other overload in place and does not clamp current.
     */
    public void setRange(int minimum, int maximum, int current) {
        minValue = minimum;
        maxValue = maximum;
        this.current = current;
        updateDisplay();
    }

    /**
     * displayValues needs maximum - minimum + 1 entries. For example, a range of 1 to 3 with
     * {"a","b","c"} starts at 1 and shows "a".
     */
    public void setRange(int minimum, int maximum, String[] displayValues) {
        this.displayValues = displayValues;
        minValue = minimum;
        maxValue = maximum;
        current = minimum;
        updateDisplay();
    }

    /**
     * Stored without a range check; when displayValues is set, the value must lie in the range
     * because it indexes the array.
     */
    public void setCurrent(int current) {
        this.current = current;
        updateDisplay();
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setBigStep(int step) {
        bigStep = step;
    }

    public void setSmallStep(int step) {
        smallStep = step;
    }

    public void setPostString(String postString) {
        // Example: "kg" is stored as " kg", so 5 shows as "5 kg"; parseValue strips the same
        // suffix.
        if (postString.equals("")) {
            this.postString = "";
            return;
        }
        this.postString = " " + postString;
    }

    @Override
    public void onClick(View v) {
        editText.clearFocus();
        if (R.id.v == v.getId()) {
            // A single tap steps by smallStep; applyValue handles the wrap-around.
            int value = current + smallStep;
            Animation animation = slideInUp;
            animation = slideOutUp;
            applyValue(value);
        } else if (R.id.e == v.getId()) {
            int value = current - smallStep;
            Animation animation = slideInUp;
            animation = slideOutUp;
            applyValue(value);
        }
    }

    /**
     * Wraps instead of clamping. With a range of 0 to 10, 10 + 1 becomes 0 and 0 - 1 becomes 10.
     * Any overshoot lands on the opposite end, so 9 + 5 also becomes 0.
     */
    private void applyValue(int value) {
        if (value > maxValue) {
            value = minValue;
        } else if (value < minValue) {
            value = maxValue;
        }
        previousValue = current;
        current = value;
        // The listener runs before the text is redrawn, but it already sees the new current value.
        notifyChanged();
        updateDisplay();
    }

    private void notifyChanged() {
        if (onChangedListener != null) {
            onChangedListener.onChanged(this);
        }
    }

    private void updateDisplay() {
        if (displayValues == null) {
            TextView textView = editText;
            StringBuilder stringBuilder = new StringBuilder();
            int i = current;
            textView.setText(stringBuilder.append(formatter != null ? formatter.format(i) : String.valueOf(i)).append(postString).toString());
            return;
        }
        editText.setText(this.displayValues[current - minValue] + postString);
    }

    private void setValueFromText(CharSequence s) {
        int value = parseValue(s.toString());
        // A value outside the range is dropped without notice, but the text is still redrawn to
        // show the current value.
        if (value >= minValue && value <= maxValue) {
            previousValue = current;
            current = value;
            notifyChanged();
        }
        updateDisplay();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when focus is lost; empty text restores the shown value instead of being
        // parsed.
        if (!hasFocus) {
            String text = String.valueOf(((TextView) v).getText());
            if ("".equals(text)) {
                updateDisplay();
            } else {
                setValueFromText(text);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        editText.clearFocus();
        if (R.id.v == v.getId()) {
            incrementing = true;
            // Only starts the repeat; the runnable reposts itself until the button clears the
            // flag.
            handler.post(repeatRunnable);
        } else if (R.id.e == v.getId()) {
            decrementing = true;
            handler.post(repeatRunnable);
        }
        // Returning true consumes the long press, so no extra click step is applied on release.
        return true;
    }

    public void cancelIncrement() {
        incrementing = false;
    }

    public void cancelDecrement() {
        decrementing = false;
    }

    // Matches the text as a prefix of a display value first, then as a number.
    private int parseValue(String text) {
        // Strips the suffix, so "5 kg" parses as 5.
        if (!postString.isEmpty() && text.endsWith(postString)) {
            text = text.substring(0, text.length() - postString.length());
        }
        // With display values, the first entry that starts with the text, ignoring case, wins. For
        // {"Jan","Feb"} with minValue 1, "fe" gives 2. Empty text matches the first entry.
        if (this.displayValues != null) {
            for (int i = 0; i < this.displayValues.length; i++) {
                text = text.toLowerCase();
                if (this.displayValues[i].toLowerCase().startsWith(text)) {
                    return i + minValue;
                }
            }
            // If no entry matches, the text is parsed as a number; anything else yields minValue.
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return minValue;
            }
        }
        // Without display values, non-numeric text makes Integer.parseInt throw
        // NumberFormatException out of this method.
        return Integer.parseInt(text);
    }

    public int getCurrent() {
        return current;
    }

    public void setBackgroundEditTextDisabledButNormalDrawable() {
        editText.setBackgroundResource(R.drawable.f);
    }

    /**
     * Pads to at least two digits: 5 gives "05", and 123 stays "123". The builder is cleared
     * before each call, so only the latest result is returned.
     */
    static final class TwoDigitFormatter implements NumberPicker.Formatter {
        final StringBuilder mBuilder = new StringBuilder();
        final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);
        final Object[] mArgs = new Object[1];

        @Override
        public final String format(int i) {
            this.mArgs[0] = Integer.valueOf(i);
            this.mBuilder.delete(0, this.mBuilder.length());
            this.mFmt.format("%02d", this.mArgs);
            return this.mFmt.toString();
        }
    }

    static class RepeatStepRunnable implements Runnable {
        final NumberPicker picker;

        RepeatStepRunnable(NumberPicker numberPicker) {
            this.picker = numberPicker;
        }

        @Override
        public void run() {
            int newTime;
            // Increment takes priority when both flags are set.
            if (this.picker.incrementing) {
                // Snaps up to the next multiple of bigStep. With current 7 and bigStep 5, 7 / 5 =
                // 1 and 1 * 5 + 5 = 10; from 10 it gives 15.
                newTime = this.picker.current / this.picker.bigStep;
                NumberPicker.changeCurrent(this.picker, (newTime * this.picker.bigStep) + this.picker.bigStep, this.picker.slideInUp, this.picker.slideOutUp);
                // Reposts itself after speed milliseconds. Once both flags are false, the next run
                // does nothing and the chain stops.
                this.picker.handler.postDelayed(this, this.picker.speed);
            } else if (this.picker.decrementing) {
                // Snaps down. With current 7 and bigStep 5, ceil(7 / 5) = 2 and 2 * 5 - 5 = 5;
                // from 10, ceil(2) = 2 also gives 5.
                newTime = (int) FloatMath.ceil(((float) this.picker.current) / ((float) this.picker.bigStep));
                NumberPicker.changeCurrent(this.picker, (newTime * this.picker.bigStep) - this.picker.bigStep, this.picker.slideInUp, this.picker.slideOutUp);
                this.picker.handler.postDelayed(this, this.picker.speed);
            }
        }
    }
}
