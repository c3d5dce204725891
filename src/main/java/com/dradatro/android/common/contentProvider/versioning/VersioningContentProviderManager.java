/*
 * Keeps one version number per named facade in the facadeVersions table and uses it to create or
 * upgrade each facade's schema. onCreate creates every facade; onUpgrade reads each stored version
 * and creates the facade when none is stored, upgrades it when the stored one is lower than
 * getCurrentVersion, and leaves it alone otherwise. Creation and upgrade run their SQL and then
 * write the new version through the database overload of setInstalledFacadeVersion in the same
 * transaction. The other getter and setter go through the ContentResolver and
 * VersioningFacade.CONTENT_URI_FACADE_VERSION instead of a database handle.
 */
package com.dradatro.android.common.contentProvider.versioning;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.contentProvider.versioning.VersioningFacade.FacadeVersionTable;

import java.util.ArrayList;
import java.util.List;

public class VersioningContentProviderManager extends BaseContentProviderManager
{
	/**
	 * Returned by both version getters when no row matches the facade name; onUpgrade compares
	 * against the literal -1, so the two must stay equal.
	 */
	public static final int FACADE_NOT_INSTALLED = -1;
	private static final String TAG = "VersioningContentProviderManager";
	/**
	 * Created on the first getInstance call with the application context; later calls ignore the
	 * context they pass.
	 */
	private static VersioningContentProviderManager instance;
	private Context context;

	public static VersioningContentProviderManager getInstance(Context context)
	{
		if (instance == null)
			instance = new VersioningContentProviderManager(context.getApplicationContext());
		return instance;
	}

	/**
	 * @param context application context instance.
	 */
	public VersioningContentProviderManager(Context context)
	{
		this.context = context;
	}

	/**
	 * gets the installed facadeVersion
	 * <p/>
	 * will return -1 if the facade is not yet created
	 */
	public int getInstalledFacadeVersion(final String facadeName)
	{
		// Only the first matching row is read; a null cursor or no match leaves the result at
		// FACADE_NOT_INSTALLED.
		ContentProviderManagerOperation<Integer> operation = new ContentProviderManagerOperation<Integer>()
		{

			@Override
			public void execute()
			{
				int version          = FACADE_NOT_INSTALLED;
				ContentResolver resolver = context.getContentResolver();

				Cursor cursor = resolver.query(VersioningFacade.CONTENT_URI_FACADE_VERSION, null, "facadeName=?", new String[]{facadeName}, null);

				if (cursor != null)
				{
					if (cursor.moveToNext())
						version = cursor.getInt(cursor.getColumnIndex(FacadeVersionTable.FACADE_VERSION));

					cursor.close();
				}

				setResult(version);
			}
		};

		execute(operation);

		return operation.getResult();
	}

