/*
 * Empty base type shared by the UsersTable and FriendshipsTable definitions.
 */
package com.dradatro.android.friends.model.facade;

public class TableDefinition {
}
