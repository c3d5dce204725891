/*
 * Binds the premium feature dialog layout. It maps the root LinearLayout and six views found by
 * resource id into fields, with no variables and no click handling. Rebinding only clears the
 * dirty flag, and bind accepts a view only when its tag names this layout.
 */
package com.dradatro.android.pro2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class PremiumFeatureDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slots 1 to 6 hold the image, logo, title, description, upgrade and premium info views, with
     * ids drawn from two different resource classes.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.image, 1);
        viewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.logo, 2);
        viewsWithIds.put(R.id.title, 3);
        viewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.description, 4);
        viewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.upgrade, 5);
        viewsWithIds.put(com.dradatro.android.mountainbike.pro.R.id.premiumInfo, 6);
    }

    private final LinearLayout rootLayout;
    public final TextView descriptionView;
    public final ImageView imageView;
    public final ImageView logoView;
    public final TextView premiumInfoView;
    public final TextView titleView;
    public final LinearLayout upgradeLayout;
    /**
     * Starts at -1 and drops to zero after each executeBindings.
     */
    private long dirtyFlags;

    public PremiumFeatureDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Seven slots: slot 0 is the tagged root and the rest come from viewsWithIds, so only the
        // root has its tag cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.descriptionView = (TextView) bindings[4];
        this.imageView = (ImageView) bindings[1];
        this.logoView = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.premiumInfoView = (TextView) bindings[6];
        this.titleView = (TextView) bindings[3];
        this.upgradeLayout = (LinearLayout) bindings[5];
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // This binding uses a single bit, and any nonzero value counts as pending.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    public static PremiumFeatureDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Mismatched or null tags throw instead of constructing a binding.
        if ("layout/fragment_dialog_premium_feature_0".equals(view.getTag())) {
            return new PremiumFeatureDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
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
