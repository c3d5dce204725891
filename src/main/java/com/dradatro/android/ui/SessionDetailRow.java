/*
 * A horizontal row view that inflates a left icon, title, value, unit and right icon into itself
 * and shows them as one line of session details. Every setter writes its child view and then
 * reruns updateVisibility, so the left icon, unit and right icon collapse whenever they are unset
 * or empty. Five bindable attributes are built together with the row. createViewAttribute hands
 * them to the binding library by id. Each attribute forwards writes to the matching setter and
 * reads values back from the row's fields or text views.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.IBindableView;
import minezo.binding.ViewAttribute;

public class SessionDetailRow extends LinearLayout implements IBindableView<SessionDetailRow> {

    /**
     * Left-hand icon, shown only while icon holds a nonzero resource id.
     */
    private ColoredImageView iconView;

    /**
     * Package-private so the nested attribute classes can read the current text back in get().
     */
    TextView titleView;

    TextView valueView;

    TextView unitView;

    private ImageView iconRightView;

    /**
     * Starts as 8 dp and is overwritten in init with the pixel value; field initializers run
     * before init, so each instance converts it once.
     */
    private int padding = 8;

    public SessionDetailRow(Context context) {
        super(context);
        init(context);
    }

    public SessionDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SessionDetailRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Resources res = getResources();
        // Converts dp to pixels with the display density, e.g. 8 dp at density 2.0 becomes 16 px;
        // the cast drops any fraction.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                res.getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        // With attachToRoot true the layout's children are added to this row and the row itself is
        // returned, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.session_detail_row, this, true);

        iconView = (ColoredImageView) view.findViewById(R.id.session_detail_row_icon);
        titleView = (TextView) view.findViewById(R.id.session_detail_row_title);
        valueView = (TextView) view.findViewById(R.id.session_detail_row_value);
        unitView = (TextView) view.findViewById(R.id.session_detail_row_unit);
        iconRightView = (ImageView) view.findViewById(R.id.session_detail_row_icon_right);

        // In the layout editor preview this first pass is skipped, so the children keep the
        // visibility set in the layout file.
        if (!isInEditMode()) {
            updateVisibility();
        }
    }

    /**
     * Resource ids last set for each icon; 0 means none, which updateVisibility maps to GONE, and
     * the icon attributes return these ids from get().
     */
    int icon = 0;
    int iconRight = 0;

    /**
     * Each setter updates its view and then reruns updateVisibility, which recomputes all three
     * optional views, not only the one changed.
     */
    public void setIcon(int resId) {
        icon = resId;
        iconView.setImageResource(icon);
        updateVisibility();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        updateVisibility();
    }

    public void setValue(String value) {
        valueView.setText(value);
        updateVisibility();
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
        updateVisibility();
    }

    public void setIconRight(int resId) {
        this.iconRight = resId;
        iconRightView.setImageResource(iconRight);
        updateVisibility();
    }

    /**
     * Hides the left and right icons while their ids are 0 and hides the unit while its text
     * equals the empty string; title and value stay visible.
     */
    private void updateVisibility() {
        if (icon == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
        if (unitView.getText().equals("")) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setVisibility(View.VISIBLE);
        }
        if (iconRight == 0) {
            iconRightView.setVisibility(View.GONE);
        } else {
            iconRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One attribute object per id, created with the row; createViewAttribute returns these same
     * instances on every call.
     */
    private ViewAttribute<SessionDetailRow, Object> iconAttribute = new IconAttribute(this, Object.class, this, "icon");

    private ViewAttribute<SessionDetailRow, Object> titleAttribute = new TitleAttribute(this, Object.class, this, "title");

    private ViewAttribute<SessionDetailRow, Object> valueAttribute = new ValueAttribute(this, Object.class, this, "value");

    private ViewAttribute<SessionDetailRow, Object> unitAttribute = new UnitAttribute(this, Object.class, this, "unit");

    private ViewAttribute<SessionDetailRow, Object> iconRightAttribute = new IconRightAttribute(this, Object.class, this, "iconRight");

    @Override
    public ViewAttribute<SessionDetailRow, ?> createViewAttribute(String attributeId) {
        if (attributeId.equals("icon")) {
            return iconAttribute;
        } else if (attributeId.equals("title")) {
            return titleAttribute;
        } else if (attributeId.equals("value")) {
            return valueAttribute;
        } else if (attributeId.equals("unit")) {
            return unitAttribute;
        } else if (attributeId.equals("iconRight")) {
            return iconRightAttribute;
        }
        // Unknown attribute ids yield null.
        return null;
    }

    /**
     * Writes must be non-null Integer resource ids, because the cast unboxes into setIcon; get
     * returns the stored id, which is 0 until set.
     */
    static class IconAttribute extends ViewAttribute<SessionDetailRow, Object> {
    /**
     * The row the setters and getters act on; the row is passed both here and as the base class
     * target.
     */
    final SessionDetailRow row;

        IconAttribute(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
            super(type, target, attributeName);
    this.row = row;
    }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            row.setIcon((Integer) newValue);
        }

        @Override
        public Object get() {
            return row.icon;
        }
    }

    static class TitleAttribute extends ViewAttribute<SessionDetailRow, Object> {
    final SessionDetailRow row;

        TitleAttribute(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
            super(type, target, attributeName);
    this.row = row;
    }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // The cast means a bound value of any type other than String throws
            // ClassCastException; get returns the TextView's current CharSequence.
            row.setTitle((String) newValue);
        }

        @Override
        public Object get() {
            return row.titleView.getText();
        }
    }

    static class ValueAttribute extends ViewAttribute<SessionDetailRow, Object> {
    final SessionDetailRow row;

        ValueAttribute(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
            super(type, target, attributeName);
    this.row = row;
    }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Integers and floats become text through String.valueOf, e.g. 7 shows "7" and 12.5f
            // shows "12.5"; strings pass through unchanged, and any other type, null included,
            // leaves the previous text.
            if (newValue instanceof Integer) {
                row.setValue(String.valueOf((Integer) newValue));
            } else if (newValue instanceof Float) {
                row.setValue(String.valueOf((Float) newValue));
            } else if (newValue instanceof String) {
                row.setValue((String) newValue);
            }

        }

        @Override
        public Object get() {
            return row.valueView.getText();
        }
    }

    static class UnitAttribute extends ViewAttribute<SessionDetailRow, Object> {
    final SessionDetailRow row;

        UnitAttribute(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
            super(type, target, attributeName);
    this.row = row;
    }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // An empty string hides the unit through updateVisibility.
            row.setUnit((String) newValue);
        }

        @Override
        public Object get() {
            return row.unitView.getText();
        }
    }

    static class IconRightAttribute extends ViewAttribute<SessionDetailRow, Object> {
    final SessionDetailRow row;

        IconRightAttribute(SessionDetailRow row, Class type, SessionDetailRow target, String attributeName) {
            super(type, target, attributeName);
    this.row = row;
    }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            // Same rule as IconAttribute: a non-null Integer id, and 0 hides the right icon.
            row.setIconRight((Integer) newValue);
        }

        @Override
        public Object get() {
            return row.iconRight;
        }
    }
}
