package com.dradatro.android.pro2.binding;

import android.b.e;
import android.b.j;
import android.b.j.b_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Binding for the invitations list. The root LinearLayout is slot 0, with the container in slot 1
 * and the list in slot 2, giving 3 slots.
 */
public class InvitationsBinding extends j {

    @NonNull
    public final FrameLayout invitationsContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    private final LinearLayout root;
    private long dirtyFlags = -1;

    @Nullable
    private static final b_2 includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slot numbers must match the indexes read in the constructor; the array size 3 must
        // exceed the largest slot.
        viewIds.put(R.id.show_invitations_container, 1);
        viewIds.put(R.id.recycler_view, 2);
    }

    public InvitationsBinding(@NonNull e bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 3, includes, viewIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.invitationsContainer = (FrameLayout) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // Value 1 is the only flag; it records that the initial pass is pending.
            this.dirtyFlags = 1L;
        }
        e();
    }

    @Override // android.b.j
    public boolean c() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // android.b.j
    protected void b() {
        synchronized (this) {
            // Clears the flags under the lock; nothing here updates a view.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
