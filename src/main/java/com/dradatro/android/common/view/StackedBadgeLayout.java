/*
 * Lays out one badge group as a column: badge images stacked with a fixed vertical offset, an
 * optional progress badge at the lower right of the stack, and a centred title at the bottom.
 * setBadgeGroup rebuilds the children in that order (images, then the progress view, then the
 * title), so later children draw over earlier ones. onMeasure first derives any badge or progress
 * size that no XML attribute gave from the offered width. It then measures every child so the
 * title height is known, and sizes itself to fit the stack plus the title. onLayout places each
 * child by its type and stores the computed frame in its LayoutParams before calling layout.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.BadgeDefaults;
import com.dradatro.android.common.StyleableIds;
import com.dradatro.android.common.badge.model.Badge;
import com.dradatro.android.common.badge.model.BadgeGroup;
import com.dradatro.android.common.badge.model.BadgeState;
import com.dradatro.android.common.badge.model.BadgeType;
import com.imageloader.core.ImageLoader;
import android.view.Gravity;

public class StackedBadgeLayout
  extends ViewGroup
{
  private ProgressBadgeView progressBadgeView;
  private BadgeGroup badgeGroup;
  private TextView titleView;
  /**
   * Default spacing in dp; the constructor converts it to pixels before an XML value, already in
   * pixels, may replace it.
   */
  private int spacing = 6;
  /**
   * A value of -1 marks a size as not set, so initSizes derives it on the first measure with a
   * positive width.
   */
  private int badgeWidth = -1;
  private int badgeHeight = -1;
  private int progressWidth = -1;
  private int progressHeight = -1;
  private boolean centerVertical = false;
  /**
   * Number of badges the stack reserves height for; for a Stack group this is the full badge
   * count, even when fewer images are added.
   */
  private int badgeCount = 0;
  private Typeface typeface;
  /**
   * Pixels added to both the left and top of the progress badge; 0 dp converts to 0, so by default
   * it moves nothing.
   */
  private int progressOffset = 0;
  
  public StackedBadgeLayout(Context context)
  {
    this(context, null);
  }
  
  public StackedBadgeLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public StackedBadgeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    spacing = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics()));
    progressOffset = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, getResources().getDisplayMetrics()));
    // Attributes are read by index into StyleableIds.stackedBadgeLayoutAttrs, so the order of that
    // array must match indices 0 to 5 below.
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.stackedBadgeLayoutAttrs, defStyle, 0);
    try
    {
      spacing = array.getDimensionPixelSize(0, spacing);
      centerVertical = array.getBoolean(1, centerVertical);
      badgeWidth = array.getDimensionPixelSize(2, badgeWidth);
      badgeHeight = array.getDimensionPixelSize(3, badgeHeight);
      progressWidth = array.getDimensionPixelSize(4, progressWidth);
      progressHeight = array.getDimensionPixelSize(5, progressHeight);
    }
    finally
    {
      // Recycling in finally returns the TypedArray even if reading an attribute throws.
      array.recycle();
    }
  }
  
  private void addBadgeView(Badge badge)
  {
    if (badge != null)
    {
      ImageView imageView = new ImageView(getContext());
      // The view is added first and then handed to the image loader with the placeholder and the
      // badge mask; onLayout later gives it badgeWidth by badgeHeight.
      addView(imageView);
      ImageLoader.loadImage(imageView, badge.getImageUrl(BadgeState.Current), getResources().getDrawable(BadgeDefaults.badgePlaceholder), BadgeDefaults.badgeMask);
    }
  }
  
  // Badges take 80% of the available width, the progress badge 60% of a badge, unless set by attributes.
  private void initSizes(int width, int height)
  {
    if ((badgeWidth < 0) && (width > 0))
    {
      // For a width of 200 with 10 padding on each side this gives 180 * 80 / 100 = 144, and the
      // progress badge below becomes 144 * 60 / 100 = 86 by integer division; both sizes are
      // square.
      badgeWidth = ((width - getPaddingLeft() - getPaddingRight()) * 80 / 100);
      badgeHeight = badgeWidth;
    }
    // Runs after the badge size so it can use it; a badgeWidth set by attribute is used as is.
    // Once a size is set its branch never runs again, so later width changes keep the first
    // derived sizes.
    if ((progressWidth < 0) && (width > 0))
    {
      progressWidth = (badgeWidth * 60 / 100);
      progressHeight = progressWidth;
    }
  }
  
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams()
  {
    return newDefaultLayoutParams();
  }
  
  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params)
  {
    return copyLayoutParams(params);
  }
  
  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
  {
    // Children whose params are not this class get converted through
    // generateLayoutParams(ViewGroup.LayoutParams), which keeps only width and height.
    return params instanceof LayoutParams;
  }
  
  protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams params)
  {
    return new LayoutParams(params.width, params.height);
  }
  
  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs)
  {
    return new LayoutParams(getContext(), attrs);
  }
  
  public BadgeGroup getBadgeGroup()
  {
    return badgeGroup;
  }
  
  protected LayoutParams newDefaultLayoutParams()
  {
    // -2 is WRAP_CONTENT for both dimensions; onLayout ignores these values and uses its own
    // sizes.
    return new LayoutParams(-2, -2);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int childCount = getChildCount();
    // One badge plus one spacing step for each further badge, e.g. 144 + 2 * 12 = 168 for three
    // badges.
    int stackHeight = badgeHeight + (badgeCount - 1) * spacing;
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();
    int centerX = (int)(measuredWidth / 2.0F);
    int badgeLeft = (int)(centerX - badgeWidth / 2.0F);
    int badgeTop;
    if (centerVertical) {
      // Centres the stack, then moves down by the stack's offset so the first child sits lowest:
      // with height 300, badgeHeight 144, three badges and spacing 12, badgeTop = 150 - 84 + 24 =
      // 90, giving tops 90, 78 and 66, which span 66 to 234 around 150.
      badgeTop = (int)((int)(measuredHeight / 2.0F) - stackHeight / 2.0F) + (badgeCount - 1) * spacing;
    } else {
      // Without vertical centring the first badge sits right above the title, if there is one.
      badgeTop = measuredHeight - getPaddingBottom() - (titleView == null ? 0 : titleView.getMeasuredHeight()) - badgeHeight;
    }
    // index counts every child, including the progress and title views, but the type checks below
    // replace their frames.
    for (int index = 0; index < childCount; index++)
    {
      View child = getChildAt(index);
      LayoutParams params = (LayoutParams)child.getLayoutParams();
      // each further badge of the stack is shifted up by the spacing
      params.layoutWidth = badgeWidth;
      params.layoutHeight = badgeHeight;
      params.layoutLeft = badgeLeft;
      params.layoutTop = (badgeTop - spacing * index);
      if ((child instanceof ProgressBadgeView))
      {
        // the progress badge sits at the lower right corner of the badges
        params.layoutWidth = progressWidth;
        params.layoutHeight = progressHeight;
        // Aligns the right edges: centerX + badgeWidth / 2 minus the progress width, then shifted
        // by progressOffset.
        params.layoutLeft = ((int)(centerX + badgeWidth / 2.0F - params.layoutWidth) + progressOffset);
        // The bottom edge rests on the title's top whatever centerVertical is; setBadgeGroup adds
        // the title whenever it adds a progress view.
        params.layoutTop = (measuredHeight - getPaddingBottom() - titleView.getMeasuredHeight() - params.layoutHeight + progressOffset);
      }
      if ((child instanceof TextView))
      {
        // The title keeps its own measured size, centred horizontally and resting on the bottom
        // padding.
        params.layoutWidth = child.getMeasuredWidth();
        params.layoutHeight = child.getMeasuredHeight();
        params.layoutLeft = ((int)(centerX - params.layoutWidth / 2.0F));
        params.layoutTop = (measuredHeight - getPaddingBottom() - params.layoutHeight);
      }
      // Frames come from this view's measured size rather than the left and top arguments, because
      // child coordinates are relative to this layout.
      child.layout(params.layoutLeft, params.layoutTop, params.layoutLeft + params.layoutWidth, params.layoutTop + params.layoutHeight);
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Sizes not set by attributes are derived from the offered width before they are measured with.
    initSizes(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    int stackHeight = badgeHeight + (badgeCount - 1) * spacing;
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    // The desired content width is one badge wide.
    int width = badgeWidth;
    int paddingTop = getPaddingTop();
    int childCount = getChildCount();
    int index = 0;
    while (index < childCount)
    {
      // Every child is measured first so the title's measured height is current for the height
      // below and for onLayout.
      measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec);
      index += 1;
    }
    // Without a title yet (no group, or only empty ones, set) the title adds no height.
    setMeasuredDimension(resolveSize(paddingLeft + paddingRight + width, widthMeasureSpec), resolveSize(getPaddingBottom() + (paddingTop + stackHeight) + (titleView == null ? 0 : titleView.getMeasuredHeight()), heightMeasureSpec));
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Only has an effect if measuring derived no size yet, for example when the measured width was
    // 0.
    initSizes(width, height);
  }
  
  public void setBadgeDrawable(int index, Drawable drawable)
  {
    // getChildAt returns null for an index out of range; the index counts all children, so badges
    // are addressed by add order from 0.
    View child = getChildAt(index);
    if ((child != null) && ((child instanceof ImageView)))
    {
      ((ImageView)child).setImageDrawable(drawable);
      requestLayout();
    }
  }
  
  public void setBadgeGroup(BadgeGroup group)
  {
    badgeGroup = group;
    // Each call starts with no children; a null or empty badge list leaves the layout empty but
    // keeps the group reference.
    removeAllViews();
    if ((group.getBadges() == null) || (group.getBadges().size() == 0)) {
      return;
    }
    if (group.getType() == BadgeType.Normal)
    {
      badgeCount = 1;
      addBadgeView(group.getBadges().get(0));
    }
    else if (group.getType() == BadgeType.Stack)
    {
      // Only badges up to the current index get an image, while height is reserved for all of
      // them: five badges at index 2 add three images and reserve space for five; a negative index
      // shows just the first.
      badgeCount = group.getBadges().size();
      int currentIndex = group.getCurrentIndex();
      if (currentIndex >= 0)
      {
        int index = 0;
        while (index <= currentIndex)
        {
          addBadgeView(group.getBadges().get(index));
          index += 1;
        }
      }
      else
      {
        addBadgeView(group.getBadges().get(0));
      }
    }
    else if (group.getType() == BadgeType.Milestone)
    {
      badgeCount = 1;
      // A milestone shows one image: the badge at the current index, or the first one when the
      // index is negative.
      if (group.getCurrentIndex() >= 0) {
        addBadgeView(group.getBadges().get(group.getCurrentIndex()));
      } else {
        addBadgeView(group.getBadges().get(0));
      }
    }
    if ((group.getType() == BadgeType.Stack) || (group.getType() == BadgeType.Milestone))
    {
      Badge progressBadge = group.getProgressBadge();
      // Progress is shown only when the group has a progress badge and a positive group progress.
      if ((progressBadge != null) && (group.getProgress() > 0))
      {
        if (group.getType() == BadgeType.Stack)
        {
          progressBadgeView = new ProgressBadgeView(getContext());
          progressBadgeView.setScaleType(ImageView.ScaleType.FIT_XY);
          addView(progressBadgeView);
          Drawable drawable = getResources().getDrawable(BadgeDefaults.badgePlaceholder);
          String url = progressBadge.getImageUrl(BadgeState.Visible);
          // A stack shows the progress badge as a plain image in its Visible state.
          ImageLoader.loadImage(progressBadgeView, url, drawable, BadgeDefaults.badgeMask);
        }
        else
        {
          progressBadgeView = new ProgressBadgeView(getContext());
          progressBadgeView.setScaleType(ImageView.ScaleType.FIT_XY);
          addView(progressBadgeView);
          int progress = progressBadge.getProgress();
          // The milestone view uses the badge's own progress, not the group's; at 0 the view just
          // added is removed again.
          if (progress == 0)
          {
            removeView(progressBadgeView);
          }
          else
          {
            Drawable drawable = getResources().getDrawable(BadgeDefaults.badgePlaceholder);
            String visibleUrl = progressBadge.getImageUrl(BadgeState.Visible);
            String awardedUrl = progressBadge.getImageUrl(BadgeState.Awarded);
            progressBadgeView.setDefaultDrawable(drawable);
            progressBadgeView.setMask(BadgeDefaults.badgeMask);
            // The Visible and Awarded image URLs go to the progress view together with the
            // progress value.
            progressBadgeView.setProgress(visibleUrl, awardedUrl, progress);
          }
        }
      }
    }
    titleView = new TextView(getContext());
    // A top padding of one spacing separates the title from the badges and counts in its measured
    // height.
    titleView.setPadding(0, spacing, 0, 0);
    titleView.setTextSize(14.0F);
    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
    // The title is always the first badge's name, whatever the current index.
    titleView.setText(group.getBadges().get(0).getName());
    // A typeface given earlier through setTypeface applies to each new title.
    if (typeface != null) {
      titleView.setTypeface(typeface);
    }
    addView(titleView);
  }
  
  public void setCenterVertical(boolean centerVertical)
  {
    this.centerVertical = centerVertical;
    requestLayout();
  }
  
  public void setSpacing(int spacing)
  {
    // Takes dp and stores pixels, like the constructor's default.
    this.spacing = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics()));
    requestLayout();
  }
  
  public void setTitle(String title)
  {
    // Before the first non-empty group there is no title, and the call does nothing.
    if (titleView != null)
    {
      titleView.setText(title);
      requestLayout();
    }
  }
  
  public void setTypeface(Typeface typeface)
  {
    // Stored even without a title so the next setBadgeGroup applies it.
    this.typeface = typeface;
    if (titleView != null)
    {
      titleView.setTypeface(typeface);
      invalidate();
    }
  }
  
  /**
   * Holds the per-child frame computed in onLayout; the inherited width and height play no part in
   * placement.
   */
  public static class LayoutParams
    extends ViewGroup.LayoutParams
  {
    int layoutLeft;
    int layoutTop;
    int layoutWidth;
    int layoutHeight;
    
    public LayoutParams(int width, int height)
    {
      super(width, height);
    }
    
    public LayoutParams(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }
  }
}
