/*
 * Column names and the create statement for the users table, which holds the profile fields that
 * EntityMapper copies to and from User.
 */
package com.dradatro.android.friends.model.facade;

import com.dradatro.android.common.util.TableBuilder;

public class UsersTable extends TableDefinition {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FIRST_NAME = "firstName";
	public static final String COLUMN_LAST_NAME = "lastName";
	public static final String COLUMN_AVATAR_URL = "avatarUrl";
	public static final String COLUMN_CREATED_AT = "createdAt";
	public static final String COLUMN_UPDATED_AT = "updatedAt";
	public static final String COLUMN_CITY_NAME = "cityName";
	public static final String COLUMN_COUNTRY_CODE = "countryCode";

	public static String buildCreateTableSql() {
		// The table name must match USERS_PATH, which UsersFacade uses as the users table name and
		// in the friend join; _id is the join key for friendId.
		return new TableBuilder("users")
				.addColumn(COLUMN_ID, "text")
		        .addColumn(COLUMN_FIRST_NAME, "text")
				.addColumn(COLUMN_LAST_NAME, "text")
				.addColumn(COLUMN_AVATAR_URL, "text")
				.addColumn(COLUMN_COUNTRY_CODE, "text")
				.addColumn(COLUMN_CITY_NAME, "text")
				.addColumn(COLUMN_UPDATED_AT, "numeric", "0")
				.addColumn(COLUMN_CREATED_AT, "numeric", "0")
				.build();
	}

}
