package com.dradatro.android.user.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import at.dradatro.server.comm.resources.data.user.v2.UserSportDevice;

import com.dradatro.android.common.contentProvider.BaseContentProvider;
import com.dradatro.android.common.contentProvider.CursorHelper;
import com.dradatro.android.user.model.DeviceSpecs.DeviceType;
import com.dradatro.android.user.model.device.SportDeviceContract.SportDeviceRow;
import com.dradatro.android.user.model.device.SportDeviceContract.SportDeviceTable;
import com.dradatro.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that reads and writes the sport device table through the content
 * resolver, always scoped by user id or by udid.
 */
public class SportDeviceRepository {

	private Context context;
	private ContentResolver resolver;
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a
	 * half-built instance.
	 */
	private static volatile SportDeviceRepository instance = null;

	private SportDeviceRepository(Context context) {
		// Only the application context is kept, so the singleton never holds an activity alive;
		// the resolver comes from the context that was passed in.
		this.context = context.getApplicationContext();
		this.resolver = context.getContentResolver();
	}

	/**
	 * The context is used only by the first call; later calls ignore it and return the existing
	 * instance.
	 */
	public static SportDeviceRepository getInstance(Context context) {
	    if (instance == null) {
	        synchronized (SportDeviceRepository.class) {
	            if (instance == null) {
	            	instance = new SportDeviceRepository(context);
	            }
	        }
	    }
	    return instance;
	}
	
	/**
	 * The transaction is driven by a query against a special provider URI, with the command name
	 * passed as the selection argument, so the provider must know these exact strings.
	 */
	protected void beginTransaction() {
		context.getContentResolver().query(BaseContentProvider.CONTENT_URI_TRANSACTION, null, null, new String[] {"beginTransaction"}, null);
	}

	protected void commitTransaction() {
		context.getContentResolver().query(BaseContentProvider.CONTENT_URI_TRANSACTION, null, null, new String[] {"commitTransaction"}, null);
	}

	protected void rollbackTransaction() {
		context.getContentResolver().query(BaseContentProvider.CONTENT_URI_TRANSACTION, null, null, new String[] {"rollbackTransaction"}, null);
	}


	/**
	 * Returns an empty list, never null, when the user facade is not initialized, so callers can
	 * iterate the result without checks.
	 */
	public List<SportDeviceRow> getSportDevices(long userId) {
		List<SportDeviceRow> devices = new LinkedList<SportDeviceRow>();
		if (!UserFacade.isInitialized(UserFacade.class)) {
			return devices;
		}
		
		Cursor cursor = resolver.query(UserFacade.CONTENT_URI_SPORT_DEVICE, SportDeviceTable.columnNames, SportDeviceTable.COL_USERID + "=?",
				new String[] { String.valueOf(userId) }, null);

		SportDeviceRow device = null;
		while (cursor.moveToNext()) {
			device = SportDeviceRow.fromCursor(cursor);
			devices.add(device);
		}
		
		CursorHelper.closeCursor(cursor);
		return devices;
	}

	/**
	 * Udids already stored become updates and all others become inserts, all sent in one batch
	 * inside a provider transaction. Rows without family or type are skipped entirely.
	 */
	public void upsertDevices(List<SportDeviceRow> devices) {
		if (!UserFacade.isInitialized(UserFacade.class)) {
			return;
		}
		
		if (devices == null || devices.isEmpty()) {
			return;
		}

		// collect all ids
		StringBuilder selectionClause = new StringBuilder();
		// One placeholder per device, so three devices give "udid IN (?,?,?)" with three selection
		// args.
		selectionClause.append(SportDeviceTable.COL_UDID).append(" IN (");
		String[] selectionArgs = new String[devices.size()];
		int i = 0;
		for (SportDeviceRow deviceType : devices) {
			if (i > 0)
				selectionClause.append(",");
			selectionClause.append("?");
			selectionArgs[i] = deviceType.udid;
			i++;
		}

		selectionClause.append(")");

		// get all ids that are already in there
		Cursor cursor = resolver.query(UserFacade.CONTENT_URI_SPORT_DEVICE, new String[] { SportDeviceTable.COL_UDID }, selectionClause.toString(),
				selectionArgs, null);
		List<String> existingIds = new LinkedList<String>();
		while (cursor.moveToNext()) {
			existingIds.add(cursor.getString(cursor.getColumnIndex(SportDeviceTable.COL_UDID)));
		}
		CursorHelper.closeCursor(cursor);

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(devices.size());
		for (SportDeviceRow deviceType : devices) {
			// This check runs before toContentValues, so a row with a family but no type is
			// skipped here even though toContentValues could derive its type.
			if (deviceType.family == null || deviceType.type == null) {
				continue;
			}
			// Updates match on udid alone rather than on udid and user, which matches the unique
			// index on udid.
			if (existingIds.contains(deviceType.udid)) {
				// row exists -> update
				ops.add(ContentProviderOperation.newUpdate(UserFacade.CONTENT_URI_SPORT_DEVICE).withValues(deviceType.toContentValues())
						.withSelection("udid=?", new String[] { deviceType.udid }).build());
			} else {
				// row does not exist -> insert
				ops.add(ContentProviderOperation.newInsert(UserFacade.CONTENT_URI_SPORT_DEVICE).withValues(deviceType.toContentValues())
						.build());
			}
		}

		// On failure the stack trace is printed and the transaction rolled back; nothing is
		// thrown, so callers cannot tell that the upsert failed.
		try {
			beginTransaction();
			resolver.applyBatch(UserFacade.AUTHORITY, ops);
			commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			rollbackTransaction();
		}
	}

