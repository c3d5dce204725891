/*
 * Draws three strings itself, a description, a value and a unit, each with its own Paint for size,
 * colour and typeface, side by side in horizontal orientation. Each content or size setter stores
 * its input and recomputes per-part widths and line heights in updateTextInfo. onMeasure adds
 * these up for the desired size and fixes each part's baseline and x offset from the resolved
 * gravity, and onDraw paints the strings at those offsets. The three strings are also exposed as
 * bindable attributes that accept any object through its toString.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dradatro.android.common.R;

import minezo.binding.IBindableView;
import minezo.binding.ViewAttribute;

/*
 * Binding control that draws a description, a value and a unit text with their own sizes and colors
 *
 */

public class UnitTextView extends TextView implements IBindableView<UnitTextView> {

    /**
     * onMeasure compares gravity to these values exactly, so a gravity with extra bits, e.g. left
     * with center-vertical, matches none of them.
     */
    public static final int GRAVITY_CENTER = Gravity.CENTER;
    public static final int GRAVITY_LEFT = Gravity.LEFT | Gravity.TOP;
    public static final int GRAVITY_RIGHT = Gravity.RIGHT | Gravity.TOP;
    public static final int GRAVITY_FILL = Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL;
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    private String description = "";
    private String value = "";
    private String unit = "";
    private Paint descriptionPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private boolean useRobotoFont = false;
    private float spacing = 0;
    private int orientation = ORIENTATION_HORIZONTAL;
    private int gravity = Gravity.LEFT;
    private TextInfo descriptionInfo = new TextInfo();
    private TextInfo valueInfo = new TextInfo();
    private TextInfo unitInfo = new TextInfo();
    private Typeface robotoLightTypeface;
    private Typeface robotoCondensedTypeface;
    /**
     * Used in updateTextInfo as height = font line spacing * multiplier + extra; with these
     * defaults the height is the font's recommended line spacing.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    /**
     * Each binding attribute reads through the matching getter and writes through the matching
     * setter, so bound changes also remeasure and redraw the view.
     */
    private ViewAttribute<UnitTextView, Object> descriptionAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "description") {
        @Override
        public Object get() {
            return getDescription();
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // The bound value must not be null, since toString is called on it; a bound number
            // 12.5 is shown as "12.5".
            setDescription(newValue.toString());
        }
    };
    private ViewAttribute<UnitTextView, Object> valueAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "value") {
        @Override
        public Object get() {
            return getValue();
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            setValue(newValue.toString());
        }
    };
    private ViewAttribute<UnitTextView, Object> unitAttribute = new ViewAttribute<UnitTextView, Object>(Object.class, this, "unit") {
        @Override
        public Object get() {
            return getUnit();
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            setUnit(newValue.toString());
        }
    };

    public UnitTextView(Context context) {
        this(context, null);
    }

    public UnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs);

        // The defaults come from the TextView's own size and colour, as resolved by super before
        // any attribute here is applied, so parts without their own size or colour match plain
        // TextView text.
        int defaultTextSize = (int) getTextSize();
        int defaultColor = getTextColors().getDefaultColor();
        // Start and end are turned into left and right for the layout direction reported at
        // construction.
        gravity = Gravity.getAbsoluteGravity(this.getGravity(), getLayoutDirection());

        // Must run before the attributes are applied, because the setters below write into the
        // paints that init creates.
        init(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnitTextView, defaultStyle, 0);
        try {

            // Attributes are read by their position in the UnitTextView styleable array; a missing
            // string attribute gives null, which leaves that part out of measurement and drawing.
            setOrientation(a.getInt(0, orientation));

            setDescription(a.getString(1));

            setValue(a.getString(2));

            setUnit(a.getString(3));

            // The strings were measured with the default paint size above; each size setter
            // measures them again with its new size.
            setDescriptionTextSize(a.getDimensionPixelSize(4, defaultTextSize));
            setValueTextSize(a.getDimensionPixelSize(5, defaultTextSize));
            setUnitTextSize(a.getDimensionPixelSize(6, defaultTextSize));

            setDescriptionTextColor(a.getColor(7, defaultColor));
            setValueTextColor(a.getColor(8, defaultColor));
            setUnitTextColor(a.getColor(9, defaultColor));

            // The font is applied last, and its setter measures again with the loaded typefaces.
            setUseRobotoFont(a.getBoolean(11, useRobotoFont));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            a.recycle();
        }

        // Makes sure onDraw is called so the three parts are painted.
        setWillNotDraw(false);
    }

    public void init(Context context) {
        spacing = getResources().getDimensionPixelSize(R.dimen.unit_text_view_spacing);

        descriptionPaint = new Paint();
        // Every paint draws antialiased with linear text scaling.
        descriptionPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        valuePaint = new Paint();
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        unitPaint = new Paint();
        unitPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Only redraws; the positions that depend on orientation are recomputed at the next
        // measure pass.
        this.invalidate();
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        // The text width changes the desired size, so a new layout pass is requested as well as a
        // redraw.
        this.description = description;
        this.updateTextInfo();
        this.requestLayout();
        this.invalidate();
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
        this.updateTextInfo();
        this.requestLayout();
        this.invalidate();
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        this.updateTextInfo();
        this.requestLayout();
        this.invalidate();
    }

    public float getDescriptionTextSize() {
        return this.descriptionPaint.getTextSize();
    }

    public void setDescriptionTextSize(float descriptionTextSize) {
        this.descriptionPaint.setTextSize(descriptionTextSize);
        this.updateTextInfo();
        this.invalidate();
    }

    public float getValueTextSize() {
        return this.valuePaint.getTextSize();
    }

    public void setValueTextSize(float valueTextSize) {
        this.valuePaint.setTextSize(valueTextSize);
        this.updateTextInfo();
        this.invalidate();
    }

    public float getUnitTextSize() {
        return this.unitPaint.getTextSize();
    }

    public void setUnitTextSize(float unitTextSize) {
        this.unitPaint.setTextSize(unitTextSize);
        this.updateTextInfo();
        this.invalidate();
    }

    /**
     * A colour change affects neither size nor position, so a redraw is enough.
     */
    public void setDescriptionTextColor(int descriptionTextColor) {
        this.descriptionPaint.setColor(descriptionTextColor);
        this.invalidate();
    }

    public void setValueTextColor(int valueTextColor) {
        this.valuePaint.setColor(valueTextColor);
        this.invalidate();
    }

    public void setUnitTextColor(int unitTextColor) {
        this.unitPaint.setColor(unitTextColor);
        this.invalidate();
    }

    public void setUseRobotoFont(boolean useRobotoFont) {
        this.useRobotoFont = useRobotoFont;
        // In the layout editor, or when the flag is false, the paints keep their current
        // typefaces.
        if (!isInEditMode() && useRobotoFont) {
            this.robotoLightTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Roboto-Light.ttf");
            this.robotoCondensedTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf");

            this.descriptionPaint.setTypeface(robotoCondensedTypeface);
            this.valuePaint.setTypeface(robotoLightTypeface);
            this.unitPaint.setTypeface(robotoCondensedTypeface);
        }
        this.updateTextInfo();
        this.invalidate();
    }

    /**
     * For each non-null part, width comes from measureText and height from the font's line
     * spacing; a null part gets zero width and height, adds nothing to the measured size, and
     * keeps its last textSize.
     */
    private void updateTextInfo() {
        Rect bounds = new Rect();

        if (this.description != null) {
            this.descriptionPaint.getTextBounds(this.description, 0, this.description.length(), bounds);
            this.descriptionInfo.width = this.descriptionPaint.measureText(this.description);
            // Example: with line spacing 23 px, multiplier 1.2 and extra 2, the height is 23 * 1.2
            // + 2 = 29.6.
            this.descriptionInfo.height = this.descriptionPaint.getFontMetricsInt(null) * lineSpacingMultiplier + lineSpacingExtra;
            this.descriptionInfo.textSize = this.descriptionPaint.getTextSize();
        } else {
            this.descriptionInfo.width = 0;
            this.descriptionInfo.height = 0;
        }

        if (this.value != null) {
            this.valuePaint.getTextBounds(this.value, 0, this.value.length(), bounds);
            this.valueInfo.width = this.valuePaint.measureText(this.value);
            this.valueInfo.height = this.valuePaint.getFontMetricsInt(null) * lineSpacingMultiplier + lineSpacingExtra;
            this.valueInfo.textSize = this.valuePaint.getTextSize();
        } else {
            this.valueInfo.width = 0;
            this.valueInfo.height = 0;
        }

        if (this.unit != null) {
            this.unitPaint.getTextBounds(this.unit, 0, this.unit.length(), bounds);
            this.unitInfo.width = this.unitPaint.measureText(this.unit);
            this.unitInfo.height = this.unitPaint.getFontMetricsInt(null) * lineSpacingMultiplier + lineSpacingExtra;
            this.unitInfo.textSize = this.unitPaint.getTextSize();
        } else {
            this.unitInfo.width = 0;
            this.unitInfo.height = 0;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used; right, centre and fill placement are computed
        // against that full width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        int widthPadding = paddingLeft + paddingRight;
        int heightPadding = paddingBottom + paddingTop;

        int desiredWidth = widthPadding;
        int desiredHeight = heightPadding;

        float descriptionTextWidth = this.descriptionInfo.width;
        float descriptionTextHeight = this.descriptionInfo.height;

        float valueTextWidth = this.valueInfo.width;
        float valueTextHeight = this.valueInfo.height;

        float unitTextWidth = this.unitInfo.width;
        float unitTextHeight = this.unitInfo.height;

        if (this.orientation == ORIENTATION_HORIZONTAL) {
            // One space is added after the description and one before the unit so the parts do not
            // run together; the checks keep this from happening again on later passes, and
            // getDescription and getUnit then return the padded strings.
            if (this.description != null && !this.description.endsWith(" ")) {
                this.description += " ";
                this.updateTextInfo();
            }

            if (this.unit != null && !this.unit.startsWith(" ")) {
                this.unit = " " + this.unit;
                this.updateTextInfo();
            }

            desiredWidth += descriptionTextWidth;
            desiredWidth += valueTextWidth;
            desiredWidth += unitTextWidth;
            // The height is the padding plus the tallest part, e.g. part heights 20, 36 and 20
            // with 8 px of padding give 44.
            desiredHeight = (int) (heightPadding + Math.max(descriptionTextHeight, Math.max(valueTextHeight, unitTextHeight)));

            // All three parts share one baseline: the top padding plus the largest text size, e.g.
            // sizes 14, 32 and 14 with padding 4 put every baseline at y = 36.
            this.descriptionInfo.y = paddingTop + Math.max(descriptionInfo.textSize, Math.max(valueInfo.textSize, unitInfo.textSize));
            this.valueInfo.y = this.descriptionInfo.y;
            this.unitInfo.y = this.descriptionInfo.y;

            // gravity is compared for exact equality; start and end were resolved to left and right
            // when it was read, so the inherited default (top, start) places the parts as left does.
            // Any other combination leaves the x positions unchanged.
            if (this.gravity == GRAVITY_LEFT) {
                this.descriptionInfo.x = paddingLeft;
                this.valueInfo.x = this.descriptionInfo.x + descriptionTextWidth;
                this.unitInfo.x = this.valueInfo.x + valueTextWidth;
            } else if (this.gravity == GRAVITY_RIGHT) {
                // Laid out from the right edge inward: the unit first, then the value and the
                // description to its left.
                this.unitInfo.x = widthSize - paddingRight - unitTextWidth;
                this.valueInfo.x = this.unitInfo.x - valueTextWidth;
                this.descriptionInfo.x = this.valueInfo.x - descriptionTextWidth;
            } else if (this.gravity == GRAVITY_CENTER) {
                // The group is centred in the full width without regard to padding; widthSize / 2
                // is integer division, e.g. width 200 with a total text width of 120 gives a
                // description x of 100 - 60 = 40.
                this.descriptionInfo.x = widthSize / 2 - (descriptionTextWidth + valueTextWidth + unitTextWidth) / 2.0f;
                this.valueInfo.x = this.descriptionInfo.x + descriptionTextWidth;
                this.unitInfo.x = this.valueInfo.x + valueTextWidth;
            } else if (this.gravity == GRAVITY_FILL) {
                // The description is pinned to the left and the value and unit to the right, so
                // the gap between description and value takes up all the remaining width.
                this.descriptionInfo.x = paddingLeft;
                this.unitInfo.x = widthSize - paddingRight - unitTextWidth;
                this.valueInfo.x = this.unitInfo.x - valueTextWidth;
            }
        } else if (this.orientation == ORIENTATION_VERTICAL) {
            if (gravity == Gravity.LEFT) {

            } else if (gravity == Gravity.RIGHT) {

            }
        }

        // resolveSize keeps the desired size under an AT_MOST limit, uses the spec size under
        // EXACTLY, and uses the desired size when the spec is unspecified.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The TextView's own content is drawn first, so the three parts are painted over it.
        super.onDraw(canvas);

        // Each part is drawn at the position from the last measure pass; a null part is skipped.
        if (this.description != null) {
            canvas.drawText(this.description, this.descriptionInfo.x, this.descriptionInfo.y, this.descriptionPaint);
        }

        if (this.value != null) {
            canvas.drawText(this.value, this.valueInfo.x, this.valueInfo.y, this.valuePaint);
        }

        if (this.unit != null) {
            canvas.drawText(this.unit, this.unitInfo.x, this.unitInfo.y, this.unitPaint);
        }
    }

    @Override
    public ViewAttribute<UnitTextView, ?> createViewAttribute(String attributeName) {
        // Names are matched case-sensitively; any other name gives null.
        if (attributeName.equals("description")) {
            return descriptionAttribute;
        } else if (attributeName.equals("value")) {
            return valueAttribute;
        } else if (attributeName.equals("unit")) {
            return unitAttribute;
        }
        return null;
    }

    /**
     * x and y hold the left baseline origin set in onMeasure, while width, height and textSize are
     * filled in by updateTextInfo.
     */
    private class TextInfo {
        float x;
        float y;
        float width;
        float height;
        float textSize;

        private TextInfo() {
        }
    }
}
