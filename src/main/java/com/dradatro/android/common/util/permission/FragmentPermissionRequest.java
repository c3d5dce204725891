/*
 * Binds a permission request to a support Fragment, held only through a weak reference. It
 * implements the operations PermissionHelper calls during a request: context lookup, starting the
 * system request through the fragment, rationale checks, an availability test and the grant or
 * deny callbacks. Each call reads the fragment from the reference again. Callbacks reach the
 * fragment only when it implements PermissionCallback, and they receive the stored request code.
 */
package com.dradatro.android.common.util.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * This class stores all information needed for one permission request.
 */
public class FragmentPermissionRequest extends PermissionRequest {

    private WeakReference<Fragment> fragmentRef;

    /**
     * Creates a {@link PermissionRequest} instance with the given parameters.
     *
     * @param fragment the fragment this request belongs to
     * @param requestCode the request code which identifies the request internally
     */
    public FragmentPermissionRequest(Fragment fragment, int requestCode) {
        super(requestCode);
        // The weak reference leaves the fragment's lifetime to its own lifecycle, not to a pending
        // request.
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Requests the given permissions through the fragment with the given request code.
     *
     * @param permissions all permissions to be requested
     * @param requestCode the code passed on to the system request
     */
    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {
        Fragment fragment = fragmentRef.get();
        // Going through the fragment's own requestPermissions starts the system request on behalf
        // of the fragment, using the requestCode argument.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Get whether you should show UI with rationale for requesting the given permission.
     * Internally calls the fragment's {@link Fragment#shouldShowRequestPermissionRationale(String)}.
     */
    @Override
    public boolean shouldShowRationale(String permission) {
        Fragment fragment = fragmentRef.get();
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Notifies the fragment about granted permissions if it's {@link PermissionCallback}.
     */
    @Override
    public void notifyGranted() {
        Fragment fragment = fragmentRef.get();
        // A fragment that is not a PermissionCallback, or a cleared reference, gets no
        // notification.
        if (fragment instanceof PermissionCallback) {
            ((PermissionCallback) fragment).onPermissionGranted(getRequestCode());
        }
    }

    /**
     * Notifies the fragment about denied permissions if it's {@link PermissionCallback}.
     */
    @Override
    public void notifyDenied() {
        Fragment fragment = fragmentRef.get();
        if (fragment instanceof PermissionCallback) {
            ((PermissionCallback) fragment).onPermissionDenied(getRequestCode());
        }
    }

    /**
     * returns {@code true} if this request is still valid.
     * Is converted to {@code false} as soon as the reference to the fragment becomes invalid.
     */
    @Override
    boolean isAvailable() {
        Fragment fragment = fragmentRef.get();
        // Counts as available only if the fragment still exists and is attached, so a detached
        // fragment gets no result callbacks.
        return fragment != null && fragment.getActivity() != null;
    }

    /**
     * Returns the fragment's context.
     * @return The {@link Fragment#getActivity activity} the fragment currently belongs to,
     * or {@code null} if it is not attached to an activity yet or was removed
     */
    @Override
    public Context getContext() {
        // The context is the fragment's hosting activity, looked up on each call.
        return fragmentRef.get().getActivity();
    }

}
