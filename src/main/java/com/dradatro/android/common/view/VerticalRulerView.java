package com.dradatro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.common.R;

/**
 * Draws six vertical lines that split the width into seven equal columns.
 */
public class VerticalRulerView extends View {

    private int lineColor = 0xFFEAEAEA;
    private int width;
    private int height;
    private int tileWidth;

    private float[] lines;
    private Paint paint;

    public VerticalRulerView(Context context) {
        super(context);
        initPaint();
    }

    public VerticalRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled once the color is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalRulerView);
        lineColor = a.getColor(0, lineColor);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 0 draws hairlines of one pixel regardless of scale.
        paint.setStrokeWidth(0);
        paint.setColor(lineColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // Column width is rounded, e.g. 100 px gives 14; each later line is placed at its own
        // rounded position so all seven columns stay equal to within one pixel.
        tileWidth = Math.round(width / 7f);

        int x = tileWidth;
        // Four floats per line (x0, y0, x1, y1), as required by Canvas.drawLines.
        lines = new float[6 * 4];

        for (int i = 0, j = 0; i < 6; i++) {
            lines[j++] = x;
            lines[j++] = 0;
            lines[j++] = x;
            lines[j++] = height;
            x = Math.round((i + 2) * width / 7f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // lines is set only in onSizeChanged, which runs before the first draw after layout.
        canvas.drawLines(lines, this.paint);
    }
}