	/**
	 * gets the installed facadeVersion
	 * <p/>
	 * will return -1 if the facade is not yet created
	 */
	private int getInstalledFacadeVersion(SQLiteDatabase db, String facadeName)
	{
		// Any exception from the query, such as a missing table, is logged and yields
		// FACADE_NOT_INSTALLED, which makes onUpgrade create the facade.
		int    version = FACADE_NOT_INSTALLED;
		Cursor cursor  = null;
		try
		{
			cursor = db.query(FacadeVersionTable.TABLE_NAME, FacadeVersionTable.COLUMNS, "facadeName=?", new String[]{facadeName}, null, null, null);

			if (cursor != null)
			{
				if (cursor.moveToNext())
					version = cursor.getInt(cursor.getColumnIndex(FacadeVersionTable.FACADE_VERSION));

				cursor.close();
			}
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		return version;
	}

	/**
	 * updates the facadeVersion
	 */
	public boolean setInstalledFacadeVersion(final SQLiteDatabase db, final String facadeName, final int facadeVersion)
	{

		// Updates the row for the name and inserts one, with the name added, only when no row
		// changed. createFacade and upgradeFacade call this inside their open transaction, so this
		// one nests in it and the version row commits or rolls back with their statements.
		ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>()
		{

			@Override
			public void execute()
			{
				ContentValues values = new ContentValues();
				values.put(FacadeVersionTable.FACADE_VERSION, facadeVersion);
				values.put(FacadeVersionTable.FACADE_UPADATED_AT, System.currentTimeMillis());

				db.beginTransaction();
				try
				{
					if (db.update(FacadeVersionTable.TABLE_NAME, values, "facadeName=?", new String[]{facadeName}) == 0)
					{
						values.put(FacadeVersionTable.FACADE_NAME, facadeName);
						db.insert(FacadeVersionTable.TABLE_NAME, null, values);
					}

					db.setTransactionSuccessful();
				} catch (Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				} finally
				{
					db.endTransaction();
				}

				setResult(true);
			}
		};
		execute(operation);
		return operation.getResult();
	}

	/**
	 * updates the facadeVersion
	 */
	public boolean setInstalledFacadeVersion(final String facadeName, final int facadeVersion)
	{

		ContentProviderManagerOperation<Boolean> operation = new ContentProviderManagerOperation<Boolean>()
		{

			@Override
			public void execute()
			{
				// The stored version picks insert or update; the insert path reports true, while
				// the update path reports true only when exactly one row changed, so two rows with
				// the same name give false.
				int  installedFacadeVersion = getInstalledFacadeVersion(facadeName);
				ContentValues values               = new ContentValues();
				values.put(FacadeVersionTable.FACADE_VERSION, facadeVersion);
				values.put(FacadeVersionTable.FACADE_UPADATED_AT, System.currentTimeMillis());
				boolean       result = false;

				ContentResolver resolver = context.getContentResolver();

				if (installedFacadeVersion == FACADE_NOT_INSTALLED)
				{
					values.put(FacadeVersionTable.FACADE_NAME, facadeName);
					resolver.insert(VersioningFacade.CONTENT_URI_FACADE_VERSION, values);
					result = true;
				}
				else
				{
					int updated = resolver.update(VersioningFacade.CONTENT_URI_FACADE_VERSION, values, FacadeVersionTable.FACADE_NAME + "= ? ", new String[]{facadeName});
					result = updated == 1;
				}

				setResult(result);
			}
		};

		execute(operation);

		return operation.getResult();
	}

	/**
	 * creates the facades that are not yet installed and upgrades the ones whose installed version is outdated.
	 *
	 * @param db                    database instance of the SQLiteDatabase
	 * @param contentProviderFacade facades to be checked
	 */
	public void onUpgrade(final SQLiteDatabase db, final List<ContentProviderFacade> contentProviderFacade)
	{
		execute(new ContentProviderManagerOperation<Void>()
		{

			@Override
			public void execute()
			{
				if (contentProviderFacade == null || contentProviderFacade.size() == 0)
					return;

				for (ContentProviderFacade facade : contentProviderFacade)
				{
					// Example: stored 1 and current 3 calls upgradeFacade with 1, so the facade's
					// onUpgrade(1, 3) supplies the statements; stored 3 or higher is left alone.
					int installedVersion = getInstalledFacadeVersion(db, facade.getName());

					if (installedVersion == -1)
					{
						// the facade is not yet installed
						createFacade(db, facade);
					}
					else if (installedVersion < facade.getCurrentVersion())
					{
						//upgrade facade

						//TODO verify that earlier versions are processed right.
						upgradeFacade(db, facade, installedVersion);
					}
				}
			}
		});
	}

	/**
	 * creates all given facades including their initial Data.
	 *
	 * @param db                    database instance of the SQLiteDatabase
	 * @param contentProviderFacade facades to be added
	 */
	public void onCreate(final SQLiteDatabase db, final List<ContentProviderFacade> contentProviderFacade)
	{
		execute(new ContentProviderManagerOperation<Void>()
		{

			@Override
			public void execute()
			{
				if (contentProviderFacade == null || contentProviderFacade.size() == 0)
					return;

				for (ContentProviderFacade facade : contentProviderFacade)
					createFacade(db, facade);
			}
		});
	}

	/**
	 * will update the facade to a new version and updates the given SQLiteDatabase
	 */
	private void upgradeFacade(SQLiteDatabase db, ContentProviderFacade contentProviderFacade, int installedVersion)
	{
		List<String> onUpgrade = contentProviderFacade.onUpgrade(installedVersion, contentProviderFacade.getCurrentVersion());

		// An empty list returns before the version is written, so the same upgrade is requested
		// again on every later onUpgrade.
		if (onUpgrade.size() < 1)
			return;

		// An exception is logged, setTransactionSuccessful is skipped, and endTransaction rolls
		// back the statements and the version write, leaving the old version stored.
		db.beginTransaction();

		try
		{
			for (String upgradeStatement : onUpgrade)
				db.execSQL(upgradeStatement);

			setInstalledFacadeVersion(db, contentProviderFacade.getName(), contentProviderFacade.getCurrentVersion());
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		} finally
		{
			db.endTransaction();
		}
	}

	/**
	 * creates a facade including table and initial Data
	 */
	private void createFacade(SQLiteDatabase db, ContentProviderFacade contentProviderFacade)
	{
		// Tables come first so that the index and initial data statements after them can refer to
		// them.
		List<String> statements = new ArrayList<String>();

		statements.addAll(contentProviderFacade.getCreateTableStatements());
		statements.addAll(contentProviderFacade.getCreateIndexStatements());
		statements.addAll(contentProviderFacade.getCreateInitialDataStatements());

		// With no statements, no version row is written, so the facade still reads as not
		// installed.
		if (statements.size() < 1)
			return;

		// A failure rolls back the whole facade, including its version row, so the next onUpgrade
		// sees FACADE_NOT_INSTALLED and tries creation again.
		db.beginTransaction();

		try
		{
			for (String statement : statements)
				db.execSQL(statement);

			setInstalledFacadeVersion(db, contentProviderFacade.getName(), contentProviderFacade.getCurrentVersion());
			db.setTransactionSuccessful();
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
		} finally
		{
			db.endTransaction();
		}
	}
}
