package com.dradatro.android.common.util.permission;

/**
 * These callbacks are only delivered to the activity or fragment when it implements this
 * interface.
 */
public interface PermissionResultListener {
    /**
     * @param requestCode code of the request, which identifies the requested permission
     *                    (which you used when requesting the permission)
     */
    void onPermissionGranted(int requestCode);

    /**
     * @param requestCode code of the request, which identifies the requested permission
     *                    (which you used when requesting the permission)
     */
    void onPermissionDenied(int requestCode);
}
