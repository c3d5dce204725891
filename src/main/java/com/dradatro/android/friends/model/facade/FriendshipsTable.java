/*
 * Column names and the create statement for the friendships table, which links a user id to a
 * friend id with a status, an initiator flag and timestamps.
 */
package com.dradatro.android.friends.model.facade;

import com.dradatro.android.common.util.TableBuilder;

public class FriendshipsTable extends TableDefinition {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USER = "userId";
	public static final String COLUMN_FRIEND = "friendId";
	public static final String COLUMN_INITIATOR = "initiator";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CREATED_AT = "createdAt";
	public static final String COLUMN_UPDATED_AT = "updatedAt";

	public static String buildCreateTableSql() {
		// The table name must stay equal to FRIENDSHIPS_PATH, because UsersFacade uses that path
		// as the table name and in its join.
		return new TableBuilder("friendships")
				.addColumn(COLUMN_ID, "text")
				.addColumn(COLUMN_STATUS, "numeric", String.valueOf(2))
				.addColumn(COLUMN_USER, "numeric")
				.addColumn(COLUMN_FRIEND, "numeric")
				.addColumn(COLUMN_INITIATOR, "numeric")
				.addColumn(COLUMN_UPDATED_AT, "numeric", "0")
				.addColumn(COLUMN_CREATED_AT, "numeric", "0")
				.build();
	}
}
