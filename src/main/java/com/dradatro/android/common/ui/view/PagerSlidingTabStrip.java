/*
 * A horizontal scroll view holding one tab per page of a ViewPager, with an indicator line under
 * the current tab. setViewPager must come first: it makes the strip the pager's page listener and
 * builds the tabs. Page scroll events update the current position and offset, which drive both the
 * line drawn in onDraw and the scrolling that keeps the tab in view. Page selection updates the
 * position used for tab styling. Every event is then passed on to the listener set on the strip,
 * because setting one directly on the pager would replace the strip's listener.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a {@link ViewPager}, one per page, with a line under the current one that
 * follows the scrolling. A tab shows the page's icon when the adapter is a {@link TabIconProvider},
 * otherwise its title. Tapping a tab shows its page. The strip is the pager's page change listener;
 * others register through {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView
{
    /** Adapters that show icons instead of titles in the tabs. */
    public interface TabIconProvider
    {
        /**
         * Asked once per tab each time the tabs are rebuilt.
         */
        int getPageIconResId(int position);

        /** Tint of the selected tab's icon. */
        int getSelectedTabColor();

        /** Tint of the other tabs' icons. */
        int getUnselectedTabColor();
    }

    /**
     * Fixed colours for the indicator line, the faint full-width underline and the two tab text
     * colours.
     */
    private static final int INDICATOR_COLOR = 0xFF2196F3;
    private static final int UNDERLINE_COLOR = 0x1A000000;
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = Color.BLACK;

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes worked out from dp in the constructor: a 3dp line, a 1dp underline and 16dp of
     * side padding per tab.
     */
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;

    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private int tabCount;
    /**
     * Scroll state: the page on the left of the current scroll and the fraction of the way to the
     * next one. During a swipe it differs from selectedPosition, which only changes when a page is
     * selected and only drives the tab styles.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context)
    {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // fillViewport stretches the tabs across the strip when they fit; willNotDraw is turned
        // off so onDraw runs and the lines get painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // The container is the scroll view's only child, and child index i is the tab for page i.
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
    }

    private int dp(int value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the pager's pages as tabs and follows its scrolling; the pager needs its adapter set. */
    public void setViewPager(ViewPager pager)
    {
        this.pager = pager;
        // A pager without an adapter is rejected, because the tabs are built from the adapter.
        if (pager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Gets the pager's page events after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the tabs after the adapter's pages changed. */
    public void notifyDataSetChanged()
    {
        if (pager == null || pager.getAdapter() == null)
        {
            return;
        }
        // The tabs are rebuilt from scratch, so their number always matches the adapter's current
        // count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++)
        {
            // Whether tabs show icons is checked against the adapter on every rebuild.
            if (adapter instanceof TabIconProvider)
            {
                ImageButton tab = new ImageButton(getContext());
                tab.setBackgroundColor(Color.TRANSPARENT);
                tab.setImageResource(((TabIconProvider) adapter).getPageIconResId(i));
                addTab(i, tab);
            }
            else
            {
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                // A page without a title shows its 1-based number, so the third page reads "3".
                tab.setText(title != null ? title : String.valueOf(i + 1));
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                addTab(i, tab);
            }
        }
        // After a rebuild, the line and the selected tab both start at the pager's current page
        // with no offset.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    /** The view of the tab at the given position, or null if there is none. */
    public View getTabView(int position)
    {
        return position >= 0 && position < tabsContainer.getChildCount() ? tabsContainer.getChildAt(position) : null;
    }

    private void addTab(final int position, View tab)
    {
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Changing the page makes the pager report the selection back to PageListener,
                // which restyles the tabs.
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 shares the container's width equally among the tabs.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles()
    {
        for (int i = 0; i < tabCount; i++)
        {
            View tab = tabsContainer.getChildAt(i);
            // setSelected lets state-list backgrounds or drawables follow the selection as well.
            tab.setSelected(i == selectedPosition);
            if (tab instanceof TextView)
            {
                ((TextView) tab).setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
            else if (pager != null && pager.getAdapter() instanceof TabIconProvider)
            {
                // Icon tabs are tinted with the adapter's colours through a colour filter.
                TabIconProvider provider = (TabIconProvider) pager.getAdapter();
                ((ImageButton) tab).setColorFilter(i == selectedPosition ? provider.getSelectedTabColor() : provider.getUnselectedTabColor());
            }
        }
    }

    /**
     * Scrolls so the target point sits a third of the strip's width from its left edge, never
     * before 0. With a tab at 600px, offset 0 and a 900px strip, the scroll goes to 300. A tab at
     * 200px gives -100, which is clamped to 0.
     */
    private void scrollToChild(int position, int offset)
    {
        if (tabCount == 0 || position >= tabsContainer.getChildCount())
        {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        smoothScrollTo(Math.max(0, newScrollX - getWidth() / 3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // With no tabs nothing is drawn, and the layout editor gets no lines.
        if (isInEditMode() || tabCount == 0)
        {
            return;
        }
        final int height = getHeight();

        paint.setColor(UNDERLINE_COLOR);
        // The underline spans the whole tab container, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // There is no tab at currentPosition when the pager reports a position the tabs do not yet
        // cover; then only the underline is drawn.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null)
        {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // between two pages the line moves and stretches towards the next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1)
        {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // With an offset of 0.25, a current tab at 0–200 and the next at 200–400, the line
            // runs from 50 to 250.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        paint.setColor(INDICATOR_COLOR);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // The pager gives the left page and the fraction towards the next one; the strip
            // scrolls by the same fraction of that tab's width.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null)
            {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redrawing every scroll step keeps the line moving with the finger.
            invalidate();
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // Once scrolling stops, the strip settles on the current page's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null)
            {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            // Selection changes only the tab styles; the line follows the scroll events.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null)
            {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
