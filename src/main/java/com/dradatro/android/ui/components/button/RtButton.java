/*
 * A button that reads its custom attributes once at construction, applies one of three looks
 * (raised, flat or outlined) and one of two sizes, then forces a fixed height in onMeasure and
 * shifts drawing in onDraw so the left icon and the text sit together in the middle.
 * initAttributes fills raisedType, size, color and applyIconTint before it calls a style method,
 * and those methods read the fields, so that order matters. applyFlatStyle overwrites size, which
 * the padding step, onMeasure and getDrawableSize read later. The disabled look comes from color
 * state lists keyed on state_enabled plus an alpha set in setEnabled.
 */
package com.dradatro.android.ui.components.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.dradatro.android.ui.components.ComponentResources.Colors;
import com.dradatro.android.ui.components.ComponentResources.Dimens;
import com.dradatro.android.ui.components.ComponentResources.Drawables;
import com.dradatro.android.ui.components.ComponentResources.Styleables;
import com.dradatro.android.ui.components.ComponentResources.Styles;
import com.dradatro.android.ui.components.ComponentResources.ThemeAttrs;

public class RtButton extends AppCompatButton {

    private int raisedType;
    private int size;
    private boolean applyIconTint;
    private int color;

    public RtButton(Context context) {
        this(context, null);
    }

