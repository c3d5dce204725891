package com.dradatro.android.groups.data.communication.data.member;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Meta;

/**
 * Meta of the "destroy" link of a group's members relationship; the server sends nothing in it
 * that the app reads.
 */
public class MemberDestroyLinkMeta extends Meta {
}
