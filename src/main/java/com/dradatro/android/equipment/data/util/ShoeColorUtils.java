package com.dradatro.android.equipment.data.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dradatro.android.equipment.R;

/**
 * The twelve shoe colours: the ids the web service stores, their names and their display
 * colours, all by the same index.
 */
public final class ShoeColorUtils {

    public static final String[] COLOR_IDS = {
            "black", "white", "grey", "red", "orange", "yellow",
            "green", "turquoise", "blue", "purple", "pink", "brown"
    };

    public static final int[] COLOR_NAME_RES_IDS = {
            R.string.equipment_color_black, R.string.equipment_color_white, R.string.equipment_color_grey,
            R.string.equipment_color_red, R.string.equipment_color_orange, R.string.equipment_color_yellow,
            R.string.equipment_color_green, R.string.equipment_color_turquoise, R.string.equipment_color_blue,
            R.string.equipment_color_purple, R.string.equipment_color_pink, R.string.equipment_color_brown
    };

    private static final int[] COLOR_VALUES = {
            0xff212121, 0xffffffff, 0xff9e9e9e, 0xffe53935, 0xfffb8c00, 0xfffdd835,
            0xff43a047, 0xff00acc1, 0xff1e88e5, 0xff8e24aa, 0xffec407a, 0xff6d4c41
    };

    private static final int OUTLINE_COLOR = Color.LTGRAY;

    private ShoeColorUtils() {
    }

    /**
     * -1 for an unknown or missing id.
     */
    public static int getColorIndexOfId(String colorId) {
        for (int i = 0; i < COLOR_IDS.length; i++) {
            if (COLOR_IDS[i].equals(colorId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A rounded swatch of the colour, outlined so that white shows on white.
     */
    public static Drawable getDrawableByIndex(Context context, int colorIndex) {
        GradientDrawable drawable = swatch(context, colorIndex);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * A round swatch of the colour, outlined so that white shows on white.
     */
    public static Drawable getCircleShapedDrawableByIndex(Context context, int colorIndex) {
        GradientDrawable drawable = swatch(context, colorIndex);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    private static GradientDrawable swatch(Context context, int colorIndex) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(COLOR_VALUES[colorIndex]);
        int stroke = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        drawable.setStroke(stroke, OUTLINE_COLOR);
        return drawable;
    }
}
