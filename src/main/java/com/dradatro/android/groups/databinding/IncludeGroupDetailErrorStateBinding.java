/*
 * Wraps the error-state block with icon, title, message and retry button under a LinearLayout
 * root. The group detail binding also embeds this layout through its include table. The
 * constructor maps five slots by view id and casts them into fields. A locked dirty flag records
 * pending rebinds; markAllDirty sets it, and executeBindings clears it. When embedded, the
 * parent's markAllDirty and executeBindingsOn drive these methods.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class IncludeGroupDetailErrorStateBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button buttonRetry;
    public final ImageView icon;
    public final TextView message;
    public final TextView title;
    private final LinearLayout root;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty sets 1 in place of -1.
     */
    private long dirtyFlags = -1L;

    public IncludeGroupDetailErrorStateBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, then icon, title, message and retry button at 1 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonRetry = (Button) bindings[4];
        this.icon = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // Clears the layout tag on the root before setRootTag attaches this binding to it.
        this.root.setTag(null);
        this.message = (TextView) bindings[3];
        this.title = (TextView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Set under the lock; the group detail binding calls this from its own markAllDirty so
            // both are refreshed together.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The group detail binding consults this, so a nonzero flag here keeps the parent
            // reporting pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing under the lock lets a later markAllDirty, from here or from the parent, mark
            // it again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static IncludeGroupDetailErrorStateBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a missing tag too, because equals on the literal returns false for null.
        if (!"layout/include_group_detail_error_state_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncludeGroupDetailErrorStateBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot cast in the constructor: icon 1, title 2, message 3, retry
        // button 4.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.message, 3);
        sViewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.button_retry, 4);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field change requests a rebind.
        return false;
    }
}
