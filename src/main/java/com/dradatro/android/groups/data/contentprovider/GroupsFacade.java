/*
 * Describes the groups SQLite content provider to the ContentProviderFacade base class: its
 * authority, two URI paths with their match codes, the table behind each code, schema version 1,
 * and create statements taken from the Group table definition. Constructing it publishes the
 * static AUTHORITY and content URIs that GroupsContentProviderManager reads, so an instance must
 * exist before those fields are used. getType and getTable both resolve through the codes
 * registered in the constructor.
 */
package com.dradatro.android.groups.data.contentprovider;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.groups.data.contentprovider.tables.Group;

import java.util.LinkedList;
import java.util.List;

public class GroupsFacade extends ContentProviderFacade {

    public static final int CODE_RAW_SQL = 1;
    public static final int CODE_GROUP = 2;

    public static final String PATH_RAW_SQL = "rawSql";
    public static final String PATH_GROUP = "group";

    public static String AUTHORITY;

    public static Uri CONTENT_URI_RAW_SQL;
    public static Uri CONTENT_URI_GROUP;

    public GroupsFacade(Context context) {
        super(context);
        // Each URI joins the authority and a path under the content scheme; each path is then
        // registered with its code so matchesUri can map an incoming URI back to that code.
        GroupsFacade.CONTENT_URI_RAW_SQL = Uri.parse("content://" + getAuthority(context) + "/" + GroupsFacade.PATH_RAW_SQL);
        GroupsFacade.CONTENT_URI_GROUP = Uri.parse("content://" + getAuthority(context) + "/" + GroupsFacade.PATH_GROUP);

        addUri(GroupsFacade.PATH_RAW_SQL, GroupsFacade.CODE_RAW_SQL);
        addUri(GroupsFacade.PATH_GROUP, GroupsFacade.CODE_GROUP);
    }

    private boolean authoriyCreated = false;

    @Override
    public String getTable(int code) {
        // Maps a match code to its table name; unknown codes give null.
        switch (code) {
            case GroupsFacade.CODE_RAW_SQL:
                return "";
            case GroupsFacade.CODE_GROUP:
                return Group.Table.TABLE_NAME;
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return "GroupsFacade";
    }

    @Override
    public int getCurrentVersion() {
        return 1;
    }

    @Override
    public List<String> onUpgrade(int oldVersion, int currentVersion) {
        return null;
    }

    @Override
    public String getAuthority(Context context) {
        // Derives the authority from the package name once per instance and stores it in the
        // shared static field.
        if (!authoriyCreated) {
            GroupsFacade.AUTHORITY = context.getPackageName() + ".contentProvider.SQLite";
            authoriyCreated = true;
        }
        return GroupsFacade.AUTHORITY;
    }

    @Override
    public List<String> getCreateTableStatements() {
        List<String> sql = new LinkedList<>();
        sql.add(Group.Table.getCreateStatement());
        return sql;
    }

    @Override
    public List<String> getCreateIndexStatements() {
        List<String> sql = new LinkedList<>();
        // Index statements come from the Group table, which defines none.
        sql.addAll(Group.Table.getCreateIndexStatement());
        return sql;
    }

    @Override
    public List<String> getCreateInitialDataStatements() {
        return new LinkedList<>();
    }

    @Override
    public String getType(Uri uri) {
        // Returns the matched path name; a URI matching neither registered path throws
        // IllegalArgumentException.
        switch (matchesUri(uri)) {
            case GroupsFacade.CODE_RAW_SQL:
                return GroupsFacade.PATH_RAW_SQL;
            case GroupsFacade.CODE_GROUP:
                return GroupsFacade.PATH_GROUP;
            default:
                throw new IllegalArgumentException("uri does not match");
        }
    }
}
