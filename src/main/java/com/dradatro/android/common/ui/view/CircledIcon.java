/*
 * Draws a filled circle as wide as the view with a bitmap icon centred inside it. The constructor
 * reads styled attributes, builds the circle and icon paints, and loads any icon through
 * setIconResId, which decodes and optionally scales the bitmap and records its width.
 * onSizeChanged turns that width into the icon's target rectangle, and onDraw paints the circle
 * and then the bitmap into that rectangle. Construction decides once whether the icon is cut out
 * of the circle or recoloured.
 */
package com.dradatro.android.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.common.R;

/**
 * A view with a circled icon inside the canvas.
 */
@SuppressLint("NewApi")
public class CircledIcon extends View
{
    private Bitmap bitmap;
    private Rect iconRect;
    private Paint circlePaint, iconPaint;
    private int size;
    private int bitmapWidth;
    /**
     * A value of -1 means no fixed icon size; setIconResId scales only when both dimensions are
     * positive.
     */
    private int iconWidth = -1;
    private int iconHeight = -1;
    
    public CircledIcon(Context context)
    {
        this(context, null);
    }
    
    public CircledIcon(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CircledIcon(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

		setWillNotDraw(false);

		TypedArray attributes = 
                context.obtainStyledAttributes(attrs, R.styleable.CircledIcon, defStyle, 0);
        
        int iconResId = attributes.getResourceId(R.styleable.CircledIcon_ciSrc, 0);
        int circleColor = attributes.getColor(R.styleable.CircledIcon_ciCircleColor, Color.WHITE);
        boolean iconCutOut = attributes.getBoolean(R.styleable.CircledIcon_ciCutOut, true);
        int iconColor = attributes.getColor(R.styleable.CircledIcon_ciIconColor, Color.WHITE);

		iconWidth = (int)attributes.getDimension(R.styleable.CircledIcon_ciIconWidth, iconWidth);
		iconHeight = (int)attributes.getDimension(R.styleable.CircledIcon_ciIconWidth, iconHeight);

        // reclaim some resources
        attributes.recycle();
        
        // define paints
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        if(iconCutOut)
        {
            // XOR clears pixels where the opaque icon overlaps the circle, so the icon shows as a
            // transparent hole.
            iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        }
        else
        {
            // Multiplying RGB by zero and adding iconColor paints every icon pixel in iconColor
            // while keeping the bitmap's alpha.
            iconPaint.setColorFilter(new LightingColorFilter(0xFF000000, iconColor));
        }
        
        if(iconResId != 0)
        {
            setIconResId(iconResId);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // XOR has to blend against the circle drawn by this view, so drawing goes through a
            // software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setIconResId(int resId)
    {
        if(bitmap != null) bitmap.recycle();

        bitmap = BitmapFactory.decodeResource(getResources(), resId);

        if(iconWidth > 0 && iconHeight > 0)
        {
            Bitmap oldBitmap = bitmap;
            bitmap = Bitmap.createScaledBitmap(oldBitmap, iconWidth, iconHeight, false);
            oldBitmap.recycle();
        }

        bitmapWidth = bitmap.getWidth();

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        size = w;

        int iconLimit;

        // iconRect is rebuilt only here, from bitmapWidth at that moment. A view 100 wide with a
        // 40-pixel bitmap gets a 30-pixel margin and rect (30,30,70,70). With a 200-pixel bitmap
        // it falls back to the square inscribed in the circle: (100 - sqrt(5000)) / 2 = 14, giving
        // rect (14,14,86,86).
        if(size > bitmapWidth)
        {
            // padding
            iconLimit = (size - bitmapWidth) / 2;
        }
        else
        {
            // inscribed square
            iconLimit = (int) ((size - Math.sqrt((size * size) / 2)) / 2);
        }


        int square = iconLimit;

        iconRect = new Rect(square, square, size - square, size - square);
    }

    /**
     * Only the width is used: the centre and radius are both half of size, so a view taller than
     * it is wide leaves empty space below the circle.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // draw circle
        canvas.drawCircle(size >> 1, size >> 1, size >> 1, circlePaint);
        
        // draw icon
        if(bitmap != null && iconRect != null)
        {
            canvas.drawBitmap(bitmap, null, iconRect, iconPaint);
        }
    }
}
