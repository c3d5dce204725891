/*
 * Wraps one optional integer status for Parcel transfer, with two named codes; writeToParcel
 * stores it with writeValue, and the private constructor used by CREATOR checks the type tag
 * before reading it back, so an unset status round-trips as null.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class CommunicationBeanPhoneAppStatus implements Parcelable {

	public static final int DESTROY_APP = 1;
	public static final int DISCONNECT_WATCH = 2;

	public void setStatus(int status) {
		this.status = status;
	}

	private Integer status;

	public Integer getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "CommunicationBeanPhoneAppStatus [status=" + status + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(status);
	}

	public CommunicationBeanPhoneAppStatus() {
	}

	/**
	 * Any other tag throws BadParcelableException, so a misaligned stream stops here instead of
	 * being read as some other value type.
	 */
	private CommunicationBeanPhoneAppStatus(Parcel in) {
		int pos = in.dataPosition();
		int type = in.readInt();
		// -1: null value, 1: Integer value (as written by Parcel.writeValue)
		if (type != -1 && type != 1) {
			throw new BadParcelableException("Unexpected value type " + type);
		}
		// Rewinds so that readValue reads the tag itself.
		in.setDataPosition(pos);
		this.status = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static Parcelable.Creator<CommunicationBeanPhoneAppStatus> CREATOR = new Parcelable.Creator<CommunicationBeanPhoneAppStatus>() {
		@Override
		public CommunicationBeanPhoneAppStatus createFromParcel(Parcel in) {
			return new CommunicationBeanPhoneAppStatus(in);
		}

		@Override
		public CommunicationBeanPhoneAppStatus[] newArray(int size) {
			return new CommunicationBeanPhoneAppStatus[size];
		}
	};

}
