/*
 * ListView that reports only its new height to one optional listener after each size change, once
 * the framework's own handling has run.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dradatro.android.util.OnSizeChangedListener;

public class SessionCalendarListView extends ListView
{
    private OnSizeChangedListener sizeListener;
    
    public SessionCalendarListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SessionCalendarListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SessionCalendarListView(Context context)
    {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Null until setOnSizeChangedListener is called. Setting another listener replaces the
        // previous one, and null stops the callbacks.
        if (sizeListener != null)
        {
            sizeListener.onSizeChanged(h);
        }
    }
    
    public void setOnSizeChangedListener(OnSizeChangedListener sizeListener)
    {
        this.sizeListener = sizeListener;
    }
}
