/* Stand-in for the SwipeyTabs widget's tab button (a third-party widget in android.support.v4.view,
 * not part of the support library): a text tab drawn in one colour, another when selected. */
package android.support.v4.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

public class SwipeyTabButton extends TextView {
    private int textColorNormal = 0xff888888;
    private int textColorSelected = 0xffffffff;

    public SwipeyTabButton(Context context) {
        this(context, null);
    }

    public SwipeyTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeyTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateTextColor();
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        updateTextColor();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTextColor();
    }

    private void updateTextColor() {
        setTextColor(new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
                new int[] {textColorSelected, textColorNormal}));
    }
}
