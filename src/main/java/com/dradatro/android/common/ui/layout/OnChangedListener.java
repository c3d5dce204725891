package com.dradatro.android.common.ui.layout;

/** Told when a {@link NumberPicker}'s value changes, with the value before and after. */
public interface OnChangedListener
{
    void onChanged(NumberPicker picker, int oldValue, int newValue);
}
