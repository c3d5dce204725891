/*
 * Models one labelled, coloured range in the picker, with a value made of a major and a minor
 * part, and the view that shows it. Each item is linked to its neighbours and keeps them at a
 * minimum distance. A value is turned into a single position, major times the factor plus minor,
 * and a neighbour that is too close is moved to the nearest allowed position. moveItem then clamps
 * that position into the configured ranges, refreshes the neighbour's border and recurses to the
 * neighbour's own neighbours. setConfig must come before the link calls and updateNeighbors, which
 * read the shared config.
 */
package com.dradatro.android.ui.multipicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class MultiPickerItem {

    @Bind(R.id.view_multi_picker_item_text)
    TextView text;

    private final String label;
    private int majorValue = 0;
    private int minorValue = 0;
    private MultiPickerItem upperItem, lowerItem;
    private int color;
    View view;
    ViewGroup.LayoutParams layoutParams;
    private float topSize;
    private float bottomSize;
    private MultiPickerBorder border;
    private MultiPickerConfig sharedConfig;
    /**
     * Optional listener that the border calls after a picker change; when it is null no one is
     * notified.
     */
    protected ValueChangeListener config;

    public MultiPickerItem(int color, String label, int majorValue, int minorValue) {
        this.color = color;
        this.label = label;
        this.majorValue = majorValue;
        this.minorValue = minorValue;
    }

    /**
     * Must come before linkUpper, linkLower or updateNeighbors, since all of them read
     * sharedConfig.
     */
    protected void setConfig(MultiPickerConfig configuration) {
        sharedConfig = configuration;
    }

    /**
     * Without reverse, the item passed here is stored as lowerItem, so the reverse flag flips the
     * direction of the links; linkLower mirrors this.
     */
    public void linkUpper(MultiPickerItem upper) {
        if (sharedConfig.reverse) {
            this.upperItem = upper;
        } else {
            this.lowerItem = upper;
        }
    }

    public void linkLower(MultiPickerItem lower) {
        if (sharedConfig.reverse) {
            this.lowerItem = lower;
        } else {
            this.upperItem = lower;
        }
    }

    public void setBorder(MultiPickerBorder border) {
        this.border = border;
    }

    /**
     * Example with factor 100 and ONE_MAJOR_UNIT: this item at major 3, minor 20 is position 320.
     * A lower neighbour at 400 is below 420, so it moves to 420, which is major 4, minor 20. The
     * upper neighbour is pushed down to at most 220 in the same way.
     */
    protected void updateNeighbors() {
        int myPos = toPosition(this);

        if (lowerItem != null) {
            int lowerPos = toPosition(lowerItem);
            switch (sharedConfig.stepUnit) {

                case ONE_MAJOR_UNIT:
                    if (lowerPos < myPos + sharedConfig.minorMajorFactor * 1) {
                        lowerPos = myPos + sharedConfig.minorMajorFactor * 1;
                    }
                    break;
                case THIRTY_MINOR_UNITS:
                    if (lowerPos < myPos + 30) {
                        lowerPos = myPos + 30;
                    }
                    break;
                case ONE_MINOR_UNIT:
                    if (lowerPos < myPos + 1) {
                        lowerPos = myPos + 1;
                    }
                    break;
            }
            moveItem(lowerItem, lowerPos);
        }

        if (upperItem != null) {
            int upperPos = toPosition(upperItem);

            switch (sharedConfig.stepUnit) {

                case ONE_MAJOR_UNIT:
                    if (upperPos > myPos - sharedConfig.minorMajorFactor * 1) {
                        upperPos = myPos - sharedConfig.minorMajorFactor * 1;
                    }
                    break;
                case THIRTY_MINOR_UNITS:
                    // Lowering myPos in place works the same as comparing against myPos - 30,
                    // since myPos is not read after this switch; the upper neighbour ends at least
                    // 30 positions below this item.
                    myPos -= 30;
                    if (upperPos > myPos) {
                        upperPos = myPos;
                    }
                    break;
                case ONE_MINOR_UNIT:
                    if (upperPos > myPos - 1) {
                        upperPos = myPos - 1;
                    }
                    break;
            }
            moveItem(upperItem, upperPos);
        }
    }

    /**
     * Flattens the value to one integer so distances can be compared across the major boundary;
     * with factor 100, major 2 and minor 45 give 245.
     */
    private int toPosition(MultiPickerItem item) {
        return item.getMajorValue() * sharedConfig.minorMajorFactor + item.getMinorValue();
    }

    private void moveItem(MultiPickerItem item, int pos) {

        int currentPosition = toPosition(item);
        // An unchanged position returns here, which ends the recursion once the chain of
        // neighbours no longer needs to move.
        if (pos == currentPosition) {
            return;
        }

        // Splits the position back into parts: 1260 with factor 100 gives major 12, minor 60.
        int minor = pos % sharedConfig.minorMajorFactor;
        int major = pos / sharedConfig.minorMajorFactor;

        // bring the minor back on track
        if (minor > sharedConfig.minorMax) {
            major++;
            minor = sharedConfig.minorMin;
        }

        // if we are at the end, fix the minor to the end as well.
        if (major > sharedConfig.majorMax) {
            major = sharedConfig.majorMax;
            minor = sharedConfig.minorMax;
        }

        // bring minor back on track
        if (minor < sharedConfig.minorMin) {
            major--;
            minor = sharedConfig.minorMax;
        }

        // if we are at the start, fix the minor to the start as well.
        if (major < sharedConfig.majorMin) {
            major = sharedConfig.majorMin;
            minor = sharedConfig.minorMin;
        }

        // The value is stored before notifyBorder shows it, and updateNeighbors then passes the
        // push on, so one move can ripple through a chain of items.
        item.setMinorValue(minor);
        item.setMajorValue(major);
        item.notifyBorder();
        item.updateNeighbors();
    }

    /**
     * Shows the moved value in the pickers and text of this item's own border.
     */
    private void notifyBorder() {
        border.setValues(majorValue, minorValue);
    }

    public int getMajorValue() {
        return majorValue;
    }

    public void setMajorValue(int majorValue) {
        this.majorValue = majorValue;
    }

    public int getMinorValue() {
        return minorValue;
    }

    public void setMinorValue(int minorValue) {
        this.minorValue = minorValue;
    }

    protected int getColor() {
        return color;
    }

    /**
     * Starts both sizes at 24dp, the collapsed size the borders use, and keeps the text's layout
     * params for updateHeight; until this runs layoutParams is null and updateHeight does nothing.
     */
    protected View createView(Context context) {
        topSize = context.getResources().getDisplayMetrics().density * 24;
        bottomSize = topSize;
        view = LayoutInflater.from(context).inflate(R.layout.view_multi_picker_item, null, false);
        ButterKnife.bind(this, view);
        layoutParams = text.getLayoutParams();
        text.setText(label);

        return view;
    }

    public void setTopSize(float topSize) {
        this.topSize = topSize;
        updateHeight();
    }

    public void setBottomSize(float bottomSize) {
        this.bottomSize = bottomSize;
        updateHeight();
    }

    /**
     * The text height is the sum of both sizes: 72dp on top and 24dp below give 96dp, which is 192
     * pixels at density 2.
     */
    private void updateHeight() {
        if (layoutParams != null) {
            layoutParams.height = (int) (topSize + bottomSize);
            text.setLayoutParams(layoutParams);
        }
    }

    public interface ValueChangeListener {
        void onValueChanged();
    }
}
