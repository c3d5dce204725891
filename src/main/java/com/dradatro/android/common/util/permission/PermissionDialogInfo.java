/*
 * Holds the permission names to request plus string resource ids for a dialog title, message and
 * snackbar text, which are resolved to text through a Context when read.
 */
package com.dradatro.android.common.util.permission;

import android.content.Context;

public class PermissionDialogInfo {
    private int titleResId;
    private int messageResId;
    private String[] permissions;
    /**
     * Stays -1 unless the four-argument constructor supplies a value.
     */
    private int snackbarTextResId = -1;

    public PermissionDialogInfo(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionDialogInfo(int titleId, int messageId, String... permissions) {
        this(permissions);
        titleResId = titleId;
        messageResId = messageId;
    }

    public PermissionDialogInfo(int titleId, int messageId, int snackbarTextResId, String... permissions) {
        this(titleId, messageId, permissions);
        this.snackbarTextResId = snackbarTextResId;
    }

    public String getTitle(Context ctx) {
        return ctx.getString(titleResId);
    }

    public String getMessage(Context ctx) {
        return ctx.getString(messageResId);
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getSnackbarText(Context context) {
        return context.getString(snackbarTextResId);
    }

    public boolean hasTitle() {
        // The title id stays 0 when only the varargs constructor is used, so 0 means no title was
        // given.
        return titleResId != 0;
    }

}