	private void deleteWhere(Uri uri, String selection, String[] selectionArgs) {
		try {
			beginTransaction();
			resolver.delete(uri, selection, selectionArgs);
			commitTransaction();
		} catch (Exception e) {
			rollbackTransaction();
			e.printStackTrace();
		}
	}

	/**
	 * Synchronizes the stored devices of the given user with the devices received from the webservice.
	 * Received devices are inserted or updated, stored online devices that were not received are deleted.
	 * If no devices were stored before, the newest received device of each type becomes the active
	 * master device.
	 **/
	public void syncDevices(List<UserSportDevice> devices, long userId) {
		if (!UserFacade.isInitialized(UserFacade.class)) {
			return;
		}
		
		// -1 is the same default that the table and getUserId use for an unknown user, so nothing
		// is synced for it.
		if (userId == -1)
			return;

		// This snapshot is read before the upsert, so deciding which rows to delete uses the state
		// from before this sync.
		List<SportDeviceRow> currentDeviceRows = getSportDevices(userId);

		if (devices != null && !devices.isEmpty()) {
			// there are devices on the webservice -> overwrite the ones in the
			// db and insert the others

			boolean deviceTableWasEmpty = currentDeviceRows.isEmpty();

			List<SportDeviceRow> newDeviceRows = new LinkedList<SportDeviceRow>();
			for (UserSportDevice device : devices) {
				newDeviceRows.add(SportDeviceRow.fromDevice(device, userId));
			}

			if (deviceTableWasEmpty) {
				// first sync where no devices were in the db before -> we
				// have to choose the ones that are master devices
				Map<DeviceType, SportDeviceRow> latestDevices = new HashMap<DeviceType, SportDeviceRow>();

				// get the newest devices by type
				for (SportDeviceRow row : newDeviceRows) {
					SportDeviceRow deviceOfSameType = latestDevices.get(row.type);
					if (deviceOfSameType == null) {
						latestDevices.put(row.type, row);
					} else {
						// current row is newer than the stored row -> override
						if (row.updatedAt > deviceOfSameType.updatedAt) {
							latestDevices.put(row.type, row);
						}
					}
				}

				// mark all latest devices active
				for (Map.Entry<DeviceType, SportDeviceRow> rowEntry : latestDevices.entrySet()) {
					rowEntry.getValue().setActive(true);
					rowEntry.getValue().setMaster(true);
					// The token is the hash of this phone's serial, so the master devices are
					// bound to this handset.
					rowEntry.getValue().setToken(DeviceUtil.getDeviceSerialHash());
				}
			}

			// insert / update the devices
			upsertDevices(newDeviceRows);

			// find online devices that should be deleted (the ones that are no
			// longer in the list)
			List<String> udidsToDelete = new LinkedList<String>();
			for (SportDeviceRow row : currentDeviceRows) {
				// Offline rows are never deleted here, even when the webservice no longer lists
				// them.
				if (row.isOnline() && !containsUdid(newDeviceRows, row.udid)) {
					// row with the udid is not contained in the newly received
					// list but online -> delete
					udidsToDelete.add(row.udid);
				}
			}

			if (!udidsToDelete.isEmpty()) {
				StringBuilder selection = new StringBuilder();
				selection.append(SportDeviceTable.COL_UDID).append(" IN (");
				for (int i = 0; i < udidsToDelete.size(); i++) {
					if (i > 0) {
						selection.append(",");
					}
					selection.append("?");
				}
				selection.append(")");

				String[] selectionArgs = udidsToDelete.toArray(new String[udidsToDelete.size()]);
				deleteWhere(UserFacade.CONTENT_URI_SPORT_DEVICE, selection.toString(), selectionArgs); // delete the found udids
			}

		} else if (currentDeviceRows != null && !currentDeviceRows.isEmpty()) {
			// We received an empty list (nothing was found on the
			// webservice) -> delete all stored online devices

			List<String> udidsToDelete = new LinkedList<String>();

			// Placeholders are added only for online rows. When every stored row is offline, the
			// selection becomes "udid IN ()" with no args.
			StringBuilder selection = new StringBuilder();
			selection.append(SportDeviceTable.COL_UDID).append(" IN (");

			boolean firstDevice = true;
			for (SportDeviceRow row : currentDeviceRows) {
				if (!row.isOnline())
					continue; // offline devices remain
				if (firstDevice)
					firstDevice = false;
				else
					selection.append(",");
				selection.append("?");
				udidsToDelete.add(row.udid);
			}
			selection.append(")");
			String[] selectionArgs = udidsToDelete.toArray(new String[udidsToDelete.size()]);

			deleteWhere(UserFacade.CONTENT_URI_SPORT_DEVICE, selection.toString(), selectionArgs); // delete the found udids

		} // else there is nothing to do because we neither know of any devices
			// in the db nor in the received list
	}

	/**
	 * Returns false for a null or empty list or a null udid, so a stored row with a null udid
	 * counts as missing.
	 */
	private boolean containsUdid(List<SportDeviceRow> rows, String udid) {
		if (rows == null || rows.isEmpty() || udid == null)
			// given that the list is empty or "udid" is null, we can be sure
			// that the list does not contain a row with the provided udid
			return false;

		// search for row with the provided udid within the provided list
		for (SportDeviceRow row : rows) {
			if (udid.equals(row.udid)) {
				return true;
			}
		}

		return false;
	}
}
