/*
 * Keeps the details of one libra device in seven preference-backed observable fields, each with
 * its own preference key and an empty-string or false default. fillFromDevice copies a webservice
 * device into these fields, but only while no device id is stored. It reformats the udid with
 * colons and splits the comma-separated version string into hardware, software and firmware parts.
 * markAllDirty calls applyDefault(true) on all seven fields.
 */
package com.dradatro.android.user.model.device;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.util.binding.PreferenceObservable;

public final class LibraDevice {
	
	public final PreferenceObservable<String> firmwareVersion = new PreferenceObservable<String>(String.class, "libraFirmwareVersion", "");
	public final PreferenceObservable<String> softwareVersion = new PreferenceObservable<String>(String.class, "libraSoftwareVersion", "");
	public final PreferenceObservable<String> hardwareVersion = new PreferenceObservable<String>(String.class, "libraHardwareVersion", "");
	public final PreferenceObservable<String> model = new PreferenceObservable<String>(String.class, "libraModel", "");
	public final PreferenceObservable<String> manufacturer = new PreferenceObservable<String>(String.class, "libraManufacturer", "");
	public final PreferenceObservable<String> deviceId = new PreferenceObservable<String>(String.class, "libraDeviceId", "");
	
	public final PreferenceObservable<Boolean> syncedWithWebservice = new PreferenceObservable<Boolean>(Boolean.class, "libraSyncedWithWebservice", false);
	
	
	public void markAllDirty() {
		this.deviceId.applyDefault(true);
		this.firmwareVersion.applyDefault(true);
		this.softwareVersion.applyDefault(true);
		this.hardwareVersion.applyDefault(true);
		this.model.applyDefault(true);
		this.manufacturer.applyDefault(true);
		this.syncedWithWebservice.applyDefault(true);
	}
	
	/**
	 * An empty string counts as no id, the same as the default of deviceId. While this returns
	 * true, fillFromDevice leaves every field unchanged.
	 */
	public boolean hasDeviceId() {
		return this.deviceId.get() != null && !this.deviceId.get().equals("");
	}
	
	/**
	 * only store the info from the given libra the first time.
	 */
	public void fillFromDevice(UserSportDevice libra) {
		if (libra == null) {
			return;
		}
		if (this.hasDeviceId()) {
			// a device id is already stored => do not change anything
			return;
		}
		
		String udid = libra.getUdid();
		// An odd-length udid such as "abcde" becomes "ab:cd:e". A null udid is stored as null, so
		// hasDeviceId stays false and a later call fills the fields again.
		if (udid != null) {
			// insert ":" after every two characters, giving a format like 00:11:22:33:44:55
			StringBuilder idBuilder = new StringBuilder();
			for (int i = 0, len = udid.length(); i < len; ++i) {
				if (i > 0 && i % 2 == 0) {
					idBuilder.append(":");
				}
				idBuilder.append(udid.charAt(i));
			}
			udid = idBuilder.toString();
		}
		this.deviceId.set(udid);
		this.syncedWithWebservice.set(true);
		
		this.model.set(libra.getName());
		this.manufacturer.set(libra.getVendor());
		
		String[] versionParts = libra.getVersion().split(",");
		// Version fields are set only when there are at least three comma-separated parts, e.g.
		// "HW: 1.0, SW: 2.1, FW: 3.4". A label that is not found leaves its field at its stored
		// value.
		if (versionParts != null && versionParts.length >= 3) {
			final String hardwareVersionLabel = "HW:";
			final String softwareVersionLabel = "SW:";
			final String firmwareVersionLabel = "FW:";
			String hardwareVersion = this.findVersionPart(versionParts, hardwareVersionLabel);
			if (hardwareVersion != null) {
				this.hardwareVersion.set(hardwareVersion);
			}
			String softwareVersion = this.findVersionPart(versionParts, softwareVersionLabel);
			if (softwareVersion != null) {
				this.softwareVersion.set(softwareVersion);
			}
			String firmwareVersion = this.findVersionPart(versionParts, firmwareVersionLabel);
			if (firmwareVersion != null) {
				this.firmwareVersion.set(firmwareVersion);
			}
		}
	}
	
	
	/**
	 * find a part of the version string that contains the given qualifier.<br/>
	 * returns the part with spaces and the qualifier removed, or null if none is found
	 */
	private final String findVersionPart(String[] versionParts, String qualifier) {
		// Only the first part that contains the qualifier is used. For example, " FW: 3.4" becomes
		// "3.4" once the spaces and the label are removed.
		String string = null;
		for (String part : versionParts) {
			if (part.contains(qualifier)) {
				string = part;
				break;
			}
		}
		if (string == null)
			return null;
		string = string.replace(" ", "");
		string = string.replace(qualifier, "");
		return string;
	}
	
}
