/*
 * Installs long-click listeners that show a short Toast next to a view, with text taken either
 * from the view's content description or from a string resource. showTooltip places the toast
 * centered on the view horizontally, above the view, or below it when there is no room above.
 * remove clears the listener, which also drops any other long-click listener on that view.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Utility to show a tooltip on long press.
 * 
 */
public class ViewTooltipUtils {

    public static void setup(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The description is read at press time, so later changes to it take effect.
                return showTooltip(v, v.getContentDescription());
            }
        });
    }

    public static void setupWithResId(View view, final int resId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The resource is resolved on every long press with the view's current context.
                return showTooltip(v, v.getContext().getString(resId));
            }
        });
    }

    public static void remove(View view) {
        view.setOnLongClickListener(null);
    }

    private static boolean showTooltip(View v, CharSequence contentDescription) {
        // Returning false leaves the long press unconsumed, so a null or empty text shows nothing
        // and other handling may proceed.
        if (TextUtils.isEmpty(contentDescription)) {
            return false;
        }

        final int[] screenPos = new int[2];
        final Rect displayFrame = new Rect();
        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);

        final Context context = v.getContext();
        final int width = v.getWidth();
        final int height = v.getHeight();
        // The x offset is measured from the screen center because of CENTER_HORIZONTAL. On a 1080
        // px screen, a view centered at 900 gives an offset of 360.
        final int midx = screenPos[0] + width / 2;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // At density 3, this is 144 px.
        final int toastHeight = (int) (context.getResources().getDisplayMetrics().density * 48); // 48dp
        final Toast toast = Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT);
        // If the view's top is closer to the screen top than one toast height, there is no room
        // above it. The y offsets are relative to the visible frame's top: with y 600, frame top
        // 72 and toast height 144, the toast goes at 384.
        if (screenPos[1] < toastHeight) {
            // show below
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, midx - (screenWidth / 2),
                    (screenPos[1] - displayFrame.top) + height);
        }
        else {
            // show above
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, midx - (screenWidth / 2),
                    (screenPos[1] - displayFrame.top) - toastHeight);
        }
        toast.show();
        return true;
    }
}
