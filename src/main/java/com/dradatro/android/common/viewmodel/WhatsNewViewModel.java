/*
 * Holds one page of the what's-new pager as observables and flattens it into a Parcel so it can be
 * handed to its fragment; CREATOR rebuilds it through the Parcel constructor.
 */
package com.dradatro.android.common.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import minezo.binding.observables.BooleanObservable;
import minezo.binding.observables.IntegerObservable;
import minezo.binding.observables.StringObservable;

/**
 * One page of the "what's new" pager: an image, a title, a description and whether the feature
 * needs the pro version. Passed to its fragment as a Parcelable.
 */
public class WhatsNewViewModel implements Parcelable {

    public final IntegerObservable image;
    public final StringObservable title;
    public final StringObservable description;
    public final BooleanObservable isProFeature;

    public WhatsNewViewModel(int imageResId, String title, String description, boolean isProFeature) {
        this.image = new IntegerObservable(Integer.valueOf(imageResId));
        this.title = new StringObservable(title);
        this.description = new StringObservable(description);
        this.isProFeature = new BooleanObservable(isProFeature);
    }

    protected WhatsNewViewModel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: image as int, title, description, then
        // the flag as 0 or 1; changing one order without the other mixes up the fields.
        this(in.readInt(), in.readString(), in.readString(), in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null image is written as 0 and a null flag as false, so the page read back holds 0 or
        // false rather than null.
        dest.writeInt(image.get() == null ? 0 : image.get().intValue());
        dest.writeString(title.get());
        dest.writeString(description.get());
        dest.writeInt(Boolean.TRUE.equals(isProFeature.get()) ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WhatsNewViewModel> CREATOR = new Parcelable.Creator<WhatsNewViewModel>() {
        @Override
        public WhatsNewViewModel createFromParcel(Parcel in) {
            return new WhatsNewViewModel(in);
        }

        @Override
        public WhatsNewViewModel[] newArray(int size) {
            return new WhatsNewViewModel[size];
        }
    };
}
