/*
 * Posts a ScreenView event named "terms_of_service" on the default EventBus on every call to
 * trackScreenView.
 */
package com.dradatro.android.common.termsofservice;

import com.dradatro.android.events.model.ScreenView;

import org.greenrobot.eventbus.EventBus;

public class TermsOfServiceInteractor implements TermsOfServiceContract.Interactor {

    @Override
    public void trackScreenView() {
        EventBus.getDefault().post(new ScreenView("terms_of_service"));
    }
}
