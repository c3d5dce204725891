/*
 * Runs runtime permission requests for activities and fragments from a table of permission groups
 * keyed by int. A request first checks whether all permissions are already granted. If not, it may
 * show a one-time explanation dialog, recorded in shared preferences, before starting the system
 * request. Only one request can be pending at a time; the host must pass results into
 * onRequestPermissionsResult or onPermissionResult. Those methods clear the pending slot, re-check
 * the permissions and notify the request. When access is denied they may offer a retry dialog, a
 * settings snackbar or a settings dialog.
 */
package com.dradatro.android.common.util.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.logging.LoggerFacade;

import java.util.HashMap;

/**
 * Singleton Helper class for handling permissions, especially during runtime in MarshMallow.
 * <br/><br/>
 * Get the instance by {@link #getInstance()} and use the method {@link #requestPermission(Fragment, int, boolean)} to request permissions.<br/>
 * In your Activity's {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}, call {@link #onRequestPermissionsResult} to handle the return values.
 * <br/><br/>
 * This class uses shared prefs internally to remember which permissions were already explained to the user.
 * The prefs are stored under the package name, the key is "permissions_explained." followed by the key of the permission request.<br/>
 * <b>Example:</b><br/><br/>
 * SharedPrefsName:<br/>
 * com.package.name<br/><br/>
 *
 * Keys (boolean value is true):<br/>permissions_explained.1<br/>permissions_explained.2<br/>[...]
 *
 */
public class PermissionHelper {

    /**
     * Below API 23 this holds the "PERMISSION_NONE" marker, which hasAllPermissions skips, so a
     * group using it counts as granted there.
     */
    public static final String CAMERA_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Manifest.permission.CAMERA : "PERMISSION_NONE";

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PermissionHelper instance;
    /**
     * get the single instance for this helper class.
     */
    public static synchronized PermissionHelper getInstance() {
        // The method is synchronized, so two threads calling it at the same time cannot create two
        // instances.
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Maps a request key to its permission group. The same key is also the request's request code
     * and the suffix of its preference key.
     */
    private final HashMap<Integer, PermissionInfo> requests = new HashMap<>(20);
    /**
     * A single slot holding the one request awaiting a system result, plus its dialog-suppression
     * flag; it is reused, never replaced.
     */
    private final PendingRequest pendingRequest = new PendingRequest();

    public PermissionHelper() {
        // Fills the table at construction, so every key is present before any request is made.
        initPermissionMap(requests);
    }

    /**
     * Override this method and add or overwrite permissions in the given map. The key of the map is used to reference the permissions in {@link #requestPermission(Activity, int, boolean)} and
     * {@link #requestPermission(Fragment, int, boolean)}, the PermissionInfo holds the permission description resources and the strings of the permissions to request.
     *
     * @param map the map to add the permissions to
     */
    @TargetApi(23)
    protected void initPermissionMap(HashMap<Integer, PermissionInfo> map) {
        // put replaces an existing key, so an overriding subclass can call this method and then
        // overwrite entries such as 1 with its own PermissionInfo.
        map.put(1, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_gps_title,
                AppResources.StringRes2.dialog_permission_gps_message,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION));

        map.put(2, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_storage_title_photos,
                AppResources.StringRes2.dialog_permission_storage_message_photos,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        map.put(12, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_storage_title,
                AppResources.StringRes2.dialog_permission_storage_message,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        map.put(3, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_mic_title,
                AppResources.StringRes2.dialog_permission_mic_message,
                Manifest.permission.RECORD_AUDIO));

        map.put(4, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_get_accounts_google_login_title,
                AppResources.StringRes2.dialog_permission_get_accounts_google_login_message,
                Manifest.permission.GET_ACCOUNTS));

        map.put(5, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_get_accounts_google_fit_title,
                AppResources.StringRes2.dialog_permission_get_accounts_google_fit_message,
                Manifest.permission.GET_ACCOUNTS));

