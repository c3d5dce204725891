/*
 * Holds a vendor's id, name, image URL and fallback flag, and carries them through a Parcel or
 * copies them from another Vendor.
 */
package com.dradatro.android.equipment.data.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Vendor implements Parcelable {

    public String id;
    public String name;
    public String imageUrl;
    /**
     * When true, the display and tracking getters of UserEquipment ignore this vendor's name.
     */
    public boolean isFallback;

    public Vendor() {
    }

    public Vendor(final String id, final String name, final String imageUrl, final boolean isFallback) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.isFallback = isFallback;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the boolean travels as a single
     * byte.
     */
    protected Vendor(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        isFallback = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (isFallback ? 0x01 : 0x00));
    }

    public static final Creator<Vendor> CREATOR = new Creator<Vendor>() {
        @Override
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        @Override
        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    /**
     * Overwrites every field from the given vendor; a null argument throws.
     */
    public void set(Vendor vendor) {
        id = vendor.id;
        name = vendor.name;
        imageUrl = vendor.imageUrl;
        isFallback = vendor.isFallback;
    }
}
