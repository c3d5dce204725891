/*
 * Holds the views of the privacy web view layout, looked up once when the binding is built, and
 * passes rebind work on to the included toolbar binding. The layout has no variables, so the
 * single dirty bit only marks that a binding pass is pending: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it and runs the toolbar's bindings.
 */
package com.dradatro.android.privacy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.groups.databinding.IncludeToolbarBinding;
import com.dradatro.android.mountainbike.pro.R;

/**
 * Binding for activity_privacy_web_view: the included toolbar (slot 1), the web view (2), the
 * progress overlay (3) and the offline fallback (4) under the root layout (0).
 */
public class ActivityPrivacyWebViewBinding extends ViewDataBinding {

    /**
     * Five slots, one for each entry of the array that mapBindings fills; the include_toolbar
     * layout included by slot 0 goes into slot 1.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(5);
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        includes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        // Slot numbers here must match the indexes the constructor reads from the bindings array.
        viewsWithIds.put(R.id.web_view, 2);
        viewsWithIds.put(R.id.progress, 3);
        viewsWithIds.put(R.id.fallback, 4);
    }

    public final IncludeToolbarBinding includedToolbar;
    public final WebView webView;
    public final FrameLayout progress;
    public final LinearLayout fallback;
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, but the constructor's invalidateAll sets it to 1 straight away.
     */
    private long dirtyFlags = -1L;

    public ActivityPrivacyWebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.includedToolbar = (IncludeToolbarBinding) bindings[1];
        this.webView = (WebView) bindings[2];
        this.progress = (FrameLayout) bindings[3];
        this.fallback = (LinearLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // dirtyFlags is read and written only while holding the lock on this, because invalidation
        // and the rebind pass may run on different threads.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding's own flag is set; otherwise the answer comes from the
            // toolbar, which is checked outside the lock.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return includedToolbar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        // Running the toolbar's bindings in this pass keeps its views updated in step with this
        // layout's views.
        executeBindingsOn(includedToolbar);
    }
}
