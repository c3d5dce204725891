package com.dradatro.android.pro2.binding;

import android.b.e;
import android.b.j;
import android.b.j.b_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.R;

/**
 * Binding for a single text item. The root frame is slot 0 and the text view, found by id, is slot
 * 1, so the array is sized 2.
 */
public class TextBinding extends j {

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView text;
    private long dirtyFlags = -1;

    @Nullable
    private static final b_2 includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The slot 1 here must match the index the constructor reads for the text field.
        viewIds.put(R.id.text, 1);
    }

    public TextBinding(@NonNull e bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 2, includes, viewIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // Value 1 marks the initial pass; c() reports it until b() runs.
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
