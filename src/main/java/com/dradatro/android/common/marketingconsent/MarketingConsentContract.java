package com.dradatro.android.common.marketingconsent;

import com.dradatro.android.mvp.presenter2.BasePresenter;
import com.dradatro.android.mvp.view.MvpView;

/**
 * View, presenter and interactor for the consent screen.
 */
public interface MarketingConsentContract {

    interface View extends MvpView {

        void showThirdPartyConsent();

        void close();
    }

    abstract class MarketingConsentPresenter extends BasePresenter<MarketingConsentContract.View> {

        MarketingConsentPresenter() {
            super(MarketingConsentContract.View.class);
        }

        public abstract void acceptConsent();
        public abstract void declineConsent();
    }

    /**
     * saveConsent posts the answer; isSubsequentConsent decides if another consent screen follows.
     */
    interface ConsentInteractor {
        void saveConsent(boolean consentGiven);
        boolean isSubsequentConsent();
    }
}
