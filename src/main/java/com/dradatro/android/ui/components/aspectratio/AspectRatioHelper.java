package com.dradatro.android.ui.components.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Sizes a view to a base aspect ratio, scaling from either the measured width or the measured
 * height.
 */
public class AspectRatioHelper
{
  private float baseHeight;
  private float baseWidth;
  private Context context;
  private int height;
  private boolean statusBarAware;
  private boolean useWidth = true;
  private int width;

  public AspectRatioHelper(Context paramContext)
  {
    this.context = paramContext;
  }

  private static int getStatusBarHeight(Context paramContext)
  {
    // Returns 0 when the platform has no such dimen; getIdentifier returns 0 when nothing is
    // found.
    int i = paramContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (i > 0)
      i = paramContext.getResources().getDimensionPixelSize(i);
    return i;
  }

  public void applyAttributes(AttributeSet paramAttributeSet, int[] paramArrayOfInt, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    TypedArray localTypedArray = this.context.getTheme().obtainStyledAttributes(paramAttributeSet, paramArrayOfInt, 0, 0);
    try
    {
      // An integer attribute of 0 selects width-driven sizing; any other value selects
      // height-driven sizing.
      setUseWidth(localTypedArray.getInteger(paramInt1, 0) == 0);
      // The defaults give a 16:9 ratio when the attributes are missing.
      setBaseWidth(localTypedArray.getFloat(paramInt2, 16.0F));
      setBaseHeight(localTypedArray.getFloat(paramInt3, 9.0F));
      setStatusBarAware(localTypedArray.getBoolean(paramInt4, false));
    }
    finally
    {
      localTypedArray.recycle();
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

  public void setBaseHeight(float paramFloat)
  {
    this.baseHeight = paramFloat;
  }

  public void setBaseWidth(float paramFloat)
  {
    this.baseWidth = paramFloat;
  }

  public void setStatusBarAware(boolean paramBoolean)
  {
    this.statusBarAware = paramBoolean;
  }

  public void setUseWidth(boolean paramBoolean)
  {
    this.useWidth = paramBoolean;
  }

  /**
   * For example, with width driving, a 16:9 base and an input width of 1080, the scale is 67.5,
   * giving a width of 1080 and a height of 607. A base of 0 on the driving side divides by zero,
   * so the result is Infinity or NaN and casts to an extreme int or 0.
   */
  public void updateDimensions(int paramInt1, int paramInt2)
  {
    float f1;
    if (this.useWidth)
      f1 = paramInt1 / this.baseWidth;
    else
      f1 = paramInt2 / this.baseHeight;
    this.width = (int)(this.baseWidth * f1);
    float f2 = this.baseHeight * f1;
    int i = 0;
    if (this.statusBarAware)
      i = getStatusBarHeight(this.context);
    // The status bar height is added only to the height, so the ratio applies to the area below
    // the bar.
    this.height = (int)(i + f2);
  }
}
