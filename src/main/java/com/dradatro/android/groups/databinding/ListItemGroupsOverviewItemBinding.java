/*
 * Binds one group row of the overview to five views: image, name, member count, join button and
 * the join button's progress bar. The constructor has mapBindings fill a six-slot array from the
 * static id map, casts slots 1 to 5 to those views and slot 0 to the root, clears the root's
 * layout tag and marks the binding dirty. With no expressions in the layout, a rebind only clears
 * the dirty flag, and setVariable and onFieldChange return false for every input.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Binding of one group of the overview: image, name, member count and join button with its progress (layout list_item_groups_overview_item): root in slot 0, the views in slots 1 to 5.
 */
public class ListItemGroupsOverviewItemBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView image;
    public final TextView name;
    public final TextView memberCount;
    public final Button joinButton;
    public final ProgressBar joinProgressBar;
    private final LinearLayout root;
    /**
     * Starts at -1 so the binding reads as pending before the constructor calls markAllDirty;
     * after that it is 1 until executeBindings sets it to 0.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupsOverviewItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots are the root plus the five ids mapped below; for example, slot 4 holds the
        // view with id join_button, which the constructor casts to Button.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[1];
        this.name = (TextView) bindings[2];
        this.memberCount = (TextView) bindings[3];
        this.joinButton = (Button) bindings[4];
        this.joinProgressBar = (ProgressBar) bindings[5];
        this.root = (LinearLayout) bindings[0];
        // Removing the tag here means bind cannot be called again on this same root without
        // throwing.
        this.root.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // The flag is changed under the instance lock and the rebind is requested after the lock
        // is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // No expressions: only the dirty flags are reset.
        synchronized (this) {
            // The views are not touched, so texts, images and visibility stay as callers set them.
            dirtyFlags = 0;
        }
    }

    public static ListItemGroupsOverviewItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, null included, throws rather than being cast
        // to these view types.
        if (!"layout/list_item_groups_overview_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupsOverviewItemBinding(bindingComponent, view);
    }

    static {
        // Null means the layout includes no other layouts; all five views are found through
        // sViewsWithIds.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.member_count, 3);
        sViewsWithIds.put(R.id.join_button, 4);
        sViewsWithIds.put(R.id.join_progress_bar, 5);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is known to this layout, so every call is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
