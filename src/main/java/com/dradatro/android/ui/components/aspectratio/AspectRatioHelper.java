/*
 * Computes view dimensions that keep a base aspect ratio, optionally adding the system status bar
 * height to the height. Callers set the ratio through the setters or through applyAttributes from
 * XML, then pass measured sizes to updateDimensions. The results are read from getWidth and
 * getHeight, which stay 0 until the first update.
 */
package com.dradatro.android.ui.components.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class AspectRatioHelper
{
  private float baseHeight;
  private float baseWidth;
  private Context context;
  private int height;
  private boolean statusBarAware;
  private boolean useWidth = true;
  private int width;

  public AspectRatioHelper(Context context)
  {
    this.context = context;
  }

  private static int getStatusBarHeight(Context context)
  {
    // getIdentifier yields 0 when the platform has no such dimension, so the method then returns 0
    // and adds no offset.
    int i = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (i > 0)
      i = context.getResources().getDimensionPixelSize(i);
    return i;
  }

  public void applyAttributes(AttributeSet attrs, int[] styleableAttrs, int useWidthIndex, int baseWidthIndex, int baseHeightIndex, int statusBarAwareIndex)
  {
    TypedArray typedArray = this.context.getTheme().obtainStyledAttributes(attrs, styleableAttrs, 0, 0);
    try
    {
      // An integer of 0, which is also the default, makes width the driving side; any other value
      // scales from height.
      setUseWidth(typedArray.getInteger(useWidthIndex, 0) == 0);
      setBaseWidth(typedArray.getFloat(baseWidthIndex, 16.0F));
      setBaseHeight(typedArray.getFloat(baseHeightIndex, 9.0F));
      setStatusBarAware(typedArray.getBoolean(statusBarAwareIndex, false));
    }
    finally
    {
      typedArray.recycle();
    }
  }

  public int getHeight()
  {
    return this.height;
  }

  public int getWidth()
  {
    return this.width;
  }

  public void setBaseHeight(float baseHeight)
  {
    this.baseHeight = baseHeight;
  }

  public void setBaseWidth(float baseWidth)
  {
    this.baseWidth = baseWidth;
  }

  public void setStatusBarAware(boolean statusBarAware)
  {
    this.statusBarAware = statusBarAware;
  }

  public void setUseWidth(boolean useWidth)
  {
    this.useWidth = useWidth;
  }

  public void updateDimensions(int width, int height)
  {
    float scale;
    // Only the driving side's argument is used. Example with the 16:9 defaults and width 1080:
    // scale is 67.5, width stays 1080, and height becomes 607.5, which is truncated to 607.
    if (this.useWidth)
      scale = width / this.baseWidth;
    else
      scale = height / this.baseHeight;
    this.width = (int)(this.baseWidth * scale);
    float scaledHeight = this.baseHeight * scale;
    int statusBarHeight = 0;
    if (this.statusBarAware)
      statusBarHeight = getStatusBarHeight(this.context);
    this.height = (int)(statusBarHeight + scaledHeight);
  }
}
