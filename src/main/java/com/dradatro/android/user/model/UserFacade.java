/*
 * Content provider facade for the sport device table: it registers the "sportDevice" path, maps it
 * to its table and type, and supplies the create-table and index statements for schema version 1.
 * When the database is first created, a device kept in the default shared preferences is turned
 * into one INSERT statement and its preference keys are removed. The constructor writes the static
 * AUTHORITY and CONTENT_URI_SPORT_DEVICE, so the most recently constructed instance decides their
 * values.
 */
package com.dradatro.android.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.user.model.device.SportDeviceContract;

import java.util.LinkedList;
import java.util.List;

public class UserFacade extends ContentProviderFacade {

	/**
	 * Static and set by the constructor, so it stays null until the first instance is created.
	 */
	public static String AUTHORITY;
	private static final int SPORT_DEVICE = 1;
	public static Uri CONTENT_URI_SPORT_DEVICE;

	public UserFacade(Context context, String authority) {
		super(context, authority);
		AUTHORITY = authority;

		CONTENT_URI_SPORT_DEVICE = Uri.parse("content://" + authority + "/sportDevice");

		addUri("sportDevice", SPORT_DEVICE);
	}

	@Override
	public String getName() { return "UserFacade"; }

	@Override
	public int getCurrentVersion() { return 1; }

	@Override
	public String getTable(int urlCode) {
		// Only SPORT_DEVICE maps to a table; any other code returns null.
		switch (urlCode) {
		case SPORT_DEVICE:
			return "DradatroDevice";
		}
		return null;
	}

	@Override
	public List<String> getCreateTableStatements() {
		List<String> statements = new LinkedList<String>();
		statements.add(SportDeviceContract.SportDeviceTable.createTableSql());
		return statements;
	}

	@Override
	public List<String> getCreateIndexStatements() {
		List<String> statements = new LinkedList<String>();
		statements.addAll(SportDeviceContract.SportDeviceTable.createIndexSql());
		return statements;
	}

	@Override
	public List<String> getCreateInitialDataStatements() {
		List<String> statements = new LinkedList<String>();

		String deviceInsertSql = buildDeviceInsertSql();
		// The initial data list is empty when no device is stored in the preferences.
		if (deviceInsertSql != null) {
			statements.add(deviceInsertSql);
		}

		return statements;
	}

	// migrates a device stored in the preferences to an insert statement and clears those preferences
	private String buildDeviceInsertSql() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceUdid = prefs.getString("orbitDeviceId", "");

		// A missing or empty device id produces no insert and leaves the preferences untouched.
		if (TextUtils.isEmpty(deviceUdid)) { return null; }

		StringBuilder insert = new StringBuilder();
		// The 16 columns here must line up with the 16 values below: name takes the stored model,
		// family the fixed model label, updatedAt -1, isActive 1, isOnline the stored sync flag,
		// and userId falls back to -1.
		insert.append("INSERT INTO ").append("DradatroDevice").append("(")
		.append("userId").append(",")
		.append("udid").append(",")
		.append("name").append(",")
		.append("family").append(",")
		.append("type").append(",")
		.append("vendor").append(",")
		.append("updatedAt").append(",")
		.append("isActive").append(",")
		.append("isOnline").append(",")
		.append("firmwareVersion").append(",")
		.append("softwareVersion").append(",")
		.append("hardwareVersion").append(",")
		.append("updateMd5").append(",")
		.append("updateUrl").append(",")
		.append("updateFirmwareVersion").append(",")
		.append("updateMandatory").append(")")
		.append(" VALUES ")
		.append("(")
		.append(prefs.getLong("userId", -1)).append(",")
		.append("'").append(escapeSql(deviceUdid)).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitModel", ""))).append("',")
		.append("'").append(DeviceSpecs.DeviceModel.ORBIT.getLabel()).append("',")
		.append("'").append(DeviceSpecs.DeviceType.WEARABLE.getValue()).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitManufacturer", ""))).append("',")
		.append(-1).append(",")
		.append(1).append(",")
		.append(prefs.getBoolean("orbitSyncedWithWebservice", false) ? 1 : 0).append(",")
		.append("'").append(escapeSql(prefs.getString("orbitFirmwareVersion", ""))).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitSoftwareVersion", ""))).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitHardwareVersion", ""))).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitUpdateMd5", ""))).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitUpdateUrl", ""))).append("',")
		.append("'").append(escapeSql(prefs.getString("orbitUpdateFirmwareVersion", ""))).append("',")
		.append(prefs.getBoolean("orbitForceUpdate", false) ? 1 : 0)
		.append(")");

		// clear preferences
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The keys are removed and committed before the statement is returned, so a later call
		// finds no device id and returns null.
		prefsEditor.remove("orbitDeviceId");
		prefsEditor.remove("orbitFirmwareVersion");
		prefsEditor.remove("orbitSoftwareVersion");
		prefsEditor.remove("orbitHardwareVersion");
		prefsEditor.remove("orbitModel");
		prefsEditor.remove("orbitManufacturer");
		prefsEditor.remove("orbitUpdateMd5");
		prefsEditor.remove("orbitUpdateUrl");
		prefsEditor.remove("orbitUpdateFirmwareVersion");
		prefsEditor.remove("orbitForceUpdate");
		prefsEditor.remove("orbitSyncedWithWebservice");
		prefsEditor.commit();

		return insert.toString();
	}

	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted literal, for example it's
		// becomes it''s; null becomes an empty string.
		return value == null ? "" : value.replace("'", "''");
	}

	@Override
	public String getType(Uri uri) {
		// Unknown URIs throw IllegalArgumentException rather than returning null.
		switch (matchesUri(uri)) {
		case SPORT_DEVICE:
			return "sportDevice";
		}
		throw new IllegalArgumentException("uri does not match");
	}

	@Override
	// update this list for every version update
	public List<String> onUpgrade(int oldVersion, int newVersion) {
		List<String> statements = new LinkedList<String>();

		return statements;
	}
}
