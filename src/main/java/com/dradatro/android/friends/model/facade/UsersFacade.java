/*
 * Wires the users and friendships tables into a content provider facade. The constructor registers
 * three paths with numeric codes and builds their content URIs from a package-based authority.
 * getType and getTable then map a matched code back to a path name or a table expression. The
 * friend path resolves to a join of friendships with users on the friend id.
 */
package com.dradatro.android.friends.model.facade;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsersFacade extends ContentProviderFacade {
	public static final int USERS_CODE = 1;
	public static final int FRIENDSHIPS_CODE = 2;
	public static final int FRIENDS_CODE = 3;

    public static final String USERS_PATH = "users";
	public static final String FRIENDSHIPS_PATH = "friendships";
	public static final String FRIENDS_PATH = "friend";

    public static Uri CONTENT_URI_FRIENDSHIPS;
    public static Uri CONTENT_URI_USERS;
    public static Uri CONTENT_URI_FRIENDS;

	private boolean authorityCached = false;
    private static String cachedAuthority;

    public UsersFacade(final Context context) {
		super(context);
        final Context appContext = context.getApplicationContext();
		addUri(USERS_PATH, USERS_CODE);
		addUri(FRIENDSHIPS_PATH, FRIENDSHIPS_CODE);
        addUri(FRIENDS_PATH, FRIENDS_CODE);
        // These URIs are static and are rebuilt by every constructor call, all from the same
        // authority string.
        CONTENT_URI_USERS = Uri.parse("content://" + getAuthority(appContext) + "/" + USERS_PATH);
        CONTENT_URI_FRIENDSHIPS = Uri.parse("content://" + getAuthority(appContext) + "/" + FRIENDSHIPS_PATH);
        CONTENT_URI_FRIENDS = Uri.parse("content://" + getAuthority(appContext) + "/" + FRIENDS_PATH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAuthority(Context appContext) {
		// The package name is read on the first call per instance, and the result is kept in a
		// static field.
		if (!authorityCached) {
            cachedAuthority = appContext.getPackageName() + ".contentProvider.SQLite";
			authorityCached = true;
		}
		return cachedAuthority;
	}

	@Override
	public List<String> getCreateTableStatements() {
        return Arrays.asList(
            UsersTable.buildCreateTableSql(),
            FriendshipsTable.buildCreateTableSql()
        );
	}

	@Override
	public List<String> getCreateIndexStatements() {
		return new ArrayList<>(0);
	}

    @Override
    public List<String> getCreateInitialDataStatements() {
        return new ArrayList<>();
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getType(Uri uri) {
        switch (matchesUri(uri)) {
            case USERS_CODE:
                return USERS_PATH;
            case FRIENDSHIPS_CODE:
                return FRIENDSHIPS_PATH;
            case FRIENDS_CODE:
                return FRIENDS_PATH;
        }
        // Reached for any URI whose matched code is none of the three registered codes.
        throw new IllegalArgumentException("uri does not match");
	}

	@Override
	public String getTable(int uriCode) {
		String retVal = null;
		switch (uriCode) {
            case USERS_CODE:
                retVal = USERS_PATH;
                break;
            case FRIENDSHIPS_CODE:
                retVal = FRIENDSHIPS_PATH;
                break;
            case FRIENDS_CODE:
                // Yields "friendships INNER JOIN users ON (friendships.friendId = users._id)".
                // Both tables also have _id, createdAt and updatedAt columns, so those names need
                // a table prefix when queried here.
                retVal = String.format(
                    "%s INNER JOIN %s ON (%s.%s = %s.%s)",
                    FRIENDSHIPS_PATH,
					USERS_PATH,
                    FRIENDSHIPS_PATH,
					FriendshipsTable.COLUMN_FRIEND,
					USERS_PATH,
					UsersTable.COLUMN_ID
                );
				break;
		}
		// Stays null for any code other than the three above.
		return retVal;
	}

	@Override
	public List<String> onUpgrade(int oldVersion, int newVersion) {
		return new ArrayList<>(0);
	}

	@Override
	public int getCurrentVersion() {
		return 1;
	}

	@Override
	public String getName() {
		return "UsersFacade";
	}
}
