/*
 * Binds the migration screen layout. It pulls the button, text, image and container views out of
 * the inflated tree and routes clicks on the migrate button and the skip text to a
 * MigrationCallbacks object set from outside. Listeners are attached only in an executeBindings
 * run that sees bit 2, which follows construction or invalidation. Each click reads the callbacks
 * field at click time, so callbacks set later still take effect, and clicks do nothing while none
 * is set.
 */
package com.dradatro.android.pro2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.modules.trmigration.viewmodel.MigrationCallbacks;

public class AdidasTrMigrationBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps resource ids of untagged views to their slots in the bindings array, slots 4 to 7.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.activity_adidas_tr_migration_img, 4);
        viewsWithIds.put(R.id.activity_adidas_tr_migration_headline, 5);
        viewsWithIds.put(R.id.activity_adidas_tr_migration_sub_head, 6);
        viewsWithIds.put(R.id.activity_adidas_tr_migration_info_after_migration, 7);
    }

    private final View.OnClickListener cancelClickListener;
    private final View.OnClickListener migrateClickListener;
    public final View rootView;
    public final Button migrateButton;
    public final TextView skipButton;
    public final TextView headlineView;
    private final FrameLayout frameLayout;
    public final ImageView imageView;
    public final TextView infoAfterMigrationView;
    private final LinearLayout linearLayout;
    private MigrationCallbacks migrationCallbacks;
    /**
     * Bit 1 marks the callbacks as changed and bit 2 forces listener attachment; the constructor's
     * -1 sets every bit.
     */
    private long dirtyFlags;
    public final TextView subHeadView;

    public AdidasTrMigrationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Eight slots: 0 is the FrameLayout root, 1 to 3 are tagged views and 4 to 7 come from
        // viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.rootView = (View) bindings[1];
        this.rootView.setTag(null);
        this.migrateButton = (Button) bindings[2];
        this.migrateButton.setTag(null);
        this.skipButton = (TextView) bindings[3];
        this.skipButton.setTag(null);
        this.headlineView = (TextView) bindings[5];
        this.imageView = (ImageView) bindings[4];
        this.infoAfterMigrationView = (TextView) bindings[7];
        this.subHeadView = (TextView) bindings[6];
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.linearLayout = (LinearLayout) bindings[1];
        this.linearLayout.setTag(null);
        setRootTag(root);
        // Both listeners forward to _internalCallbackOnClick with their own id, 2 for cancel and 1
        // for migrate.
        this.cancelClickListener = new OnClickListener(this, 2);
        this.migrateClickListener = new OnClickListener(this, 1);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Sets only bit 2, so the next executeBindings attaches both click listeners again.
            this.dirtyFlags = 2;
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

    public void setMigrationCallbacks(MigrationCallbacks migrationCallbacks) {
        this.migrationCallbacks = migrationCallbacks;
        synchronized (this) {
            // Marks the callbacks dirty, but the listeners need no reattaching because they read
            // the field when clicked.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MigrationCallbacks migrationCallbacks = this.migrationCallbacks;
        // Only bit 2 triggers work here, so a run that sees just bit 1 changes no views.
        if ((dirtyFlags & 2) != 0) {
            this.migrateButton.setOnClickListener(this.migrateClickListener);
            this.skipButton.setOnClickListener(this.cancelClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int i, View view) {
        // z ends up false only when no callbacks object is set, and then the click is dropped.
        boolean z = true;
        switch (i) {
            case 1:
                MigrationCallbacks migrationCallbacks = this.migrationCallbacks;
                if (migrationCallbacks == null) {
                    z = false;
                }
                if (z) {
                    migrationCallbacks.onMigrateClick();
                    return;
                }
                return;
            case 2:
                MigrationCallbacks migrationCallbacks2 = this.migrationCallbacks;
                if (migrationCallbacks2 == null) {
                    z = false;
                }
                if (z) {
                    migrationCallbacks2.onCancelClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static AdidasTrMigrationBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws rather than binding to the wrong layout.
        if ("layout/activity_adidas_tr_migration_0".equals(view.getTag())) {
            return new AdidasTrMigrationBinding(bindingComponent, view);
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
