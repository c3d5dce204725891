package com.dradatro.android.pro2.binding;

import android.b.e;
import android.b.j;
import android.b.j.b_2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.R;

/**
 * Binding for an image-and-name item. The root frame is slot 0, the image is slot 1 and the name
 * is slot 2, so the array is sized 3.
 */
public class ImageNameBinding extends j {

    @NonNull
    public final ImageView image;

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView name;
    private long dirtyFlags = -1;

    @Nullable
    private static final b_2 includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Adding a view means a new slot here and a larger array size in the constructor.
        viewIds.put(R.id.image, 1);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.name, 2);
    }

    public ImageNameBinding(@NonNull e bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 3, includes, viewIds);
        this.image = (ImageView) bindings[1];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.name = (TextView) bindings[2];
        a(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // Value 1 marks the initial pass as pending.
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
            // Only clears the flags; no view is updated here.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
