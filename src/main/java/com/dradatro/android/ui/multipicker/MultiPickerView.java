package com.dradatro.android.ui.multipicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>MultiPickerView</h1>
 *
 * <p>
 *     the multi picker view is a picker for values made of a major and a minor part.
 * </p>
 *
 * <h2>Structure</h2>
 *
 * <p>
 *     MultiPickerItems are bound to a list and passed to the MultiPickerView.
 *     between each two neighbouring items a border holds the pickers for the values.
 * </p>
 *
 * @see {@link MultiPickerConfig}
 * @see {@link MultiPickerItem}
 * @see {@link MultiPickerItem.ValueChangeListener}
 */
public class MultiPickerView extends FrameLayout {

    @Bind(R.id.view_multi_picker_container_borders)
    LinearLayout borderContainer;

    @Bind(R.id.view_multi_picker_container_items)
    LinearLayout itemContainer;

    @Bind(R.id.view_multi_picker_container_upmost_bar)
    View upmostBar;

    @Bind(R.id.view_multi_picker_container_lowest_bar)
    View lowestBar;

    List<MultiPickerBorder> borders;
    List<MultiPickerItem> items;
    public boolean expanded = false;
    private MultiPickerConfig config;


    /**
     * Config defaults apply until the setters run: factor 100, step of one major unit, minor
     * enabled.
     */
    public MultiPickerView(Context context) {
        super(context);
        borders = new ArrayList<>();
        items = new ArrayList<>();
        config = new MultiPickerConfig();
    }

    /**
     * sets the units. must be called before {@link MultiPickerView#createViews(Context)}
     * <p> in the case of a value like <b>193.55</b> the major unit would be {@code m} and the minor {@code cm}
     *
     * @param major the unit to be used for the major value
     * @param minor the unit to be used for the minor value
     */
    public void setUnits(String major, String minor) {
        config.majorUnit = major;
        config.minorUnit = minor;
    }

    /**
     * <p>
     * sets the multi picker items. must be called before {@link MultiPickerView#createViews(Context)}
     * <b>at least two items are needed for a border to be shown</b>
     * </p>
     *
     * @see {@link MultiPickerItem}
     * @param items the items to use for the picker.
     */
    public void setMultiPickerItems(List<MultiPickerItem> items) {
        // Every item gets the same config object, so later setter calls still reach existing
        // items.
        this.items = items;
        for (MultiPickerItem item : items) {
            item.setConfig(config);
        }
    }

    /**
     * <p>
     * creates the actual views for the multi picker.
     * <p>
     * this must be called after all configurations if you want any changes to be taken into account.
     *
     * @param context the context to be used for inflating the layouts.
     */
    public void createViews(Context context) {
        this.removeAllViews();
        borders.clear();
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_multi_picker_container, this, true));
        for (int i = 0; i < items.size() - 1; i++) {
            MultiPickerBorder border = new MultiPickerBorder(items.get(i), items.get(i + 1), this);
            items.get(i).setBorder(border);
            // The first item gets no lower link and the item of the last border gets no upper
            // link, so pushes stop at the ends of the chain.
            if (i != 0) {
                items.get(i).linkLower(items.get(i - 1));
            }
            if (i != items.size() - 2) {
                items.get(i).linkUpper(items.get(i + 1));
            }
            borders.add(border);
        }
        // Borders are created before items, so layout params on the items are still unset when the
        // borders first size them.
        for (MultiPickerBorder border : borders) {
            borderContainer.addView(border.createView(context));
        }
        for (MultiPickerItem item : items) {
            itemContainer.addView(item.createView(context));
        }
        upmostBar.setBackgroundColor(items.get(0).getColor());
        lowestBar.setBackgroundColor(items.get(items.size() - 1).getColor());
    }

    /**
     * sets the maximum value for the major value.
     *
     * @param major the maximum major value
     */
    public void setMajorMaxValue(int major) {
        config.majorMax = major;
    }

    /**
     * sets the minimum value for the major value.
     *
     * @param major the minimum major value
     */
    public void setMajorMinValue(int major) {
        config.majorMin = major;
    }

    /**
     * sets the maximum value for the minor value.
     *
     * @param minor the maximum minor value
     */
    public void setMinorMaxValue(int minor) {
        config.minorMax = minor;
    }

    /**
     * sets the minimum value for the minor value.
     *
     * @param minor the minimum minor value
     */
    public void setMinorMinValue(int minor) {
        this.config.minorMin = minor;
    }

    /**
     * Sets whether the minor unit should be displayed
     *
     * @param enabled true if the minor value and units should be shown as well.
     */
    public void setMinorEnabled(boolean enabled) {
        config.minorEnabled = enabled;
    }

    /**
     * when expanding an item, the others should get closed. collapses all but the one who called.
     * @param callingBorder the border to keep expanded, others will be collapsed if they were not collapsed yet.
     */
    protected void collapseOthers(MultiPickerBorder callingBorder) {
        for (MultiPickerBorder border : borders) {
            if (border != callingBorder) {
                border.setExpanded(false);
            }
        }
    }

    /**
     * collapses all borders if one was expanded.
     * @return true if an item was expanded and collapsed, false if nothing was done.
     */
    public boolean collapseIfExpanded() {
        // Passing null collapses every border.
        if (expanded) {
            collapseOthers(null);
            expanded = false;
            return true;
        }
        return false;
    }

    /**
     * swaps the direction in which neighbouring items are linked.
     * @param reverse true to reverse the linking of the items.
     */
    public void setReverse(boolean reverse) {
        config.reverse = reverse;
    }

    /**
     * this can be used to retrieve the current configuration of the view.
     * @return the current configuration
     */
    public MultiPickerConfig getConfiguration() {
        return config;
    }

    /**
     * sets the factor between major and minor units.
     *
     * @param minorMajorFactor the factor between the major and minor unit. with 10 the minor value is shown with one digit, otherwise with two.
     */
    public void setMinorMajorFactor(int minorMajorFactor) {
        config.minorMajorFactor = minorMajorFactor;
    }

    /**
     * sets the minimum distance neighbouring items keep when a border is moved.
     * @param unit the step unit, default is {@link MultiPickerConfig.BorderStepUnit#ONE_MAJOR_UNIT}
     */
    public void setBorderStepUnit(MultiPickerConfig.BorderStepUnit unit) {
	    config.stepUnit = unit;
    }

    /**
     * A default item has colour 0 and an empty label.
     */
    public class DefaultItem extends MultiPickerItem {
        public DefaultItem(int major, int minor) {
            super(0, "", major, minor);
        }
    }
}
