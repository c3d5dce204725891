package com.dradatro.android.common.marketingconsent;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

/**
 * Forwards view calls as events via ViewProxy so the presenter can call the view even when none is
 * attached.
 */
public class MarketingConsentContract$ViewViewProxy extends ViewProxy implements MarketingConsentContract.View {

    @Override
    public Object getView() {
        return asView();
    }

    @Override
    public void showThirdPartyConsent() {
        this.dispatch(new MarketingConsentContract$ViewViewProxy.ShowThirdPartyConsentEvent());
    }

    @Override
    public void close() {
        this.dispatch(new MarketingConsentContract$ViewViewProxy.CloseEvent());
    }

    /**
     * Not persistent, so it is not kept once dispatched; subject 0 is shared with CloseEvent.
     */
    private static class ShowThirdPartyConsentEvent implements ViewProxy.ViewAction {

        private ShowThirdPartyConsentEvent() {
        }

        @Override
        public void execute(Object view) {
            this.invokeShowThirdPartyConsent((MarketingConsentContract.View) view);
        }

        public void invokeShowThirdPartyConsent(MarketingConsentContract.View view) {
            view.showThirdPartyConsent();
        }

        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public int getSubject() {
            return 0;
        }
    }

    /**
     * Not persistent and subject 0, the same as ShowThirdPartyConsentEvent.
     */
    private static class CloseEvent implements ViewProxy.ViewAction {

        private CloseEvent() {
        }

        @Override
        public void execute(Object view) {
            this.invokeClose((MarketingConsentContract.View) view);
        }

        public void invokeClose(MarketingConsentContract.View view) {
            view.close();
        }

        @Override
        public boolean isPersistent() {
            return false;
        }

        @Override
        public int getSubject() {
            return 0;
        }

    }

    public MarketingConsentContract.View asView() {
        return this;
    }
}
