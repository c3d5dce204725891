/*
 * Packs a message into one Parcelable in which most static factories fill a single part (a phone
 * status, a special payload, watch data or a watch status) and leave the rest null.
 * toParcelableBytes marshals a bean to raw bytes, and from rebuilds it by unmarshalling into a
 * Parcel and running the private constructor, which reads fields in exactly the order
 * writeToParcel wrote them. readInteger and readParcelable peek at the next tag before reading, so
 * a stream of the wrong shape throws BadParcelableException.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommunicationBean implements Parcelable {
	/**
	 * Boxed so that an unset state stays null; writeValue records that as a null tag and
	 * readInteger restores it.
	 */
	private Integer screenState;

	private CommunicationBeanPhoneData phoneData;

	private CommunicationBeanPhoneAppStatus phoneStatus;
	private CommunicationBeanWatchData watchData;
	private CommunicationBeanWatchAppStatus watchStatus;

	private boolean startApp;
	private byte[] image;
	private CommunicationBeanPhoneSpecial phoneSpecial;

	// How the samsung sdk expect names of some extras
	public static final String SAMSUNG_EXTRA_NOTIFICATION_TIME = "NOTIFICATION_TIME";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_PKG_NAME = "NOTIFICATION_PACKAGE_NAME";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_APP_ICON = "NOTIFICATION_APP_ICON";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ICON = SAMSUNG_EXTRA_NOTIFICATION_APP_ICON;
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MESSAGE = "NOTIFICATION_TEXT_MESSAGE";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_ITEM_URI = "NOTIFICATION_ITEM_URI";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
	public static final String SAMSUNG_EXTRA_NOTIFICATION_LAUNCH_WATCH_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";

	// Action for the samsung notification alert
	public static final String ALERT_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";

	private final static String START_APP = "startApp";

	public CommunicationBeanWatchData getWatchData() {
		return watchData;
	}

	public CommunicationBeanWatchAppStatus getWatchStatus() {
		return watchStatus;
	}

	/**
	 * A status-only bean: every other part stays null and is written as a null Parcelable.
	 */
	public static final CommunicationBean createBeanDisconnectWatch() {
		CommunicationBean bean = new CommunicationBean();
		bean.phoneStatus = new CommunicationBeanPhoneAppStatus();
		bean.phoneStatus.setStatus(CommunicationBeanPhoneAppStatus.DISCONNECT_WATCH);
		return bean;
	}

	public static final CommunicationBean createBeanDestroyWatchApp() {
		CommunicationBean bean = new CommunicationBean();
		bean.phoneStatus = new CommunicationBeanPhoneAppStatus();
		bean.phoneStatus.setStatus(CommunicationBeanPhoneAppStatus.DESTROY_APP);
		return bean;
	}

	/**
	 * Returns null, not a bean, for a null or empty message, so callers must check before
	 * marshalling.
	 */
	public static final CommunicationBean createBean(String textMessage) {
		if (textMessage == null || textMessage.length() == 0)
			return null;
		CommunicationBean bean = new CommunicationBean();
		bean.phoneSpecial = new CommunicationBeanPhoneSpecial();
		bean.phoneSpecial.setTextMessage(textMessage);

		return bean;
	}

	/**
	 * Returns null for a null or empty pattern list; repeatBoolean is passed through unchanged.
	 */
	public static final CommunicationBean createBean(List<VibrationPattern> mPattern, int repeatBoolean) {
		if (mPattern == null || mPattern.isEmpty())
			return null;
		CommunicationBean bean = new CommunicationBean();
		bean.phoneSpecial = new CommunicationBeanPhoneSpecial();
		bean.phoneSpecial.setVibrationPattern(mPattern);
		bean.phoneSpecial.setVibrationRepeatPattern(repeatBoolean);
		return bean;
	}

	public static CommunicationBean getSetReminderBean(long time) {
		CommunicationBean bean = new CommunicationBean();
		bean.watchData = new CommunicationBeanWatchData();
		bean.watchData.setReminderTime(time);
		return bean;
	}

	/**
	 * The session beans here differ only in the button-click code put into watchData: 4 here, 2
	 * for pause, 3 for stop and 1 for start.
	 */
	public static CommunicationBean getResumeSessionBean() {
		CommunicationBean bean = new CommunicationBean();
		bean.watchData = new CommunicationBeanWatchData();
		bean.watchData.setButtonClick(4);
		return bean;
	}

	public static CommunicationBean getPauseSessionBean() {
		CommunicationBean bean = new CommunicationBean();
		bean.watchData = new CommunicationBeanWatchData();
		bean.watchData.setButtonClick(2);
		return bean;
	}

	public static CommunicationBean getStopSessionBean() {
		CommunicationBean bean = new CommunicationBean();
		bean.watchData = new CommunicationBeanWatchData();
		bean.watchData.setButtonClick(3);
		return bean;
	}

	public static CommunicationBean getStartSessionBean() {
		CommunicationBean bean = new CommunicationBean();
		bean.watchData = new CommunicationBeanWatchData();
		bean.watchData.setButtonClick(1);
		return bean;
	}

	/**
	 * Sets the startApp flag and also button-click code 1, the same code getStartSessionBean uses,
	 * plus the auto-start flag and sport id in the same watchData.
	 */
	public static CommunicationBean getSendStartAppBean(boolean autoStart, int sportId) {
		CommunicationBean bean = new CommunicationBean();
		bean.startApp = true;
		CommunicationBeanWatchData data = new CommunicationBeanWatchData();
		bean.watchData = data;
		data.setButtonClick(1);
		data.setAutoStart(autoStart);
		data.setSportId(sportId);
		return bean;
	}

	public static CommunicationBean getApplicationReadyBean() {
		CommunicationBean bean = new CommunicationBean();
		bean.watchStatus = new CommunicationBeanWatchAppStatus();
		bean.watchStatus.setStatus(5);
		return bean;
	}

	public void setScreenState(Integer screenState) {
		this.screenState = screenState;
	}

	public void setPhoneData(CommunicationBeanPhoneData phoneData) {
		this.phoneData = phoneData;
	}

	public void setPhoneStatus(CommunicationBeanPhoneAppStatus phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public void setPhoneSpecial(CommunicationBeanPhoneSpecial phoneSpecial) {
		this.phoneSpecial = phoneSpecial;
	}

	public void setWatchData(CommunicationBeanWatchData watchData) {
		this.watchData = watchData;
	}

	public void setWatchStatus(CommunicationBeanWatchAppStatus watchStatus) {
		this.watchStatus = watchStatus;
	}

	public void setStartApp(boolean startApp) {
		this.startApp = startApp;
	}

	public boolean isStartApp() {
		return startApp;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	/**
	 * Writes the bean into a pooled Parcel and returns its raw bytes, recycling the Parcel
	 * afterwards; bean must not be null, and from reverses this.
	 */
	public static byte[] toParcelableBytes(CommunicationBean bean) {
		Parcel p = Parcel.obtain();
		bean.writeToParcel(p, 0);
		byte[] result = p.marshall();
		p.recycle();
		return result;
	}

	public Integer getScreenState() {
		return screenState;
	}

	public CommunicationBeanPhoneData getPhoneData() {
		return phoneData;
	}

	public CommunicationBeanPhoneAppStatus getPhoneStatus() {
		return phoneStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order here is the wire format: the private constructor reads screenState, the four
		// Parcelables, the flag byte, image and phoneSpecial in this same sequence, so adding or
		// moving a field means changing both.
		dest.writeValue(screenState);
		dest.writeParcelable(phoneData, 0);
		dest.writeParcelable(phoneStatus, 0);
		dest.writeParcelable(watchData, 0);
		dest.writeParcelable(watchStatus, 0);

		// The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		dest.writeByte((byte) (startApp ? 1 : 0));
		// A null image is written as length -1, and createByteArray returns null for it.
		dest.writeByteArray(image);
		dest.writeParcelable(phoneSpecial, 0);

	}

	private CommunicationBean(Parcel in) {
		this.screenState = readInteger(in);
		this.phoneData = readParcelable(in, CommunicationBeanPhoneData.class);
		this.phoneStatus = readParcelable(in, CommunicationBeanPhoneAppStatus.class);
		this.watchData = readParcelable(in, CommunicationBeanWatchData.class);
		this.watchStatus = readParcelable(in, CommunicationBeanWatchAppStatus.class);
		this.startApp = in.readByte() != 0;
		this.image = in.createByteArray();
		this.phoneSpecial = readParcelable(in, CommunicationBeanPhoneSpecial.class);
	}

	/**
	 * Peeks at the type tag that writeValue put down, rejects anything but null or Integer, then
	 * rewinds to pos so readValue can consume the tag itself; a stored 7, for example, reads tag
	 * 1, rewinds and returns Integer 7.
	 */
	private static Integer readInteger(Parcel in) {
		int pos = in.dataPosition();
		int type = in.readInt();
		// -1: null value, 1: Integer value (as written by Parcel.writeValue)
		if (type != -1 && type != 1) {
			throw new BadParcelableException("Unexpected value type " + type);
		}
		in.setDataPosition(pos);
		return (Integer) in.readValue(Integer.class.getClassLoader());
	}

	/**
	 * Reads the class name that writeParcelable put first and compares it with the exact name of
	 * type, so a subclass or any other class is refused before its creator runs; a null name marks
	 * a null part and passes through.
	 */
	private static <T extends Parcelable> T readParcelable(Parcel in, Class<T> type) {
		int pos = in.dataPosition();
		String name = in.readString();
		if (name != null && !type.getName().equals(name)) {
			throw new BadParcelableException("Unexpected Parcelable " + name);
		}
		// Rewinding is needed because in.readParcelable reads the class name again itself.
		in.setDataPosition(pos);
		return in.readParcelable(type.getClassLoader());
	}

	public CommunicationBean() {
	}

	public static Parcelable.Creator<CommunicationBean> CREATOR = new Parcelable.Creator<CommunicationBean>() {
		@Override
		public CommunicationBean createFromParcel(Parcel in) {
			return new CommunicationBean(in);
		}

		@Override
		public CommunicationBean[] newArray(int size) {
			return new CommunicationBean[size];
		}
	};

	/**
	 * Rebuilds a bean from bytes made by toParcelableBytes and returns null on any exception,
	 * including null data or a failed tag check, after printing the stack trace.
	 */
	public static CommunicationBean from(byte[] data) {
		CommunicationBean result = null;
		Parcel p = Parcel.obtain();
		try {
			p.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so it must be reset to 0
			// before reading.
			p.setDataPosition(0);
			result = new CommunicationBean(p);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			p.recycle();
		}

		return result;
	}

	public CommunicationBeanPhoneSpecial getPhoneSpecial() {
		return phoneSpecial;
	}

}
