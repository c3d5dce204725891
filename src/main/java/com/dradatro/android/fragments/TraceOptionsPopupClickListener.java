/*
 * Click listener that shows the session preview fragment's trace options popup, whichever view was
 * clicked.
 */
package com.dradatro.android.fragments;

import android.view.View;

class TraceOptionsPopupClickListener
        implements View.OnClickListener {
    final SessionPreviewFragment fragment;

    TraceOptionsPopupClickListener(SessionPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.traceOptionsPopup.show();
    }
}
