/*
 * Click listener that switches the setting to Dradatro Music and opens that app's player activity
 * by explicit component name.
 */
package com.dradatro.android.fragments.drawer;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dradatro.android.viewmodel.DradatroViewModel;

class OpenDradatroMusicListener
    implements android.view.View.OnClickListener
{

    OpenDradatroMusicListener(DrawerSessionFragment drawerSessionFragment)
    {
        fragment = drawerSessionFragment;
    }

    @Override
    public void onClick(View view)
    {
        // The setting is written before the launch, so it stays true even if starting the activity
        // throws.
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.set(Boolean.valueOf(true));
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity"));
        intent.addCategory("android.intent.category.LAUNCHER");
        // Launched for a result; request code 2185 comes back with the result in the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 2185);
    }

    final DrawerSessionFragment fragment;
}
