/*
 * Defines the schema of the sport device table and the row object that moves device data between
 * the webservice, the database and the content provider. SportDeviceTable supplies the column
 * names, the projection used for full-row queries, and the SQL for the table and its indexes.
 * SportDeviceRow is built either from a webservice UserSportDevice by fromDevice or from a query
 * result by fromCursor. It goes back to the provider through toContentValues, which writes only
 * the fields that are set, so an update built from a partial row leaves the other columns
 * untouched.
 */
package com.dradatro.android.user.model.device;

import android.content.ContentValues;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.util.TableBuilder;
import com.dradatro.android.user.model.DeviceSpecs.DeviceModel;
import com.dradatro.android.user.model.DeviceSpecs.DeviceType;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SportDeviceContract {
	
	public static class SportDeviceTable {
		
		public static final String TABLE_NAME = "DradatroDevice";
		
		public static final String COL_ID = "_id";
		public static final String COL_USERID = "userId";
		public static final String COL_UDID = "udid"; // unique ID
		public static final String COL_TOKEN = "token";
		public static final String COL_NAME = "name"; // from the webservice
		public static final String COL_FAMILY = "family";
		public static final String COL_TYPE = "type";
		public static final String COL_VENDOR = "vendor";
		public static final String COL_UPDATED_AT = "updatedAt"; // updatedAt at the webservice
		public static final String COL_DELETED_AT = "deletedAt";
		public static final String COL_IS_ACTIVE = "isActive";
		public static final String COL_IS_MASTER = "isMaster";
		public static final String COL_IS_ONLINE = "isOnline";
		
		// version information from the webservice
		public static final String COL_FIRMWARE_VERSION = "firmwareVersion";
		public static final String COL_SOFTWARE_VERSION = "softwareVersion";
		public static final String COL_HARDWARE_VERSION = "hardwareVersion";
		
		// update information from the webservice
		public static final String COL_UPDATE_MD5 = "updateMd5";
		public static final String COL_UPDATE_URL = "updateUrl";
		public static final String COL_UPDATE_FIRMWARE_VERSION = "updateFirmwareVersion";
		public static final String COL_UPDATE_MANDATORY = "updateMandatory";
		
		/**
		 * Projection that SportDeviceRepository passes for full-row queries. fromCursor looks up
		 * each column by name, so it relies on these columns being present, not on their order.
		 */
		public final static String[] columnNames = new String[]{
			COL_ID,
			COL_USERID,
			COL_UDID,
			COL_TOKEN,
			COL_NAME,
			COL_FAMILY,
			COL_TYPE,
			COL_VENDOR,
			COL_UPDATED_AT,
			COL_DELETED_AT,
			COL_IS_ACTIVE,
			COL_IS_MASTER,
			COL_IS_ONLINE,
			COL_FIRMWARE_VERSION,
			COL_SOFTWARE_VERSION,
			COL_HARDWARE_VERSION,
			COL_UPDATE_MD5,
			COL_UPDATE_URL,
			COL_UPDATE_FIRMWARE_VERSION,
			COL_UPDATE_MANDATORY		
		};
		
		/**
		 * Passes "-1" as a third argument for userId, token, updatedAt and deletedAt, the same
		 * value that getUserId, getToken and getDeletedAt return for a null field. Flags and
		 * updateMandatory are INTEGER columns that hold 1 or 0.
		 */
		public static String createTableSql() {
			TableBuilder table = new TableBuilder("DradatroDevice");
			table.addColumn(COL_ID, "INTEGER", true, true);
			table.addColumn(COL_USERID, "INTEGER", "-1");
			table.addColumn(COL_UDID, "TEXT")
				.addColumn(COL_TOKEN, "INTEGER", "-1").addColumn(COL_NAME, "TEXT")
				.addColumn(COL_FAMILY, "TEXT").addColumn(COL_TYPE, "INTEGER")
				.addColumn(COL_VENDOR, "TEXT").addColumn(COL_UPDATED_AT, "INTEGER", "-1")
				.addColumn(COL_DELETED_AT, "INTEGER", "-1").addColumn(COL_IS_ACTIVE, "INTEGER")
				.addColumn(COL_IS_MASTER, "INTEGER").addColumn(COL_IS_ONLINE, "INTEGER");
			table.addColumn(COL_FIRMWARE_VERSION, "TEXT").addColumn(COL_SOFTWARE_VERSION, "TEXT")
				.addColumn(COL_HARDWARE_VERSION, "TEXT")
				.addColumn(COL_UPDATE_MD5, "TEXT").addColumn(COL_UPDATE_URL, "TEXT")
				.addColumn(COL_UPDATE_FIRMWARE_VERSION, "TEXT")
				.addColumn(COL_UPDATE_MANDATORY, "INTEGER");
			return table.build();
		}
		
		/**
		 * The unique index on udid allows each udid at most once in the whole table, whatever the
		 * user. SportDeviceRepository.upsertDevices relies on this when it chooses between update
		 * and insert by udid. The second index covers the per-user lookup in getSportDevices. IF
		 * NOT EXISTS lets both statements run again without error.
		 */
		public static List<String> createIndexSql() {
			List<String> indexes = new LinkedList<String>();
			indexes.add(String.format(Locale.US, "CREATE UNIQUE INDEX IF NOT EXISTS %s ON %s (%s);",
				TABLE_NAME + "_1", TABLE_NAME, SportDeviceTable.COL_UDID));
			indexes.add(String.format(Locale.US, "CREATE  INDEX IF NOT EXISTS %s ON %s (%s);",
				TABLE_NAME + "_2", TABLE_NAME, SportDeviceTable.COL_USERID));
			return indexes;
		}
		
	}

	/**
	 * Fields are boxed so that null can mean "not set", and toContentValues skips every null
	 * field. The private fields are read through getters that turn null into false or -1.
	 */
	public static class SportDeviceRow implements Serializable {
		public Long rowId;
		private Long userId;
		private Long token;
		public DeviceModel family;
		public DeviceType type;
		
		public String udid;
		public String name;
		public String vendor;
		public String firmwareVersion;
		public String softwareVersion;
		public String hardwareVersion;
		public Long updatedAt;
		public String updateMd5;
		public String updateUrl;
		public String updateFirmwareVersion;
		private Boolean updateMandatory;
		private Long deletedAt;
		private Boolean isActive;
		private Boolean isMaster;
		private Boolean isOnline;
		
		/**
		 * Every device from the webservice is marked online. SportDeviceRepository.syncDevices
		 * deletes only online rows that are missing from a new webservice list, so rows built here
		 * can be removed by a later sync.
		 */
		public static SportDeviceRow fromDevice(UserSportDevice d, long userId) {
			SportDeviceRow row = new SportDeviceRow();
			row.userId = Long.valueOf(userId);
			
			// general information
			row.udid = SportDeviceRow.formatUdid(d.getUdid());
			row.name = d.getName();
			row.family = DeviceModel.fromLabel(d.getFamily());
			// Type is derived from the family here, while fromCursor reads the stored integer
			// instead.
			row.type = DeviceType.fromModel(row.family);
			row.vendor = d.getVendor();
			row.updatedAt = d.getUpdatedAt();
			
			// all devices that come from the web service are online by default.
			row.isOnline = true;
			
			// version information
			String[] versionParts = d.getVersion().split(",");
			if (versionParts != null) {
				final String hardwareVersionLabel = "HW:";
				final String softwareVersionLabel = "SW:";
				final String firmwareVersionLabel = "FW:";
				String hardwareVersion = findVersionPart(versionParts, hardwareVersionLabel);
				if (hardwareVersion != null) {
					row.hardwareVersion = hardwareVersion;
				}
				String softwareVersion = findVersionPart(versionParts, softwareVersionLabel);
				if (softwareVersion != null) {
					row.softwareVersion = softwareVersion;
				}
				String firmwareVersion = findVersionPart(versionParts, firmwareVersionLabel);
				if (firmwareVersion != null) {
					row.firmwareVersion = firmwareVersion;
				}
			}
			
			return row;
		}
		
		/**
		 * Reads one row at the cursor's current position by column name, so the query must include
		 * every column read here, as columnNames does. A flag column counts as true only when it
		 * holds exactly 1.
		 */
		public static SportDeviceRow fromCursor(Cursor cursor) {
			SportDeviceRow row = new SportDeviceRow();
			row.rowId = Long.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_ID)));
			row.userId = Long.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_USERID)));
			row.udid = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_UDID));
			row.token = Long.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_TOKEN)));
			row.name = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_NAME));
			row.family = DeviceModel.fromLabel(cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_FAMILY)));
			// The stored integer is mapped back with fromValue, the counterpart of the getValue
			// call in toContentValues.
			row.type = DeviceType.fromValue(cursor.getInt(cursor.getColumnIndex(SportDeviceTable.COL_TYPE)));
			row.vendor = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_VENDOR));
			row.updatedAt = Long.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_UPDATED_AT)));
			row.deletedAt = Long.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_DELETED_AT)));
			row.isActive = Boolean.valueOf(cursor.getInt(cursor.getColumnIndex(SportDeviceTable.COL_IS_ACTIVE)) == 1);
			row.isMaster = Boolean.valueOf(cursor.getLong(cursor.getColumnIndex(SportDeviceTable.COL_IS_MASTER)) == 1);
			row.isOnline = Boolean.valueOf(cursor.getInt(cursor.getColumnIndex(SportDeviceTable.COL_IS_ONLINE)) == 1);
			row.firmwareVersion = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_FIRMWARE_VERSION));
			row.softwareVersion = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_SOFTWARE_VERSION));
			row.hardwareVersion = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_HARDWARE_VERSION));
			row.updateMd5 = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_UPDATE_MD5));
			row.updateUrl = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_UPDATE_URL));
			row.updateFirmwareVersion = cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_UPDATE_FIRMWARE_VERSION));
			row.updateMandatory = Boolean.valueOf(cursor.getInt(cursor.getColumnIndex(SportDeviceTable.COL_UPDATE_MANDATORY)) == 1);
			return row;
		}
		
		/*
		 * formats a 12 character udid as 00:11:22:33:44:55, returns it unchanged if that fails
		 */
		public static String formatUdid(String udid) {
			try {
				return udid.substring(0, 2) + ":" + udid.substring(2, 4) + ":" + udid.substring(4, 6) + ":"
					+ udid.substring(6, 8) + ":" + udid.substring(8, 10) + ":" + udid.substring(10, 12);
			} catch (Exception e) {
				return udid;
			}
		}
		
		/**
		 * Same parsing as in LibraDevice: the first part that contains the qualifier has its
		 * spaces and the qualifier removed, and null means no part matched.
		 */
		private static final String findVersionPart(String[] versionParts, String qualifier) {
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
		
		/**
		 * SportDeviceRepository uses these values both to insert rows and, with a udid selection,
		 * to update them. Because null fields are skipped, an update changes only the columns this
		 * row has set, e.g. a row from fromDevice leaves the token and flags of an existing row
		 * alone unless syncDevices set them.
		 */
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			// Rows built by fromDevice have no rowId, so _id is written only for rows that came
			// from fromCursor.
			if (rowId != null) {
				values.put(SportDeviceTable.COL_ID, rowId);
			}
			
			if (userId != null) {
				values.put(SportDeviceTable.COL_USERID, userId);
			}
			if (udid != null) {
				values.put(SportDeviceTable.COL_UDID, udid);
			}
			if (name != null) {
				values.put(SportDeviceTable.COL_NAME, name);
			}
			if (family != null) {
				values.put(SportDeviceTable.COL_FAMILY, family.getLabel());
			}
			// derive the type from the family if it is not set
			if (type == null) {
				// This assigns the derived type to the row itself, so the row keeps it after this
				// call. SportDeviceRepository.upsertDevices skips rows whose family or type is
				// null before it calls this method.
				type = DeviceType.fromModel(family);
			}
			if (type != null) {
				values.put(SportDeviceTable.COL_TYPE, type.getValue());
			}
			if (vendor != null) {
				values.put(SportDeviceTable.COL_VENDOR, vendor);
			}
			if (updatedAt != null) {
				values.put(SportDeviceTable.COL_UPDATED_AT, updatedAt);
			}
			if (firmwareVersion != null) {
				values.put(SportDeviceTable.COL_FIRMWARE_VERSION, firmwareVersion);
			}
			if (softwareVersion != null) {
				values.put(SportDeviceTable.COL_SOFTWARE_VERSION, softwareVersion);
			}
			if (hardwareVersion != null) {
				values.put(SportDeviceTable.COL_HARDWARE_VERSION, hardwareVersion);
			}
			if (updateMd5 != null) {
				values.put(SportDeviceTable.COL_UPDATE_MD5, updateMd5);
			}
			if (updateUrl != null) {
				values.put(SportDeviceTable.COL_UPDATE_URL, updateUrl);
			}
			if (updateFirmwareVersion != null) {
				values.put(SportDeviceTable.COL_UPDATE_FIRMWARE_VERSION, updateFirmwareVersion);
			}
			if (updateMandatory != null) {
				// Stored as 1 or 0, the same encoding that fromCursor reads back with its equals-1
				// test.
				values.put(SportDeviceTable.COL_UPDATE_MANDATORY, (updateMandatory ? 1 : 0));
			}
			if (token != null) {
				values.put(SportDeviceTable.COL_TOKEN, token);
			}
			
			if (deletedAt != null) {
				values.put(SportDeviceTable.COL_DELETED_AT, deletedAt);
			}
			if (isActive != null) {
				// SQLite has no boolean type: 0 means false, 1 means true
				values.put(SportDeviceTable.COL_IS_ACTIVE, (isActive ? 1 : 0));
			}
			if (isMaster != null) {
				values.put(SportDeviceTable.COL_IS_MASTER, (isMaster ? 1 : 0));
			}
			if (isOnline != null) {
				values.put(SportDeviceTable.COL_IS_ONLINE, (isOnline ? 1 : 0));
			}
			
			return values;
		}
		
		@Override
		public String toString() {
			return "Row [id=" + rowId + ", userId=" + userId + ", udid=" + udid + ", token=" + token + ", name=" + name + ", family=" + family + ", type=" + type + ", vendor=" + vendor + ", updatedAt=" + updatedAt + ", deletedAt=" + deletedAt + ", isActive=" + isActive + ", isMaster=" + isMaster + ", isOnline=" + isOnline + ", firmwareVersion=" + firmwareVersion + ", softwareVersion=" + softwareVersion + ", hardwareVersion=" + hardwareVersion + ", updateMd5=" + updateMd5 + ", updateUrl=" + updateUrl + ", updateFirmwareVersion=" + updateFirmwareVersion + ", updateMandatory=" + updateMandatory + "]";
		}
		
		/* getter and setter */
		public long getUserId() {
			// Returns -1 when no user id was set, matching the "-1" passed for this column in
			// createTableSql.
			return (userId == null ? -1 : userId.longValue());
		}
		
		public boolean isOnline() {
			// A row whose online flag was never set counts as offline, so syncDevices keeps it
			// instead of deleting it.
			return (isOnline == null ? false : isOnline.booleanValue());
		}
		
		public boolean isMaster() {
			return (isMaster == null ? false : isMaster.booleanValue());
		}
		
		public boolean isActive() {
			return (isActive == null ? false : isActive.booleanValue());
		}
		
		public long getDeletedAt() {
			return (deletedAt == null ? -1 : deletedAt.longValue());
		}
		
		public long getToken() {
			return (token == null ? -1 : token.longValue());
		}
		
		public boolean isUpdateMandatory() {
			return (updateMandatory == null ? false : updateMandatory.booleanValue());
		}
		
		public void setUserId(long userId) {
			this.userId = Long.valueOf(userId);
		}
		
		public void setUpdateMandatory(boolean updateMandatory) {
			this.updateMandatory = Boolean.valueOf(updateMandatory);
		}
		
		/**
		 * syncDevices stores DeviceUtil.getDeviceSerialHash() here for each device it chooses as
		 * master on the first sync.
		 */
		public void setToken(long token) {
			this.token = Long.valueOf(token);
		}
		
		public void setOnline(boolean online) {
			this.isOnline = Boolean.valueOf(online);
		}
		
		public void setMaster(boolean master) {
			this.isMaster = Boolean.valueOf(master);
		}
		
		public void setDeletedAt(long deletedAt) {
			this.deletedAt = Long.valueOf(deletedAt);
		}
		
		public void setActive(boolean active) {
			this.isActive = Boolean.valueOf(active);
		}
	}
	
}
