package com.dradatro.android.common.util.permission;

/**
 * You can allow Activities to receive callbacks on permission state.
 *
 */
public interface PermissionCallback {
    /**
     * Called when a permission has been granted.
     *
     * @param permissionRequestCode the code which references the permission request
     */
    void onPermissionGranted(int permissionRequestCode);
    /**
     * Called when a permission has been denied for what reason ever.
     *
     * @param permissionRequestCode the code which references the permission request
     */
    void onPermissionDenied(int permissionRequestCode);
}
