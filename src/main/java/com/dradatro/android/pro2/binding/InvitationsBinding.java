/*
 * Binds the invitations screen's root LinearLayout, a RecyclerView and a container frame to typed
 * fields through one mapBindings call. No data variables are declared, so its rebind cycle only
 * toggles the dirty flag. markDirty sets the flag and requests a rebind; executeBindings clears
 * it.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.mountainbike.pro.R;

public class InvitationsBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout invitationsContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    private final LinearLayout root;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The container is found through the show_invitations_container id and lands in slot 1;
        // the list goes to slot 2, and slot 0 is the root.
        viewIds.put(R.id.show_invitations_container, 1);
        viewIds.put(R.id.recycler_view, 2);
    }

    public InvitationsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Passing 3 sizes the array for the root plus the two mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.invitationsContainer = (FrameLayout) bindings[1];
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
            // Zeroing the flag is the only effect here, and it ends the pending state reported by
            // hasPendingBindings.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, since the layout defines none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
