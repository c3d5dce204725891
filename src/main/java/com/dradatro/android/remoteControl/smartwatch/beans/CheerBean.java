/*
 * Carries a name and a bitmap through a Parcel: writeToParcel sends the name, then the image as
 * JPEG bytes after their length, and CREATOR's private constructor reads them back in that order.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class CheerBean implements Parcelable {

	public CheerBean() {

	}

	public CheerBean(String name, Bitmap image) {
		super();
		this.name = name;
		this.image = image;
	}

	String name;
	Bitmap image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(image.getByteCount());
		// Quality 100 still goes through JPEG, so the decoded bitmap is lossy and drops alpha;
		// image must not be null here.
		image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] dat = bos.toByteArray();
		dest.writeInt(dat.length);
		dest.writeByteArray(dat);
	}

	private CheerBean(Parcel in) {
		name = in.readString();
		// The length written before the array sizes this buffer, since readByteArray needs an
		// array that matches the stored length.
		byte[] dat = new byte[in.readInt()];
		in.readByteArray(dat);
		image = BitmapFactory.decodeStream(new ByteArrayInputStream(dat));
	}

	public static final Parcelable.Creator<CheerBean> CREATOR = new Parcelable.Creator<CheerBean>() {
		@Override
		public CheerBean createFromParcel(Parcel in) {
			return new CheerBean(in);
		}

		@Override
		public CheerBean[] newArray(int size) {
			return new CheerBean[size];
		}
	};
}
