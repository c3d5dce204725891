/*
 * Wraps a web view screen that includes a toolbar layout, exposing the WebView, a progress
 * container, a LinearLayout field and the nested ToolbarBinding. The constructor maps five slots,
 * with the include's binding in slot 1, then calls markDirty, which invalidates the toolbar
 * binding too. hasPendingBindings reports pending work from either binding, and executeBindings
 * hands the toolbar its own rebind through executeBindingsOn.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.common.databinding.ToolbarBinding;
import com.dradatro.android.mountainbike.pro.R;

public class WebViewBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @Nullable
    public final ToolbarBinding toolbar;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final WebView webView;

    @NonNull
    private final FrameLayout contentFrame;
    private long mDirtyFlags = -1;

    /**
     * Sized 5 for the slot array; the toolbar include hangs off the root at slot 0, and its
     * binding goes to slot 1.
     */
    @Nullable
    private static final IncludedLayouts includeBinding = new IncludedLayouts(5);

    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includeBinding.setIncludes(0, new String[]{"include_toolbar_binding"}, new int[]{1}, new int[]{R.layout.include_toolbar_binding});
        // Created inside the static block, after the includes are set, so both tables are ready
        // before any constructor runs.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.web_view, 2);
        viewIds.put(R.id.progress, 3);
        viewIds.put(R.id.fallback, 4);
    }

    public WebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includeBinding, viewIds);
        this.rootLayout = (LinearLayout) bindings[4];
        // Slot 1 holds a binding object for the included toolbar, not a View.
        this.toolbar = (ToolbarBinding) bindings[1];
        this.contentFrame = (FrameLayout) bindings[0];
        this.contentFrame.setTag(null);
        this.progressContainer = (FrameLayout) bindings[3];
        this.webView = (WebView) bindings[2];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Dereferenced without a null check, so the layout has to contain the toolbar include.
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after this binding's lock is released.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // android.b.j
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        executeBindingsOn(this.toolbar);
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
