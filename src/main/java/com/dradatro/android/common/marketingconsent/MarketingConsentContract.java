/*
 * Declares the consent screen's view, an abstract presenter bound to that view type, and the
 * interactor the presenter saves through. ViewViewProxy implements the view by wrapping each call
 * in a ViewAction and passing it to ViewProxy.dispatch. Each action's execute casts its target
 * back to View and calls the matching method. Both actions report isPersistent false and subject
 * 0.
 */
package com.dradatro.android.common.marketingconsent;

import com.dradatro.android.mvp.presenter2.BasePresenter;
import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface MarketingConsentContract {

    interface View extends MvpView {

        void showThirdPartyConsent();

        void close();
    }

    abstract class MarketingConsentPresenter extends BasePresenter<MarketingConsentContract.View> {

        MarketingConsentPresenter() {
            // The view interface class goes to BasePresenter as its view type.
            super(MarketingConsentContract.View.class);
        }

        public abstract void acceptConsent();
        public abstract void declineConsent();
    }

    interface ConsentInteractor {
        void saveConsent(boolean consentGiven);
        /**
         * Tells the presenter whether another consent step follows this one.
         */
        boolean isSubsequentConsent();
    }

    public static class ViewViewProxy extends ViewProxy implements MarketingConsentContract.View {

        @Override
        public Object getView() {
            return asView();
        }

        @Override
        public void showThirdPartyConsent() {
            // The view method is not called directly; a new action object is handed to dispatch
            // for each call.
            this.dispatch(new ViewViewProxy.ShowThirdPartyConsentEvent());
        }

        @Override
        public void close() {
            this.dispatch(new ViewViewProxy.CloseEvent());
        }

        private static class ShowThirdPartyConsentEvent implements ViewProxy.ViewAction {

            private ShowThirdPartyConsentEvent() {
            }

            @Override
            public void execute(Object view) {
                // The cast requires the object the action runs against to implement
                // MarketingConsentContract.View.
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

        /**
         * Returns the proxy itself, which getView also returns.
         */
        public MarketingConsentContract.View asView() {
            return this;
        }
    }
}
