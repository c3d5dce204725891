package com.dradatro.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.activities.ChoosePlaylistActivity;
import com.dradatro.android.activities.SettingsPowerSongActivity;
import com.dradatro.android.common.util.CommonUtils;

/**
 * Ways from the music controls to the power song and playlist screens and to the music app.
 */
public final class PowerSongNavigation {

    /**
     * Package of the family's music app.
     */
    public static final String MUSIC_APP_PACKAGE = "com.dradatro.android.music";

    private PowerSongNavigation() {
    }

    public static void openPowerSongSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsPowerSongActivity.class));
    }

    /**
     * Shows the playlist picker over the music controls (whose root view has the given id); the
     * picker screen reports the choice itself.
     */
    public static void showPlaylistPicker(Activity activity, int containerViewId) {
        activity.startActivity(new Intent(activity, ChoosePlaylistActivity.class));
    }

    /**
     * The music app's page in the store app, or on the store's web site without it.
     */
    public static void openMusicAppInStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MUSIC_APP_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            CommonUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + MUSIC_APP_PACKAGE);
        }
    }
}
