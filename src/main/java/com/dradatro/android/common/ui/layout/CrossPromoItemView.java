/*
 * A horizontal row, built in code without a layout file, with a fixed-size icon on the left and a
 * title beside it. The title is vertically centred and takes up the rest of the width.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the list of the maker's other apps: the app's icon and its name. */
public class CrossPromoItemView extends LinearLayout
{
    private final ImageView icon;
    private final TextView title;

    public CrossPromoItemView(Context context)
    {
        this(context, null);
    }

    public CrossPromoItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp of padding on the left and right, 8dp on the top and bottom; the side value is used
        // again as the gap between icon and title.
        int padding = dp(16);
        setPadding(padding, dp(8), padding, dp(8));

        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(48), dp(48)));

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the title fill whatever width the icon and padding leave.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = padding;
        addView(title, titleParams);
    }

    private int dp(int value)
    {
        // Converts dp to pixels for the current screen density and truncates the result, so 16dp
        // at density 1.5 gives 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setText(int textRes)
    {
        title.setText(textRes);
    }

    public void setImageRessource(int iconRes)
    {
        icon.setImageResource(iconRes);
    }
}
