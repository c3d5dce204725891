/*
 * Exposes one TextView inside a root FrameLayout, found in the constructor by mapBindings with two
 * slots: the root at 0 and the text at 1. Its rebind cycle just sets and clears a dirty flag under
 * the object's lock, since no variables or observed fields exist.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class TextBinding extends ViewDataBinding {

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView text;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The text view is found through the react library's text id and stored in slot 1.
        viewIds.put(R.id.text, 1);
    }

    public TextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        setRootTag(root);
        // Leaves the flag at 1 and queues a first rebind, so the binding reports pending work
        // right after construction.
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // android.b.j
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable field is registered.
        return false;
    }
}