        map.put(6, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_get_calendar_title,
                AppResources.StringRes2.dialog_permission_get_calendar_message,
                Manifest.permission.WRITE_CALENDAR));

        // The only entry here that sets a snackbar message, through the four-argument constructor.
        map.put(7, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_gps_title,
                AppResources.StringRes2.dialog_permission_gps_sleep_message,
                AppResources.StringRes2.dialog_permission_gps_sleep_snackbar,
                Manifest.permission.ACCESS_COARSE_LOCATION));

        map.put(8, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_get_doze_mode_title,
                AppResources.StringRes2.dialog_permission_doze_mode_message,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));

        map.put(9, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_gps_title,
                AppResources.StringRes2.dialog_permission_gps_libra_message,
                Manifest.permission.ACCESS_COARSE_LOCATION));

        map.put(10, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_camera_heartrate_title,
                AppResources.StringRes2.dialog_permission_camera_heartrate_message,
                Manifest.permission.CAMERA));

        map.put(11, new PermissionInfo(
                AppResources.StringRes2.dialog_permission_media_title,
                AppResources.StringRes2.dialog_permission_media_message,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Has no title, so hasTitle is false and shouldShowRationale returns false for this key; a
        // denial never leads to the retry dialog.
        map.put(13, new PermissionInfo(Manifest.permission.CAMERA));
    }

    /**
     * Performs the actual permission request for the given permission arrays, which act as key to the permission map.
     * The key to the permission arrays has to be unique in the scope of the activity.
     * Two calls with the same key will collide with each other.
     *
     * @param activity the requesting activity
     * @param which which permission-request to use to perform the request
     * @param showExplanation whether the user will be explained about the need for that permission before being asked to allow it
     */
    public void requestPermission(Activity activity, int which, boolean showExplanation) {
        // The activity request's code is which, so callbacks report the same key that selected the
        // permission group.
        requestInternal(new ActivityPermissionRequest(activity, which), which, showExplanation);
    }

    /**
     * Performs the actual permission request for the given permission arrays, which act as key to the permission map.
     * The key to the permission arrays has to be unique in the scope of the activity.
     * Two calls with the same key will collide with each other.
     *
     * @param fragment the requesting fragment
     * @param which which permission-request to use to perform the request
     * @param showExplanation whether the user will be explained about the need for that permission before being asked to allow it
     */
    public void requestPermission(Fragment fragment, int which, boolean showExplanation) {
        // Same flow as the activity variant, but the system request and callbacks go through the
        // fragment.
        requestInternal(new FragmentPermissionRequest(fragment, which), which, showExplanation);
    }

    /**
     * Evaluates if all permissions, which belong to the permissionRequestKey, are granted.
     *
     * @param permissionRequestKey the key to the permission-request
     * @return {@code true} if all permissions for the given key are granted
     */
    public boolean isPermissionGranted(Context context, int permissionRequestKey) {
        // Reads the current grant state for the key's group directly, without starting a request
        // or touching the pending slot.
        PermissionInfo requestInfo = requests.get(permissionRequestKey);
        return hasAllPermissions(context, requestInfo);
    }

    /**
     * Internal implementation to perform the actual request for the given {@link PermissionRequest}.
     */
    private void requestInternal(PermissionRequest request, int which, boolean showExplanation) {
        // which selects both the permission group and the preference key, and it matches the
        // request's own code.
        PermissionInfo requestInfo = requests.get(which);
        Context context = request.getContext();

        // return immediately if permission is already granted
        if (hasAllPermissions(context, requestInfo)) {
            // Already-granted groups call back at once, without a system request and without
            // occupying the pending slot.
            request.notifyGranted();
        } else {
            //  check if the user hasn't yet seen an explanation screen, show it as dialog
            SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // For example, which = 3 gives the key "permissions_explained.3" in preferences named
            // after the package.
            String prefsKey = "permissions_explained." + which;
            boolean permissionAlreadyExplained = sharedPrefs.getBoolean(prefsKey, false);
            // The system request starts directly when no explanation is wanted or one was already
            // shown for this key. Otherwise the explanation dialog comes first.
            if (!showExplanation || permissionAlreadyExplained) {
                // requestAgain
                startRequest(request, requestInfo, false);
            } else {
                // The flag is saved before the dialog appears, so later calls with this key skip
                // the dialog however this one ends.
                sharedPrefs.edit().putBoolean(prefsKey, true).apply();
                // Pressing OK in this dialog starts the request with alerts suppressed, so a
                // denial does not open a second dialog.
                showRetryDialog(request, requestInfo).show();
            }
        }
    }

    /**
     * Invokes the actual permission request dialog and stores the request in a 1-capacity cache, ignoring further requests while one is pending.
     *
     * @param request the request to be started
     * @param requestInfo the permission info containing the actual permissions to request
     * @param suppressAlert {@code true} to suppress dialogs being shown when the request is denied,
     * for example on retry when a dialog was shown to the user
     */
    private synchronized void startRequest(PermissionRequest request, PermissionInfo requestInfo, boolean suppressAlert) {
        // While a request is pending, any further request is dropped and gets no callback.
        if (pendingRequest.request != null) {
            LoggerFacade.verbose("PermissionHelper", "requestPermission, ignored because of existing pending request");
            return;
        }

        // The request is stored before the system request starts, so onPermissionResult can find
        // it when the result arrives.
        pendingRequest.suppressDialog = suppressAlert;
        pendingRequest.request = request;
        // all requests of this helper use the request code 130, which identifies the response
        request.requestPermissions(requestInfo.getPermissions(), 130);
    }

    /**
     * This method handles the response to permission requests and must be called in the {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}
     * method of calling Activity.
     * If you have implemented {@link PermissionCallback}, it will receive the callbacks with this method.
     */
    @SuppressWarnings("UnusedParameters")
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grantResults arrays are ignored. Passing a null view and false leads
        // a final denial to the settings dialog rather than the snackbar.
        onPermissionResult(requestCode, null, false);
    }

    /**
     * This method handles the response to permission requests and must be called in the {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}
     * method of calling Activity.
     * If you have implemented {@link PermissionCallback}, it will receive the callbacks with this method.
     * Using the passed view, a snackbar leading to the app settings is shown when the permissions were permanently denied.
     */
    public synchronized void onPermissionResult(int requestCode, View view, boolean ignoreUserInteraction) {
        // only responses whose lowest byte matches the request code of this helper are handled
        if ((requestCode & 0xff) != 130) {
            // Only the low 8 bits are compared. For example, 386 (0x182) masks to 130 and is
            // handled, while 131 is ignored.
            return;
        }
        // there should always be a stored pending request when a request is fired
        if (pendingRequest.request == null) {
            // A matching result with nothing pending, for example after a duplicate delivery, is
            // dropped.
            return;
        }
        PermissionRequest request = pendingRequest.request;
        // the current request is finished before notifying the listener, so that a subsequent permission request can queue up
        pendingRequest.request = null;

        // the request is ignored when its activity or fragment is no longer available
        if (!request.isAvailable()) {
            // The slot was already cleared above, so an unavailable target loses its result but
            // does not block later requests.
            return;
        }

        // The request code is the table key, which recovers the permission group for this request.
        PermissionInfo requestInfo = requests.get(request.getRequestCode());
        // The grant state comes from a fresh check of every permission in the group, not from the
        // result arrays.
        boolean isGranted = hasAllPermissions(request.getContext(), requestInfo);
        // Evaluated before any callback, so it reflects the state right after the system dialog.
        boolean shouldShowRationale = shouldShowRationale(request, requestInfo);
        if (isGranted) {
            // notify the request when all needed permissions are granted
            request.notifyGranted();
        } else {
            // notify the request that not all permissions are granted (unknown reason why)
            request.notifyDenied();
            // don't show any dialogs if this is suppressed
            if (pendingRequest.suppressDialog) {
                // Set after the explanation dialog's OK, so a request the user was already told
                // about ends with the denial callback alone.
                return;
            }
            // Example: denied, not suppressed, no rationale, view given and ignoreUserInteraction
            // false gives the snackbar. With a null view it gives the settings dialog instead.
            // With ignoreUserInteraction true, only notifyDenied runs.
            if (shouldShowRationale) {
                // the permissions may still be requested again, so offer a retry dialog
                showRetryDialog(request, requestInfo).show();
            } else if (view != null && !ignoreUserInteraction) {
                // if user denied perms with don't ask again, we show a snackbar helping the user to
                // resolve the permission-denied state
                showSettingsSnackbar(request.getContext(), requestInfo, view);
            } else if (!ignoreUserInteraction) {
                // if user denied perms with don't ask again, we show a simple dialog offering
                // navigation directly to permission overview of that app
                showSettingsDialog(request.getContext(), requestInfo).show();
            }
        }
    }

    /**
     * displays a snackbar when the permission has been permanently declined
     *
     * @param permissionInfo the info providing the snackbar message
     * @param view the view to show the snackbar in
     */
    private void showSettingsSnackbar(final Context context, PermissionInfo permissionInfo, View view) {
        // Shows a long snackbar with the group's snackbar text and a settings action that opens
        // this app's details screen.
        Snackbar snackbar = Snackbar.make(view, permissionInfo.getSnackbarMessage(context), Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getString(AppResources.StringRes2.settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(createAppSettingsIntent(context));
            }
        });
        snackbar.show();
    }

    /**
     * Builds the group's title and message dialog with one button that opens the app settings. The
     * caller must call show.
     */
    private AlertDialog showSettingsDialog(final Context context, PermissionInfo permissionInfo) {
        AlertDialog.Builder builder = createDialogBuilder(context, permissionInfo);
        builder.setPositiveButton(AppResources.StringRes2.dialog_permission_show_permission_overview, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startActivity(createAppSettingsIntent(context));
            }
        });
        AlertDialog alertDialog = builder.create();
        // A touch outside the dialog does not close it, so the user has to answer through its
        // button.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Shows a dialog which has a retry functionality.
     */
    private AlertDialog showRetryDialog(final PermissionRequest request, final PermissionInfo permissionInfo) {
        // Uses the request's context, with only an OK button added. The dialog is returned
        // unshown, and both callers call show.
        AlertDialog.Builder builder = createDialogBuilder(request.getContext(), permissionInfo);
        builder.setPositiveButton(AppResources.StringRes2.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // alert suppression is true, so a denial after this explained retry notifies
                // without opening another dialog.
                startRequest(request, permissionInfo, true);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Generates the {@link AlertDialog.Builder} with the inner parts describing the permissions
     *
     * @param permissionInfo the info providing title and message
     * @return the prepared builder
     */
    @NonNull
    private AlertDialog.Builder createDialogBuilder(Context context, PermissionInfo permissionInfo) {
        // The builder is created on the given context and gets only title and message; callers add
        // the buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(permissionInfo.getTitle(context));
        builder.setMessage(permissionInfo.getMessage(context));
        return builder;
    }

    /**
     * Returns whether one of the given permissions should be explained or not.
     * Even if true it still has to be checked which permission is missing and explained!
     *
     * @param permissionInfo the info holding the permissions to check
     * @return {@code true} if a rationale should be shown for one of the permissions
     */
    private boolean shouldShowRationale(PermissionRequest request, PermissionInfo permissionInfo) {
        // Groups without a title have no explanation text, so the retry dialog is never chosen for
        // them.
        if (!permissionInfo.hasTitle()) {
            // a permission info without title must not be handled explanatory!
            return false;
        }
        String[] permissions = permissionInfo.getPermissions();
        // One permission that still warrants a rationale is enough to return true.
        for (String permission : permissions) {
            if (request.shouldShowRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether all permissions referenced in permissionInfo are granted.
     *
     * @param permissionInfo the info holding the permissions to check
     * @return {@code true} if all permissions are granted
     */
    private boolean hasAllPermissions(Context context, PermissionInfo permissionInfo) {
        // Every listed permission must pass checkSelfPermission. An empty list returns true.
        for (String permission : permissionInfo.getPermissions()) {
            // skip permissions which are not used on this Android version
            if (permission.equals("PERMISSION_NONE")) {
                continue;
            }
            int hasPermission = ContextCompat.checkSelfPermission(context, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if the given request code belongs to the pending request and, if so, bind the pending request to the given Activity.
     * <br/><br/>
     * If the Activity which started a request is recreated while the request is pending, this method
     * brings the PermissionHelper into an accepting state for the new Activity instance.
     *
     * @param pendingRequest the request code of the pending request
     * @param currentActivity the activity the pending request should belong to
     */
    public void restorePendingRequest(int pendingRequest, Activity currentActivity) {
        // Only the pending request's target is swapped; the suppression flag stays. A code that
        // doesn't match leaves the slot untouched.
        if (isPendingRequest(pendingRequest)) {
            this.pendingRequest.request = new ActivityPermissionRequest(currentActivity, pendingRequest);
        }
    }

    /**
     * Checks if the request code belongs to the currently pending request.
     *
     * @param pendingRequest the request code to check
     */
    private boolean isPendingRequest(int pendingRequest) {
        // Compares against the table key stored in the request, not against 130.
        return this.pendingRequest != null && this.pendingRequest.request != null && this.pendingRequest.request.getRequestCode() == pendingRequest;
    }

    /**
     * Returns true only if the app's package info lists exactly this permission string among its
     * requested permissions.
     */
    public static boolean isPermissionInManifest(Context context, String permission) {
        final String packageName = context.getPackageName();
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            // A null or empty list, or a NameNotFoundException from the package lookup, leads to
            // false.
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Creates an Intent that lets the user navigate to the given packages detailed app settings.
     *
     * @return an intent which displays the app settings
     */
    public static Intent createAppSettingsIntent(Context context) {
        // Targets this app's own details screen through a "package:" URI built from its package
        // name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * holds information about one permission request
     */
    public static class PendingRequest {
        /**
         * {@code true} when no dialog should be shown if the request is denied
         */
        public boolean suppressDialog;
        /**
         * the currently pending request, cleared as soon as the response is received
         */
        public PermissionRequest request;
    }
}
