/*
 * Opens some music player for the user by trying a fixed chain of fallbacks, stopping at the first
 * one that starts. It first tries the generic music-player action, then a manufacturer-specific
 * player component, then the stock player, then the Google player, and finally a chooser over
 * every app that can view audio files. The static package-to-activity table supplies the component
 * names for the explicit attempts. Each successful start is reported once through the tracking
 * helper, and if nothing can be started the user sees a short toast instead.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Music controller, opens the standard music app or common 3rd-party apps.
 */
public final class MusicController {

    /**
     * Maps a player package name to the activity class to launch inside it; filled once in the
     * static block and only read afterwards.
     */
    private static HashMap<String, String> packageActivities = new HashMap<String, String>();
    static {
        packageActivities.put("com.sonyericsson.music", "com.sonyericsson.music.PlayerActivity");
        packageActivities.put("com.htc.music", "com.htc.music.HtcMusic");
        packageActivities.put("com.sec.android.app.music", "com.sec.android.app.music.player.activity.MusicPlayer");
        packageActivities.put("com.motorola.cmp", "com.motorola.cmp.HomeListActivity");
        packageActivities.put("com.android.music", "com.android.music.MusicBrowserActivity");
        packageActivities.put("com.google.android.music", "com.android.music.MusicBrowserActivity");
    }

    /**
     * Tries to start an activity
     *
     * @param activity the activity to start from
     * @param intent the intent to start
     * @return true if activity could be started, false otherwise
     */
    private static final boolean tryStartActivity(Activity activity, Intent intent) {
        // Any exception from startActivity, such as no matching activity being installed, is
        // swallowed and turned into false so the caller can move on to the next fallback.
        boolean b = false;
        try {
            activity.startActivity(intent);
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Tries to start the music player.
     *
     * @param activity the activity that wants to start the music controller
     */
    public static void openMusicPlayer(Activity activity) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.MUSIC_PLAYER"); // same as android.provider.MediaStore.INTENT_ACTION_MUSIC_PLAYER
        if (MusicController.tryStartActivity(activity, intent)) {
            onMusicPlayerOpened();
        } else {
            final Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_MAIN);

            String packageName = null;
            String historyActivity = null;
            // Matching is done on the lower-cased manufacturer string with contains, so for
            // example "HTC Corporation" becomes "htc corporation" and selects the HTC package.
            String manufacturer = DeviceUtils.getManufacturer().toLowerCase();
            Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), manufacturer);
            if (manufacturer.contains("htc")) {
                packageName = "com.htc.music";
            } else if (manufacturer.contains("motorola")) {
                packageName = "com.motorola.cmp";
            } else if (manufacturer.contains("samsung")) {
                packageName = "com.sec.android.app.music";
            } else if (manufacturer.contains("sony")) {
                packageName = "com.sonyericsson.music";
            } else if (manufacturer.contains("huawei")) {
                packageName = "com.android.music";
            } else {
                packageName = "com.android.music";
            }
            // Every package chosen above has an entry in the table, so this lookup yields a class
            // name for each branch.
            historyActivity = packageActivities.get(packageName);
            
            // For the Samsung package, a model string containing this text swaps in a different
            // activity class before the component is built.
            if ("com.sec.android.app.music".equals(packageName) && DeviceUtils.getModel().toLowerCase(Locale.ROOT).contains("gt-i9300")) {
                historyActivity = "com.sec.android.app.music.MusicActionTabActivity";
            }
            intent2.setComponent(new ComponentName(packageName, historyActivity));
            if (tryStartActivity(activity, intent2)) {
                onMusicPlayerOpened();
            } else {
                Intent intent3 = new Intent();
                intent3.setAction(Intent.ACTION_MAIN);
                // Third attempt uses the stock player component regardless of manufacturer, so for
                // the huawei and default branches it repeats the attempt just made.
                intent3.setComponent(new ComponentName("com.android.music", packageActivities.get("com.android.music")));
                if (MusicController.tryStartActivity(activity, intent3)) {
                    onMusicPlayerOpened();
                } else {
                    Intent intent4 = new Intent();
                    intent4.setAction(Intent.ACTION_MAIN);
                    intent4.setComponent(new ComponentName("com.google.android.music", packageActivities.get("com.google.android.music")));
                    if (MusicController.tryStartActivity(activity, intent4)) {
                        onMusicPlayerOpened();
                    } else {
                        final Intent musicPlayerIntent = new Intent(Intent.ACTION_VIEW);
                        // The URI is only used to ask the package manager which activities handle
                        // audio content; no file is read here.
                        Uri uri = Uri.parse("file:///song.mp3");
                        musicPlayerIntent.setDataAndType(uri, "audio/*");
                        List<Intent> targetedIntentList = new ArrayList<Intent>();

                        PackageManager pm = activity.getPackageManager();
                        List<?> launchables = pm.queryIntentActivities(musicPlayerIntent, 0);

                        Iterator<?> itr = launchables.iterator();
                        while (itr.hasNext()) {
                            ResolveInfo info = (ResolveInfo) itr.next();
                            // Only apps that expose a launch intent are kept; a resolved package
                            // without one is skipped rather than added as null.
                            Intent targetedIntent = pm.getLaunchIntentForPackage(info.activityInfo.packageName);
                            if (targetedIntent != null) {
                                musicPlayerIntent.setAction(Intent.ACTION_MAIN);
                                targetedIntentList.add(targetedIntent);
                            }
                        }
                        if (targetedIntentList.size() > 0) {
                            // The first launch intent becomes the chooser's main target and the
                            // rest go in as initial intents, so with three players found one is
                            // passed to createChooser and two to the extra, each listed once.
                            Intent firstIntentInList = targetedIntentList.remove(0);
                            Intent chooser = Intent.createChooser(firstIntentInList, activity.getString(R.string.choose_music_player));
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntentList.toArray(new Intent[targetedIntentList.size()]));
                            activity.startActivity(chooser);
                            onMusicPlayerOpened();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.no_music_player_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Single place where a successful open is tracked, called after whichever fallback succeeded.
     */
    private static final void onMusicPlayerOpened() {
        CommonTrackingHelper.getInstance().trackMusicPlayerOpened();
    }

}
