/*
 * Plain data holder for one piece of equipment that can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order, and CREATOR builds instances through that constructor. set copies another instance's
 * values into this one in place. It updates the vendor through Vendor.set rather than replacing
 * the vendor reference.
 */
package com.dradatro.android.equipment.data.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * base equipment POJO
 */
public class Equipment implements Parcelable {

    public static final String TYPE_SHOE = "shoe";

    public String id;
    public Vendor vendor;
    public String type;
    public String name;
    public String imageUrlThumb;
    public String imageUrlFull;
    public boolean isFallback;


    public Equipment() {

    }

    public Equipment(String id, Vendor vendor, String type, String name, String imageUrlThumb, String imageUrlFull,
                     boolean isFallback) {
        this.id = id;
        this.vendor = vendor;
        this.type = type;
        this.name = name;
        this.imageUrlThumb = imageUrlThumb;
        this.imageUrlFull = imageUrlFull;
        this.isFallback = isFallback;
    }

    /**
     * The read order mirrors writeToParcel exactly; reordering either side would shift every later
     * field. The vendor is read with Vendor's class loader so the nested Parcelable can be
     * instantiated.
     */
    protected Equipment(Parcel in) {
        id = in.readString();
        vendor = in.readParcelable(Vendor.class.getClassLoader());
        type = in.readString();
        name = in.readString();
        imageUrlThumb = in.readString();
        imageUrlFull = in.readString();
        // The boolean travels as a byte written as 1 or 0, and any nonzero byte reads back as
        // true.
        isFallback = in.readByte() != 0;
    }

    public static final Creator<Equipment> CREATOR = new Creator<Equipment>() {
        @Override
        public Equipment createFromParcel(Parcel in) {
            return new Equipment(in);
        }

        @Override
        public Equipment[] newArray(int size) {
            return new Equipment[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(vendor, flags);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(imageUrlThumb);
        dest.writeString(imageUrlFull);
        dest.writeByte((byte) (isFallback ? 1 : 0));
    }

    /**
     * this.vendor must already be non-null, since the other vendor's values are copied into the
     * existing object rather than assigned.
     */
    public void set(Equipment equipment) {
        this.id = equipment.id;
        this.vendor.set(equipment.vendor);
        this.type = equipment.type;
        this.name = equipment.name;
        this.imageUrlThumb = equipment.imageUrlThumb;
        this.imageUrlFull = equipment.imageUrlFull;
        this.isFallback = equipment.isFallback;
    }
}
