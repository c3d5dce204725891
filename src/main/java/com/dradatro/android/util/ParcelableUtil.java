/*
 * Converts a Parcelable to bytes and back through a pooled Parcel, which is recycled whether or
 * not the conversion throws.
 */
package com.dradatro.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables as bytes, for the messages between phone and watch.
 */
public final class ParcelableUtil {

    private ParcelableUtil() {
    }

    public static byte[] toBytes(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // Write and read must stay symmetric: fromBytes needs the creator matching this
            // object's class.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // Unmarshalling leaves the position at the end, so it is rewound before the creator
            // reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
