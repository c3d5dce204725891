/*
 * Custom view that paints its colors either as one linear gradient or as equal solid stripes, one
 * per color, across the width or down the height. setColors chooses the mode and setOrientation
 * the direction. Each of them, like onSizeChanged, rebuilds the Paint through updateShader. onDraw
 * draws nothing until that Paint exists, and stripe mode uses the size saved by onSizeChanged.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View
{
    int[] colors = new int[]{Color.WHITE, Color.BLACK};
    boolean horizontal = true, useGradient = false;
    
    float viewWidth, viewHeight;
    
    LinearGradient gradient;
    Paint paint;
    
    public GradientView(Context context)
    {
        super(context);
    }
    public GradientView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public GradientView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setColors(int[] colors, boolean horizontal)
    {
        // Passing false selects the gradient and true selects the stripes; the orientation itself
        // is left to setOrientation.
        this.useGradient = !horizontal;
        
        if (colors!=null)
        {
            this.colors = colors;
            // getWidth can still be zero before layout; onSizeChanged builds the shader again once
            // the size is known.
            updateShader(getWidth(), getHeight());
            invalidate();
        }
    }
    
    public void setOrientation(boolean horizontal)
    {
        boolean changed = this.horizontal!=horizontal;
        this.horizontal = horizontal;
        
        if (changed)
        {
            updateShader(getWidth(), getHeight());
            invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        viewWidth=(float)w;
        viewHeight=(float)h;
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w, h);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if (paint!=null)
        {
            if (useGradient)
            {
                // In edit mode, the view draws an explicit rectangle the size of the canvas
                // instead of calling drawPaint.
                if (isInEditMode()) {
                    Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                    canvas.drawRect(rect, paint);
                } else {
                    canvas.drawPaint(paint);
                }
            }
            else
            {
                // one solid stripe per color
                float f;
                // For example, a width of 300 with three colors gives f = 100 and stripes at
                // 0–100, 100–200 and 200–300.
                if (horizontal)
                {
                    f=viewWidth/colors.length;
                }
                else
                {
                    f=viewHeight/colors.length;
                }
                
                for (int i=0;i<colors.length;i++) {
                    paint.setColor(colors[i]);
                    
                    if (horizontal) {
                        canvas.drawRect(i*f, 0f, i*f+f, viewHeight, paint);
                    } else {
                        canvas.drawRect(0f, i*f, viewWidth, i*f+f, paint);
                    }
                }
            }
        }
    }

    private void updateShader(int width, int height)
    {
        // A fresh Paint each time; in stripe mode it has no shader, and onDraw sets its color for
        // each stripe.
        paint = new Paint();
        if (useGradient)
        {
            // Runs left to right when horizontal and top to bottom otherwise. Null positions
            // spread the colors evenly, and REPEAT tiles the pattern beyond that span.
            gradient = new LinearGradient(0f, 0f, (horizontal ? width : 0), (horizontal ? 0 : height), colors, null, Shader.TileMode.REPEAT);
            paint.setShader(gradient);
        }
    }
}
