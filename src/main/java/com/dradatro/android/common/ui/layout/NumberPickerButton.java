/*
 * Image button for NumberPicker that ends a long-press repeat. When a touch or trackball gesture
 * ends or is cancelled, or the center or Enter key is released, it clears the picker's
 * incrementing or decrementing flag according to its own view id. The events then still go on to
 * the default ImageButton handling.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.dradatro.android.common.R;

public class NumberPickerButton extends ImageButton {
    private NumberPicker numberPicker;

    public NumberPickerButton(Context context) {
        super(context);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumberPicker(NumberPicker picker) {
        this.numberPicker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 23 and 66 are KeyEvent.KEYCODE_DPAD_CENTER and KeyEvent.KEYCODE_ENTER.
        if (23 == keyCode || 66 == keyCode) {
            cancelRepeat();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            cancelRepeat();
        }
    }

    /**
     * Needs setNumberPicker first. Id v is the increase button and e the decrease button; any
     * other id is ignored.
     */
    private void cancelRepeat() {
        if (R.id.v == getId()) {
            this.numberPicker.cancelIncrement();
        } else if (R.id.e == getId()) {
            this.numberPicker.cancelDecrement();
        }
    }
}
