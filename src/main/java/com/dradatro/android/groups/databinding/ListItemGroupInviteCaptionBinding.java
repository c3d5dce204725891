/*
 * Wraps the caption row of the invite list: a FrameLayout root with a single TextView. The
 * constructor maps two slots (root at 0, text at 1), stores the text view and marks the binding
 * dirty. A locked long flag tracks pending rebinds; markAllDirty sets it and executeBindings
 * clears it.
 */
package com.dradatro.android.groups.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class ListItemGroupInviteCaptionBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout root;
    public final TextView text;
    /**
     * Nonzero means a rebind is pending; the constructor's markAllDirty turns the starting -1 into
     * 1.
     */
    private long dirtyFlags = -1L;

    public ListItemGroupInviteCaptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root and the one id-mapped text view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        // Clears the layout tag on the root before setRootTag attaches this binding.
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Set under the lock before requestRebind, so the scheduled pass sees pending work.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this flag decides the answer, as there are no nested bindings.
        synchronized (this) {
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
            // Reading and zeroing together keeps a concurrent markAllDirty from being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ListItemGroupInviteCaptionBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Also throws when the view has no tag, because equals on the literal returns false for
        // null.
        if (!"layout/list_item_group_invite_caption_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemGroupInviteCaptionBinding(bindingComponent, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Puts the text view into slot 1, which the constructor casts to TextView.
        sViewsWithIds.put(R.id.text, 1);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field triggers a rebind.
        return false;
    }
}
