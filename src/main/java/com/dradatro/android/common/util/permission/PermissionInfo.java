/*
 * Describes one permission group: the permission strings to request, plus optional string resource
 * ids for the dialog title, dialog message and snackbar text. The constructors chain, so each one
 * adds fields to the previous one. Text is resolved only when a getter is given a Context. A title
 * id of 0 means the group carries no explanation.
 */
package com.dradatro.android.common.util.permission;

import android.content.Context;

/**
 * Stores information about runtime permissions.
 *
 */
public class PermissionInfo {
    private int titleId;
    private int messageId;
    /**
     * Stays -1 unless the four-argument constructor sets it.
     */
    private int snackbarMessageId = -1;
    private String[] permissions;

    /**
     * Instantiates the information about a single permission.
     *
     * @param permissions the string constant(s) referencing the permission(s)
     */
    public PermissionInfo(String... permissions) {
        // The varargs array is kept as passed, and getPermissions returns that same array.
        this.permissions = permissions;
    }

    /**
     * Instantiates information about a single permission with an explanation.
     *
     * @param titleId id for the humanly readable permission (group) name
     * @param messageId id for the humanly readable permission (group) justification
     * @param permissions the string constant(s) referencing the permission(s)
     */
    public PermissionInfo(int titleId, int messageId, String... permissions) {
        // Delegating first sets the permissions, then the text ids are added.
        this(permissions);
        this.titleId = titleId;
        this.messageId = messageId;
    }

    /**
     * Instantiates information about a single permission with an explanation and an additional
     * short message shown in a snackbar if a permission was denied.
     *
     * @param titleId id for the humanly readable permission (group) name
     * @param messageId id for the humanly readable permission (group) justification
     * @param snackbarMessageId id for the short and concise message telling the user what misses.
     *                          Shown if permission was denied and no rationale is to be shown,
     *                          prompting the user to app settings
     * @param permissions the string constant(s) referencing the permission(s)
     */
    public PermissionInfo(int titleId, int messageId, int snackbarMessageId, String... permissions) {
        // Builds on the title and message constructor and adds only the snackbar text id.
        this(titleId, messageId, permissions);
        this.snackbarMessageId = snackbarMessageId;
    }

    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    public String getMessage(Context context) {
        return context.getString(messageId);
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getSnackbarMessage(Context context) {
        return context.getString(snackbarMessageId);
    }

    public boolean hasTitle() {
        // Unset title ids stay at the int default of 0, so only the explanatory constructors make
        // this true.
        return titleId != 0;
    }
}
