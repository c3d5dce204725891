/*
 * Draws the boundary between two neighbouring MultiPickerItems and edits the upper item's value
 * there with a major and a minor NumberPicker. createView inflates the layout, binds the views and
 * seeds both pickers from the upper item and the shared MultiPickerConfig, starting with the value
 * shown as text. Tapping the value expands the border: the parent MultiPickerView collapses every
 * other border, the pickers replace the text, and the two items next to the border grow. Picker
 * changes are written into the upper item, which pushes its neighbours apart and notifies its
 * listener. Neighbours moved that way call setValues to refresh their own border.
 */
package com.dradatro.android.ui.multipicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class MultiPickerBorder {

    @Bind(R.id.view_multi_picker_item_picker_major)
    NumberPicker majorNumberPicker;

    @Bind(R.id.view_multi_picker_item_picker_major_value)
    TextView majorNumberPickerValue;

    @Bind(R.id.view_multi_picker_item_picker_major_unit)
    TextView majorUnitText;

    @Bind(R.id.view_multi_picker_item_picker_minor)
    NumberPicker minorNumberPicker;

    @Bind(R.id.view_multi_picker_item_picker_minor_value)
    TextView minorNumberPickerValue;

    @Bind(R.id.view_multi_picker_item_picker_minor_unit)
    TextView minorUnitText;

    @Bind(R.id.view_multi_picker_item_value_container)
    ViewGroup valueContainer;

    @Bind(R.id.view_multi_picker_item_picker_minor_container)
    ViewGroup minorPickerContainer;

    @Bind(R.id.view_multi_picker_item_bar_container)
    ViewGroup barContainer;

    @Bind(R.id.view_multi_picker_border_upper_bar)
    View upperBar;

    @Bind(R.id.view_multi_picker_border_lower_bar)
    View lowerBar;

    View rootView;

    MultiPickerItem upperItem;
    MultiPickerItem lowerItem;

    public ViewGroup.LayoutParams valueLayoutParams;
    ViewGroup.LayoutParams barLayoutParams;
    private MultiPickerView parentView;
    private MultiPickerConfig configuration;

    /**
     * The configuration is read from parentView right away, so parentView must not be null. The
     * object is shared with the view and its items, and createView reads its values, so view
     * setters must run before createView to take effect here.
     */
    public MultiPickerBorder(MultiPickerItem upperItem, MultiPickerItem lowerItem, MultiPickerView parentView) {
        this.upperItem = upperItem;
        this.lowerItem = lowerItem;
        this.parentView = parentView;

        this.configuration = parentView.getConfiguration();
    }

    /**
     * Starts false, so a first setExpanded(false) does nothing; setExpanded compares against this
     * flag and ignores calls that would not change it.
     */
    private boolean expanded;

    private String valueFormat;

    protected View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_multi_picker_border, null, false);
        ButterKnife.bind(this, rootView);

        // create the format for the value
        valueFormat = configuration.minorMajorFactor == 10 ? "%1$01d" : "%1$02d";

        // major
        majorNumberPicker.setMinValue(configuration.majorMin);
        majorNumberPicker.setMaxValue(configuration.majorMax);

        // Both pickers show the upper item's value because the border edits the item above it. The
        // range is set first so the value falls inside it.
        majorNumberPicker.setValue(upperItem.getMajorValue());
        majorNumberPickerValue.setText(String.valueOf(upperItem.getMajorValue()));
        majorNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onMajorChanged(newVal);
            }
        });

        // minor
        minorNumberPicker.setMinValue(configuration.minorMin);
        minorNumberPicker.setMaxValue(configuration.minorMax);
        minorNumberPicker.setValue(upperItem.getMinorValue());
        minorNumberPickerValue.setText(String.format(valueFormat, upperItem.getMinorValue()));
        minorNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onMinorChanged(newVal);
            }
        });

        // units
        valueLayoutParams = valueContainer.getLayoutParams();
        barLayoutParams = barContainer.getLayoutParams();

        // In the collapsed state a tap on the value expands the border; expand removes this
        // listener and collapse puts it back.
        valueContainer.setOnClickListener(valueClickListener);

        majorUnitText.setText(configuration.majorUnit);
        minorUnitText.setText(configuration.minorUnit);

        // colors
        upperBar.setBackgroundColor(upperItem.getColor());
        lowerBar.setBackgroundColor(lowerItem.getColor());

        // With minorEnabled false, the minor picker container and the minor unit label are removed
        // from layout.
        if (configuration.minorEnabled) {
            minorUnitText.setVisibility(View.VISIBLE);
            minorPickerContainer.setVisibility(View.VISIBLE);
        } else {
            minorUnitText.setVisibility(View.GONE);
            minorPickerContainer.setVisibility(View.GONE);
        }

        updateBarHeights();

        return rootView;
    }

    private final View.OnClickListener valueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setExpanded(true);
        }
    };

    /**
     * Sets the collapsed heights, converted from dp to pixels with the display density: 40dp for
     * the value container and 48dp for the bar container, which is 60 and 72 pixels at density
     * 1.5.
     */
    private void updateBarHeights() {
        float scale = majorNumberPicker.getContext().getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = valueContainer.getLayoutParams();
        params.height = (int) (40 * scale);
        valueContainer.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = barContainer.getLayoutParams();
        params2.height = (int) (48 * scale);
        barContainer.setLayoutParams(params2);
    }

    /**
     * Writes the new major into the upper item, lets it push its neighbours to keep the configured
     * step, then notifies the item's listener if one is set, so the listener sees the neighbours
     * already adjusted.
     */
    private void onMajorChanged(int value) {
        upperItem.setMajorValue(value);
        upperItem.updateNeighbors();
        if (upperItem.config != null) {
            upperItem.config.onValueChanged();
        }
    }

    private void onMinorChanged(int value) {
        upperItem.setMinorValue(value);
        upperItem.updateNeighbors();
        if (upperItem.config != null) {
            upperItem.config.onValueChanged();
        }
    }

    /**
     * The early return keeps collapseOthers from re-collapsing borders that are already closed.
     */
    protected void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        if (expanded) {
            expand();
        } else {
            collapse();
        }

        // Reapplies the params saved in createView after expand or collapse has changed their
        // heights.
        barContainer.setLayoutParams(barLayoutParams);
        valueContainer.setLayoutParams(valueLayoutParams);
    }

    private void collapse() {
        // Copies the picker values into the text views before they become visible again,
        // formatting the minor with the same valueFormat as createView.
        minorNumberPickerValue.setText(String.format(valueFormat, minorNumberPicker.getValue()));
        majorNumberPickerValue.setText(String.valueOf(majorNumberPicker.getValue()));
        valueContainer.setOnClickListener(valueClickListener);
        updateLayout(false);
    }

    private void expand() {
        // Marks the parent as expanded so collapseIfExpanded knows there is something to close,
        // then closes every other border, leaving only this one open.
        parentView.expanded = true;
        parentView.collapseOthers(this);
        valueContainer.setOnClickListener(null);
        updateLayout(true);
    }

    /**
     * Expanded, the pickers replace the text, the upper item's top size and the lower item's
     * bottom size become 72dp, and the containers become 134dp and 144dp tall. Collapsed reverses
     * this with 24dp sizes and the heights from updateBarHeights. At density 2 the expanded bar
     * container is 288 pixels.
     */
    private void updateLayout(boolean expanded) {
        float scale = majorNumberPicker.getContext().getResources().getDisplayMetrics().density;
        if (expanded) {
            majorNumberPicker.setVisibility(View.VISIBLE);
            minorNumberPicker.setVisibility(View.VISIBLE);
            majorNumberPickerValue.setVisibility(View.GONE);
            minorNumberPickerValue.setVisibility(View.GONE);
            upperItem.setTopSize(72 * scale);
            lowerItem.setBottomSize(72 * scale);
            ViewGroup.LayoutParams params = valueContainer.getLayoutParams();
            params.height = (int) (134 * scale);
            valueContainer.setLayoutParams(params);
            ViewGroup.LayoutParams params2 = barContainer.getLayoutParams();
            params2.height = (int) (144 * scale);
            barContainer.setLayoutParams(params2);
        } else {
            majorNumberPicker.setVisibility(View.GONE);
            minorNumberPicker.setVisibility(View.GONE);
            majorNumberPickerValue.setVisibility(View.VISIBLE);
            minorNumberPickerValue.setVisibility(View.VISIBLE);
            upperItem.setTopSize(24 * scale);
            lowerItem.setBottomSize(24 * scale);
            updateBarHeights();
        }
    }

    /**
     * Sets minor before major and updates both the pickers and the text views, so the value is
     * current whether the border is open or closed.
     */
    public void setValues(int majorValue, int minorValue) {
        minorNumberPicker.setValue(minorValue);
        minorNumberPickerValue.setText(String.format(valueFormat, minorValue));
        majorNumberPicker.setValue(majorValue);
        majorNumberPickerValue.setText(String.valueOf(majorValue));
    }
}
