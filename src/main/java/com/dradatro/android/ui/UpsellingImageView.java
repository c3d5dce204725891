/*
 * Shows an upselling icon whose image, colour filter and scale come from UpsellManager's provider
 * for one IconSize, read from the XML attributes and left at Default otherwise. In the layout
 * editor it shows a fixed red-tinted icon instead of asking the manager.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.pro2.AppStyles;
import com.dradatro.android.util.upsell.UpsellManager;

public class UpsellingImageView extends ImageView{

    private UpsellManager.IconSize upsellingType = UpsellManager.IconSize.Default;

    public UpsellingImageView(Context context) {
        super(context);
        applyStyle();
    }

    public UpsellingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
        applyStyle();
    }

    public UpsellingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        applyStyle();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyles.VerticalRulerStyleable.UpsellingImageView, 0, 0);
        if (a.hasValue(0)) {
            // The attribute is an ordinal into IconSize.values(); a value outside that range
            // throws ArrayIndexOutOfBoundsException.
            upsellingType = UpsellManager.IconSize.values()[a.getInt(0, 0)];
        }
        // TypedArrays are pooled and must be recycled after reading.
        a.recycle();
    }

    private void applyStyle() {
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_go_pro);
            setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        } else {
            setImageResource(UpsellManager.getInstance().getProvider().getIconResId(upsellingType));
            setColorFilter(UpsellManager.getInstance().getProvider().getIconColorFilter(getContext(), upsellingType));
            // View scale changes only how the icon is drawn, not the measured size used in layout.
            setScaleX(UpsellManager.getInstance().getProvider().getIconScale(upsellingType));
            setScaleY(UpsellManager.getInstance().getProvider().getIconScale(upsellingType));
        }
    }
}
