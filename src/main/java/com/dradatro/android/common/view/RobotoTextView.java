package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view set in Roboto, the platform's sans-serif face, keeping the style (bold, italic) the
 * layout gives it.
 */
public class RobotoTextView extends TextView
{
    public RobotoTextView(Context context)
    {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            Typeface current = getTypeface();
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            setTypeface(Typeface.create("sans-serif", style));
        }
    }
}
