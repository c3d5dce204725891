/*
 * Saves the user's accept or decline choice through the interactor, then either asks the view for
 * the third-party consent step, when the interactor marks the consent as subsequent, or closes the
 * view.
 */
package com.dradatro.android.common.marketingconsent;

class DefaultMarketingConsentPresenter extends MarketingConsentContract.MarketingConsentPresenter {

    private MarketingConsentContract.ConsentInteractor interactor;

    DefaultMarketingConsentPresenter(MarketingConsentContract.ConsentInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void acceptConsent() {
        interactor.saveConsent(true);
        showConsentScreen();
    }

    @Override
    public void declineConsent() {
        interactor.saveConsent(false);
        showConsentScreen();
    }

    public void showConsentScreen() {
        if (interactor.isSubsequentConsent()) {
            view().showThirdPartyConsent();
        } else {
            view().close();
        }
    }

    @Override
    public void destroy() {

    }
}
