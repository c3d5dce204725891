/*
 * Exposes the image and name views of a small frame layout as typed fields, resolved by one
 * mapBindings call in the constructor. A single dirty flag, guarded by the object's lock, is set
 * by markDirty and invalidateAll. executeBindings clears it and binds nothing else, because the
 * layout declares no variables.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.R;

public class ImageNameBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView name;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The image id comes from the react library's R class, while name uses the app's own R
        // class. They resolve to slots 1 and 2, after the root in slot 0.
        viewIds.put(R.id.image, 1);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
    }

    public ImageNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.image = (ImageView) bindings[1];
        this.root = (FrameLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings relied on to find the root.
        this.root.setTag(null);
        this.name = (TextView) bindings[2];
        setRootTag(root);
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
        // Returns false for any id, since this binding holds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
