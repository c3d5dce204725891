/*
 * When a map type is picked in the popup, it is written to the app settings and then the preview
 * map reapplies its type.
 */
package com.dradatro.android.fragments;

import com.dradatro.android.common.ui.view.popup.OnPopupActionSelectedListener;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.DradatroViewModel;

class MapTypeSelectedListener
        implements OnPopupActionSelectedListener {
    final SessionPreviewFragment fragment;

    MapTypeSelectedListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionSelected(Object object) {
        DradatroConstants.DradatroMapTypeEntry entry = (DradatroConstants.DradatroMapTypeEntry) object;
        // The setting is stored before updateMapType runs, so the map can read the new layer id.
        // The cast above assumes the popup hands over DradatroMapTypeEntry items.
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(Integer.valueOf(entry.getTypeId()));
        this.fragment.previewMapFragment.updateMapType();
    }
}
