/*
 * Provides typed fields for the premium-info screen: a header image, logo, title, description,
 * premium info text, and a LinearLayout that acts as the upgrade button. All six views and the
 * root are resolved in the constructor from one mapBindings call sized for seven slots. No data is
 * bound, so markDirty, invalidateAll and executeBindings only set and clear the shared dirty flag
 * under the object's lock.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;

public class PremiumInfoBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView premiumInfo;

    @NonNull
    public final TextView description;

    @NonNull
    public final LinearLayout upgradeButton;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The ids come from two R classes; what matters is that each maps to a distinct slot from
        // 1 to 6, with 0 left for the root.
        viewIds.put(R.id.image, 1);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.logo, 2);
        viewIds.put(R.id.title, 3);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.description, 4);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.upgrade, 5);
        viewIds.put(com.dradatro.android.mountainbike.pro.R.id.premiumInfo, 6);
    }

    public PremiumInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is the slot count, one more than the highest slot, 6, which is used for premiumInfo.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.title = (TextView) bindings[4];
        this.image = (ImageView) bindings[1];
        this.logo = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.premiumInfo = (TextView) bindings[6];
        this.description = (TextView) bindings[3];
        // The upgrade control is a LinearLayout, so it is stored with that type rather than as a
        // Button.
        this.upgradeButton = (LinearLayout) bindings[5];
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
            // Only the zeroing matters here; afterwards hasPendingBindings returns false until the
            // next markDirty.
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
