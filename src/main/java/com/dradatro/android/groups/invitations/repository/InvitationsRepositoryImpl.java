/*
 * Declares the invitations repository implementation, which has no members of its own.
 */
package com.dradatro.android.groups.invitations.repository;

import com.dradatro.android.groups.invitations.InvitationsContract;

public class InvitationsRepositoryImpl implements InvitationsContract.InvitationsRepository {
}
