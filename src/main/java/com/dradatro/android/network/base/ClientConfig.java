/*
 * Holds the app and device values that BaseCommunication sends as request headers and uses to sign
 * requests. Instances are immutable and serializable. Builder(Context) collects the values through
 * NetworkUtils, setCracked supplies the flag, and build() checks them before creating the config.
 */
package com.dradatro.android.network.base;

import android.content.Context;

import java.io.Serializable;

public class ClientConfig implements Serializable {

	private final String appKey;
	private final String appSecret;
	private final String appVersionName;
	private final String deviceName;
	private final String deviceVendor;
	private final String deviceFirmware;
	private final String carrier;
	private final String screenPixels;
	/**
	 * Primitive here; the builder's nullable Boolean is unboxed only after build() has checked it.
	 */
	private final boolean cracked;

	public ClientConfig(final String appKey, final String appSecret, final String appVersionName, final String deviceName, final String deviceVendor, final String deviceFirmware, final String carrier, final String screenPixels, final boolean cracked) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.appVersionName = appVersionName;
		this.deviceName = deviceName;
		this.deviceVendor = deviceVendor;
		this.deviceFirmware = deviceFirmware;
		this.carrier = carrier;
		this.screenPixels = screenPixels;
		this.cracked = cracked;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceVendor() {
		return deviceVendor;
	}

	public String getDeviceFirmware() {
		return deviceFirmware;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getScreenPixels() {
		return screenPixels;
	}

	public boolean isCracked() {
		return cracked;
	}

	public static class Builder {
		private String appKey;
		private String appSecret;
		private String appVersionName;
		private String deviceName;
		private String deviceVendor;
		private String deviceFirmware;
		private String carrier;
		private String screenPixels;
		/**
		 * Boxed so build() can tell an unset flag from false; neither constructor sets it, so
		 * setCracked must be called before build().
		 */
		private Boolean cracked;

		public Builder() {
		}

		public Builder(final Context context) {
			// The app key is taken from the package name.
			this.appKey = NetworkUtils.getAppPackageName(context);
			this.appSecret = NetworkUtils.getAppSecret(context);
			this.appVersionName = NetworkUtils.getAppVersionName(context);
			this.deviceName = NetworkUtils.getModel();
			this.deviceVendor = NetworkUtils.getManufacturer();
			this.deviceFirmware = NetworkUtils.getOsVersion();
			// Carrier comes from SIM info and is the one value build() does not check, so it may
			// be null or empty.
			this.carrier = NetworkUtils.buildCarrierInfo(NetworkUtils.getSimInfo(context));
			this.screenPixels = NetworkUtils.getScreenResolution(context);
		}

		public Builder setCracked(final Boolean cracked) {
			this.cracked = cracked;
			return this;
		}

		public ClientConfig build() {
			// Checks run in field order and stop at the first failure. For example, an empty
			// deviceName throws IllegalArgumentException with the message deviceName value MUST be
			// set!
			requireNotEmpty("appKey", appKey);
			requireNotEmpty("appSecret", appSecret);
			requireNotEmpty("appVersionName", appVersionName);
			requireNotEmpty("deviceName", deviceName);
			requireNotEmpty("deviceVendor", deviceVendor);
			requireNotEmpty("deviceFirmware", deviceFirmware);
			requireNotEmpty("screenPixels", screenPixels);
			requireNonNull("isCracked", cracked);
			return new ClientConfig(appKey, appSecret, appVersionName, deviceName, deviceVendor, deviceFirmware, carrier, screenPixels, cracked);
		}

		private void requireNotEmpty(final String field, final String value) {
			// Null and empty strings fail with the same message.
			requireNonNull(field, value);
			if (value.isEmpty()) {
				throw new IllegalArgumentException(field + " value MUST be set!");
			}
		}

		private void requireNonNull(final String field, final Object value) {
			if (value == null) {
				throw new IllegalArgumentException(field + " value MUST be set!");
			}
		}
	}
}
