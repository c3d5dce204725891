/*
 * Binds a permission request to an Activity, which is held only through a weak reference.
 * PermissionHelper drives it: it asks for the context, starts the system request, checks
 * rationale, and later calls isAvailable and then notifyGranted or notifyDenied. The activity is
 * looked up again on every call. Callbacks go to the activity only if it implements
 * PermissionCallback, and they pass the stored request code, not the code given to the system
 * request.
 */
package com.dradatro.android.common.util.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * This class stores all information needed for one permission request.
 */
public class ActivityPermissionRequest extends PermissionRequest {

    private WeakReference<Activity> activityRef;

    /**
     * Creates a {@link PermissionRequest} instance with the given parameters.
     * @param activity the activity the request belongs to
     * @param requestCode the request code which identifies the request internally
     */
    public ActivityPermissionRequest(Activity activity, int requestCode) {
        super(requestCode);
        // A WeakReference does not keep the activity reachable, so the request can outlive a
        // destroyed activity without holding it.
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Requests the given permissions through the activity with the given request code.
     * @param permissions all permissions to be requested
     * @param requestCode the code passed on to the system request
     */
    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        Activity activity = activityRef.get();
        // The system result goes back to this activity under the requestCode argument, which the
        // helper sets to 130.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Get whether you should show UI with rationale for requesting the given permission.
     * Internally calls {@link ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)} with the activity.
     */
    @Override
    public boolean shouldShowRationale(String permission) {
        Activity activity = activityRef.get();
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns {@code true} if this request is still valid.
     * Is converted to {@code false} as soon as the reference to the activity becomes invalid.
     */
    @Override
    boolean isAvailable() {
        // Once the activity has been collected, the helper's result handling stops here and fires
        // no callback.
        return activityRef.get() != null;
    }

    /**
     * Returns the activity's context.
     */
    @Override
    public Context getContext() {
        return activityRef.get();
    }

    /**
     * Notifies the activity about granted permissions if it's {@link PermissionCallback}.
     */
    @Override
    public void notifyGranted() {
        Activity activity = activityRef.get();
        // If the activity does not implement PermissionCallback, or the reference has been
        // cleared, nothing is notified.
        if (activity instanceof PermissionCallback) {
            ((PermissionCallback) activity).onPermissionGranted(getRequestCode());
        }
    }

    /**
     * Notifies the activity about denied permissions if it's {@link PermissionCallback}.
     */
    @Override
    public void notifyDenied() {
        Activity activity = activityRef.get();
        if (activity instanceof PermissionCallback) {
            ((PermissionCallback) activity).onPermissionDenied(getRequestCode());
        }
    }

}
