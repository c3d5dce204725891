/*
 * Binds a MarketingConsentModel onto a consent screen: the constructor resolves twelve views from
 * the inflated root, setModel stores the model and marks it dirty, and executeBindings later
 * copies the title, description, button labels and one image resource into the views. A long bit
 * mask, guarded by synchronizing on the binding, records pending work: 0x1 for a new model and 0x2
 * for a full invalidation. The views written to sit in slots 1 to 6 of the mapped array, and the
 * views that are only exposed as fields sit in slots 7 to 11.
 */
package com.dradatro.android.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradatro.android.common.marketingconsent.MarketingConsentActivity;
import com.dradatro.android.common.marketingconsent.MarketingConsentModel;
import com.dradatro.android.common.view.RtImageViewCompat;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.components.button.RtButton;

public class MarketingConsentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final View bottomGradient;
    @NonNull
    public final TextView description;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final RtImageViewCompat headerImage;
    @NonNull
    public final RtButton acceptButton;
    @NonNull
    public final RtImageViewCompat backgroundImage;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final RtButton declineButton;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final View topGradient;
    @NonNull
    private final FrameLayout container;

    @Nullable
    private MarketingConsentModel model;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2, so the
     * first executeBindings pass always binds.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.scrollview, 7);
        sViewsWithIds.put(R.id.topGradient, 8);
        sViewsWithIds.put(R.id.bottomGradient, 9);
        sViewsWithIds.put(R.id.guideline_end, 10);
        sViewsWithIds.put(R.id.guideline_start, 11);
    }

    public MarketingConsentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Fills slots 0 to 11 from the view tree; each cast below must match the view type found
        // at that slot, or construction fails with a ClassCastException.
        final Object[] objects = mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds);
        this.bottomGradient = (View) objects[9];
        this.description = (TextView) objects[4];
        this.description.setTag(null);
        this.guidelineEnd = (Guideline) objects[10];
        this.guidelineStart = (Guideline) objects[11];
        this.headerImage = (RtImageViewCompat) objects[2];
        this.headerImage.setTag(null);
        this.container = (FrameLayout) objects[0];
        this.container.setTag(null);
        this.acceptButton = (RtButton) objects[5];
        this.acceptButton.setTag(null);
        this.backgroundImage = (RtImageViewCompat) objects[1];
        this.backgroundImage.setTag(null);
        this.scrollView = (ScrollView) objects[7];
        this.declineButton = (RtButton) objects[6];
        this.declineButton.setTag(null);
        this.subtitle = (TextView) objects[3];
        this.subtitle.setTag(null);
        this.topGradient = (View) objects[8];
        // setRootTag ties the root view to this binding, and invalidateAll queues the first pass,
        // so the views are bound even if setModel is never called (then with null texts and
        // resource id 0).
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and zeroes the mask under the same lock the setters use, so a setModel arriving
        // during this pass sets a fresh bit that survives for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MarketingConsentModel model = this.model;

        int modelPlaceholderDrawable = 0;
        String modelPrimaryButtonTitle = null;
        String modelDescription = null;
        CharSequence modelDescriptionAsCharSequence = null;
        String modelSecondaryButtonTitle = null;
        String modelTitle = null;
        // Bit 0x1 (from setModel) and bit 0x2 (from invalidateAll) both mean the model must be
        // read again; after construction the mask is 0x2, and 0x2 & 3 = 2, so this branch runs.
        if ((dirtyFlags & 3) != 0) {
            if (model != null) {
                modelPlaceholderDrawable = model.getImageResId();
                modelPrimaryButtonTitle = model.getPrimaryButtonTitle();
                modelDescription = model.getDescription();
                modelTitle = model.getTitle();
                modelSecondaryButtonTitle = model.getSecondaryButtonTitle();
            }
            // Html.fromHtml is only called for a non-null description; otherwise the text stays
            // null.
            if (modelDescription != null) {
                modelDescriptionAsCharSequence = Html.fromHtml(modelDescription);
            }
        }

        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.description, modelDescriptionAsCharSequence);
            // The header and the background both receive the same resource id from getImageResId.
            MarketingConsentActivity.setImage(this.headerImage, modelPlaceholderDrawable);
            TextViewBindingAdapter.setText(this.acceptButton, modelPrimaryButtonTitle);
            MarketingConsentActivity.setImage(this.backgroundImage, modelPlaceholderDrawable);
            TextViewBindingAdapter.setText(this.declineButton, modelSecondaryButtonTitle);
            TextViewBindingAdapter.setText(this.subtitle, modelTitle);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the model before flagging it, so the pass that requestRebind schedules reads the new
     * value; passing null clears all texts on that pass.
     */
    public void setModel(@Nullable MarketingConsentModel model) {
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Returns false for every id, so this binding accepts its model only through setModel.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered (the constructor passes 0 to super), so no field change
     * ever forces a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
