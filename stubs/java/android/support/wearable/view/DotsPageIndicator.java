// Stand-in for the Wearable Support library (android.support.wearable.view.DotsPageIndicator): draws
// one dot per column of the pager's current row, the current one filled.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the pager, where the library attaches the indicator to the pager as a listener,
     * so the dots redraw after a page change only through
     * onPageScrollStateChanged(SCROLL_STATE_IDLE).
     */
    public void setPager(GridViewPager pager) {
        this.pager = pager;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
        if (state == GridViewPager.SCROLL_STATE_IDLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getRowCount() == 0) {
            return;
        }
        int count = pager.getAdapter().getColumnCount(pager.getCurrentRow());
        float radius = 3 * getResources().getDisplayMetrics().density;
        float spacing = 4 * radius;
        float x = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentColumn() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
