/*
 * Represents a shoe size as a ShoeSizeInfo, which holds one unit system's value and fraction
 * lists, plus indexes into those lists. The string constructor resolves text to indexes, the print
 * and getter methods turn indexes back into text, and the parcel methods carry info and both
 * indexes in the same order. A fraction index of 0 is treated as "no fraction" when building size
 * text.
 */
package com.dradatro.android.equipment.data.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradatro.android.equipment.data.util.ShoeSizeUtils;

public class ShoeSize implements Parcelable {

    public ShoeSizeInfo info;
    public int valueIndex;
    public int fractionValueIndex;

    public ShoeSize() {
    }

    /**
     * The int argument is a size value, not an index. It is turned into text and searched in
     * info.values, so 42 becomes "42" and falls back to index 0 if absent. An unknown fraction
     * name also maps to 0.
     */
    public ShoeSize(String unitSystemName, int valueIndex, String fractionValueName) {
        this.info = ShoeSizeUtils.getShoeSizeInfoByText(unitSystemName);
        this.valueIndex = info.getValueIndexByValue(String.valueOf(valueIndex));
        this.fractionValueIndex = info.getFractionValueIndexByValue(fractionValueName);
    }

    protected ShoeSize(Parcel in) {
        info = in.readParcelable(ShoeSizeInfo.class.getClassLoader());
        valueIndex = in.readInt();
        fractionValueIndex = in.readInt();
    }

    /**
     * For example, with the selected value "42" and fraction index 0, the result is the unit
     * system name, a space and "42". A nonzero fraction index appends a space and that fraction.
     */
    public String printSize() {
        if (info == null) {
            return null;
        } else {
            if (fractionValueIndex != 0) {
                return info.getUnitSystemName() + " " + info.values[valueIndex] + " " + info.fractionValues[fractionValueIndex];
            } else {
                return info.getUnitSystemName() + " " + info.values[valueIndex];
            }
        }
    }

    /**
     * Builds the same text as printSize without the unit prefix, and does not check info for null.
     */
    public String getSizeString() {
        if (fractionValueIndex != 0) {
            return info.values[valueIndex] + " " + info.fractionValues[fractionValueIndex];
        } else {
            return info.values[valueIndex];
        }
    }

    public String getUnitSystem() {
        return info.getUnitSystemName();
    }

    /**
     * Parses the selected value text as an int, so it works only for whole-number value strings.
     */
    public int getValue() {
        return Integer.parseInt(info.values[valueIndex]);
    }

    public String getFraction() {
        // Returns "0" when the unit system has no fraction list.
        return info.fractionValues != null ? info.fractionValues[fractionValueIndex] : "0";
    }

    public static final Creator<ShoeSize> CREATOR = new Creator<ShoeSize>() {
        @Override
        public ShoeSize createFromParcel(Parcel in) {
            return new ShoeSize(in);
        }

        @Override
        public ShoeSize[] newArray(int size) {
            return new ShoeSize[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeInt(valueIndex);
        dest.writeInt(fractionValueIndex);
    }

    public void set(ShoeSize shoeSize) {
        // Looks the ShoeSizeInfo up again by unit system name instead of sharing the other
        // instance's info object.
        this.info = ShoeSizeUtils.getShoeSizeInfoByText(shoeSize.getUnitSystem());
        this.valueIndex = shoeSize.valueIndex;
        this.fractionValueIndex = shoeSize.fractionValueIndex;
    }
}
