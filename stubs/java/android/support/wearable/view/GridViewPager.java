// Stand-in for the Wearable Support library (android.support.wearable.view.GridViewPager): shows one
// page of its adapter at a time (setCurrentItem), starting at row 0, column 0; no swiping.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private GridPagerAdapter adapter;
    private Object currentPage;
    private int row;
    private int column;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, row, column, currentPage);
        }
        this.adapter = adapter;
        currentPage = null;
        row = 0;
        column = 0;
        if (adapter != null && adapter.getRowCount() > 0 && adapter.getColumnCount(0) > 0) {
            currentPage = adapter.instantiateItem(this, 0, 0);
        }
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int row, int column) {
        if (adapter == null || (row == this.row && column == this.column)) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, this.row, this.column, currentPage);
        }
        this.row = row;
        this.column = column;
        // Only the page being shown is instantiated and the one before it is destroyed, whereas
        // the library also keeps the neighbouring pages built so they can be swiped to.
        currentPage = adapter.instantiateItem(this, row, column);
    }

    public int getCurrentRow() {
        return row;
    }

    public int getCurrentColumn() {
        return column;
    }
}
