package com.dradatro.android.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A drawable resource placed in a target rectangle of a view: it is drawn at its position
 * (x, y) with the width and height set, or its intrinsic size until they are set.
 */
public class TargetDrawable
{
    private Drawable drawable;
    private int positionX;
    private int positionY;
    private int width = -1;
    private int height = -1;

    /**
     * @param resId the drawable resource; 0 gives an empty target that draws nothing
     * @param state the drawable state level to show (0 for the normal state)
     */
    public TargetDrawable(Resources resources, int resId, int state)
    {
        setDrawable(resources, resId);
        if (drawable != null && state != 0)
        {
            drawable.setLevel(state);
        }
    }

    /** Replaces the drawable with the resource, keeping position and size. */
    public void setDrawable(Resources resources, int resId)
    {
        drawable = resId != 0 ? resources.getDrawable(resId) : null;
    }

    public Drawable getDrawable()
    {
        return drawable;
    }

    public void setPositionX(int positionX)
    {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY)
    {
        this.positionY = positionY;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width >= 0 ? width : (drawable != null ? drawable.getIntrinsicWidth() : 0);
    }

    public int getHeight()
    {
        return height >= 0 ? height : (drawable != null ? drawable.getIntrinsicHeight() : 0);
    }

    public void draw(Canvas canvas)
    {
        if (drawable == null)
        {
            return;
        }
        drawable.setBounds(positionX, positionY, positionX + getWidth(), positionY + getHeight());
        drawable.draw(canvas);
    }
}
