package com.dradatro.android.common.contentProvider.versioning;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.util.TableBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Facade that owns the table holding every facade's installed version, exposed under a single URI
 * path.
 */
public class VersioningFacade extends ContentProviderFacade
{
	public static final  int     CODE_FACADE_VERSION  = 1;
	public static final  String  PATH_FACADE_VERSION  = "facadeVersion";
	/**
	 * Static, so the last constructed instance decides the authority and URI seen by all callers.
	 */
	private static              String  AUTHORITY;
	public static               Uri     CONTENT_URI_FACADE_VERSION;
	/**
	 * Per-instance flag, so each new instance recomputes the shared static authority from its
	 * context.
	 */
	boolean authoriyCreated = false;


	/**
	 * constructor needed to manually set the facade data
	 */
	public VersioningFacade(Context context)
	{
		super(context);

		CONTENT_URI_FACADE_VERSION = Uri.parse("content://" + getAuthority(context) + "/" + PATH_FACADE_VERSION);

		addUri(PATH_FACADE_VERSION, CODE_FACADE_VERSION);
	}

	/**
	 * returns the authority for the current instance of the facade
	 *
	 * @return String representing the authority to access the facade
	 */
	public String getAuthority(Context context)
	{
		if (!authoriyCreated)
		{
			AUTHORITY = context.getPackageName() + ".contentProvider.SQLite";
			authoriyCreated = true;
		}

		return AUTHORITY;
	}

	/**
	 * this method returns a list of statements which will create all tables need by the facade.
	 *
	 * @return List<String>
	 */
	public List<String> getCreateTableStatements()
	{
		return Arrays.asList(FacadeVersionTable.getCreateStatement());
	}

	/**
	 * this method should return a list of sql-statements to create custom indizes.
	 *
	 * @return List<String>
	 */
	public List<String> getCreateIndexStatements()
	{
		return new ArrayList<String>();
	}

	/**
	 * this method returns a list of statements which will initialize the facades data.
	 *
	 * @return List<String>
	 */
	public List<String> getCreateInitialDataStatements()
	{
		return new ArrayList<String>();
	}

	/**
	 * returns the type associated with the uri.
	 *
	 * @param uri the uri to be mapped.
	 */
	public String getType(Uri uri)
	{
		int match = matchesUri(uri);

		switch (match)
		{
			// The MIME type returned is just the path name.
			case CODE_FACADE_VERSION:
				return PATH_FACADE_VERSION;
		}

		return null;
	}

	/**
	 * returns the statements needed to upgrade the facade from oldVersion to newVersion.
	 */
	@Override
	 public List<String> onUpgrade(int oldVersion, int newVersion)
	{
		return new ArrayList<String>();
	}

	/**
	 * returns the current version of the facade
	 *
	 * @return int
	 */
	@Override
	 public int getCurrentVersion()
	{
		// The version equals the URI code, both 1; raising the version also changes what this
		// returns.
		return CODE_FACADE_VERSION;
	}

	/**
	 * returns the unique name of the facade
	 * <p/>
	 * this will identify the facade through out installations
	 *
	 * @return String
	 */
	@Override
	 public String getName()
	{
		// Used as the key of the version row, so changing it makes an installed facade look new
		// and triggers a second create.
		return "VersioningFacade";
	}

	/**
	 * returns the corresponding table, given through the code, which is mapped to the uri while creating the facade
	 */
	@Override
	 public String getTable(int code)
	{
		switch (code)
		{
			case CODE_FACADE_VERSION:
				return FacadeVersionTable.TABLE_NAME;
		}

		return null;
	}

	public static final class FacadeVersionTable
	{
		public static final String   TABLE_NAME      = "facadeVersions";
		public static final String   ID              = "_ID";
		public static final String   FACADE_NAME     = "facadeName";
		public static final String   FACADE_VERSION  = "facadeVersion";
		public static final String   FACADE_UPADATED_AT  = "facadeUpdatedAt";
		public static final String[] COLUMNS         = {ID, FACADE_NAME, FACADE_VERSION, FACADE_UPADATED_AT};

		/**
		 * this method creates the statement to create the table
		 */
		public static String getCreateStatement()
		{
			// The facade version column is declared with a numeric default.
			return new TableBuilder(TABLE_NAME).addColumn("_ID", "integer", true, true, null).addColumn(FACADE_NAME, "text").addNumericColumnWithDefault(FACADE_VERSION, "integer").addColumn(FACADE_UPADATED_AT, "long").build();
		}
	}
}
