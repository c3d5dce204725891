package com.dradatro.android.ui.components.numberpicker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's number picker as layouts name it: the backport picker (which code casts it to) with a
 * value listener that gets this type, and a switch that lets the text field take a minus sign.
 * {@code NumberPicker.Formatter} is the inherited platform formatter.
 */
public class NumberPicker extends net.simonvt.numberpicker.NumberPicker
{
    /** Told when the user or code changes the picker's value. */
    public interface OnValueChangedListener
    {
        void onValueChanged(NumberPicker picker, int oldValue, int newValue);
    }

    public NumberPicker(Context context)
    {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener)
    {
        if (listener == null)
        {
            setOnValueChangedListener((android.widget.NumberPicker.OnValueChangeListener) null);
            return;
        }
        setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal)
            {
                listener.onValueChanged(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Lets the text field accept a leading minus sign (for formatted values below zero). */
    public void setAcceptNegativeValuesForEditText(boolean accept)
    {
        EditText editText = getEditTextView();
        if (editText != null)
        {
            int type = InputType.TYPE_CLASS_NUMBER;
            if (accept)
            {
                type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
            editText.setInputType(type);
        }
    }
}
