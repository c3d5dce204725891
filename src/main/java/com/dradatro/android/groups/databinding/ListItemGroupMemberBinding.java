/*
 * Binds the member row layout to typed view fields. The constructor lets mapBindings fill a
 * three-slot array, takes the root from slot 0 and the image and name from the slots given by the
 * id map, then marks the binding dirty. The layout has no variables or expressions, so a rebind
 * only clears the dirty flag, and setVariable and onFieldChange reject everything by returning
 * false.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Binding of one member row: image and name (layout list_item_group_member): root in slot 0, the views in slots 1 to 2.
 */
public class ListItemGroupMemberBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView image;
    public final TextView name;
    private final LinearLayout root;
    /**
     * Starts at -1 so the binding already counts as pending before the constructor calls
     * markAllDirty; 1 means a rebind is due and 0 means bound.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupMemberBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[1];
        this.name = (TextView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checks, then setRootTag puts this binding on the root
        // view.
        this.root.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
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
            dirtyFlags = 0;
        }
    }

    public static ListItemGroupMemberBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view, including one
        // with a null tag, throws here instead of being cast to the wrong types.
        if (!"layout/list_item_group_member_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupMemberBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.name, 2);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
