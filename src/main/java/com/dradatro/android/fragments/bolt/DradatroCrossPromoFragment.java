/*
 * Cross-promotion screen that sets the remote-control screen state to PHONE_ATTENTION on every
 * resume, and does not consume back presses.
 */
package com.dradatro.android.fragments.bolt;

import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.fragments.CrossPromoFragment;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;

public class DradatroCrossPromoFragment extends CrossPromoFragment implements BackPressListener {
    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume, on every return to this screen.
        RemoteControlManager.getInstance().setScreenState(ScreenState.PHONE_ATTENTION);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
