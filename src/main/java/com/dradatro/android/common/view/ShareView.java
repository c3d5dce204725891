package com.dradatro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A card that is never shown on screen but rendered into an image file to be shared (a goal, a
 * period's statistics): subclasses give its layout and fill it in {@code bind}.
 */
public abstract class ShareView extends BaseRenderView
{
    public ShareView(Context context)
    {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Renders the card at the given size into an image file and reports its uri. */
    public void renderImage(int width, int height, UriCallback callback)
    {
        renderToBitmap(width, height, callback);
    }
}