    public RtButton(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttrs.rtButtonStyle);
    }

    public RtButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
        // onDraw centers the content by translating a left-aligned layout, so the offset it
        // computes assumes this left gravity.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Values come from the XML attributes first, then the style named by defStyleAttr in the
        // theme, then the fallback style resource.
        TypedArray t = getContext().obtainStyledAttributes(attrs, Styleables.RtButton, defStyleAttr, Styles.RtButton);

        // Style 0 is raised, 1 flat and 2 outlined; any other value applies no style method.
        int style = t.getInt(Styleables.RtButton_rtbStyle, 0);
        raisedType = t.getInt(Styleables.RtButton_rtbRaisedType, 0);
        size = t.getInt(Styleables.RtButton_rtbSize, 0);
        // If rtbColor is absent, the theme's primary color is used; the raised primary fill and
        // the outline stroke and text use this value.
        color = t.getInt(Styleables.RtButton_rtbColor, resolveColorAttr(ThemeAttrs.colorPrimary));
        applyIconTint = t.getBoolean(Styleables.RtButton_rtbApplyIconTint, true);

        Drawable icon = t.getDrawable(Styleables.RtButton_rtbIcon);
        if (icon != null) {
            // The icon is set at its intrinsic size here; only the raised style later swaps it for
            // a resized, optionally tinted copy.
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        // This runs before the padding step so that applyFlatStyle's forced size is already in
        // place when padding is chosen.
        if (style == 0) {
            applyRaisedStyle();
        } else if (style == 1) {
            applyFlatStyle();
        } else if (style == 2) {
            applyFlatOutlineStyle();
        }

        // Size 0 gets big and 1 small horizontal padding; any other value keeps the style's
        // padding. Vertical padding is zero because onMeasure fixes the height.
        if (size == 0) {
            int padding = getDimenPixelSize(Dimens.button_big_padding_horizontal);
            setPadding(padding, 0, padding, 0);
        } else if (size == 1) {
            int padding = getDimenPixelSize(Dimens.button_small_padding_horizontal);
            setPadding(padding, 0, padding, 0);
        }

        t.recycle();
    }

    private void applyRaisedStyle() {
        // 0: primary - 1: secondary
        ColorStateList bgColorStateList = null;
        ColorStateList textColorStateList = null;

        if (raisedType == 0) {
            setBackground(ContextCompat.getDrawable(getContext(), Drawables.btn_raised_primary));

            // ColorStateList takes the first entry whose states match, so enabled maps to index 0
            // and disabled to index 1 of each color array.
            int[][] states = {{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
            // Type 0 uses the button color as the fill with white text, and the theme's disabled
            // colors when disabled.
            int[] secondaryPressedColors = {color, resolveColorAttr(ThemeAttrs.rtButtonDisabledBackgroundColor)};
            int[] textColors = {getColorValue(Colors.white), resolveColorAttr(ThemeAttrs.rtButtonDisabledTextColor)};

            bgColorStateList = new ColorStateList(states, secondaryPressedColors);
            textColorStateList = new ColorStateList(states, textColors);
        } else if (raisedType == 1) {
            setBackground(ContextCompat.getDrawable(getContext(), Drawables.btn_raised_secondary));

            int[][] states = {{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
            // Type 1 uses a white fill with primary-colored text.
            int[] secondaryColors = {getColorValue(Colors.white), resolveColorAttr(ThemeAttrs.rtButtonDisabledBackgroundColor)};
            int[] textColors = {resolveColorAttr(ThemeAttrs.colorPrimary), resolveColorAttr(ThemeAttrs.rtButtonDisabledTextColor)};

            bgColorStateList = new ColorStateList(states, secondaryColors);
            textColorStateList = new ColorStateList(states, textColors);
        }
        ViewCompat.setBackgroundTintList(this, bgColorStateList);
        // MULTIPLY combines the tint with the background drawable's own pixels instead of
        // replacing them.
        ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.MULTIPLY);
        setTextColor(textColorStateList);

        // Index 0 of getCompoundDrawables is the left drawable.
        if (getCompoundDrawables()[0] != null) {
            int drawableSize = getDrawableSize();
            Drawable icon = DrawableCompat.wrap(getCompoundDrawables()[0]);
            // Example: a 24 px target size on a 48 px tall icon gives 1 - 24/48 = 0.5.
            float scale = 1 - drawableSize / (float) icon.getIntrinsicHeight();
            ScaleDrawable scaleDrawable = new ScaleDrawable(icon, Gravity.NO_GRAVITY, scale, scale);
            // ScaleDrawable draws nothing at level 0, so it needs a nonzero level; 10000 is the
            // maximum.
            scaleDrawable.setLevel(10000);
            // setCompoundDrawables uses the bounds as given, so they must be set here to the
            // square icon size.
            scaleDrawable.setBounds(0, 0, drawableSize, drawableSize);

            if (applyIconTint) {
                // mutate keeps the tint from reaching other users of the same drawable state;
                // tinting with the text list makes the icon follow the enabled and disabled text
                // color.
                DrawableCompat.setTintList(scaleDrawable.mutate(), textColorStateList);
            }

            setCompoundDrawables(scaleDrawable, null, null, null);
            // onDraw counts this padding in the content width when both text and icon are present.
            setCompoundDrawablePadding(getDimenPixelSize(Dimens.button_icon_padding));
        }
    }

    private void applyFlatStyle() {
        // Flat buttons always get the small padding, height and icon size, whatever rtbSize says.
        size = 1;
        setBackground(ContextCompat.getDrawable(getContext(), Drawables.btn_flat));

        int[][] states = {{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        int[] textColors = {resolveColorAttr(ThemeAttrs.colorPrimary), resolveColorAttr(ThemeAttrs.rtButtonFlatDisabledTextColor)};
        setTextColor(new ColorStateList(states, textColors));
    }

    private void applyFlatOutlineStyle() {
        int strokeColor = color;
        // Converts 1 dp to whole pixels; for example, density 3.0 gives 3 px, and the cast
        // truncates any fraction.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());

        // RippleDrawable exists only from Lollipop; on older versions the style's background stays
        // and only the text color changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The resource must be a RippleDrawable whose layer 1 is a GradientDrawable, or the
            // casts throw. mutate keeps the stroke change from reaching other instances that load
            // the same resource.
            RippleDrawable ripple = (RippleDrawable) ContextCompat.getDrawable(getContext(), Drawables.btn_flat_outline).mutate();
            GradientDrawable stroke = (GradientDrawable) ripple.getDrawable(1);
            stroke.setStroke(strokeWidth, strokeColor);

            setBackground(ripple);
        }

        int[][] states = {{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        int[] textColors = {color, resolveColorAttr(ThemeAttrs.rtButtonFlatDisabledTextColor)};
        setTextColor(new ColorStateList(states, textColors));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // The theme's alpha applies on top of the disabled color state lists, not instead of
            // them.
            setAlpha(resolveFloatAttr(ThemeAttrs.rtButtonDisabledAlpha));
        } else {
            setAlpha(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For size 0 or 1 the incoming height is replaced by the dimen height; any other size
        // keeps the parent's size. The height is always measured as EXACTLY, so wrap_content does
        // not change it.
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (size == 0) {
            actualHeight = getDimenPixelSize(Dimens.button_big_height);
        } else if (size == 1) {
            actualHeight = getDimenPixelSize(Dimens.button_small_height);
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY));
    }

    private int getDrawableSize() {
        // Any size other than 0 uses the small icon size.
        return getDimenPixelSize(size == 0 ? Dimens.button_big_icon_size : Dimens.button_small_icon_size);
    }

    // Center text and icon
    @Override
    protected void onDraw(Canvas canvas) {
        // Width available for content inside the horizontal padding.
        float space = getWidth() - getPaddingLeft() - getPaddingRight();

        // Use the text after transformation (for Button - e.g. all caps setting)
        TransformationMethod method = getTransformationMethod();
        CharSequence transformed = method != null ? method.getTransformation(getText(), this) : getText();
        String text = transformed.toString();

        float textSize = getPaint().measureText(text);
        Drawable icon = getCompoundDrawables()[0];
        int iconSize = icon != null ? getDrawableSize() : 0;
        // Icon padding is counted only when there is both text and an icon; the text is measured
        // as a single line.
        float contentSize = textSize + iconSize + (textSize > 0 && icon != null ? getCompoundDrawablePadding() : 0);

        // Example: width 300 with 16 px padding on each side gives space 268; text 100, icon 24
        // and padding 8 give content 132, so offset = (268 - 132) / 2 = 68. Content wider than the
        // space gives a negative offset, shifting it left.
        float offset = (space - contentSize) / 2;

        canvas.translate(offset, 0);
        super.onDraw(canvas);
    }

    private int getDimenPixelSize(@DimenRes int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    @ColorInt
    private int getColorValue(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    @ColorInt
    public int resolveColorAttr(@AttrRes int resId) {
        int colorReference;

        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed and value.data holds the final color int
        // when the attribute resolves to a color value.
        getContext().getTheme().resolveAttribute(resId, value, true);
        colorReference = value.data;

        return colorReference;
    }

    public float resolveFloatAttr(@AttrRes int resId) {
        float floatValue;

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(resId, value, true);
        // getFloat reads data as a float, so the attribute must resolve to a float value.
        floatValue = value.getFloat();

        return floatValue;
    }


}
