/*
 * Holds the request code, which is the permission table key, and declares the package-private
 * operations PermissionHelper calls on an activity- or fragment-bound request.
 */
package com.dradatro.android.common.util.permission;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class PermissionRequest {
    private int requestCode;

    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    abstract void requestPermissions(@NonNull String[] permissions, int requestCode);

    abstract boolean isAvailable();

    abstract boolean shouldShowRationale(String permission);

    abstract Context getContext();

    abstract void notifyGranted();

    abstract void notifyDenied();
}
