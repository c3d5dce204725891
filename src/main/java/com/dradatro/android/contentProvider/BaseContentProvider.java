/*
 * Routes ContentProvider calls to facade objects named in the manifest meta-data; onCreate builds
 * them by reflection. Each operation walks the shared list in order and takes the first facade
 * whose matchesUri returns a non-negative index. That facade builds a statement object, the table
 * name is set from getTable(index), and the statement runs against the database from the
 * subclass's getHelper. An unmatched URI throws IllegalArgumentException. A null helper makes
 * delete, insert, query and update return fallback values instead.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.contentProvider.statements.Delete;
import com.dradatro.android.common.contentProvider.statements.Insert;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class BaseContentProvider handles the incoming ContentProvider calls (such
 * as query, insert, delete, ...), and forwards them to the appropriate facades.
 */
public abstract class BaseContentProvider extends ContentProvider {

	/**
	 * The list is static, so all instances share it and the last onCreate replaces it.
	 */
	private static List<ContentProviderFacade> facades;

	@Override
	public boolean onCreate() {
		// createFacades catches every exception, so a bad entry keeps only the facades built
		// before it, and onCreate still returns true.
		BaseContentProvider.facades = createFacades();
		return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count = -1;
		SQLiteDatabase db = null;

		boolean match = false;

		// Without a helper, -1 is returned before the URI is checked, so an unknown URI does not
		// throw in this case.
		SQLiteOpenHelper helper = getHelper();
		if(helper != null) {
			db = helper.getWritableDatabase();
		} else {
			return count;
		}

		for(ContentProviderFacade facade: BaseContentProvider.facades) {
			// A non-negative index selects the facade's table; -1 means the URI is not handled by
			// this facade.
			int index = facade.matchesUri(uri);
			if(index > -1) {
				match = true;
				Delete deleteQuery = facade.delete(uri, where, selectionArgs);
				// The table name always comes from getTable, overwriting any name the facade set,
				// so facades supply only clauses and values.
				deleteQuery.setTableName(facade.getTable(index));

				count =
						db.delete(deleteQuery
								.getTableName(),
								deleteQuery.getWhereClause(),
								deleteQuery.getWhereArgs());
				// The first matching facade wins, so the order of names in the meta-data decides
				// between facades with overlapping URIs.
				break;
			}
		}
		if(!match) {
			throw new IllegalArgumentException("uri does not match");
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		long rowId;

		SQLiteOpenHelper helper = getHelper();
		if(helper == null) {
			// Without a helper, the method returns a Uri parsed from message text instead of
			// throwing.
			return Uri.parse("Open database first!");
		}
		if(values != null) {
			SQLiteDatabase db = helper.getWritableDatabase();

			boolean match = false;

			for(ContentProviderFacade facade: BaseContentProvider.facades) {
				int index = facade.matchesUri(uri);
				if(index > -1) {
					match = true;
					Insert insertQuery = facade.insert(uri, values);
					insertQuery.setTableName(facade.getTable(index));

					rowId =
							db.insert(
									insertQuery.getTableName(),
									insertQuery.getNullColumnHack(),
									insertQuery.getValues());
					// The returned Uri holds only the row id, for example "42".
					// SQLiteDatabase.insert returns -1 on error, which gives "-1".
					result = Uri.parse(String.valueOf(rowId));
					break;
				}
			}
			if(!match) {
				throw new IllegalArgumentException("uri does not match");
			}
		}
		else {
			return Uri.parse("no values to insert");
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = getHelper();
		if(helper != null) {
			db = helper.getWritableDatabase();
		} else {
			return result;
		}

		boolean match = false;

		for(ContentProviderFacade facade: BaseContentProvider.facades) {
			int index = facade.matchesUri(uri);
			if(index > -1) {
				match = true;
				Query selectQuery = facade.query(uri, columns, selection, selectionArgs, sortOrder);
				selectQuery.setTableName(facade.getTable(index));

				result =
						db.query(
								selectQuery.isDistinct(),
								selectQuery.getTableName(),
								selectQuery.getColumns(),
								selectQuery.getSelection(),
								selectQuery.
								getSelectionArgs(),
								selectQuery.getGroupBy(),
								selectQuery.getHaving(),
								selectQuery.getOrderBy(),
								selectQuery.getLimit());
				// Registering the URI lets ContentResolver.notifyChange on it mark this cursor's
				// data as changed.
				result.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
		}
		if(!match) {
			throw new IllegalArgumentException("uri does not match");
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = -1;
		SQLiteDatabase db = null;
		SQLiteOpenHelper helper = getHelper();
		// Null values return -1 without any URI matching.
		if(helper != null && values != null) {
			db = helper.getWritableDatabase();
		} else {
			return count;
		}

		boolean match = false;

		for(ContentProviderFacade facade: BaseContentProvider.facades) {
			int index = facade.matchesUri(uri);
			if(index > -1) {
				match = true;
				Update updateQuery = facade.update(uri, values, selection, selectionArgs);
				updateQuery.setTableName(facade.getTable(index));

				count = db
						.update(updateQuery.getTableName(),
								updateQuery.getValues(),
								updateQuery.getWhereClause(),
								updateQuery.getWhereArgs());

				break;
			}
		}

		if(!match) {
			throw new IllegalArgumentException("uri does not match");
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {

		boolean match = false;
		String result = null;

		for(ContentProviderFacade facade: BaseContentProvider.facades) {
			int index = facade.matchesUri(uri);
			if(index > -1) {
				match = true;
				// getType never touches the database, so it works even when getHelper returns
				// null.
				result = facade.getType(uri);
				break;
			}
		}
		if(!match) {
			throw new IllegalArgumentException("uri does not match");
		}
		return result;
	}

	/**
	 * Subclasses supply the database. Returning null makes each data operation return its fallback
	 * value.
	 */
	abstract SQLiteOpenHelper getHelper();

	/**
	 * Reads all available ContentFacades from the AndroidManifest.xml, and
	 * instantiates them.
	 * 
	 * @return the list of facades that was found
	 */
	@SuppressWarnings("unchecked")
	private List<ContentProviderFacade> createFacades() {
		List<ContentProviderFacade> facadesList = new LinkedList<ContentProviderFacade>();
		try {
			Context context = getContext();
			String packageName = context.getApplicationInfo().packageName;
			PackageManager manager = context.getPackageManager();
			ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

			// The value must be fully qualified class names separated by commas. split does not
			// trim, so a space after a comma becomes part of the name and Class.forName fails. A
			// missing key makes getString return null, the exception is caught, and the list stays
			// empty.
			String[] classNames = appInfo.metaData.getString("CONTENT_PROVIDER_FACADES").split(",");
			for(String className: classNames) {
				Class<ContentProviderFacade> cls = (Class<ContentProviderFacade>) Class.forName(className);
				// Every facade class needs a public constructor taking a single Context.
				Constructor<ContentProviderFacade> constructor = cls.getConstructor(new Class[] {Context.class});
				ContentProviderFacade facade = constructor.newInstance(new Object[] {context});
				facadesList.add(facade);
			}
		}
		catch (Exception ex) {
			Log.e("BaseContentProvider", "exception while creating the facades: " + ex.getMessage(), ex);
		}
		return facadesList;
	}

	/**
	 * Returns the shared static field itself, so changes made through it affect every instance.
	 */
	public List<ContentProviderFacade> getFacades() {
		return facades;
	}
}
