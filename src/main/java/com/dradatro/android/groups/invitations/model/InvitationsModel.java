/*
 * Empty model implementation that the invitations fragment hands to its presenter.
 */
package com.dradatro.android.groups.invitations.model;

import com.dradatro.android.groups.invitations.InvitationsContract;

public class InvitationsModel implements InvitationsContract.Model {
}
