/*
 * Holds direct references to the empty-state layout's views: an icon, a title, a main message and
 * a call-to-action button inside a root LinearLayout. The layout has no variables or bound
 * expressions, so the dirty-flag cycle only records that a rebind was requested and then clears
 * it.
 */
package com.dradatro.android.ui.components.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;
import com.dradatro.android.ui.components.button.RtButton;

public class EmptyStateBinding extends ViewDataBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
   * giving 5 slots in all.
   */
  private static final SparseIntArray sViewsWithIds;
  public final RtButton ctaButton;
  public final ImageView icon;
  public final TextView mainMessage;
  private long mDirtyFlags = -1L;
  private final LinearLayout mboundView0;
  public final TextView title;

  static
  {
    SparseIntArray localSparseIntArray = new SparseIntArray();
    sViewsWithIds = localSparseIntArray;
    localSparseIntArray.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.mainMessage, 3);
    sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.cta_button, 4);
  }

  public EmptyStateBinding(DataBindingComponent paramDataBindingComponent, View paramView)
  {
    super(paramDataBindingComponent, paramView, 0);
    // mapBindings fills the 5 slots from the view tree using the id map, and the casts that follow
    // expect these exact view types.
    Object[] arrayOfObject = mapBindings(paramDataBindingComponent, paramView, 5, sIncludes, sViewsWithIds);
    this.ctaButton = ((RtButton)arrayOfObject[4]);
    this.icon = ((ImageView)arrayOfObject[1]);
    this.mainMessage = ((TextView)arrayOfObject[3]);
    this.mboundView0 = ((LinearLayout)arrayOfObject[0]);
    // The root's layout tag is cleared once the views are mapped, and setRootTag then attaches
    // this binding to the root view.
    this.mboundView0.setTag(null);
    this.title = ((TextView)arrayOfObject[2]);
    setRootTag(paramView);
    invalidateAll();
  }

  public static EmptyStateBinding bind(View paramView, DataBindingComponent paramDataBindingComponent)
  {
    // Rejects any view whose tag does not mark it as this layout's root.
    if (!"layout/view_empty_state_0".equals(paramView.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + paramView.getTag());
    return new EmptyStateBinding(paramDataBindingComponent, paramView);
  }

  // Clears the dirty flags; this layout has no bound expressions.
  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      long l = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
  }

  // Reports whether any binding is still dirty.
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      return this.mDirtyFlags != 0L;
    }
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Setting the flag keeps hasPendingBindings true until executeBindings runs on the rebind
      // requested next.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so every id is reported as unhandled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
