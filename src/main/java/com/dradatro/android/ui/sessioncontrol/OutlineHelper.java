package com.dradatro.android.ui.sessioncontrol;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view the outline of its background drawable, so that its elevation shadow follows the
 * drawn shape (from Android 5.0 on; before that there is no shadow to shape).
 */
class OutlineHelper
{
    OutlineHelper(View view, final Drawable drawable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            view.setOutlineProvider(new ViewOutlineProvider()
            {
                @Override
                public void getOutline(View v, Outline outline)
                {
                    drawable.getOutline(outline);
                }
            });
        }
    }
}
