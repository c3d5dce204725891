/*
 * Binds the migration screen to a TrMigrationViewModel and routes two click sources to it. The
 * constructor maps nine view slots, creates two generated click listeners with ids 1 and 2, and
 * marks the binding dirty; executeBindings then attaches those listeners to actionButton and body.
 * setViewModel stores the model and requests a rebind. Clicks reach _internalCallbackOnClick,
 * which forwards them to whichever view model is set at that moment.
 */
package com.dradatro.android.pro2.binding;

import android.databinding.generated.callback.OnClickListener;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.modules.trmigration.presenter.TrMigrationViewModel;
import com.dradatro.android.mountainbike.pro.R;

public class TrMigrationBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    @Nullable
    public final View bullets;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView body;

    @NonNull
    public final TextView headline;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView infoAfterMigration;

    @NonNull
    public final TextView subHead;

    @Nullable
    private TrMigrationViewModel viewModel;

    /**
     * Bit 2 means a full rebind that includes listener setup; bit 1 is set when the view model
     * changes.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final FrameLayout contentFrame;

    @NonNull
    private final LinearLayout buttonBar;

    @Nullable
    private final View.OnClickListener onLaterClick;

    @Nullable
    private final View.OnClickListener onMigrateClick;

    static {
        // Only slots 4 to 8 come from ids. Slots 1 to 3 (the button bar, action button and body)
        // are found by mapBindings through their binding tags, which is why those views get
        // setTag(null) below.
        viewIds.put(R.id.activity_adidas_tr_migration_bullets, 4);
        viewIds.put(R.id.activity_adidas_tr_migration_img, 5);
        viewIds.put(R.id.activity_adidas_tr_migration_headline, 6);
        viewIds.put(R.id.activity_adidas_tr_migration_sub_head, 7);
        viewIds.put(R.id.activity_adidas_tr_migration_info_after_migration, 8);
    }

    public TrMigrationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewIds);
        this.bullets = (View) bindings[4];
        this.actionButton = (Button) bindings[2];
        this.actionButton.setTag(null);
        this.body = (TextView) bindings[3];
        this.body.setTag(null);
        this.headline = (TextView) bindings[6];
        this.image = (ImageView) bindings[5];
        this.infoAfterMigration = (TextView) bindings[8];
        this.subHead = (TextView) bindings[7];
        this.contentFrame = (FrameLayout) bindings[0];
        this.contentFrame.setTag(null);
        this.buttonBar = (LinearLayout) bindings[1];
        this.buttonBar.setTag(null);
        setRootTag(root);
        // The second constructor argument is the source id later passed to
        // _internalCallbackOnClick: 2 calls onNextClicked and 1 calls onMigrationStarted.
        this.onLaterClick = new OnClickListener(this, 2);
        this.onMigrateClick = new OnClickListener(this, 1);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced by bit 2.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // android.b.j
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void setViewModel(@Nullable TrMigrationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORed in so that a pending bit 2 survives; for example 2 | 1 gives 3, and
            // executeBindings still attaches the listeners.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override // android.b.j
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TrMigrationViewModel viewModel = this.viewModel;
        // Listeners are attached only when bit 2 is set, that is, after construction or
        // invalidateAll. A setViewModel call alone leaves the flags at 1 and skips this step.
        // Clicks still reach the new model, because the callback reads this.viewModel at click
        // time.
        if ((2 & dirtyFlags) != 0) {
            this.actionButton.setOnClickListener(this.onMigrateClick);
            this.body.setOnClickListener(this.onLaterClick);
        }
    }

    // source ids are the ids given to the click listeners in the constructor
    @Override // android.b.b.a.a_2.a_3
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                TrMigrationViewModel viewModel = this.viewModel;
                // With no view model set, the click does nothing instead of failing.
                if (viewModel != null) {
                    viewModel.onMigrationStarted();
                    return;
                }
                return;
            case 2:
                TrMigrationViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.onNextClicked();
                    return;
                }
                return;
            default:
                return;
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
