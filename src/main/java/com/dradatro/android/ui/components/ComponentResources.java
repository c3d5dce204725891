package com.dradatro.android.ui.components;

import com.dradatro.android.mountainbike.pro.R;

/**
 * Resource identifiers of the shared UI components (buttons, ratio image views), grouped by
 * resource kind in nested classes. Every field reads the app's R, so the int values stay
 * compile-time constants.
 */
public final class ComponentResources {

    /**
     * Color resource identifiers, for calls such as getColor.
     */
    public static final class Colors {
        public static final int white = R.color.white;
    }

    /**
     * Dimension resource identifiers, for calls such as getDimensionPixelSize.
     */
    public static final class Dimens {
        public static final int button_big_height = R.dimen.button_big_height;
        public static final int button_big_icon_size = R.dimen.button_big_icon_size;
        public static final int button_big_padding_horizontal = R.dimen.button_big_padding_horizontal;
        public static final int button_icon_padding = R.dimen.button_icon_padding;
        public static final int button_small_height = R.dimen.button_small_height;
        public static final int button_small_icon_size = R.dimen.button_small_icon_size;
        public static final int button_small_padding_horizontal = R.dimen.button_small_padding_horizontal;
    }

    /**
     * Drawable resource identifiers, for calls such as getDrawable or setImageResource.
     */
    public static final class Drawables {
        public static final int btn_flat = R.drawable.btn_flat;
        public static final int btn_flat_outline = R.drawable.btn_flat_outline;
        public static final int btn_raised_primary = R.drawable.btn_raised_primary;
        public static final int btn_raised_secondary = R.drawable.btn_raised_secondary;
    }

    /**
     * Declare-styleable arrays for obtainStyledAttributes, with the index of each attribute inside
     * its array.
     */
    public static final class Styleables {
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int RatioImageView_rivAddStatusBar = R.styleable.RatioImageView_rivAddStatusBar;
        public static final int RatioImageView_rivFixedDimension = R.styleable.RatioImageView_rivFixedDimension;
        public static final int RatioImageView_rivHeightRatio = R.styleable.RatioImageView_rivHeightRatio;
        public static final int RatioImageView_rivWidthRatio = R.styleable.RatioImageView_rivWidthRatio;
        public static final int[] RtButton = R.styleable.RtButton;
        public static final int RtButton_rtbApplyIconTint = R.styleable.RtButton_rtbApplyIconTint;
        public static final int RtButton_rtbColor = R.styleable.RtButton_rtbColor;
        public static final int RtButton_rtbIcon = R.styleable.RtButton_rtbIcon;
        public static final int RtButton_rtbRaisedType = R.styleable.RtButton_rtbRaisedType;
        public static final int RtButton_rtbSize = R.styleable.RtButton_rtbSize;
        public static final int RtButton_rtbStyle = R.styleable.RtButton_rtbStyle;
        public static final int[] RtImageView = R.styleable.RtImageView;
        public static final int RtImageView_rtivCropMode = R.styleable.RtImageView_rtivCropMode;
    }

    /**
     * Style resource identifiers.
     */
    public static final class Styles {
        public static final int RtButton = R.style.RtButton;
    }

    /**
     * Theme attribute identifiers, resolved through Theme.resolveAttribute or passed as a default
     * style attribute.
     */
    public static final class ThemeAttrs {
        public static final int colorPrimary = R.attr.colorPrimary;
        public static final int rtButtonDisabledAlpha = R.attr.rtButtonDisabledAlpha;
        public static final int rtButtonDisabledBackgroundColor = R.attr.rtButtonDisabledBackgroundColor;
        public static final int rtButtonDisabledTextColor = R.attr.rtButtonDisabledTextColor;
        public static final int rtButtonFlatDisabledTextColor = R.attr.rtButtonFlatDisabledTextColor;
        public static final int rtButtonStyle = R.attr.rtButtonStyle;
    }
}
