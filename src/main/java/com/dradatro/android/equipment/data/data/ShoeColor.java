/*
 * Wraps a shoe color as an index into the parallel arrays in ShoeColorUtils, with -1 meaning no
 * color is chosen. The color id, localized name and drawable are all looked up by that index, and
 * each comes back null when no color is set. Only the int needs to be parceled or copied.
 */
package com.dradatro.android.equipment.data.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradatro.android.equipment.data.util.ShoeColorUtils;

public class ShoeColor implements Parcelable {

    public int colorIndex;

    public ShoeColor(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Resolves the index from a color id through ShoeColorUtils and stores the result without a
     * range check.
     */
    public ShoeColor(String colorName) {
        this.colorIndex = ShoeColorUtils.getColorIndexOfId(colorName);
    }

    protected ShoeColor(Parcel in) {
        colorIndex = in.readInt();
    }

    /**
     * Only -1 counts as unset. Any other value is used directly as an array index by the getters
     * below.
     */
    public boolean isSet() {
        return colorIndex != -1;
    }

    public String getColorId() {
        if (isSet()) {
            return ShoeColorUtils.COLOR_IDS[colorIndex];
        } else {
            return null;
        }
    }

    public String getColorName(Context context) {
        if (isSet()) {
            // The name is a string resource resolved through the given Context, so it follows that
            // context's locale.
            return context.getString(ShoeColorUtils.COLOR_NAME_RES_IDS[colorIndex]);
        } else {
            return null;
        }
    }

    public Drawable getColorDrawable(Context context) {
        if (isSet()) {
            return ShoeColorUtils.getDrawableByIndex(context, colorIndex);
        } else {
            return null;
        }
    }

    public static final Creator<ShoeColor> CREATOR = new Creator<ShoeColor>() {
        @Override
        public ShoeColor createFromParcel(Parcel in) {
            return new ShoeColor(in);
        }

        @Override
        public ShoeColor[] newArray(int size) {
            return new ShoeColor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the index, which ShoeColor(Parcel) reads back.
        dest.writeInt(colorIndex);
    }

    public void set(ShoeColor shoeColor) {
        this.colorIndex = shoeColor.colorIndex;
    }
}
