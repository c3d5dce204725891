/*
 * Tracks one screen view per presenter instance at construction and forwards accept and visibility
 * requests to the view.
 */
package com.dradatro.android.common.termsofservice;

public class TermsOfServicePresenter extends TermsOfServiceContract.Presenter {

    public TermsOfServicePresenter(TermsOfServiceContract.Interactor interactor) {
        interactor.trackScreenView();
    }

    @Override
    public void onTermsAccepted() {
        // Accepting always exits with true; nothing in this class calls exit(false).
        view().exit(true);
    }

    @Override
    public void setAcceptActionEnabled(boolean required) {
        view().setAcceptRequired(required);
    }

    @Override
    public void destroy() {
        //nothing to be done
    }
}
