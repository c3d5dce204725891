package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that resists attempts to change its size due to the size of
 * the Drawable set on it. This solves problems where an ImageView can have
 * a Drawable set on it but the layout cannot function properly if the size of
 * the ImageView is fixed to a certain size (especially when using wrap_content!)
 *
 */
public class FixedSizeImageView extends ImageView
{
    /**
     * True only while setImageDrawable runs, so the layout requests it triggers are dropped.
     */
    private boolean settingDrawable = false;

    public FixedSizeImageView(Context context)
    {
        this(context, null);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc} Sets a flag for {@link #requestLayout()}.
     */
    @Override public void setImageDrawable(Drawable drawable)
    {
        settingDrawable = true;
        super.setImageDrawable(drawable);
        // The flag is reset right after the call, so later requestLayout calls work as usual.
        settingDrawable = false;
    }

    /**
     * {@inheritDoc} Performs a call to calling {@link View#requestLayout()}
     * when {@link #setImageDrawable(Drawable)} has not been called previously
     * (as otherwise such a call will cause unnecessary relayouts!)
     */
    @Override public void requestLayout()
    {
        // This also drops layout requests made by any other code during setImageDrawable.
        if (!settingDrawable)
        {
            super.requestLayout();
        }
    }
}
