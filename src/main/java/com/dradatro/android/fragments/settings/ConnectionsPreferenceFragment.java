/*
 * Sets up the connections settings screen: it loads the preferences from XML, keeps the ones it
 * needs in a holder, then hides or wires each entry depending on feature flags.
 * injectConnectionsPreferences fills the holder and initializeConnectionsPreferences reads it, so
 * inject must run first. Both are static and receive the holder, screen and activity as arguments.
 * A click on the wearable entry leads to a dialog, to a screen for getting a wearable, or to the
 * preference's default handling, depending on whether the companion package is installed, a
 * wearable is connected and a wearable sync is pending.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.GetWearableActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.PackageUtils;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.equipment.overview.view.EquipmentOverviewActivity;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.groups.overview.view.GroupsOverviewActivity;
import com.dradatro.android.modules.equipment.ShoeEquipmentUtil;
import com.dradatro.android.modules.groups.GroupsAccess;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.receiver.WearableControl;
import com.dradatro.android.user.model.DeviceSpecs;
import com.dradatro.android.user.model.UserSessionTracker;
import com.dradatro.android.util.SessionUtils;

/**
 * This fragment handles the connection settings (cadence, watch, wearable, shoes and groups).
 */
public class ConnectionsPreferenceFragment extends DradatroBasePreferenceFragment {

    /**
     * Shared between inject and initialize; every field stays null until
     * injectConnectionsPreferences has run.
     */
    public static class ConnectionsPreferenceHolder {
        public Preference cadencePreference;
        public Preference watchPreference;
        public Preference shoePreference;
        public Preference groupsPreference;
        private Preference wearablePreference;
    }

    private ConnectionsPreferenceHolder holder = new ConnectionsPreferenceHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initializePreferences() {
        // Relies on injectPreferences having filled the holder; otherwise the calls below operate
        // on null preferences.
        ConnectionsPreferenceFragment.initializeConnectionsPreferences(holder, getPreferenceScreen(), getActivity());
    }

    @Override
    protected void injectPreferences() {
        // The XML has to be loaded before the lookups, because findPreference only finds entries
        // already on the screen.
        addPreferencesFromResource(R.xml.pref_connections);
        ConnectionsPreferenceFragment.injectConnectionsPreferences(holder, getPreferenceScreen());
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackingReporterProvider.getTrackingReporter2().reportScreenView(getActivity(), "settings");
    }

    public static void initializeConnectionsPreferences(final ConnectionsPreferenceHolder holder, PreferenceScreen preferenceScreen, final Activity activity) {

        // The cast assumes the project configuration is a DradatroConfiguration; any other type
        // throws ClassCastException.
        final DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        if (!config.isCadenceFeatureAvailable()) {
            // Unavailable features are removed from the screen rather than disabled, so they don't
            // appear at all.
            preferenceScreen.removePreference(holder.cadencePreference);
        }

        // check if WatchSettings should be displayed
        if (!config.isSmartwatchFeatureAvailable()) {
            preferenceScreen.removePreference(holder.watchPreference);
        }

        // Wearable App Settings lead to the Me app, its store page or the wearable offer
        holder.wearablePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                UserSessionTracker tracker = UserSessionTracker.getInstance(activity);
                // A pending wearable sync is what marks the user as a wearable user here.
                boolean isWearableUser = tracker.hasPendingSync(DeviceSpecs.DeviceType.WEARABLE);
                boolean isDradatroMeInstalled = PackageUtils.isPackageEnabled(activity, "com.dradatro.android.me.lite");
                boolean wearableConnected = WearableControl.getInstance(preference.getContext()).isWearableConnectedInMe();

                // Decision table: if the package is installed and a wearable is connected, the
                // listener returns false. If it is installed but not connected, wearable users get
                // the activate dialog and others get GetWearableActivity. If it is not installed,
                // wearable users get the get-app dialog and others get GetWearableActivity.
                if (isDradatroMeInstalled) {
                    if (!wearableConnected) {
                        if (isWearableUser) {
                            showActivateWearableDialog(activity);
                        } else {
                            startGetWearableActivity(activity);
                        }

                        return true;
                    } else {
                        // Returning false leaves the click unhandled, so the preference's default
                        // click handling runs.
                        return false;
                    }

                } else {
                    if (isWearableUser) {
                        showGetMeAppDialog(activity);
                    } else {
                        startGetWearableActivity(activity);
                    }

                    return true;
                }

            }
        });

        // check if shoe management is available
        if (ShoeEquipmentUtil.isShoeTrackingEnabled()) {
            holder.shoePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = EquipmentOverviewActivity.createIntent(activity, "shoe");
                    activity.startActivity(i);
                    return true;
                }
            });
        } else {
            preferenceScreen.removePreference(holder.shoePreference);
        }

        if (GroupsAccess.isGroupsEnabled()) {
            holder.groupsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent startGroupsOverviewActivityIntent = GroupsOverviewActivity.getStartIntent(activity);
                    activity.startActivity(startGroupsOverviewActivityIntent);
                    return true;

                }
            });
        } else {
            preferenceScreen.removePreference(holder.groupsPreference);
        }

    }

    /**
     * Does nothing when the activity is null or finishing, so a late click can't start a screen
     * from an activity that is closing.
     */
    private static void startGetWearableActivity(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent getWearableActivity = new Intent(activity, GetWearableActivity.class);
            activity.startActivity(getWearableActivity);
        }
    }

    /**
     * Each key comes from a string resource that must match a key in pref_connections.
     * findPreference returns null for a missing key, and initializeConnectionsPreferences would
     * then fail when it uses that entry.
     */
    public static void injectConnectionsPreferences(ConnectionsPreferenceHolder holder, PreferenceScreen preferenceScreen) {
        // find preferences by keys in xml file
        final Context context = preferenceScreen.getContext();
        holder.wearablePreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_wearable_settings));
        holder.cadencePreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_cadence));
        holder.watchPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_watch_settings));
        holder.shoePreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_shoe_settings));
        holder.groupsPreference = preferenceScreen.findPreference(context.getString(R.string.pref_key_groups));

    }

    /**
     * Offers to open the store page of the companion package. The negative button has no listener
     * and only closes the dialog.
     */
    private static void showGetMeAppDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.get_me_app_message);

            builder.setPositiveButton(R.string.dradatro_me_app_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SessionUtils.openUrl(activity, String.format("market://details?id=%s", "com.dradatro.android.me.lite"));
                    dialog.dismiss();

                }
            });
            builder.setNegativeButton(R.string.get_me_app_no_thanks, null);
            builder.show();
        }
    }

    /**
     * Offers to launch the companion package; like the other helpers, it is skipped when the
     * activity is null or finishing.
     */
    private static void showActivateWearableDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.activate_wearable_me_app);

            builder.setPositiveButton(R.string.dradatro_me_app_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getLaunchIntentForPackage returns null when the package has no launch entry,
                    // and startActivity then throws. The catch keeps the click from crashing, and
                    // the dialog still closes.
                    try {
                        PackageManager pm = activity.getPackageManager();
                        Intent launchIntent = pm.getLaunchIntentForPackage("com.dradatro.android.me.lite");
                        activity.startActivity(launchIntent);
                    } catch (Exception e) {
                    }

                    dialog.dismiss();

                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }
}
