/*
 * Wraps the error-state layout so callers reach its icon, title, message text and retry button
 * through typed fields instead of repeated lookups. The constructor fills every field from one
 * mapBindings pass and then marks the binding dirty. markDirty, invalidateAll and executeBindings
 * share the dirtyFlags field under the object's lock. Nothing is bound from data, so a rebind only
 * resets the flag to zero.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class ErrorStateBinding extends ViewDataBinding {

    @NonNull
    public final Button retryButton;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    @NonNull
    private final LinearLayout root;
    /**
     * Starts with every bit set, but the constructor's markDirty overwrites it with 1 before the
     * binding is used.
     */
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slot numbers index the array that mapBindings returns; slot 0 is kept for the root, so
        // the four children use 1 to 4.
        viewIds.put(R.id.icon, 1);
        viewIds.put(R.id.title, 2);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.message, 3);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.button_retry, 4);
    }

    public ErrorStateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The length 5 must be one more than the highest slot, which here is 4 for the retry
        // button.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.retryButton = (Button) bindings[4];
        this.icon = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.messageText = (TextView) bindings[3];
        this.titleText = (TextView) bindings[2];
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
