/*
 * Handles a choice from the trace options popup. If the colored trace feature is locked and the
 * choice is 2 to 6, it opens the Pro link and stores nothing. Any other choice is saved as the
 * last colored trace option in the general settings, and then the fragment refreshes its colored
 * trace.
 */
package com.dradatro.android.fragments;

import android.content.Context;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.popup.OnPopupActionSelectedListener;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.viewmodel.DradatroViewModel;

class TraceOptionSelectedListener
        implements OnPopupActionSelectedListener {
    final SessionPreviewFragment fragment;

    TraceOptionSelectedListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionSelected(Object object) {
        // The popup must pass an Integer, because any other object fails this cast.
        int option = ((Integer) object).intValue();
        // options 2 to 6 are only available when the colored trace feature is unlocked
        if ((!((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).isColoredTraceUnlocked()) && ((option == 2) || (option == 3) || (option == 4) || (option == 5) || (option == 6))) {
            CommonUtils.openUrl((Context) this.fragment.getActivity(), DradatroAppLinkUtil.buildProLink(this.fragment.getActivity(), "colored_trace"));
            // Returning here leaves the stored option and the trace unchanged.
            return;
        }
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.set(Integer.valueOf(option));
        this.fragment.refreshColoredTrace();
    }
}
